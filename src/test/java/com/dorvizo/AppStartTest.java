package com.dorvizo;

import android.common.http.HttpEngine;
import android.common.http.utils.NetworkRequestCodeManager;
import android.common.io.Storage;
import android.common.utils.ConfigurationUtils;
import android.common.xutlis.Global;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.dorvizo.activity.ApplicationLoader;

import org.junit.Test;

import mm.core.config.CollaborationHeart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AppStartTest extends AppTest {

    @Test
    public void applicationStartsAndTheUserCodeOutlivesItsConfiguration() throws Exception {
        // ApplicationLoader.onCreate ran to its end: the library layer is started
        assertTrue(app() instanceof ApplicationLoader);
        assertSame(app(), Global.getContext());
        assertNotNull(Storage.getAppStorage());
        assertNotNull(CollaborationHeart.appConfiguration);
        assertSame(app(), CollaborationHeart.getAppContext());

        ConfigurationUtils.setUserCode("U10001");
        // as after a restart: the configuration and its database helper are made anew
        staticField("android.common.utils.ConfigurationUtils.mUserConfiguration").set(null, null);
        staticField("android.common.configuration.ConfigurationDB._helper").set(null, null);
        assertEquals("U10001", ConfigurationUtils.getUserCode());
        assertEquals("U10001", JSON.parseObject(HttpEngine.generateCheckKey()).getString("clientID"));
    }

    /** request_code.xml names the message of a reCode; else the server's text shows, unless it is JSON. */
    @Test
    public void reCodesShowTheirMessageElseTheServersTextButNeverJson() {
        assertEquals("申请已提交", toastOf("LOCK100", "ignored"));
        assertEquals("密码错误，请重新输入", toastOf("AUTH031", "密码错误，请重新输入"));
        // a JSON context shows nothing: the last toast stays
        assertEquals("密码错误，请重新输入", toastOf("LOCK200", "{\"keyId\":1}"));
    }

    private static String toastOf(String reCode, String context) {
        NetworkRequestCodeManager.getInstance(app()).showToast(reCode, context);
        shadowOf(Looper.getMainLooper()).idle();
        return toast();
    }
}
