// Stand-in for the com.litesuits.bluetooth library: one GATT connection over android.bluetooth.
// connect() opens it and reports to a LiteBleGattCallback: connected, services discovered, or a
// failure (a drop, a failed connect or no connection within 10 s), after which the
// dead connection is already closed. Write, notification and descriptor events go to the
// callbacks added with addGattCallback (LiteBleConnector). Events of a closed connection are dropped.
package com.litesuits.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.litesuits.bluetooth.exception.OtherException;
import com.litesuits.bluetooth.exception.TimeoutException;

import java.util.ArrayList;
import java.util.List;

public class LiteBluetooth {
    private static final long CONNECT_TIMEOUT_MS = 10000;

    private final Context context;
    private final BluetoothAdapter bluetoothAdapter;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BluetoothGattCallback> gattCallbacks = new ArrayList<>();
    /** The open connection, or null. */
    private Session session;

    public LiteBluetooth(Context context) {
        this.context = context.getApplicationContext();
        bluetoothAdapter = ((BluetoothManager) this.context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    }

    /** Asks the user to turn Bluetooth on when it is off. */
    public void enableBluetoothIfDisabled(Activity activity, int requestCode) {
        if (!bluetoothAdapter.isEnabled()) {
            activity.startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), requestCode);
        }
    }

    public BluetoothAdapter getBluetoothAdapter() {
        return bluetoothAdapter;
    }

    /** Closes any open connection and connects to the device. */
    public BluetoothGatt connect(BluetoothDevice device, boolean autoConnect, LiteBleGattCallback callback) {
        closeBluetoothGatt();
        Session s = new Session(callback);
        session = s;
        s.gatt = device.connectGatt(context, autoConnect, s);
        handler.postDelayed(s.timeout, CONNECT_TIMEOUT_MS);
        return s.gatt;
    }

    public boolean isConnectingOrConnected() {
        return session != null;
    }

    public BluetoothGatt getBluetoothGatt() {
        return session != null ? session.gatt : null;
    }

    /** Disconnects and closes the connection; its callback hears nothing more. */
    public void closeBluetoothGatt() {
        Session s = session;
        if (s != null) {
            session = null;
            handler.removeCallbacks(s.timeout);
            if (s.gatt != null) {
                s.gatt.disconnect();
                s.gatt.close();
            }
        }
    }

    public void addGattCallback(BluetoothGattCallback callback) {
        gattCallbacks.add(callback);
    }

    private class Session extends BluetoothGattCallback {
        private final LiteBleGattCallback callback;
        private BluetoothGatt gatt;
        private final Runnable timeout = new Runnable() {
            @Override
            public void run() {
                closeBluetoothGatt();
                callback.onConnectFailure(new TimeoutException());
            }
        };

        Session(LiteBleGattCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (session != this) {
                return;
            }
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                handler.removeCallbacks(timeout);
                callback.onConnectSuccess(gatt, status);
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                closeBluetoothGatt();
                callback.onConnectFailure(new OtherException("disconnected, gatt status " + status));
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (session == this) {
                callback.onServicesDiscovered(gatt, status);
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            if (session == this) {
                for (BluetoothGattCallback c : gattCallbacks) {
                    c.onCharacteristicWrite(gatt, characteristic, status);
                }
            }
        }

        /** Android 13+ hands the value apart; readers here take it from the characteristic. */
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
            characteristic.setValue(value);
            if (session == this) {
                for (BluetoothGattCallback c : gattCallbacks) {
                    c.onCharacteristicChanged(gatt, characteristic);
                }
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            if (session == this) {
                for (BluetoothGattCallback c : gattCallbacks) {
                    c.onDescriptorWrite(gatt, descriptor, status);
                }
            }
        }
    }
}
