// Stand-in for the com.litesuits.bluetooth library: the base of its errors, a code and a description.
package com.litesuits.bluetooth.exception;

public class BleException extends Exception {
    private final int code;
    private final String description;

    public BleException(int code, String description) {
        super(description);
        this.code = code;
        this.description = description;
    }

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }
}
