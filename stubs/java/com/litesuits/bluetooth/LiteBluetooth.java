// Stand-in for the com.litesuits.bluetooth library: one GATT connection over android.bluetooth.
// connect() opens it and reports to a LiteBleGattCallback: connected, services discovered, or a
// failure (a drop, a failed connect or no connection within 10 s), after which the
// dead connection is already closed. Characteristic and descriptor events also go to the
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
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.litesuits.bluetooth.exception.OtherException;
import com.litesuits.bluetooth.exception.TimeoutException;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LiteBluetooth {
    private static final long CONNECT_TIMEOUT_MS = 10000;

    private final Context context;
    private final BluetoothAdapter bluetoothAdapter;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BluetoothGattCallback> gattCallbacks = new CopyOnWriteArrayList<>();
    /** The open connection, or null. */
    private Session session;

    public LiteBluetooth(Context context) {
        this.context = context.getApplicationContext();
        BluetoothManager manager = (BluetoothManager) this.context.getSystemService(Context.BLUETOOTH_SERVICE);
        bluetoothAdapter = manager != null ? manager.getAdapter() : null;
    }

    /** Asks the user to turn Bluetooth on when it is off. */
    public void enableBluetoothIfDisabled(Activity activity, int requestCode) {
        if (bluetoothAdapter != null && !bluetoothAdapter.isEnabled()) {
            activity.startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), requestCode);
        }
    }

    public BluetoothAdapter getBluetoothAdapter() {
        return bluetoothAdapter;
    }

    /** Closes any open connection and connects to the device. */
    public BluetoothGatt connect(BluetoothDevice device, boolean autoConnect, final LiteBleGattCallback callback) {
        closeBluetoothGatt();
        Session s = new Session(callback);
        synchronized (this) {
            session = s;
        }
        BluetoothGatt gatt;
        if (Build.VERSION.SDK_INT >= 23) {
            gatt = device.connectGatt(context, autoConnect, s, BluetoothDevice.TRANSPORT_LE);
        } else {
            gatt = device.connectGatt(context, autoConnect, s);
        }
        synchronized (this) {
            if (session != s) {
                return gatt;
            }
            if (gatt == null) {
                session = null;
            } else {
                s.setGatt(gatt);
            }
        }
        if (gatt == null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onConnectFailure(new OtherException("connectGatt failed"));
                }
            });
        } else if (!s.connected) {
            handler.postDelayed(s.timeout, CONNECT_TIMEOUT_MS);
        }
        return gatt;
    }

    public synchronized boolean isConnectingOrConnected() {
        return session != null;
    }

    public synchronized BluetoothGatt getBluetoothGatt() {
        return session != null ? session.gatt : null;
    }

    /** Disconnects and closes the connection; its callback hears nothing more. */
    public void closeBluetoothGatt() {
        Session s;
        synchronized (this) {
            s = session;
        }
        if (s != null) {
            end(s);
        }
    }

    public void addGattCallback(BluetoothGattCallback callback) {
        gattCallbacks.add(callback);
    }

    public void removeGattCallback(BluetoothGattCallback callback) {
        gattCallbacks.remove(callback);
    }

    /** Closes the session if it is still the open one; false if it was already closed. */
    private boolean end(Session s) {
        BluetoothGatt gatt;
        synchronized (this) {
            if (session != s) {
                return false;
            }
            session = null;
            gatt = s.gatt;
        }
        handler.removeCallbacks(s.timeout);
        if (gatt != null) {
            gatt.disconnect();
            gatt.close();
        }
        return true;
    }

    private class Session extends BluetoothGattCallback {
        private final LiteBleGattCallback callback;
        private BluetoothGatt gatt;
        private volatile boolean connected;
        private final Runnable timeout = new Runnable() {
            @Override
            public void run() {
                if (!connected && end(Session.this)) {
                    callback.onConnectFailure(new TimeoutException());
                }
            }
        };

        Session(LiteBleGattCallback callback) {
            this.callback = callback;
        }

        private void setGatt(BluetoothGatt gatt) {
            if (this.gatt == null) {
                this.gatt = gatt;
            }
        }

        /** True when the event belongs to the open connection. */
        private boolean isOpen(BluetoothGatt gatt) {
            synchronized (LiteBluetooth.this) {
                if (session != this) {
                    return false;
                }
                setGatt(gatt);
                return true;
            }
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (!isOpen(gatt)) {
                return;
            }
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                connected = true;
                handler.removeCallbacks(timeout);
                callback.onConnectSuccess(gatt, status);
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED && end(this)) {
                callback.onConnectFailure(new OtherException("disconnected, gatt status " + status));
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (isOpen(gatt)) {
                callback.onServicesDiscovered(gatt, status);
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            if (isOpen(gatt)) {
                callback.onCharacteristicWrite(gatt, characteristic, status);
                for (BluetoothGattCallback c : gattCallbacks) {
                    c.onCharacteristicWrite(gatt, characteristic, status);
                }
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            if (isOpen(gatt)) {
                callback.onCharacteristicChanged(gatt, characteristic);
                for (BluetoothGattCallback c : gattCallbacks) {
                    c.onCharacteristicChanged(gatt, characteristic);
                }
            }
        }

        /** Android 13+ hands the value apart; readers here take it from the characteristic. */
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
            characteristic.setValue(value);
            onCharacteristicChanged(gatt, characteristic);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            if (isOpen(gatt)) {
                callback.onDescriptorWrite(gatt, descriptor, status);
                for (BluetoothGattCallback c : gattCallbacks) {
                    c.onDescriptorWrite(gatt, descriptor, status);
                }
            }
        }
    }
}
