package com.litesuits.bluetooth.conn;

import android.bluetooth.BluetoothGattDescriptor;

/**
 * 描述-数据返回回调
 *
 */
public abstract class BleDescriptorCallback extends BleCallback {
    /**
     * 成功
     */
    public abstract void onSuccess(BluetoothGattDescriptor descriptor);
}
