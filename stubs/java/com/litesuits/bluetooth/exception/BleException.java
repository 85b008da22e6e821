// Stand-in for the com.litesuits.bluetooth library: the base of its errors. The app reads only the
// description, so the code is not kept.
package com.litesuits.bluetooth.exception;

public class BleException extends Exception {
    public BleException(int code, String description) {
        super(description);
    }

    public String getDescription() {
        return getMessage();
    }
}
