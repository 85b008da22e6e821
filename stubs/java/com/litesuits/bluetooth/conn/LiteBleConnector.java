// Stand-in for the com.litesuits.bluetooth library: writes to a characteristic of the connection
// that LiteBluetooth holds at the time of the call. Before each write on a characteristic with
// the 0x2902 descriptor it enables the notifications. The callback of the latest write hears
// the write result and then the notifications of that characteristic; when neither a failure
// nor a notification comes within 5 s it gets a TimeoutException. A later write replaces it;
// closing the connection drops it silently.
package com.litesuits.bluetooth.conn;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.os.Handler;
import android.os.Looper;

import com.litesuits.bluetooth.LiteBluetooth;
import com.litesuits.bluetooth.exception.BleException;
import com.litesuits.bluetooth.exception.InitiatedException;
import com.litesuits.bluetooth.exception.OtherException;
import com.litesuits.bluetooth.exception.TimeoutException;

import java.util.UUID;

public class LiteBleConnector {
    private static final long OPERATION_TIMEOUT_MS = 5000;
    private static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final LiteBluetooth liteBluetooth;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BluetoothGattCharacteristic characteristic;
    /** The latest write, still waiting for its result or notifications; null when none. */
    private Operation pending;

    public LiteBleConnector(LiteBluetooth liteBluetooth) {
        this.liteBluetooth = liteBluetooth;
        liteBluetooth.addGattCallback(gattCallback);
    }

    public LiteBleConnector setCharacteristic(BluetoothGattCharacteristic characteristic) {
        this.characteristic = characteristic;
        return this;
    }

    /** Writes to the characteristic given to setCharacteristic. */
    public boolean writeCharacteristic(byte[] data, BleCharactCallback bleCallback) {
        return writeCharacteristic(characteristic, data, bleCallback);
    }

    public boolean writeCharacteristic(BluetoothGattCharacteristic charact, byte[] data, BleCharactCallback bleCallback) {
        BluetoothGatt gatt = liteBluetooth.getBluetoothGatt();
        if (gatt == null || charact == null) {
            bleCallback.onFailure(new InitiatedException());
            return false;
        }
        if (pending != null) {
            handler.removeCallbacks(pending.timeout);
        }
        Operation op = new Operation(gatt, charact, data, bleCallback);
        pending = op;
        handler.postDelayed(op.timeout, OPERATION_TIMEOUT_MS);
        BluetoothGattDescriptor config = charact.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
        boolean started;
        if (config != null) {
            gatt.setCharacteristicNotification(charact, true);
            config.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            started = gatt.writeDescriptor(config);
        } else {
            started = op.write();
        }
        if (!started) {
            fail(op, new InitiatedException());
        }
        return started;
    }

    /** Ends the operation with the exception if it is still the pending one. */
    private void fail(Operation op, BleException exception) {
        if (pending == op) {
            pending = null;
            handler.removeCallbacks(op.timeout);
            op.callback.onFailure(exception);
        }
    }

    /** The pending write when the event is about its connection and characteristic, else null. */
    private Operation pendingOn(BluetoothGatt gatt, BluetoothGattCharacteristic charact) {
        if (pending != null && pending.gatt == gatt && pending.characteristic.getUuid().equals(charact.getUuid())) {
            return pending;
        }
        return null;
    }

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            Operation op = pendingOn(gatt, descriptor.getCharacteristic());
            if (op == null) {
                return;
            }
            if (status != BluetoothGatt.GATT_SUCCESS) {
                fail(op, new OtherException("enabling notifications, gatt status " + status));
            } else if (!op.write()) {
                fail(op, new InitiatedException());
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic charact, int status) {
            Operation op = pendingOn(gatt, charact);
            if (op == null) {
                return;
            }
            if (status == BluetoothGatt.GATT_SUCCESS) {
                op.callback.onSuccess(charact);
            } else {
                fail(op, new OtherException("write, gatt status " + status));
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic charact) {
            Operation op = pendingOn(gatt, charact);
            if (op != null) {
                handler.removeCallbacks(op.timeout);
                op.callback.onCharacteristicChanged(gatt, charact);
            }
        }
    };

    private class Operation {
        final BluetoothGatt gatt;
        final BluetoothGattCharacteristic characteristic;
        final byte[] data;
        final BleCharactCallback callback;
        final Runnable timeout = new Runnable() {
            @Override
            public void run() {
                // A closed or replaced connection ends the operation without a word.
                if (liteBluetooth.getBluetoothGatt() == gatt) {
                    fail(Operation.this, new TimeoutException());
                } else if (pending == Operation.this) {
                    pending = null;
                }
            }
        };

        Operation(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] data, BleCharactCallback callback) {
            this.gatt = gatt;
            this.characteristic = characteristic;
            this.data = data;
            this.callback = callback;
        }

        boolean write() {
            characteristic.setValue(data);
            return gatt.writeCharacteristic(characteristic);
        }
    }
}
