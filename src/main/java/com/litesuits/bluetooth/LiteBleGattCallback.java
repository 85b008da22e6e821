package com.litesuits.bluetooth;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;

import com.litesuits.bluetooth.exception.BleException;

/**
 * Lite gatt callback.
 *
 */
public abstract class LiteBleGattCallback extends BluetoothGattCallback {
    /**
     * 连接成功
     */
    public abstract void onConnectSuccess(BluetoothGatt gatt, int status);

    /**
     * 连接失败
     *
     * @see BleException
     */
    public abstract void onConnectFailure(BleException exception);

    /**
     * 服务发现完成
     */
    @Override
    public abstract void onServicesDiscovered(BluetoothGatt gatt, int status);
}
