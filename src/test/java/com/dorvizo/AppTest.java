package com.dorvizo;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.common.http.HttpEngineCallback;
import android.common.http.HttpInvokeItem;
import android.common.http.HttpInvokeType;
import android.common.http.data.NpResponse;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.dorvizo.activity.MainActivity;
import com.dorvizo.invokeitem.SendKeyOwnerForUser;
import com.dorvizo.login.LoginActivity;
import com.dorvizo.login.datamodel.RegisterItem;
import com.dorvizo.login.invokeitem.Register;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

import boss.BossServer;
import cn.eltevia.ONCPAccessKeyVO;
import mm.core.config.CollaborationHeart;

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

    /** Runs the main looper until the condition holds (replies arrive on it), at most 30 s (a loaded machine is slow). */
    protected static void settle(Condition until) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (until.holds()) {
                return;
            }
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        throw new AssertionError("condition not reached in time");
    }

    /** Runs the main looper for a while and until the requests sent meanwhile are answered. */
    protected static void settle() throws Exception {
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        settle(() -> requestsInFlight() == 0);
    }

    /** The app's requests that Volley has not delivered yet (a slow machine may still be waiting). */
    private static int requestsInFlight() throws Exception {
        RequestQueue queue = (RequestQueue) staticField("android.common.http.VolleyNetworkRequest.mRequestQueue").get(null);
        if (queue == null) {
            return 0;
        }
        Field current = RequestQueue.class.getDeclaredField("mCurrentRequests");
        current.setAccessible(true);
        Set<?> requests = (Set<?>) current.get(queue);
        synchronized (requests) {
            return requests.size();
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

    /** Types phone and password into the login screen and taps its login button. */
    protected static void enterLogin(Activity login, String phone, String password) {
        type(login, R.id.phone, phone);
        type(login, R.id.password, password);
        click(login, R.id.login);
    }

    /** Logs in through the login screen; returns the main screen it starts, unopened. */
    protected static Intent signIn(String phone, String password) throws Exception {
        final LoginActivity login = open(LoginActivity.class);
        enterLogin(login, phone, password);
        settle(login::isFinishing);
        Intent main = nextStarted();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        return main;
    }

    /** Logs in through the login screen and opens the main screen it starts. */
    protected static MainActivity login(String phone, String password) throws Exception {
        return (MainActivity) open(signIn(phone, password));
    }

    /**
     * Singletons of the app keep the first test's application (its databases and cached replies)
     * across the tests of one Robolectric sandbox: each test starts without them. The main screen's
     * tabs are among them, and a test's screens are never destroyed: the tabs are first taken off
     * an earlier main screen, as when that screen goes away.
     */
    @Before
    public void dropSingletons() throws Exception {
        for (String name : new String[] {"com.dorvizo.fragment.PermissionFragment.mInstance",
                "com.dorvizo.fragment.PropertyFragment.mInstance"}) {
            Fragment tab = (Fragment) staticField(name).get(null);
            if (tab != null && tab.isAdded()) {
                tab.getFragmentManager().beginTransaction().remove(tab).commitNowAllowingStateLoss();
            }
        }
        ((Map<?, ?>) staticField("com.litesuits.orm.LiteOrm.INSTANCES").get(null)).clear();
        for (String name : new String[] {"android.common.configuration.ConfigurationDB._helper",
                "android.common.utils.ConfigurationUtils.mUserConfiguration", "cn.eltevia.KeysDbUtils.liteOrm",
                "com.dorvizo.fragment.PermissionFragment.mInstance", "com.dorvizo.fragment.PropertyFragment.mInstance",
                "com.dorvizo.login.directory.DirectoryRepository.instance"}) {
            staticField(name).set(null, null);
        }
        staticField("android.common.xutlis.CommonUtils.sLastClickTime").setLong(null, -10000);
        // an answer dropped with the reset looper leaves its request in flight for good, so each test gets a new queue
        Field queueField = staticField("android.common.http.VolleyNetworkRequest.mRequestQueue");
        RequestQueue queue = (RequestQueue) queueField.get(null);
        if (queue != null) {
            queue.getCache().clear();
            queue.stop();
            queueField.set(null, Volley.newRequestQueue(app()));
        }
    }

    /** Volley drops the answer of a cancelled request when it is delivered: no answer of a test reaches the next one. */
    @After
    public void cancelRequests() throws Exception {
        RequestQueue queue = (RequestQueue) staticField("android.common.http.VolleyNetworkRequest.mRequestQueue").get(null);
        if (queue != null) {
            queue.cancelAll(request -> true);
        }
    }

    protected static Field staticField(String name) throws Exception {
        int dot = name.lastIndexOf('.');
        Field field = Class.forName(name.substring(0, dot)).getDeclaredField(name.substring(dot + 1));
        field.setAccessible(true);
        return field;
    }

    /** Lets time pass on the main looper (delayed posts, the double-click guard). */
    protected static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The tab the main screen shows. */
    protected static Fragment currentTab(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_content);
    }

    /** Taps a bottom tab; the switch is posted 10 ms later. Returns the tab shown. */
    protected static Fragment tab(MainActivity main, int id) {
        main.findViewById(id).performClick();
        idle(20);
        return currentTab(main);
    }

    protected static void clickRow(Activity screen, int listId, int position) {
        ListView list = (ListView) screen.findViewById(listId);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** Hands the finished screen's result back to the screen that started it, as the system does. */
    protected static void returnResult(Activity caller, Intent started, Activity finished) throws Exception {
        shadowOf(caller).receiveResult(started, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        settle();
        idle(600);
    }

    /** Sends one request of the app to the stand-in server and waits for the reply (test preparation). */
    protected static <T extends HttpInvokeItem> T call(T item) throws Exception {
        final boolean[] done = {false};
        CollaborationHeart.getGlobalEngine().invokeAsync(item, HttpInvokeType.SERVER_ONLY, new HttpEngineCallback<T>() {
            public void handleSuccess(T i, boolean fromCache) {
                done[0] = true;
            }

            public void handleFailure(T i, boolean fromCache) {
                done[0] = true;
            }
        });
        settle(() -> done[0]);
        return item;
    }

    /** The seeded owner sends his key to the south gate (key 1001) to this phone for good, as the grant form does. */
    protected static NpResponse grantSouthGate(String phone) throws Exception {
        ONCPAccessKeyVO grant = new ONCPAccessKeyVO();
        grant.setKeyId(1001);
        grant.setSenderUserCode("U10001");
        grant.setReceiverUserMobile(phone);
        grant.setReceiverUserType(12);
        grant.setAuthorizedType(1);
        return call(new SendKeyOwnerForUser(grant)).getCommonResult();
    }

    /** Registers a resident with PASSWORD through the app's own registration request. */
    protected static void register(String phone) throws Exception {
        RegisterItem item = new RegisterItem();
        item.setMobilePhone(phone);
        item.setValidationCode(BossServer.SMS_CODE);
        item.setUserPwd(PASSWORD);
        assertTrue(call(new Register(item)).getCommonResult().getSuccess());
    }

    /** What the phone shows on top, and how the system ranks the app's process for it. */
    protected static void showing(ComponentName top, int importance) {
        ActivityManager activities = (ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = top;
        shadowOf(activities).setTasks(Collections.singletonList(task));
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app().getPackageName(),
                android.os.Process.myPid(), new String[] {app().getPackageName()});
        process.importance = importance;
        shadowOf(activities).setProcesses(Collections.singletonList(process));
    }

    /** A push message {text, title, flag} as the push service broadcasts it to the app. */
    protected static void push(String payload) {
        Bundle extras = new Bundle();
        extras.putInt("action", 10001);
        extras.putString("taskid", "task-1");
        extras.putString("messageid", "message-1");
        extras.putByteArray("payload", payload.getBytes());
        pushBroadcast(extras);
    }

    /** The push service's broadcast to the app (the receiver's action in the manifest). */
    protected static void pushBroadcast(Bundle extras) {
        Intent intent = new Intent("com.igexin.sdk.action.dorvizoPushAppId").setPackage(app().getPackageName());
        app().sendBroadcast(intent.putExtras(extras));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
