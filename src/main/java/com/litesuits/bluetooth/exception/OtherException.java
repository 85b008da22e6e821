/*
 * BLE error with fixed code 301 and a caller-supplied description.
 */
package com.litesuits.bluetooth.exception;

/**
 * 其他未考虑到的异常
 *
 */
public class OtherException extends BleException {
    public OtherException(String description) {
        super(301, description);
    }
}
