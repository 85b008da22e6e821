package com.litesuits.bluetooth.conn;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

/**
 * 写蓝牙数据回调
 *
 */
public abstract class BleCharactCallback extends BleCallback {
    // 写成功
    public abstract void onSuccess(BluetoothGattCharacteristic cha);

    /**
     * 收到蓝牙返回的数据
     */
    public abstract void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic cha);
}
