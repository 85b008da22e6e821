package com.dorvizo;

import android.common.http.HttpEngineCallback;
import android.common.utils.ConfigurationUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dorvizo.datamodel.LoginInResult;
import com.dorvizo.invokeitem.LoginIn;
import com.dorvizo.login.LoginActivity;

import org.junit.Test;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Locale;

import mm.core.config.CollaborationHeart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ServerCallTest extends AppTest {

    private static LoginResult call(String password) throws Exception {
        final LoginResult result = new LoginResult();
        LoginIn item = new LoginIn(open(LoginActivity.class), PHONE, password, "rid-test");
        CollaborationHeart.getGlobalEngine().invokeAsync(item, 3, new HttpEngineCallback<LoginIn>() {
            public void handleSuccess(LoginIn source, boolean fromCache) {
                result.value = source.getResultObject();
            }

            public void handleFailure(LoginIn source, boolean fromCache) {
                throw new AssertionError("login call failed");
            }
        });
        settle(new Condition() {
            public boolean holds() {
                return result.value != null;
            }
        });
        return result;
    }

    private static class LoginResult {
        LoginInResult value;
    }

    @Test
    public void seededResidentLogsInAndAWrongPasswordGetsThePrompt() throws Exception {
        LoginInResult ok = call(PASSWORD).value;
        assertEquals("AUTH001", ok.getReCode());
        assertEquals("U10001", ok.getContext().getUserCode());
        assertEquals(PHONE, ok.getContext().getMobilePhone());

        LoginInResult wrong = call("654321").value;
        assertEquals("密码错误，请重新输入", wrong.getPrompt());
        assertNull(wrong.getContext());
    }

    @Test
    public void theServerGetsTheFormBodyAndASignedCheckKey() throws Exception {
        ConfigurationUtils.setUserCode("U10001");
        call(PASSWORD);

        String body = server.lastBody("UserLoginForLock");
        int cut = body.lastIndexOf("&checkKey=");
        assertTrue(body.startsWith("context={"));
        JSONObject context = JSON.parseObject(body.substring("context=".length(), cut));
        assertEquals(PHONE, context.getString("mobilePhone"));
        assertEquals(PASSWORD, context.getString("userPwd"));
        assertEquals("rid-test", context.getString("rid"));

        JSONObject checkKey = JSON.parseObject(body.substring(cut + "&checkKey=".length()));
        assertEquals(checkKey, server.lastCheckKey("UserLoginForLock"));
        assertEquals("U10001", checkKey.getString("clientID"));
        String checkTime = checkKey.getString("checkTime");
        long sent = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(checkTime).getTime();
        assertTrue(checkTime.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d")
                && Math.abs(System.currentTimeMillis() - sent) < 60000);
        byte[] md5 = MessageDigest.getInstance("MD5").digest(("U10001" + checkTime + "YOUR_SKEY").getBytes(StandardCharsets.UTF_8));
        assertEquals(String.format("%032x", new BigInteger(1, md5)), checkKey.getString("checkSum"));
    }
}
