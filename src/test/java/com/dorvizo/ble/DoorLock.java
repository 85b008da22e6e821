// Test stand-in for a door lock (a device): plays the lock's Bluetooth side through Robolectric's
// shadows. In range, it accepts GATT connections to its MAC, offers its one channel (WRITE and
// NOTIFY, with the 0x2902 descriptor) and answers each write with a notification, sent only when
// the phone enabled them. beacon(): the door module driven by AT commands (service FFE0,
// characteristic FFE1). sciener(): the lock of the maker's SDK (service 1910, characteristic FFF2),
// which opens for a request sealed with its AES key that names its version, id and admin password.
package com.dorvizo.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import static org.robolectric.Shadows.shadowOf;

public abstract class DoorLock {
    /** Time a connection takes to come up (on the main looper's clock). */
    private static final long CONNECT_MS = 300;
    /**
     * Descriptor the phone writes to turn notifications on. Link reads its value back before every
     * reply.
     */
    private static final UUID CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /** What the lock was sent, as text (beacon) or as the request it read (sciener). */
    public final List<String> heard = new ArrayList<>();
    private final BluetoothDevice device;
    private final BluetoothGattCharacteristic channel;
    private final Handler air = new Handler(Looper.getMainLooper());
    private boolean inRange;

    DoorLock(String mac, String service, String characteristic) {
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
        final BluetoothGattService offered = new BluetoothGattService(UUID.fromString(service), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        channel = new BluetoothGattCharacteristic(UUID.fromString(characteristic),
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        channel.addDescriptor(new BluetoothGattDescriptor(CONFIG, BluetoothGattDescriptor.PERMISSION_WRITE));
        offered.addCharacteristic(channel);
        shadowOf(device).setGattConnectionInterceptor(new ShadowBluetoothDevice.BluetoothGattConnectionInterceptor() {
            @Override
            public void onNewGattConnection(BluetoothGatt gatt) {
                final ShadowBluetoothGatt link = shadowOf(gatt);
                // Out of range the connection is left hanging: no services and no connection-state
                // callback, so the phone only meets its own timeouts.
                if (!inRange) {
                    return;
                }
                link.addDiscoverableService(offered);
                // Wraps the phone's callback before the connection is announced, so every later
                // callback passes through Link.
                link.setGattCallback(new Link(link.getGattCallback()));
                // Runs on the main looper's clock, so the connection comes up only once a test has
                // idled 300 ms past the connect.
                air.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        link.notifyConnection(device.getAddress());
                    }
                }, CONNECT_MS);
            }
        });
    }

    /** The HM-10 style door module: AT+PIO21 opens the door, AT+RESET restarts it (and locks). */
    public static DoorLock beacon(String mac) {
        return new DoorLock(mac, "0000ffe0-0000-1000-8000-00805f9b34fb", "0000ffe1-0000-1000-8000-00805f9b34fb") {
            @Override
            String answer(byte[] written) {
                String command = new String(written);
                heard.add(command);
                return "AT+PIO21".equals(command) ? "OK+PIO2:1" : "AT+RESET".equals(command) ? "OK+RESET" : null;
            }
        };
    }

    /** The SDK's lock, holding its key (Base64), version, id and admin password. */
    public static DoorLock sciener(String mac, final String aseKey, final String version, final String lockId, final String password) {
        return new DoorLock(mac, "00001910-0000-1000-8000-00805f9b34fb", "0000fff2-0000-1000-8000-00805f9b34fb") {
            @Override
            String answer(byte[] written) {
                try {
                    Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                    cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Base64.decode(aseKey, Base64.DEFAULT), "AES"),
                            new IvParameterSpec(Arrays.copyOf(written, 16)));
                    // A write is a 16-byte IV followed by ciphertext. "5.1.1\nL002\n112233" is 17
                    // bytes, which pads to 32, so that write is 48 bytes. A write under 16 bytes
                    // gives a negative length and ends in the catch.
                    String request = new String(cipher.doFinal(written, 16, written.length - 16), "UTF-8");
                    heard.add(request);
                    // The lock opens only for an exact match of all three fields joined by
                    // newlines.
                    return request.equals(version + "\n" + lockId + "\n" + password) ? "OK:90" : "ERR:4";
                } catch (Exception e) {
                    // Any failure (wrong key, bad padding or a short write) is recorded as
                    // "unreadable" and answered with ERR:5 instead of throwing into the phone's
                    // callback.
                    heard.add("unreadable");
                    return "ERR:5";
                }
            }
        };
    }

    /** The reply notified for a write, or null for none. */
    abstract String answer(byte[] written);

    /** Brings the lock within reach (true) or out of it: out of reach, connections never come up. */
    public DoorLock inRange(boolean inRange) {
        this.inRange = inRange;
        return this;
    }

    /** Sends one advertisement, when in range, to the phone's running scans (legacy LE scan callbacks). */
    public void advertise() {
        // Reads only the callbacks registered at this moment. Call it after the phone has started
        // scanning, or nothing is delivered.
        for (BluetoothAdapter.LeScanCallback scan : shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks()) {
            if (inRange) {
                // Fixed signal strength and an empty scan record.
                scan.onLeScan(device, -60, new byte[0]);
            }
        }
    }

    /** The phone's side of one connection, as the lock sees it: writes get answered. */
    private class Link extends BluetoothGattCallback {
        /**
         * Only the callbacks overridden below reach the phone. Any other callback stops here.
         */
        private final BluetoothGattCallback phone;

        Link(BluetoothGattCallback phone) {
            this.phone = phone;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            phone.onConnectionStateChange(gatt, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            phone.onServicesDiscovered(gatt, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            phone.onDescriptorWrite(gatt, descriptor, status);
        }

        @Override
        public void onCharacteristicWrite(final BluetoothGatt gatt, BluetoothGattCharacteristic written, int status) {
            // The phone hears that its write completed before the lock produces its reply.
            phone.onCharacteristicWrite(gatt, written, status);
            final String reply = answer(written.getValue());
            // Reads the value the phone set on this same descriptor object. Until the phone
            // enables notifications every reply is dropped, though the request is still recorded
            // in heard.
            boolean notifying = Arrays.equals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE, channel.getDescriptor(CONFIG).getValue());
            if (reply != null && notifying) {
                // Posted, so the notification arrives as its own main-looper message after the
                // write callback returns.
                air.post(new Runnable() {
                    @Override
                    public void run() {
                        phone.onCharacteristicChanged(gatt, channel, reply.getBytes());
                    }
                });
            }
        }
    }
}
