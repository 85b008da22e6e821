// Stand-in for a door-lock maker's SDK (com.scaf.android.client): a plain stand-in that talks to
// the stand-in lock over android.bluetooth. setUp() scans and reports each device seen;
// connect() opens GATT to the device, finds the lock channel (service
// 00001910-0000-1000-8000-00805f9b34fb, characteristic 0000fff2-0000-1000-8000-00805f9b34fb),
// enables its notifications (descriptor 0x2902, when the lock has it) and reports connectCallBack.
// unlockAdmin() writes one unlock request: a random 16-byte IV followed by
// AES/CBC/PKCS5Padding(aesUnlockKey) of the UTF-8 text "lockVersion\nlockId\nadminPwd".
// The lock answers with a notification "OK:<battery>" (unlockSuccessCallBack) or
// "ERR:<code>" (errorCallBack with that code; -1 no lock connection ready, -2 the key cannot
// seal the request, -3 the request failed to go out or the answer is unreadable).
// A drop, a failed connect or disconnect() reports disconnectCallBack.
// All callbacks go to the static scienerCallBack on the main thread.
package com.scaf.android.client.openapi;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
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
    /** errorCallBack code: no lock connection ready for the request. */
    private static final int ERROR_NOT_CONNECTED = -1;
    /** errorCallBack code: the request could not be sealed with the given key. */
    private static final int ERROR_BAD_KEY = -2;
    /** errorCallBack code: the request could not be written, or the lock answered nonsense. */
    private static final int ERROR_TRANSFER = -3;

    private static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    public static ScienerCallBack scienerCallBack;
    public static ScienerBLEService scienerBLEService;
    public static ScienerAPI scienerAPI;

    private final Context context;
    private final BluetoothAdapter adapter;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean scanning;
    /** The lock connection, or null. Touched on the main thread only. */
    private Connection connection;

    private final BluetoothAdapter.LeScanCallback scanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device, final int rssi, byte[] scanRecord) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    ScienerCallBack callBack = scienerCallBack;
                    if (scanning && callBack != null) {
                        callBack.foundDeviceCallBack(device, rssi);
                    }
                }
            });
        }
    };

    public ScienerAPI(Context context, ScienerCallBack callBack) {
        this.context = context.getApplicationContext();
        BluetoothManager manager = (BluetoothManager) this.context.getSystemService(Context.BLUETOOTH_SERVICE);
        adapter = manager != null ? manager.getAdapter() : null;
        scienerCallBack = callBack;
        scienerAPI = this;
    }

    /** Starts the SDK service and the scan for locks. */
    public void setUp(Context context) {
        context.startService(new Intent(context, ScienerBLEService.class));
        if (adapter != null && !scanning) {
            scanning = adapter.startLeScan(scanCallback);
        }
    }

    public void stopBleScan() {
        if (scanning) {
            scanning = false;
            adapter.stopLeScan(scanCallback);
        }
    }

    public void connect(BluetoothDevice device) {
        if (connection != null) {
            if (connection.device.getAddress().equals(device.getAddress())) {
                return;
            }
            disconnect(null);
        }
        Connection c = new Connection(device);
        connection = c;
        if (Build.VERSION.SDK_INT >= 23) {
            c.gatt = device.connectGatt(context, false, c, BluetoothDevice.TRANSPORT_LE);
        } else {
            c.gatt = device.connectGatt(context, false, c);
        }
        if (c.gatt == null) {
            lost(c);
        }
    }

    /** Closes the connection to the device (any device when null) and reports disconnectCallBack. */
    public void disconnect(BluetoothDevice device) {
        if (connection != null && (device == null || connection.device.getAddress().equals(device.getAddress()))) {
            lost(connection);
        }
    }

    /** Asks the connected lock to open, proving the key with aesUnlockKey. */
    public void unlockAdmin(String lockVersion, String adminPwd, String lockId, int uid, byte[] aesUnlockKey,
                            byte[] aesControlKey) {
        Connection c = connection;
        if (c == null || c.channel == null || !c.ready) {
            error(ERROR_NOT_CONNECTED);
            return;
        }
        byte[] request;
        try {
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(aesUnlockKey, "AES"), new IvParameterSpec(iv));
            byte[] sealed = cipher.doFinal((lockVersion + "\n" + lockId + "\n" + adminPwd).getBytes(UTF_8));
            request = new byte[iv.length + sealed.length];
            System.arraycopy(iv, 0, request, 0, iv.length);
            System.arraycopy(sealed, 0, request, iv.length, sealed.length);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            error(ERROR_BAD_KEY);
            return;
        }
        c.channel.setValue(request);
        if (!c.gatt.writeCharacteristic(c.channel)) {
            error(ERROR_TRANSFER);
        }
    }

    private void lost(Connection c) {
        if (connection != c) {
            return;
        }
        connection = null;
        if (c.gatt != null) {
            c.gatt.disconnect();
            c.gatt.close();
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                ScienerCallBack callBack = scienerCallBack;
                if (callBack != null) {
                    callBack.disconnectCallBack();
                }
            }
        });
    }

    private void error(final int code) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                ScienerCallBack callBack = scienerCallBack;
                if (callBack != null) {
                    callBack.errorCallBack(code);
                }
            }
        });
    }

    private void answer(Connection c, String text) {
        ScienerCallBack callBack = scienerCallBack;
        if (callBack == null) {
            return;
        }
        try {
            if (text.startsWith("OK:")) {
                callBack.unlockSuccessCallBack(c.device, Integer.parseInt(text.substring(3).trim()));
            } else if (text.startsWith("ERR:")) {
                callBack.errorCallBack(Integer.parseInt(text.substring(4).trim()));
            } else {
                callBack.errorCallBack(ERROR_TRANSFER);
            }
        } catch (NumberFormatException e) {
            callBack.errorCallBack(ERROR_TRANSFER);
        }
    }

    /** One GATT connection to a lock; its events are handled on the main thread. */
    private class Connection extends BluetoothGattCallback {
        final BluetoothDevice device;
        BluetoothGatt gatt;
        BluetoothGattCharacteristic channel;
        boolean ready;

        Connection(BluetoothDevice device) {
            this.device = device;
        }

        private void onMain(final BluetoothGatt g, final Runnable task) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (connection == Connection.this) {
                        if (gatt == null) {
                            gatt = g;
                        }
                        task.run();
                    }
                }
            });
        }

        private void setReady() {
            ready = true;
            ScienerCallBack callBack = scienerCallBack;
            if (callBack != null) {
                callBack.connectCallBack(device);
            }
        }

        @Override
        public void onConnectionStateChange(final BluetoothGatt g, int status, final int newState) {
            onMain(g, new Runnable() {
                @Override
                public void run() {
                    if (newState == BluetoothProfile.STATE_CONNECTED) {
                        if (!gatt.discoverServices()) {
                            lost(Connection.this);
                        }
                    } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                        lost(Connection.this);
                    }
                }
            });
        }

        @Override
        public void onServicesDiscovered(final BluetoothGatt g, final int status) {
            onMain(g, new Runnable() {
                @Override
                public void run() {
                    BluetoothGattService service = gatt.getService(SERVICE_UUID);
                    channel = service != null ? service.getCharacteristic(CHANNEL_UUID) : null;
                    if (status != BluetoothGatt.GATT_SUCCESS || channel == null) {
                        lost(Connection.this);
                        return;
                    }
                    gatt.setCharacteristicNotification(channel, true);
                    BluetoothGattDescriptor config = channel.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
                    if (config == null) {
                        setReady();
                        return;
                    }
                    config.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                    if (!gatt.writeDescriptor(config)) {
                        lost(Connection.this);
                    }
                }
            });
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, final BluetoothGattDescriptor descriptor, final int status) {
            onMain(g, new Runnable() {
                @Override
                public void run() {
                    if (ready || !CLIENT_CHARACTERISTIC_CONFIG.equals(descriptor.getUuid())) {
                        return;
                    }
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        setReady();
                    } else {
                        lost(Connection.this);
                    }
                }
            });
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, final int status) {
            onMain(g, new Runnable() {
                @Override
                public void run() {
                    if (status != BluetoothGatt.GATT_SUCCESS) {
                        error(ERROR_TRANSFER);
                    }
                }
            });
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
            onCharacteristicChanged(g, characteristic, characteristic.getValue());
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic, byte[] value) {
            if (!CHANNEL_UUID.equals(characteristic.getUuid()) || value == null) {
                return;
            }
            final String text = new String(value, UTF_8).trim();
            onMain(g, new Runnable() {
                @Override
                public void run() {
                    answer(Connection.this, text);
                }
            });
        }
    }
}
