package com.dorvizo;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.dorvizo.activity.MainActivity;
import com.dorvizo.login.LoginActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import boss.BossServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the job tests: the app runs under Robolectric against the stand-in BOSS server, reset to
 * its seed before each test. Screens are driven as a user drives them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /** The seeded resident (stubs/server/seed.json). */
    protected static final String PHONE = "13800000001";
    protected static final String PASSWORD = "123456";

    protected BossServer server;

    @Before
    public void startServer() {
        server = BossServer.start();
        server.reset();
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the condition holds (replies arrive on it), at most 10 s. */
    protected static void settle(Condition until) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (until.holds()) {
                return;
            }
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        throw new AssertionError("condition not reached in time");
    }

    /** Runs the main looper for a while, for replies that should change nothing. */
    protected static void settle() throws Exception {
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    protected interface Condition {
        boolean holds() throws Exception;
    }

    protected static <T extends Activity> T open(Class<T> type) {
        return open(type, new Intent(app(), type));
    }

    protected static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The activity a started intent names, opened as the system would. */
    protected static Activity open(Intent started) throws Exception {
        Class<? extends Activity> type = Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class);
        return open(type, started);
    }

    protected static Intent nextStarted() {
        return shadowOf(app()).getNextStartedActivity();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    protected static void click(Activity screen, int id) {
        assertTrue(screen.findViewById(id).performClick());
    }

    /** Clicks the menu text of the shared title bar, which the screen's own lookups cannot reach. */
    protected static void clickMenu(Activity screen) {
        View menu = screen.getWindow().getDecorView().findViewById(R.id.textRightBtn);
        assertTrue(menu.performClick());
    }

    protected static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Logs in through the login screen and opens the main screen it starts. */
    protected static MainActivity login(String phone, String password) throws Exception {
        final LoginActivity login = open(LoginActivity.class);
        type(login, R.id.phone, phone);
        type(login, R.id.password, password);
        click(login, R.id.login);
        settle(new Condition() {
            public boolean holds() {
                return login.isFinishing();
            }
        });
        Intent main = nextStarted();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        return (MainActivity) open(main);
    }

    /**
     * Singletons of the app keep the first test's application (its databases and cached replies)
     * across the tests of one Robolectric sandbox: each test starts without them.
     */
    @Before
    public void dropSingletons() throws Exception {
        for (String name : new String[] {"android.common.configuration.ConfigurationDB._helper",
                "android.common.utils.ConfigurationUtils.mUserConfiguration", "cn.eltevia.KeysDbUtils.liteOrm",
                "com.dorvizo.fragment.PermissionFragment.mInstance", "com.dorvizo.fragment.PropertyFragment.mInstance"}) {
            staticField(name).set(null, null);
        }
        staticField("android.common.xutlis.CommonUtils.sLastClickTime").setLong(null, -10000);
        RequestQueue queue = (RequestQueue) staticField("android.common.http.VolleyNetworkRequest.mRequestQueue").get(null);
        if (queue != null) {
            queue.getCache().clear();
        }
    }

    protected static Field staticField(String name) throws Exception {
        int dot = name.lastIndexOf('.');
        Field field = Class.forName(name.substring(0, dot)).getDeclaredField(name.substring(dot + 1));
        field.setAccessible(true);
        return field;
    }
}
