package com.dorvizo.login;

import android.app.ActivityManager;
import android.common.http.HttpEngineCallback;
import android.common.utils.ConfigurationUtils;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.dorvizo.AppTest;
import com.dorvizo.R;
import com.dorvizo.activity.MainActivity;
import com.dorvizo.fragment.AccreditFragment;
import com.dorvizo.fragment.PermissionFragment;
import com.dorvizo.fragment.ProfileFragment;
import com.dorvizo.fragment.PropertyFragment;
import com.dorvizo.fragment.UnLockingFragment;
import com.dorvizo.invokeitem.LoginIn;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Collections;

import mm.core.config.CollaborationHeart;
import mm.core.config.NPDirectoryConfiguration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTest {

    static Fragment shown(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_content);
    }

    /** Taps a bottom tab; the switch is posted 10 ms later. Returns the fragment shown. */
    static Fragment tab(MainActivity main, int id) {
        main.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        return shown(main);
    }

    /** Lets a second pass, as between two taps of a user: guarded taps ignore one within 500 ms of another. */
    static void later() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void loginSavesTheUserAndOpensTheUnlockingTabThenTheTabsSwitch() throws Exception {
        MainActivity main = login(PHONE, PASSWORD);
        assertEquals("U10001", ConfigurationUtils.getUserCode());
        assertEquals("张先生", NPDirectoryConfiguration.getUserAlias(app()));
        assertEquals(PHONE, NPDirectoryConfiguration.getUserMobilePhone(app()));
        assertTrue(NPDirectoryConfiguration.isAuthed(app()));
        assertTrue(shown(main) instanceof UnLockingFragment);

        tab(main, R.id.radio_button0);
        assertTrue(shown(main) instanceof PropertyFragment);
        tab(main, R.id.radio_button1);
        assertTrue(shown(main) instanceof PermissionFragment);
        tab(main, R.id.radio_button2);
        assertTrue(shown(main) instanceof AccreditFragment);
        tab(main, R.id.radio_button3);
        assertTrue(shown(main) instanceof ProfileFragment);
        tab(main, R.id.unlocking_btn);
        assertTrue(shown(main) instanceof UnLockingFragment);

        // a later start goes straight to the main screen
        MainActivity again = open(MainActivity.class);
        assertFalse(again.isFinishing());
        assertTrue(shown(again) instanceof UnLockingFragment);
    }

    @Test
    public void emptyOrInvalidInputIsRefusedUnsentAndAWrongPasswordShowsTheServersPrompt() throws Exception {
        LoginActivity login = open(LoginActivity.class);
        String[][] refused = {{"", PASSWORD}, {PHONE, ""}, {"1380000", PASSWORD}};
        int[] messages = {R.string.hint_input_phone_number, R.string.hint_input_password,
                R.string.hint_input_phone_number_invalid};
        for (int i = 0; i < refused.length; i++) {
            type(login, R.id.phone, refused[i][0]);
            type(login, R.id.password, refused[i][1]);
            click(login, R.id.login);
            settle();
            assertEquals(app().getString(messages[i]), toast());
        }
        settle();
        assertNull(server.lastBody("UserLoginForLock"));

        type(login, R.id.phone, PHONE);
        type(login, R.id.password, "654321");
        click(login, R.id.login);
        settle(() -> "密码错误，请重新输入".equals(toast()));
        assertFalse(login.isFinishing());
        assertFalse(NPDirectoryConfiguration.isLoginIn(app()));
    }

    @Test
    public void comingBackAfterALoginFromAnotherDeviceLogsOutWithTheServersMessage() throws Exception {
        login(PHONE, PASSWORD);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        nextStarted();

        // the same user logs in on another device
        final boolean[] done = {false};
        CollaborationHeart.getGlobalEngine().invokeAsync(new LoginIn(main.get(), PHONE, PASSWORD, "other-device"), 3,
                new HttpEngineCallback<LoginIn>() {
                    public void handleSuccess(LoginIn item, boolean isCache) {
                        done[0] = true;
                    }

                    public void handleFailure(LoginIn item, boolean isCache) {
                    }
                });
        settle(() -> done[0]);

        // the app goes to the background (another app's screen on top) and comes back
        ActivityManager am = (ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setProcesses(Collections.<ActivityManager.RunningAppProcessInfo>emptyList());
        ActivityManager.RunningTaskInfo launcher = new ActivityManager.RunningTaskInfo();
        launcher.topActivity = new ComponentName("com.android.launcher", "Launcher");
        shadowOf(am).setTasks(Collections.singletonList(launcher));
        main.pause().stop().restart().start();
        settle(() -> !NPDirectoryConfiguration.isLoginIn(app()));
        assertTrue(server.lastBody("CheckLoginStatus").contains("U10001"));
        assertEquals("您的账号已在其他设备登录，请重新登录", toast());
        assertEquals("", ConfigurationUtils.getUserCode());
        Intent started = nextStarted();
        assertEquals(LoginActivity.class.getName(),
                app().getPackageManager().resolveActivity(started, 0).activityInfo.name);
    }
}
