/*
 * Unlocks a BLE lock by its MAC address. open connects through LiteBluetooth with this object as
 * the GATT callback, and service discovery then finds the lock's service and notify
 * characteristic. A handler message then writes an open command to that characteristic. A matching
 * notification reply reports success and sends a reset command, and the connection closes on the
 * reset reply, on a failed reset write, or one second later. Connect failures are retried up to
 * ten times before an error is reported.
 */
package com.dorvizo.ble.tool;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.common.log.Logger;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.litesuits.bluetooth.LiteBleGattCallback;
import com.litesuits.bluetooth.LiteBluetooth;
import com.litesuits.bluetooth.conn.BleCharactCallback;
import com.litesuits.bluetooth.conn.LiteBleConnector;
import com.litesuits.bluetooth.exception.BleException;
import com.dorvizo.ble.BleConstants;

import java.util.List;

public class BeaconUnlocker extends LiteBleGattCallback implements Unlocker<String>  {
    public final static String TAG = BeaconUnlocker.class.getSimpleName();
    private LiteBluetooth liteBluetooth;
    private BluetoothGatt mBluetoothGatt;
    /**
     * Set by findService and used by sendOpenCommand both as the write target and as the source of
     * the reply notification.
     */
    private BluetoothGattCharacteristic mNotifyCharacteristic;
    private LiteBleConnector connector;
    /**
     * Kept so that reconnect attempts in onConnectFailure reuse the address given to open.
     */
    private String macAddress;
    /**
     * Counts reconnects since the last open, which resets it to 0.
     */
    private int connCount = 0;
    private OnUnLockingListener mListener;
    /**
     * Set when the open reply arrives and cleared by open; while true, connect failures are
     * neither retried nor reported.
     */
    private boolean inUnlockingSuccess = false;

    /**
     * Codes for myHandler: success and failure go to the listener, write sends the open command,
     * and reset closes the connection.
     */
    public static final int MESSAGE_SUCCESS = 1;
    public static final int MESSAGE_FAILED = 2;
    public static final int MESSAGE_WRITE = 3;
    public static final int MESSAGE_RESET = 4;
    @SuppressLint("HandlerLeak")
    private final Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MESSAGE_SUCCESS:
                    mListener.unlockingSuccess();
                    break;
                case MESSAGE_FAILED:
                    mListener.unlockingError();
                    break;
                case MESSAGE_WRITE:
                    sendOpenCommand();
                    break;
                case MESSAGE_RESET:
                    closeBluetoothGatt();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Asks to enable Bluetooth if it is off; the listener must be set before any handler message
     * arrives.
     */
    public BeaconUnlocker(Activity activity, OnUnLockingListener listener) {
        liteBluetooth = new LiteBluetooth(activity);
        liteBluetooth.enableBluetoothIfDisabled(activity, 1);
        mListener = listener;
    }

    @Override
    public void open(String mac) {
        // A fresh open restarts the retry budget and clears the success flag, so a previous run
        // cannot suppress retries.
        connCount = 0;
        inUnlockingSuccess = false;
        internalOpen(mac);
    }

    /**
     * Shared by open and the reconnect path; it does nothing if liteBluetooth is null.
     */
    private void internalOpen(String mac) {
        if (liteBluetooth != null) {
            macAddress = mac;
            BluetoothAdapter bluetoothAdapter = liteBluetooth.getBluetoothAdapter();
            // getRemoteDevice throws IllegalArgumentException for a malformed address instead of
            // returning null.
            BluetoothDevice device = bluetoothAdapter.getRemoteDevice(mac);
            if (device == null) {
                Log.i(TAG, "Device not found.  Unable to connect.");
            } else {
                // 先确保关闭当前的
                closeBluetoothGatt();
                // The outcome arrives in onConnectSuccess or onConnectFailure of this object.
                mBluetoothGatt = liteBluetooth.connect(device, false, this);
            }
        }
    }

    @Override
    public void onDestroy(Context context) {
        closeBluetoothGatt();
    }

    /**
     * Skips closing when nothing is connecting or connected, so the delayed reset after an early
     * close does nothing.
     */
    private void closeBluetoothGatt() {
        if (liteBluetooth != null && liteBluetooth.isConnectingOrConnected()) {
            liteBluetooth.closeBluetoothGatt();
        }
    }

    @Override
    public void onConnectSuccess(BluetoothGatt gatt, int status) {
        // The discovery result arrives in onServicesDiscovered; only then can findService look up
        // the characteristic.
        gatt.discoverServices();
        Logger.error(TAG, "连接蓝牙成功: " + status);
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        if (status == BluetoothGatt.GATT_SUCCESS) {
            Logger.error(TAG, "找到锁的蓝牙服务: " + status);
            List<BluetoothGattService> mGattServices = gatt.getServices();
            findService(mGattServices);
        } else {
            // A failed discovery is not retried; it reports an error and drops the connection.
            myHandler.sendEmptyMessage(MESSAGE_FAILED);
            closeBluetoothGatt();
        }
    }


    @Override
    public void onConnectFailure(BleException exception) {
        Logger.error(TAG, "连接蓝牙失败: " + exception.getDescription());
        // For example, failures 1 through 10 reconnect with connCount going from 1 to 10, and the
        // 11th failure reports an error and closes.
        if (!inUnlockingSuccess) {
            if (connCount < 10) {
                internalOpen(macAddress);
                connCount ++;
                Logger.error(TAG, "重连" + connCount);
            } else {
                myHandler.sendEmptyMessage(MESSAGE_FAILED);
                closeBluetoothGatt();
            }
        }
    }

    /**
     * Matches service and characteristic UUIDs by case-insensitive string comparison and takes the
     * first notify characteristic in the first matching service.
     */
    public void findService(List<BluetoothGattService> gattServices) {
        Logger.error(TAG, "Count is:" + gattServices.size());
        
        //******遍历获取的服务进行筛选********
        for (BluetoothGattService gattService : gattServices) {
            Logger.error(TAG, gattService.getUuid().toString());
            Logger.error(TAG, BleConstants.UUID_SERVICE.toString());
            if (gattService.getUuid().toString().equalsIgnoreCase(BleConstants.UUID_SERVICE.toString())) {
                List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();
                Logger.error(TAG, "Count is:" + gattCharacteristics.size());
                
                // 找到通知特征后停止查找，否则继续查下一个服务
                for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
                    if (gattCharacteristic.getUuid().toString().equalsIgnoreCase(BleConstants.UUID_NOTIFY.toString())) {
                        Logger.error(TAG, gattCharacteristic.getUuid().toString());
                        Logger.error(TAG, BleConstants.UUID_NOTIFY.toString());
                        // Notification is enabled before the write is posted, because the unlock
                        // result comes back only as a notification.
                        mBluetoothGatt.setCharacteristicNotification(gattCharacteristic, true);
                        mNotifyCharacteristic = gattCharacteristic;
                        // Posted so the write runs on the handler's thread instead of inside the
                        // discovery callback.
                        myHandler.sendEmptyMessage(MESSAGE_WRITE);
                        return;
                    }
                }
            }
        }
        // 锁的服务或通知特征不在
        myHandler.sendEmptyMessage(MESSAGE_FAILED);
        closeBluetoothGatt();
    }

    /**
     * Synchronized with sendResetCommand because both reconfigure the one shared connector.
     */
    private synchronized void sendOpenCommand() {
        LiteBleConnector connector = getLiteBleConnector();
        connector.setCharacteristic(mNotifyCharacteristic);
        // The command is encoded with the platform default charset; a write failure reports an
        // error but leaves the connection open.
        connector.writeCharacteristic(mNotifyCharacteristic, "AT+PIO21".getBytes(), new BleCharactCallback() {
            @Override
            public void onSuccess(BluetoothGattCharacteristic characteristic) {
                // 在注册notification后会得到回调
            }

            @Override
            public void onFailure(BleException exception) {
                Logger.error(TAG, "开锁onFailure");
                myHandler.sendEmptyMessage(MESSAGE_FAILED);
            }

            @Override
            public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
                byte[] data = characteristic.getValue();
                String rec = new String(data);
                // Only this exact reply, ignoring case, counts as success; any other notification
                // is just logged.
                if ("OK+PIO2:1".equalsIgnoreCase(rec)) {
                    inUnlockingSuccess = true;
                    myHandler.sendEmptyMessage(MESSAGE_SUCCESS);
                    // If the reset reply never arrives, this closes the connection after 1000 ms.
                    myHandler.sendEmptyMessageDelayed(MESSAGE_RESET, 1000);
                    sendResetCommand(characteristic);
                }
                Logger.error(TAG, "开锁获取的data:"  + new String(data));
            }
        });
    }

    /**
     * Lazily creates one connector that is reused by every later open and reset write.
     */
    public LiteBleConnector getLiteBleConnector() {
        if (connector == null) {
            connector = new LiteBleConnector(liteBluetooth);
        }
        return connector;
    }

    private synchronized void sendResetCommand(BluetoothGattCharacteristic characteristic) {
        LiteBleConnector connector = getLiteBleConnector();
        connector.setCharacteristic(characteristic);
        // This overload takes no characteristic, so it relies on the setCharacteristic call just
        // before it.
        connector.writeCharacteristic("AT+RESET".getBytes(), new BleCharactCallback() {
            @Override
            public void onSuccess(BluetoothGattCharacteristic characteristic) {
                // 在注册notification后会得到回调
            }

            @Override
            public void onFailure(BleException exception) {
                // Cancels the pending delayed reset and closes immediately.
                myHandler.removeMessages(MESSAGE_RESET);
                closeBluetoothGatt();
                Logger.error(TAG, "重置onFailure");
            }

            @Override
            public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
                byte[] data = characteristic.getValue();
                String rec = new String(data);
                if ("OK+RESET".equalsIgnoreCase(rec)) {
                    // The reset reply closes the connection at once, so the delayed reset is no
                    // longer needed.
                    myHandler.removeMessages(MESSAGE_RESET);
                    closeBluetoothGatt();
                }
                Logger.error(TAG, "重置获取的data:"  + new String(data));
            }
        });
    }
}
