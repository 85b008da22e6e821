// Stand-in for a door-lock maker's SDK (com.scaf.android.client): a plain stand-in that talks to
// the stand-in lock over android.bluetooth. setUp() scans and reports each device seen;
// connect() opens GATT to the device, finds the lock channel (service
// 00001910-0000-1000-8000-00805f9b34fb, characteristic 0000fff2-0000-1000-8000-00805f9b34fb),
// enables its notifications (descriptor 0x2902) and reports connectCallBack.
// unlockAdmin() writes one unlock request: a random 16-byte IV followed by
// AES/CBC/PKCS5Padding(aesUnlockKey) of the UTF-8 text "lockVersion\nlockId\nadminPwd".
// The lock answers with a notification "OK:<battery>" (unlockSuccessCallBack) or
// "ERR:<code>" (errorCallBack with that code; -1 when the request cannot be sealed or sent, or
// the answer is unreadable). A drop, a failed connect or disconnect() reports disconnectCallBack.
// All callbacks go to the static scienerCallBack on the main thread.
package com.scaf.android.client.openapi;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.scaf.android.client.service.ScienerBLEService;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class ScienerAPI {
    private static final UUID SERVICE_UUID = UUID.fromString("00001910-0000-1000-8000-00805f9b34fb");
    private static final UUID CHANNEL_UUID = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");
    private static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /** errorCallBack code: the request could not be sealed or sent, or the lock answered nonsense. */
    private static final int ERROR_REQUEST = -1;
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    public static ScienerCallBack scienerCallBack;
    public static ScienerBLEService scienerBLEService;
    public static ScienerAPI scienerAPI;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean scanning;
    /** The open lock connection and its device, or null; channel is set once the lock is ready. */
    private BluetoothGatt gatt;
    private BluetoothDevice device;
    private BluetoothGattCharacteristic channel;

    private final BluetoothAdapter.LeScanCallback scanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device, final int rssi, byte[] scanRecord) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (scanning && scienerCallBack != null) {
                        scienerCallBack.foundDeviceCallBack(device, rssi);
                    }
                }
            });
        }
    };

    public ScienerAPI(Context context, ScienerCallBack callBack) {
        this.context = context.getApplicationContext();
        scienerCallBack = callBack;
        scienerAPI = this;
    }

    /** Starts the SDK service and the scan for locks. */
    public void setUp(Context context) {
        context.startService(new Intent(context, ScienerBLEService.class));
        if (!scanning) {
            scanning = BluetoothAdapter.getDefaultAdapter().startLeScan(scanCallback);
        }
    }

    public void stopBleScan() {
        if (scanning) {
            scanning = false;
            BluetoothAdapter.getDefaultAdapter().stopLeScan(scanCallback);
        }
    }

    /** Connects to the lock; ignored while a connection is open. */
    public void connect(BluetoothDevice device) {
        if (gatt == null) {
            this.device = device;
            gatt = device.connectGatt(context, false, gattCallback);
        }
    }

    /** Closes the connection to the device (any device when null) and reports disconnectCallBack. */
    public void disconnect(BluetoothDevice device) {
        if (gatt != null && (device == null || this.device.getAddress().equals(device.getAddress()))) {
            close();
        }
    }

    /** Asks the connected lock to open, proving the key with aesUnlockKey. */
    public void unlockAdmin(String lockVersion, String adminPwd, String lockId, int uid, byte[] aesUnlockKey,
                            byte[] aesControlKey) {
        try {
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(aesUnlockKey, "AES"), new IvParameterSpec(iv));
            byte[] sealed = cipher.doFinal((lockVersion + "\n" + lockId + "\n" + adminPwd).getBytes(UTF_8));
            byte[] request = new byte[iv.length + sealed.length];
            System.arraycopy(iv, 0, request, 0, iv.length);
            System.arraycopy(sealed, 0, request, iv.length, sealed.length);
            if (channel != null) {
                channel.setValue(request);
                if (gatt.writeCharacteristic(channel)) {
                    return;
                }
            }
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            // reported below
        }
        error(ERROR_REQUEST);
    }

    private void close() {
        gatt.disconnect();
        gatt.close();
        gatt = null;
        channel = null;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (scienerCallBack != null) {
                    scienerCallBack.disconnectCallBack();
                }
            }
        });
    }

    private void error(final int code) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (scienerCallBack != null) {
                    scienerCallBack.errorCallBack(code);
                }
            }
        });
    }

    /** The lock's answer to an unlock request. */
    private void answer(String text) {
        try {
            if (text.startsWith("OK:")) {
                scienerCallBack.unlockSuccessCallBack(device, Integer.parseInt(text.substring(3)));
                return;
            }
            if (text.startsWith("ERR:")) {
                scienerCallBack.errorCallBack(Integer.parseInt(text.substring(4)));
                return;
            }
        } catch (NumberFormatException e) {
            // reported below
        }
        scienerCallBack.errorCallBack(ERROR_REQUEST);
    }

    /** Runs an event of connection g on the main thread, unless g was closed meanwhile. */
    private void onMain(final BluetoothGatt g, final Runnable event) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (g == gatt) {
                    event.run();
                }
            }
        });
    }

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(final BluetoothGatt g, int status, final int newState) {
            onMain(g, new Runnable() {
                @Override
                public void run() {
                    if (newState == BluetoothProfile.STATE_DISCONNECTED
                            || newState == BluetoothProfile.STATE_CONNECTED && !g.discoverServices()) {
                        close();
                    }
                }
            });
        }

        @Override
        public void onServicesDiscovered(final BluetoothGatt g, final int status) {
            onMain(g, new Runnable() {
                @Override
                public void run() {
                    BluetoothGattService service = g.getService(SERVICE_UUID);
                    BluetoothGattCharacteristic c = service != null ? service.getCharacteristic(CHANNEL_UUID) : null;
                    BluetoothGattDescriptor config = c != null ? c.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG) : null;
                    if (status != BluetoothGatt.GATT_SUCCESS || config == null) {
                        close();
                        return;
                    }
                    g.setCharacteristicNotification(c, true);
                    config.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                    if (!g.writeDescriptor(config)) {
                        close();
                    }
                }
            });
        }

        @Override
        public void onDescriptorWrite(final BluetoothGatt g, final BluetoothGattDescriptor descriptor, final int status) {
            onMain(g, new Runnable() {
                @Override
                public void run() {
                    if (status != BluetoothGatt.GATT_SUCCESS) {
                        close();
                        return;
                    }
                    channel = descriptor.getCharacteristic();
                    if (scienerCallBack != null) {
                        scienerCallBack.connectCallBack(device);
                    }
                }
            });
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            if (status != BluetoothGatt.GATT_SUCCESS) {
                error(ERROR_REQUEST);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic, byte[] value) {
            final String text = new String(value, UTF_8).trim();
            onMain(g, new Runnable() {
                @Override
                public void run() {
                    if (scienerCallBack != null) {
                        answer(text);
                    }
                }
            });
        }
    };
}
