package com.dorvizo.login;

import android.app.Activity;
import android.content.Intent;

import com.dorvizo.AppTest;
import com.dorvizo.R;
import com.dorvizo.activity.MainActivity;
import com.dorvizo.fragment.PermissionFragment;

import org.junit.Test;

import boss.BossServer;
import mm.core.config.NPDirectoryConfiguration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class RegisterResetTest extends AppTest {

    @Test
    public void aNewPhoneRegistersAndLogsInOnTheKeyApplicationPage() throws Exception {
        LoginActivity login = open(LoginActivity.class);
        click(login, R.id.new_user);
        final Activity register = open(nextStarted());
        type(register, R.id.register_phone, "13900000009");
        type(register, R.id.register_validation_code, BossServer.SMS_CODE);
        type(register, R.id.register_password, "abc123");
        type(register, R.id.register_confirm_password, "abc123");
        click(register, R.id.register_btn);
        settle(() -> register.isFinishing() && login.isFinishing());

        Intent started = nextStarted();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("13900000009", NPDirectoryConfiguration.getUserMobilePhone(app()));
        // a user without keys starts on the keys tab
        assertFalse(NPDirectoryConfiguration.isAuthed(app()));
        MainActivity main = (MainActivity) open(started);
        assertTrue(currentTab(main) instanceof PermissionFragment);
        assertTrue(currentTab(main).getView().findViewById(R.id.auth_page).isShown());
    }

    @Test
    public void aMismatchIsRefusedUnsentAndAWrongCodeShowsTheServersPrompt() throws Exception {
        open(LoginActivity.class);
        Activity register = open(RegisterActivity.class);
        type(register, R.id.register_phone, "13900000009");
        type(register, R.id.register_validation_code, "000000");
        type(register, R.id.register_password, "abc123");
        type(register, R.id.register_confirm_password, "abc124");
        click(register, R.id.register_btn);
        assertEquals(app().getString(R.string.prompt_two_ps_inconformity), toast());
        settle();
        assertNull(server.lastBody("UserRegistration"));

        type(register, R.id.register_confirm_password, "abc123");
        click(register, R.id.register_btn);
        settle(() -> "验证码错误".equals(toast()));
        assertFalse(register.isFinishing());
        assertFalse(NPDirectoryConfiguration.isLoginIn(app()));
    }

    @Test
    public void aResetPasswordIsTheOneThatLogsIn() throws Exception {
        LoginActivity login = open(LoginActivity.class);
        click(login, R.id.forget_password);
        final Activity reset = open(nextStarted());
        type(reset, R.id.reset_phone, PHONE);
        type(reset, R.id.reset_validation_code, BossServer.SMS_CODE);
        type(reset, R.id.reset_password, "abc123");
        type(reset, R.id.reset_confirm_password, "abc123");
        click(reset, R.id.reset_btn);
        settle(() -> reset.isFinishing());

        enterLogin(login, PHONE, PASSWORD);
        settle(() -> "密码错误，请重新输入".equals(toast()));
        login(PHONE, "abc123");
    }
}
