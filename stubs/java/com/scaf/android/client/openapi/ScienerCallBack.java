// Stand-in for a door-lock maker's SDK (com.scaf.android.client): the events it reports to the
// app. The stand-in ScienerAPI calls them on the main thread; it only ever reports found devices,
// connect, disconnect, unlock success and errors.
package com.scaf.android.client.openapi;

import android.bluetooth.BluetoothDevice;

public interface ScienerCallBack {
    void connectCallBack(BluetoothDevice device);

    void disconnectCallBack();

    void foundDeviceCallBack(BluetoothDevice device, int rssi);

    void getLockVersionCallBack(int version);

    void synPwdProgressCallBack(int progress);

    void unlockSuccessCallBack(BluetoothDevice device, int battery);

    void addAdminSuccessCallBack(String kid, BluetoothDevice device, String pwd, String cyclicPassword,
                                 byte[] aesUnlockKey, byte[] aesControlKey);

    void setAdminKeyboardPasswordSuccessCallBack(BluetoothDevice device, String adminPwd);

    void calibationTimeSuccessCallBack();

    void setNormalUserPasswordSuccessCallBack();

    void setDeletePasswordSuccessCallBack(String sn);

    void clearNormalUserPasswordSuccessCallBack();

    void readNormalUserPasswordSuccessCallBack(String userPasswords);

    void removeSingleNormalUserPasswordSuccessCallBack();

    void synPwdSuccessCallBack(BluetoothDevice device, String sn);

    void errorCallBack(int error);
}
