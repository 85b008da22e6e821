/*
 * A single helper built on the default Bluetooth adapter: a null adapter marks a device without
 * Bluetooth, and the enable request is asynchronous, so its outcome arrives later and not as a
 * return value.
 */
package com.dorvizo.ble;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;

/**
 * 蓝牙工具
 */
public class BleUtils {

    /**
     * 设备有蓝牙且未打开时，请求用户打开蓝牙；结果回到 activity 的 onActivityResult(requestCode)
     */
    public static void enableBluetoothIfDisable(Activity activity, int requestCode) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null && !adapter.isEnabled()) {
            Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
