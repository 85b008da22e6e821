// Stand-in for the com.litesuits.bluetooth library: the base of the per-operation callbacks.
package com.litesuits.bluetooth.conn;

import com.litesuits.bluetooth.exception.BleException;

public abstract class BleCallback {
    public abstract void onFailure(BleException exception);
}
