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

    @Test
    public void reCodesShowTheirMessageElseTheServersTextButNeverJson() {
        NetworkRequestCodeManager codes = NetworkRequestCodeManager.getInstance(app());
        codes.showToast("LOCK100", "ignored");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("申请已提交", toast());
        codes.showToast("AUTH031", "密码错误，请重新输入");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("密码错误，请重新输入", toast());
        codes.showToast("LOCK200", "{\"keyId\":1}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("密码错误，请重新输入", toast());
    }
}
