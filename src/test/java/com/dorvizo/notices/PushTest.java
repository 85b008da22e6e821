package com.dorvizo.notices;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.dorvizo.AppTest;
import com.dorvizo.R;
import com.dorvizo.activity.MainActivity;
import com.dorvizo.fragment.PermissionFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import cn.eltevia.KeysDbUtils;
import mm.core.config.NPDirectoryConfiguration;
import mm.core.utils.DeviceUuidFactory;

import static android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
import static android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Push messages, delivered as the push service does: a broadcast to the app's receiver carrying
 * a payload {text, title, flag} (action 10001); the push stand-in itself hands over the client id
 * (action 10002) when the main screen starts it.
 */
public class PushTest extends AppTest {

    @Test
    public void aPushWithTheAppInFrontShowsItsTextAndTheNewKeyOnTheKeysTab() throws Exception {
        showing(new ComponentName(app(), MainActivity.class), IMPORTANCE_FOREGROUND);
        register("13900000009");
        View keysTab = currentTab(login("13900000009", PASSWORD)).getView();
        assertEquals("LOCK200", grantSouthGate("13900000009").getReCode());

        push("{\"text\":\"张先生给您发送了一把钥匙\",\"title\":\"新钥匙\",\"flag\":\"1\"}");
        settle(() -> "张先生给您发送了一把钥匙".equals(toast()));
        final RecyclerView keys = (RecyclerView) keysTab.findViewById(R.id.list);
        settle(() -> keys.isShown() && keys.getChildCount() == 1);
        assertEquals("翠湖花园南门", ((TextView) keys.getChildAt(0).findViewById(R.id.permission_item_name_view)).getText().toString());
        assertEquals(1, KeysDbUtils.queryKeys().size());
        assertEquals(0, shadowOf(notifications()).size());
    }

    @Test
    public void aPushWithTheAppBehindPostsANotificationThatOpensTheKeysTab() throws Exception {
        MainActivity main = login(PHONE, PASSWORD);
        settle();
        showing(new ComponentName("com.android.launcher", "com.android.launcher.Launcher"), IMPORTANCE_CACHED);
        int toasts = ShadowToast.shownToastCount();

        push("{\"text\":\"您的钥匙已更新\",\"flag\":\"1\"}");
        Notification shown = shadowOf(notifications()).getNotification(1);
        assertEquals("钥匙", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("您的钥匙已更新", shown.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(toasts, ShadowToast.shownToastCount());

        // tapped: the system hands the intent to the running main screen (singleTask)
        Intent tapped = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), app().getPackageManager().resolveActivity(tapped, 0).activityInfo.name);
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(main, tapped);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(currentTab(main) instanceof PermissionFragment);
        assertTrue(main.findViewById(R.id.list).isShown());
    }

    @Test
    public void aPushWhileNoScreenOfTheAppRunsPostsTheNotificationAndStoresTheKeys() throws Exception {
        // logged in, and the process started for the push alone: no task of the app, no key stored
        signIn(PHONE, PASSWORD);
        assertEquals(0, KeysDbUtils.queryKeys().size());

        push("{\"text\":\"您的钥匙已更新\",\"flag\":\"1\"}");
        assertEquals("您的钥匙已更新", shadowOf(notifications()).getNotification(1).extras.getString(Notification.EXTRA_TEXT));
        settle(() -> KeysDbUtils.queryKeys().size() == 3);
    }

    @Test
    public void theClientIdThePushServiceGivesAtStartIsStoredAndSentWithTheUserAndTheDevice() throws Exception {
        login(PHONE, PASSWORD);
        settle(() -> server.lastBody("ModifyUserInfo") != null);
        String cid = NPDirectoryConfiguration.getCId(app());
        assertEquals(32, cid.length());
        assertTrue(server.lastBody("ModifyUserInfo").startsWith("context={\"userCode\":\"U10001\",\"rid\":\""
                + DeviceUuidFactory.getDeviceUuid(app()) + "\",\"cid\":\"" + cid + "\"}&"));
    }

    // ---- helpers --------------------------------------------------------------------------------

    private static NotificationManager notifications() {
        return (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
