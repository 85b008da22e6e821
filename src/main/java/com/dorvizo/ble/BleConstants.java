/*
 * Bluetooth settings: static command and reply strings, GATT service and notify UUIDs, broadcast
 * action names, and instance fields for notification and Wi-Fi state flags. Static members are
 * shared by all code. Instance fields belong to whichever object a caller holds, such as the one
 * obtained from the application object.
 */
package com.dorvizo.ble;

import java.util.UUID;

/**
 * 蓝牙配置
 */
public class BleConstants {
    public final String TAG = "Ble";

    /**
     * Each command constant has a matching expected-reply constant.
     */
    public static final String OPEN_COMMAND = "AT+PIO21";

    public static final String RESPONSE_OPEN_COMMAND = "OK+PIO2:1";


    public static final UUID UUID_NOTIFY = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
    public static final UUID UUID_SERVICE = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");

    public static final String RESET_COMMAND = "AT+RESET";

    public static final String RESPONSE_RESET_COMMAND = "OK+RESET";

    public final String LOCK_BEACON_ADDRESS = "7C:EC:79:DB:38:C3";
    public final String CLOSE_COMMAND = "AT+PIO20";

    public final String RESPONSE_CLOSE_COMMAND = "OK+PIO2:0";

    public final String DEVICE_NAME = "HMSoft";

    public boolean IS_LOCK_SCREEN_NOTIFICATION = false;


    public boolean IS_NOTIFICATION = false;
    /**
     * BeaconRegionService sends these two actions for entering and leaving a lock's region.
     */
    public static final String ACTION_ENTRY_BEACON_REGION = "cn.mm.bluetooth.le.ACTION_ENTRY_BEACON_REGION";
    public static final String ACTION_EXIT_BEACON_REGION = "cn.mm.bluetooth.le.ACTION_EXIT_BEACON_REGION";
    /** Signature permission a sender of the two actions above must hold (apps signed as this one). */
    public static final String PERMISSION_BEACON_REGION = "com.dorvizo.permission.BEACON_REGION";
    public boolean IS_WIFI_NOTIFICATION = false;
    public int WIFI_STATE_CLOSED = 1;
    public int WIFI_STATE_OPENED = 2;
    /**
     * Starts at the closed state.
     */
    public int LAST_WIFI_STATE = WIFI_STATE_CLOSED;

}
