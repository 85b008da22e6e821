/*
 * Drives the app's door-opening screens against DoorLock's simulated locks: the unlocking tab's
 * key list, the unlock screen over Bluetooth for both lock kinds, the shake gesture, the lock log
 * and the region service. Each test logs in, taps or shakes, then moves the main looper's clock
 * with idle and polls with settle until the expected view state shows, because connections, lock
 * replies and server calls all arrive as posted work. What the app sent is checked from two sides:
 * lock.heard holds what reached the lock, and the server's last request body holds the open the
 * app saved.
 */
package com.dorvizo.ble;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.SoundPool;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.dorvizo.AppTest;
import com.dorvizo.R;
import com.dorvizo.activity.LockLogActivity;
import com.dorvizo.activity.MainActivity;
import com.dorvizo.activity.UnlockingActivity;
import com.scaf.android.client.service.ScienerBLEService;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import cn.eltevia.KeysDbUtils;
import cn.eltevia.ONCPAccessKeyVO;
import mm.core.config.NPDirectoryConfiguration;

import static android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Opening doors: the unlocking tab, the unlock screen over Bluetooth with stand-in locks, the
 * shake, and the lock log. The seeded resident holds keys to L001 (beacon), L002 (sciener) and
 * L004 (beacon), shown in that order.
 */
public class UnlockTest extends AppTest {
    /**
     * MAC of the beacon lock L001, the key in row 0; the sciener helper below uses the one ending
     * in 02.
     */
    private static final String L001_MAC = "C4:BE:84:00:00:01";

    /** The phone: Bluetooth on, the app in front. */
    @Before
    public void phone() {
        // Without an enabled adapter the app cannot start scans or connections, so every test here
        // needs this first.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        showing(new ComponentName(app(), MainActivity.class), IMPORTANCE_FOREGROUND);
    }

    @Test
    public void tabShowsTitleAndAKeyPerDoorWithBeaconKeysDisabledAwayFromTheirDoor() throws Exception {
        MainActivity main = login(PHONE, PASSWORD);
        ListView keys = unlockingTab(main);
        assertEquals("翠湖花园", text(main, R.id.unlocking_title_view));
        assertEquals("翠湖花园南门", key(keys, 0).getText().toString());
        // Rows 0 and 2 are beacon keys with no door broadcast in range yet, so they are disabled;
        // row 1, the sciener key, is enabled.
        assertEquals(Arrays.asList(false, true, false), enabled(keys));
    }

    @Test
    public void beaconKeyOpensTheDoorAndSavesTheOpen() throws Exception {
        DoorLock lock = DoorLock.beacon(L001_MAC).inRange(true);
        Activity screen = unlock(login(PHONE, PASSWORD), 0);
        shows(screen, R.drawable.ic_unlocking_success);
        assertEquals("开门成功，欢迎回家", text(screen, R.id.unlocking_status_text_view));
        assertTrue(played(screen));
        // Order matters: the open command comes first and the reset, which relocks the door,
        // follows it.
        assertEquals(Arrays.asList("AT+PIO21", "AT+RESET"), lock.heard);
        assertTrue(saved().contains("\"lockId\":\"L001\",\"keyId\":1001"));
    }

    @Test
    public void unreachableLockShowsTheErrorAndRetryOpensOnceInRange() throws Exception {
        DoorLock lock = DoorLock.beacon(L001_MAC).inRange(false);
        Activity screen = unlock(login(PHONE, PASSWORD), 0);
        // Two minutes on the looper clock pass while the out-of-range lock never completes a
        // connection, so the screen gives up and shows the error.
        idle(2 * 60000);
        assertEquals(R.drawable.ic_unlocking_error, icon(screen));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.unlocking_retry_view).getVisibility());
        // A failed attempt must not record an open on the server.
        assertNull(server.lastBody("lock/saveOpenLockLogForOwner"));

        // Retry goes through the same connect path, which now succeeds because the interceptor
        // only brings up links while in range.
        lock.inRange(true);
        click(screen, R.id.unlocking_retry_view);
        shows(screen, R.drawable.ic_unlocking_success);
        assertEquals(View.GONE, screen.findViewById(R.id.unlocking_retry_view).getVisibility());
    }

    @Test
    public void scienerKeyOpensWhenTheLockTakesItsCredentials() throws Exception {
        DoorLock lock = sciener("112233").inRange(true);
        Activity screen = unlock(login(PHONE, PASSWORD), 1);
        // The advert must come after unlock returns, because it reaches only the LE scans running
        // at that moment, and unlock waits for the screen to start.
        lock.advertise();
        shows(screen, R.drawable.ic_unlocking_success);
        // The lock decrypts the request and records it; it matches the version, id and password
        // given to sciener("112233"), so the lock replies OK.
        assertEquals(Collections.singletonList("5.1.1\nL002\n112233"), lock.heard);
        assertTrue(saved().contains("\"lockId\":\"L002\",\"keyId\":1002"));
    }

    @Test
    public void scienerLockRefusingOrSilentGivesTheErrorScreen() throws Exception {
        MainActivity main = login(PHONE, PASSWORD);
        // The app still sends the password 112233, which this lock does not hold, so it answers
        // with an error instead of OK.
        DoorLock lock = sciener("654321").inRange(true);
        Activity refused = unlock(main, 1);
        lock.advertise();
        shows(refused, R.drawable.ic_unlocking_error);
        // Exactly one request reached the lock, so the refusal was not retried.
        assertEquals(1, lock.heard.size());

        // With the lock out of range and no advert sent, the second attempt hears nothing and must
        // fail on its own after the clock moves on.
        lock.inRange(false);
        Activity silent = unlock(main, 1);
        idle(10000);
        assertEquals(R.drawable.ic_unlocking_error, icon(silent));
        assertEquals(View.VISIBLE, silent.findViewById(R.id.unlocking_retry_view).getVisibility());
        assertNull(server.lastBody("lock/saveOpenLockLogForOwner"));
    }

    @Test
    public void doorWithoutTheLockServiceGivesTheErrorScreen() throws Exception {
        // A sciener lock placed on L001's MAC offers service 1910 but not FFE0, so the beacon key
        // in row 0 finds no service to write to.
        DoorLock.sciener(L001_MAC, "MDLvPcS7Lhv6ZTFgE7GzHw==", "5.1.1", "L001", "112233").inRange(true);
        shows(unlock(login(PHONE, PASSWORD), 0), R.drawable.ic_unlocking_error);
    }

    @Test
    public void bannerArrivingAfterTheOpenLeavesTheResult() throws Exception {
        DoorLock.beacon(L001_MAC).inRange(true);
        ListView keys = unlockingTab(login(PHONE, PASSWORD));
        doorInRange(0);
        Activity screen;
        // Inside this block the screen reaches success before the banner's reply can arrive; the
        // block must end before settle so that reply can come through.
        synchronized (server) { // holds the banner's reply until the door has opened
            assertTrue(key(keys, 0).performClick());
            screen = open(nextStarted());
            shows(screen, R.drawable.ic_unlocking_success);
        }
        settle();
        // Once the late banner reply lands, the success icon must still be shown and visible.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.unlocking_status_image_view).getVisibility());
        assertEquals(R.drawable.ic_unlocking_success, icon(screen));
    }

    @Test
    public void shakeOpensTheLastKeyEachTimeAndAsksToLogInWhenLoggedOut() throws Exception {
        SensorManager sensors = (SensorManager) app().getSystemService(Context.SENSOR_SERVICE);
        // The shake listener needs an accelerometer to exist; Robolectric's sensor manager has
        // none until one is added.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        MainActivity main = login(PHONE, PASSWORD);
        unlockingTab(main);
        shake(sensors);
        Activity screen = open(nextStarted());
        // A shake opens the last key of the list, row 2 (L004), whose lock name is checked.
        assertEquals("2号楼单元门", text(screen, R.id.lock_name_view));
        settle();
        // The open page request carries the project the keys belong to.
        assertTrue(server.lastBody("lock/selectLockOpenPage").contains("\"projectId\":\"P001\""));

        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        // Pausing then resuming the main screen must leave shaking working, so a second shake
        // opens the unlock screen again.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        shake(sensors);
        assertEquals(UnlockingActivity.class.getName(), nextStarted().getComponent().getClassName());

        // Once logged out, a shake shows a toast instead of opening any screen.
        NPDirectoryConfiguration.setLoginIn(app(), false);
        shake(sensors);
        assertEquals("请登录", toast());
        assertNull(nextStarted());
    }

    @Test
    public void lockLogShowsTodaysOpenWithTimeAndDoorAndEmptyDays() throws Exception {
        DoorLock.beacon(L001_MAC).inRange(true);
        MainActivity main = login(PHONE, PASSWORD);
        shows(unlock(main, 0), R.drawable.ic_unlocking_success);
        // Takes the time of day from the saved open; for a body holding "openLockDate":"<date>
        // 09:30:05" the replacement leaves "09:30:05", which the log row must show.
        String openedAt = saved().replaceAll(".*\"openLockDate\":\"[0-9-]+ ([0-9:]+)\".*", "$1");

        // Leaves the unlocking tab for the tab holding the lock log entry.
        tab(main, R.id.radio_button3);
        idle(10 * 60000); // a while later
        click(main, R.id.rl_unlocking_log);
        final LockLogActivity log = (LockLogActivity) open(nextStarted());
        final ListView opens = (ListView) log.findViewById(R.id.lv_lock_log);
        settle(() -> opens.getChildCount() == 1);
        Calendar today = Calendar.getInstance();
        assertEquals((today.get(Calendar.MONTH) + 1) + "月", text(log, R.id.record_month_textview));
        // Day labels use the day of month minus one as their view id, so the 1st of the month has
        // id 0.
        RadioButton todayLabel = (RadioButton) log.findViewById(today.get(Calendar.DAY_OF_MONTH) - 1);
        assertTrue(todayLabel.isChecked());
        assertEquals("今天", todayLabel.getText().toString());
        // The log row shows the time saved with the open and the door it opened.
        assertEquals(openedAt, ((TextView) opens.getChildAt(0).findViewById(R.id.tv_lock_time)).getText().toString());
        assertEquals("翠湖花园南门", ((TextView) opens.getChildAt(0).findViewById(R.id.tv_lock_name)).getText().toString());

        // Picks a day other than today: label 0 (the 1st) normally, or label 1 (the 2nd) when
        // today is the 1st.
        int otherDay = today.get(Calendar.DAY_OF_MONTH) == 1 ? 1 : 0;
        log.findViewById(otherDay).performClick();
        final View empty = log.findViewById(R.id.lock_log_no_content_view);
        settle(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, opens.getVisibility());
        // An empty day hides the list, shows the no-content view and leaves the adapter with no
        // rows.
        assertEquals(0, opens.getAdapter().getCount());
    }

    @Test
    public void keyPushStartsAndLogoutStopsTheRegionService() throws Exception {
        login(PHONE, PASSWORD);
        settle();
        shadowOf(app()).clearStartedServices(); // services the main screen started
        // A push with flag 1 announces a new key and must start the region service.
        push("{\"text\":\"您有新的钥匙\",\"flag\":\"1\"}");
        settle(() -> shadowOf(app()).peekNextStartedService() != null);
        assertEquals(BeaconRegionService.class.getName(), service(shadowOf(app()).getNextStartedService()));
        // A push with flag 8 reports a login elsewhere and must stop the same service.
        push("{\"text\":\"您的账号已在别处登录\",\"flag\":\"8\"}");
        assertEquals(BeaconRegionService.class.getName(), service(shadowOf(app()).getNextStoppedService()));
    }

    // ---- helpers --------------------------------------------------------------------------------

    private static DoorLock sciener(String password) {
        // Every sciener test uses L002's MAC, key, version 5.1.1 and id, varying only the admin
        // password the lock expects.
        return DoorLock.sciener("C4:BE:84:00:00:02", "MDLvPcS7Lhv6ZTFgE7GzHw==", "5.1.1", "L002", password);
    }

    /** Shows the unlocking tab and waits for its three keys. */
    private static ListView unlockingTab(MainActivity main) throws Exception {
        click(main, R.id.unlocking_btn);
        final ListView keys = (ListView) main.findViewById(R.id.key_list);
        // All three keys must be drawn before rows are read; earlier the list may be empty.
        settle(() -> keys.getChildCount() == 3);
        return keys;
    }

    private static Button key(ListView keys, int row) {
        // The open button inside a key row; rows are read by position among the list's drawn
        // children.
        return (Button) keys.getChildAt(row).findViewById(R.id.tv_open_lock_1);
    }

    private static List<Boolean> enabled(ListView keys) {
        List<Boolean> out = new ArrayList<>();
        for (int i = 0; i < keys.getChildCount(); i++) {
            out.add(key(keys, i).isEnabled());
        }
        return out;
    }

    /** The entry broadcast BeaconRegionService sends when the door of stored key {@code row} is seen. */
    private static void doorInRange(int row) throws Exception {
        // Reads the keys the app stored locally and marks the chosen row active, as a seen door
        // would be.
        ArrayList<ONCPAccessKeyVO> stored = KeysDbUtils.queryKeys();
        stored.get(row).setActive(true);
        // Setting the package keeps the broadcast within the app, where its receiver listens for
        // region entries.
        Intent entry = new Intent(BleConstants.ACTION_ENTRY_BEACON_REGION).setPackage(app().getPackageName());
        entry.putParcelableArrayListExtra("keyArrayList", stored);
        app().sendBroadcast(entry);
        settle();
    }

    /**
     * Taps key {@code row} on the unlocking tab (a beacon key once its door is in range) and opens
     * the unlock screen, as the system would start its SDK service; returns it once the banner is
     * drawn (the lock still connecting).
     */
    private static Activity unlock(MainActivity main, int row) throws Exception {
        ListView keys = unlockingTab(main);
        // Row 1 is the sciener key, which is enabled without a region entry; beacon rows need one
        // before they can be tapped.
        if (row != 1) {
            doorInRange(row);
        }
        assertTrue(key(keys, row).performClick());
        final Activity screen = open(nextStarted());
        // Drains every service the tap started; Robolectric does not run started services, so only
        // ScienerBLEService is built and created here, and the rest are discarded.
        for (Intent started; (started = shadowOf(app()).getNextStartedService()) != null; ) {
            if (ScienerBLEService.class.getName().equals(service(started))) {
                Robolectric.buildService(ScienerBLEService.class, started).create();
            }
        }
        // Returns once the banner is visible, before the lock has answered.
        settle(() -> screen.findViewById(R.id.unlocking_ads).getVisibility() == View.VISIBLE);
        return screen;
    }

    /** Lets the lock act (the clock moving on), then waits for the status icon. */
    private static void shows(final Activity screen, final int iconId) throws Exception {
        settle(() -> {
            // Each poll moves the clock 100 ms, enough over several polls for the lock's 300 ms
            // connection delay and its posted notifications to run.
            idle(100);
            return icon(screen) == iconId && screen.findViewById(R.id.unlocking_status_image_view).getVisibility() == View.VISIBLE;
        });
    }

    private static int icon(Activity screen) {
        ImageView status = (ImageView) screen.findViewById(R.id.unlocking_status_image_view);
        // Returns 0 when no drawable is set, else the resource id the drawable was created from,
        // so it can be compared with R.drawable values.
        return status.getDrawable() == null ? 0 : shadowOf(status.getDrawable()).getCreatedFromResId();
    }

    private static boolean played(Activity screen) {
        // Reaches the screen's private mSound field and its soundPool to ask the shadow whether
        // the open-door sound was played.
        Object sound = ReflectionHelpers.getField(screen, "mSound");
        return shadowOf((SoundPool) ReflectionHelpers.getField(sound, "soundPool")).wasResourcePlayed(R.raw.open_door);
    }

    /** The open the app saved on the server. */
    private String saved() throws Exception {
        // The save request is sent after the door opens, so this waits for it before reading the
        // body.
        settle(() -> server.lastBody("lock/saveOpenLockLogForOwner") != null);
        return server.lastBody("lock/saveOpenLockLogForOwner");
    }

    /** Shakes the phone, once any screen started before has been seen. */
    private static void shake(SensorManager sensors) {
        // Idling first lets any pending start be recorded, so clearing then leaves only what the
        // shake itself starts.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(app()).clearNextStartedActivities();
        Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        for (int i = 0; i < 3; i++) {
            // Three readings 100 ms apart (timestamps 1.0 s, 1.1 s, 1.2 s in nanoseconds) with 20
            // on the x axis, far above the 9.8 of gravity alone.
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                    .setValues(new float[] {20f, 0f, 9.8f}).setTimestamp(1000000000L + i * 100000000L).build());
        }
        // The shake's effects are posted, so the looper runs them before the caller reads the
        // started activity.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The service an intent reaches, or null. */
    private static String service(Intent intent) {
        ResolveInfo to = app().getPackageManager().resolveService(intent, 0);
        // Gives null when no service in the app matches the intent.
        return to == null ? null : to.serviceInfo.name;
    }
}
