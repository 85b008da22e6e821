/*
 * Checks redeeming an authorisation code. The seeded owner first grants a door to a phone that has
 * no account, which yields a code. That phone then registers, logs in and types the code on the
 * code screen. A valid code closes the screen and the key appears under 我的钥匙, while a wrong code
 * leaves the screen open with a refusal toast.
 */
package com.dorvizo.keys;

import android.app.Activity;
import android.common.http.data.NpResponse;
import android.content.Intent;
import android.view.View;

import com.dorvizo.R;
import com.dorvizo.activity.AuthCodeActivity;
import com.dorvizo.activity.MainActivity;

import org.junit.Test;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class AuthCodeTest extends KeysScreens {
    private static final String NEWCOMER = "13900000009";

    @Test
    public void codeIssuedForMyPhoneBringsItsKey() throws Exception {
        // The code has to be issued while the phone is still unregistered, so it is fetched before
        // register.
        String code = codeFromOwnerFor(NEWCOMER);
        register(NEWCOMER);
        MainActivity main = login(NEWCOMER, PASSWORD);
        settle();
        idle(600);
        // No keys yet: the keys tab opens on the applications page.
        assertEquals(View.VISIBLE, main.findViewById(R.id.auth_page).getVisibility());
        assertTrue(shown(main), shown(main).contains("[暂无认证记录][申请钥匙][输入授权码]"));

        tap(main, "输入授权码");
        Intent started = nextStarted();
        final Activity screen = open(started);
        type(screen, R.id.send_phone_num_view, code);
        click(screen, R.id.send_btn);
        settle(() -> screen.isFinishing());
        assertEquals("验证成功", toast());
        returnResult(main, started, screen);
        tap(main, "我的钥匙");
        assertTrue(shown(main), shown(main).contains("[翠湖花园南门][翠湖花园1号楼101室][永久]"));
    }

    @Test
    public void wrongCodeIsRefused() throws Exception {
        // A real code exists for this phone, so the refusal comes from the wrong value and not
        // from there being no code at all.
        codeFromOwnerFor(NEWCOMER);
        register(NEWCOMER);
        login(NEWCOMER, PASSWORD);
        AuthCodeActivity screen = open(AuthCodeActivity.class);
        type(screen, R.id.send_phone_num_view, "000000");
        click(screen, R.id.send_btn);
        settle();
        assertEquals("授权码无效", toast());
        assertFalse(screen.isFinishing());
    }

    /** The seeded owner grants the door of key 1001 to a phone not registered yet; the server issues a code. */
    private static String codeFromOwnerFor(String phone) throws Exception {
        NpResponse sent = grantSouthGate(phone);
        // The grant is checked by its return code before the response's context is taken as the
        // code.
        assertEquals("LOCK209", sent.getReCode());
        return sent.getContext();
    }
}
