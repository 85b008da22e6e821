package com.litesuits.bluetooth.conn;

/**
 * 信号-数据返回回调
 *
 */
public abstract class BleRssiCallback extends BleCallback {
    /**
     * 成功
     */
    public abstract void onSuccess(int rssi);
}
