/*
 * Sends the app's login request to the test server and checks the raw form body it received: a
 * context JSON carrying phone, password and rid, then a checkKey JSON. The checkKey must equal
 * what the server parsed, name the set user code as clientID, carry a checkTime within a minute of
 * now, and a checkSum equal to the hex MD5 of clientID, checkTime and a fixed key string.
 */
package com.dorvizo;

import android.common.utils.ConfigurationUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dorvizo.invokeitem.LoginIn;
import com.dorvizo.login.LoginActivity;

import org.junit.Test;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ServerCallTest extends AppTest {

    @Test
    public void theServerGetsTheFormBodyAndASignedCheckKey() throws Exception {
        ConfigurationUtils.setUserCode("U10001");
        call(new LoginIn(open(LoginActivity.class), PHONE, PASSWORD, "rid-test"));

        String body = server.lastBody("UserLoginForLock");
        // Cutting at the last marker keeps the split right even if the context text holds the same
        // characters.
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
        // Signum 1 reads the digest as unsigned, and %032x keeps leading zeros so the sum is
        // always 32 digits.
        assertEquals(String.format("%032x", new BigInteger(1, md5)), checkKey.getString("checkSum"));
    }
}
