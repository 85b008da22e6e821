package com.dorvizo.ble;

import android.Manifest;
import android.app.Activity;
import android.app.Instrumentation;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;
import android.widget.Button;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.dorvizo.AppTest;
import com.dorvizo.R;
import com.dorvizo.activity.LockScreenActivity;
import com.dorvizo.activity.MainActivity;

import org.altbeacon.beacon.BeaconIntentProcessor;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

import java.time.Duration;
import java.util.ArrayList;

import mm.core.config.NPDirectoryConfiguration;

import static android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
import static android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
import static android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_TOP_SLEEPING;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The door beacon: BeaconRegionService monitors a region per key through AltBeacon (its
 * BeaconManager and BeaconService, run as the system runs them) and a stand-in beacon at the door
 * of L001 is heard over Robolectric's LE scanner. The app answers with the key on the unlocking
 * tab, the lock screen or the notification. The seeded resident holds keys to L001 (beacon),
 * L002 (sciener) and L004 (beacon).
 */
public class BeaconTest extends AppTest {
    private static final String L001_MAC = "C4:BE:84:00:00:01";
    private static final String L001_DOOR = "翠湖花园南门";

    private ServiceController<BeaconRegionService> regionService;
    private int startId;

    /** The phone: Bluetooth on, location allowed, the app in front and the screen on. */
    @Before
    public void phone() throws Exception {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        showing(new ComponentName(app(), MainActivity.class), IMPORTANCE_FOREGROUND);
        // Bound services run for real (AltBeacon's BeaconService). The BeaconManager stays the one
        // the application made (its BackgroundPowerSaver holds it); region states start afresh.
        System.setProperty("robolectric.bindRealServices", "true");
        staticField("org.altbeacon.beacon.service.MonitoringStatus.sInstance").set(null, null);
    }

    @After
    public void endMonitoring() {
        if (regionService != null) {
            regionService.destroy();
        }
        shadowOf(Looper.getMainLooper()).idle();
        System.clearProperty("robolectric.bindRealServices");
    }

    @Test
    public void tabKeyIsEnabledNearItsDoorAndDisabledAway() throws Exception {
        final ListView keys = unlockingTab(login(PHONE, PASSWORD));
        assertFalse(keyTo(keys, L001_DOOR).isEnabled());

        DoorBeacon door = new DoorBeacon(L001_MAC).near(true);
        until(() -> keyTo(keys, L001_DOOR).isEnabled());
        assertNull(notification());
        assertNull(nextStarted());

        door.near(false);
        later();
        until(() -> !keyTo(keys, L001_DOOR).isEnabled());
    }

    @Test
    public void lockScreenShowsNearADoorWithTheScreenOffAndItsKeyOpensTheUnlockScreen() throws Exception {
        MainActivity main = login(PHONE, PASSWORD);
        unlockingTab(main);
        screenOff(main);
        assertNull(nextStarted());

        new DoorBeacon(L001_MAC).near(true);
        until(() -> shadowOf(app()).peekNextStartedActivity() != null);
        Activity lockScreen = open(nextStarted());
        assertEquals(LockScreenActivity.class, lockScreen.getClass());
        assertTrue(keyTo((ListView) lockScreen.findViewById(R.id.key_list), L001_DOOR).performClick());
        assertEquals(L001_DOOR, text(open(nextStarted()), R.id.lock_name_view));
    }

    @Test
    public void notificationShowsNearADoorInTheBackgroundAndItsTapOpensTheUnlockScreen() throws Exception {
        MainActivity main = login(PHONE, PASSWORD);
        unlockingTab(main);
        homeScreen(main);
        assertNull(notification());

        new DoorBeacon(L001_MAC).near(true);
        until(() -> notification() != null);
        assertEquals("您已到达" + L001_DOOR + "，点击开门", notification().tickerText.toString());

        notification().contentIntent.send();
        backToFront(main, nextStarted());
        assertEquals(L001_DOOR, text(open(nextStarted()), R.id.lock_name_view));
    }

    @Test
    public void notificationGoesAwayFromTheDoorAndWithBluetoothOffAndComesBackWithIt() throws Exception {
        MainActivity main = login(PHONE, PASSWORD);
        unlockingTab(main);
        homeScreen(main);
        DoorBeacon door = new DoorBeacon(L001_MAC).near(true);
        until(() -> notification() != null);

        door.near(false);
        later();
        until(() -> notification() == null);

        door.near(true);
        until(() -> notification() != null);
        bluetooth(BluetoothAdapter.STATE_OFF);
        assertNull(notification());
        later();
        assertNull(notification());
        bluetooth(BluetoothAdapter.STATE_ON);
        until(() -> notification() != null);
    }

    @Test
    public void afterLogoutADoorShowsNoLockScreenAndMonitoringStops() throws Exception {
        MainActivity main = login(PHONE, PASSWORD);
        unlockingTab(main);
        screenOff(main);
        NPDirectoryConfiguration.setLoginIn(app(), false);

        new DoorBeacon(L001_MAC).near(true);
        until(() -> shadowOf(regionService.get()).isStoppedBySelf());
        settle();
        assertNull(nextStarted());
    }

    // ---- helpers --------------------------------------------------------------------------------

    /**
     * Lets time pass (the main looper's clock) until the condition holds, starting the services
     * the app asks for as the system does: BeaconRegionService (one instance, each start a
     * command) and AltBeacon's BeaconIntentProcessor, which hands region events to the app.
     */
    private void until(Condition condition) throws Exception {
        settle(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            for (Intent started; (started = shadowOf(app()).getNextStartedService()) != null; ) {
                String name = started.getComponent().getClassName();
                if (name.equals(BeaconRegionService.class.getName())) {
                    if (regionService == null) {
                        regionService = Robolectric.buildService(BeaconRegionService.class, started).create();
                    }
                    regionService.withIntent(started).startCommand(0, ++startId);
                } else if (name.equals(BeaconIntentProcessor.class.getName())) {
                    Robolectric.buildService(BeaconIntentProcessor.class, started).create().startCommand(0, 1);
                }
            }
            return condition.holds();
        });
    }

    /**
     * Shows the unlocking tab, waits for the requests sent so far (each key load restarts region
     * monitoring), its three keys and for region monitoring to start.
     */
    private ListView unlockingTab(MainActivity main) throws Exception {
        click(main, R.id.unlocking_btn);
        settle();
        final ListView keys = (ListView) main.findViewById(R.id.key_list);
        until(() -> keys.getChildCount() == 3 && regionService != null);
        shadowOf(app()).clearNextStartedActivities(); // screens started on the way (the permission request)
        return keys;
    }

    /** Time passes on the main looper's clock, well past AltBeacon's region exit period. */
    private static void later() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
    }

    /** The user turns the screen off: the app's screen stays on top of its task, asleep. */
    private static void screenOff(MainActivity main) {
        shadowOf((PowerManager) app().getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
        showing(new ComponentName(app(), MainActivity.class), IMPORTANCE_TOP_SLEEPING);
        leave(main);
    }

    /** The user goes to the home screen: the launcher is on top, the app cached. */
    private static void homeScreen(MainActivity main) {
        showing(new ComponentName("com.android.launcher3", "com.android.launcher3.Launcher"), IMPORTANCE_CACHED);
        leave(main);
    }

    private static void leave(MainActivity main) {
        Instrumentation system = InstrumentationRegistry.getInstrumentation();
        system.callActivityOnPause(main);
        system.callActivityOnStop(main);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The system brings the single main screen back with the intent it was started with. */
    private static void backToFront(MainActivity main, Intent started) {
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        showing(new ComponentName(app(), MainActivity.class), IMPORTANCE_FOREGROUND);
        Instrumentation system = InstrumentationRegistry.getInstrumentation();
        system.callActivityOnNewIntent(main, started);
        system.callActivityOnRestart(main);
        system.callActivityOnStart(main);
        system.callActivityOnResume(main);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Bluetooth turned on or off: the system broadcasts it (and ends all LE scans when off). */
    private void bluetooth(int state) throws Exception {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (state == BluetoothAdapter.STATE_OFF) {
            for (ShadowBluetoothLeScanner.ScanParams scan : new ArrayList<>(shadowOf(adapter.getBluetoothLeScanner()).getActiveScans())) {
                adapter.getBluetoothLeScanner().stopScan(scan.scanCallback());
            }
        }
        shadowOf(adapter).setEnabled(state == BluetoothAdapter.STATE_ON);
        app().sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, state));
        until(() -> true);
    }

    private static Notification notification() {
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1000);
    }

    /** The button of the key to a door (the list's order follows the last region event). */
    private static Button keyTo(ListView keys, String door) {
        for (int i = 0; i < keys.getChildCount(); i++) {
            Button key = (Button) keys.getChildAt(i).findViewById(R.id.tv_open_lock_1);
            if (door.equals(key.getText().toString())) {
                return key;
            }
        }
        throw new AssertionError("no key to " + door);
    }
}
