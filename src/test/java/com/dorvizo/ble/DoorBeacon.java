// Test stand-in for a door beacon (a device): the door module near a door, advertising iBeacon
// frames from the lock's MAC. While near, it sends one advertisement a second (on the main looper's
// clock) to each of the phone's running LE scans (Robolectric's BluetoothLeScanner shadow) whose
// filters let it through; once away it is silent, so the scanner stops hearing it.
package com.dorvizo.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.shadows.ShadowBluetoothLeScanner;

import java.util.ArrayList;

import static org.robolectric.Shadows.shadowOf;

public class DoorBeacon {
    private static final long EVERY_MS = 1000;

    private final String mac;
    private final Handler air = new Handler(Looper.getMainLooper());
    private boolean near;

    public DoorBeacon(String mac) {
        this.mac = mac;
    }

    /** Brings the phone near the door (true), where the beacon is heard, or away from it. */
    public DoorBeacon near(boolean near) {
        if (near && !this.near) {
            air.post(advertising);
        } else if (!near) {
            air.removeCallbacks(advertising);
        }
        this.near = near;
        return this;
    }

    private final Runnable advertising = new Runnable() {
        @Override
        public void run() {
            ScanResult advert = new ScanResult(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac),
                    ScanRecord.parseFromBytes(frame()), -60, SystemClock.elapsedRealtimeNanos());
            BluetoothLeScanner scanner = BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner();
            for (ShadowBluetoothLeScanner.ScanParams scan : new ArrayList<>(shadowOf(scanner).getActiveScans())) {
                if (scan.scanCallback() != null && passes(scan, advert)) {
                    scan.scanCallback().onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, advert);
                }
            }
            air.postDelayed(this, EVERY_MS);
        }
    };

    private static boolean passes(ShadowBluetoothLeScanner.ScanParams scan, ScanResult advert) {
        if (scan.scanFilters().isEmpty()) {
            return true;
        }
        for (ScanFilter filter : scan.scanFilters()) {
            if (filter.matches(advert)) {
                return true;
            }
        }
        return false;
    }

    /** Flags, then Apple's iBeacon manufacturer data: 0215, proximity UUID, major 1, minor 1, power -59 dBm. */
    private static byte[] frame() {
        byte[] frame = new byte[30];
        byte[] head = {0x02, 0x01, 0x06, 0x1A, (byte) 0xFF, 0x4C, 0x00, 0x02, 0x15};
        System.arraycopy(head, 0, frame, 0, head.length);
        byte[] uuid = {0x74, 0x27, (byte) 0x8B, (byte) 0xDA, (byte) 0xB6, 0x44, 0x45, 0x20,
                (byte) 0x8F, 0x0C, 0x72, 0x0E, (byte) 0xAF, 0x05, (byte) 0x99, 0x35};
        System.arraycopy(uuid, 0, frame, 9, 16);
        frame[26] = 1;
        frame[28] = 1;
        frame[29] = (byte) -59;
        return frame;
    }
}
