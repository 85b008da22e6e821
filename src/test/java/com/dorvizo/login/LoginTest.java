/*
 * Covers logging in, refusing bad input, and being logged out when the same account logs in
 * elsewhere. A successful login stores the user code, alias and phone and lands on the unlocking
 * tab, and a later start skips the login screen. Bad input is checked in order: empty phone, empty
 * password, then malformed phone. Each case has its own string resource and sends no login
 * request, while a wrong password does reach the server and shows its text.
 */
package com.dorvizo.login;

import android.common.utils.ConfigurationUtils;
import android.content.ComponentName;
import android.content.Intent;

import com.dorvizo.AppTest;
import com.dorvizo.R;
import com.dorvizo.activity.MainActivity;
import com.dorvizo.fragment.UnLockingFragment;
import com.dorvizo.invokeitem.LoginIn;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import mm.core.config.NPDirectoryConfiguration;

import static android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class LoginTest extends AppTest {

    @Test
    public void loginSavesTheUserAndOpensTheUnlockingTab() throws Exception {
        MainActivity main = login(PHONE, PASSWORD);
        assertEquals("U10001", ConfigurationUtils.getUserCode());
        assertEquals("张先生", NPDirectoryConfiguration.getUserAlias(app()));
        assertEquals(PHONE, NPDirectoryConfiguration.getUserMobilePhone(app()));
        assertTrue(NPDirectoryConfiguration.isAuthed(app()));
        assertTrue(currentTab(main) instanceof UnLockingFragment);

        // a later start goes straight to the main screen
        MainActivity again = open(MainActivity.class);
        assertFalse(again.isFinishing());
        assertTrue(currentTab(again) instanceof UnLockingFragment);
    }

    @Test
    public void emptyOrInvalidInputIsRefusedUnsentAndAWrongPasswordShowsTheServersPrompt() throws Exception {
        LoginActivity login = open(LoginActivity.class);
        // Each row is paired with the message at the same index in messages.
        String[][] refused = {{"", PASSWORD}, {PHONE, ""}, {"1380000", PASSWORD}};
        int[] messages = {R.string.hint_input_phone_number, R.string.hint_input_password,
                R.string.hint_input_phone_number_invalid};
        for (int i = 0; i < refused.length; i++) {
            enterLogin(login, refused[i][0], refused[i][1]);
            settle();
            assertEquals(app().getString(messages[i]), toast());
        }
        // One more settle lets any late request go out before asserting that none was sent.
        settle();
        assertNull(server.lastBody("UserLoginForLock"));

        enterLogin(login, PHONE, "654321");
        settle(() -> "密码错误，请重新输入".equals(toast()));
        assertFalse(login.isFinishing());
        assertFalse(NPDirectoryConfiguration.isLoginIn(app()));
    }

    @Test
    public void comingBackAfterALoginFromAnotherDeviceLogsOutWithTheServersMessage() throws Exception {
        login(PHONE, PASSWORD);
        // The controller lets this screen be paused, stopped and restarted by hand. nextStarted
        // consumes whatever screen it started during setup.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        nextStarted();

        // the same user logs in on another device
        call(new LoginIn(main.get(), PHONE, PASSWORD, "other-device"));

        // the app goes to the background (another app's screen on top) and comes back
        showing(new ComponentName("com.android.launcher", "com.android.launcher.Launcher"), IMPORTANCE_CACHED);
        // The restart is what leads to the status check that the assertions below look for.
        main.pause().stop().restart().start();
        settle(() -> !NPDirectoryConfiguration.isLoginIn(app()));
        assertTrue(server.lastBody("CheckLoginStatus").contains("U10001"));
        assertEquals("您的账号已在其他设备登录，请重新登录", toast());
        // Logging out leaves an empty user code behind.
        assertEquals("", ConfigurationUtils.getUserCode());
        Intent started = nextStarted();
        assertEquals(LoginActivity.class.getName(),
                app().getPackageManager().resolveActivity(started, 0).activityInfo.name);
    }
}
