/*
 * BLE error with fixed code 1 and a constant timeout message.
 */
package com.litesuits.bluetooth.exception;

/**
 * 超时TimeoutException
 *
 */
public class TimeoutException extends BleException {
    public TimeoutException() {
        super(1, "Timeout Exception Occurred! ");
    }
}
