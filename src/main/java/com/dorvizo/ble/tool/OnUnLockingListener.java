/*
 * Callbacks through which unlockers report whether unlocking succeeded or failed.
 */
package com.dorvizo.ble.tool;

public interface OnUnLockingListener {
    public void unlockingSuccess();
    public void unlockingError();
}
