/*
 * BLE error with fixed code 101 and a constant message.
 */
package com.litesuits.bluetooth.exception;

/**
 * 蓝牙适配器没有初始化完毕
 *
 */
public class InitiatedException extends BleException {
    public InitiatedException() {
        super(101, "Initiated Exception Occurred! ");
    }
}
