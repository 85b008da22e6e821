package com.dorvizo.login;

import android.app.Activity;
import android.common.utils.ConfigurationUtils;
import android.content.Intent;
import android.support.v4.app.Fragment;

import cn.eltevia.KeysDbUtils;

import com.dorvizo.AppTest;
import com.dorvizo.R;
import com.dorvizo.activity.MainActivity;

import org.junit.Test;

import mm.core.config.NPDirectoryConfiguration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class SettingsTest extends AppTest {

    /** Logs in and opens the settings screen from the profile tab. */
    private static Activity openSettings() throws Exception {
        MainActivity main = login(PHONE, PASSWORD);
        Fragment profile = tab(main, R.id.radio_button3);
        assertTrue(profile.getView().findViewById(R.id.rl_setting).performClick());
        return open(nextStarted());
    }

    private static String started() {
        return nextStarted().getComponent().getClassName();
    }

    @Test
    public void settingsOpenTheirScreensAboutShowsTheVersionAndLogoutReturnsToLogin() throws Exception {
        Activity settings = openSettings();
        click(settings, R.id.rl_modify_password);
        assertEquals(ModifyPasswordActivity.class.getName(), started());
        click(settings, R.id.rl_feedback);
        assertEquals(FeedbackActivity.class.getName(), started());
        click(settings, R.id.rl_about);
        Activity about = open(nextStarted());
        assertEquals("1.0", text(about, R.id.version_name));

        // a second after the guarded tap that opened this screen
        idle(1000);
        click(settings, R.id.logout_btn);
        assertFalse(NPDirectoryConfiguration.isLoginIn(app()));
        assertEquals("", ConfigurationUtils.getUserCode());
        assertEquals("", NPDirectoryConfiguration.getUserCode(app()));
        assertTrue(KeysDbUtils.queryKeys().isEmpty());
        Intent login = nextStarted();
        assertEquals(LoginActivity.class.getName(),
                app().getPackageManager().resolveActivity(login, 0).activityInfo.name);
        login(PHONE, PASSWORD);
    }

    @Test
    public void aChangedPasswordIsTheOneThatLogsIn() throws Exception {
        login(PHONE, PASSWORD);
        final Activity modify = open(ModifyPasswordActivity.class);
        type(modify, R.id.old_password, PASSWORD);
        type(modify, R.id.new_password, "abc123");
        type(modify, R.id.confirm_password, "abc123");
        clickMenu(modify);
        settle(() -> modify.isFinishing());
        login(PHONE, "abc123");
    }

    @Test
    public void modifyPasswordRefusesEmptyBadFormatAndMismatchUnsent() throws Exception {
        login(PHONE, PASSWORD);
        Activity modify = open(ModifyPasswordActivity.class);
        String[][] refused = {{"", "abc123", "abc123"}, {PASSWORD, "", ""}, {PASSWORD, "abc123", ""},
                {PASSWORD, "ab", "ab"}, {PASSWORD, "abc123", "abc124"}};
        int[] messages = {R.string.prompt_input_old_ps, R.string.prompt_input_new_ps, R.string.prompt_input_confirm_ps,
                R.string.prompt_wrong_format_ps, R.string.prompt_two_ps_inconformity};
        for (int i = 0; i < refused.length; i++) {
            type(modify, R.id.old_password, refused[i][0]);
            type(modify, R.id.new_password, refused[i][1]);
            type(modify, R.id.confirm_password, refused[i][2]);
            clickMenu(modify);
            assertEquals(app().getString(messages[i]), toast());
        }
        settle();
        assertNull(server.lastBody("ModifyPassword"));
        assertFalse(modify.isFinishing());
    }

    @Test
    public void feedbackIsSentAndTheServersAnswerShown() throws Exception {
        login(PHONE, PASSWORD);
        final Activity feedback = open(FeedbackActivity.class);
        type(feedback, R.id.description, "门禁反应慢&时好时坏+1=2"); // & + = reach the server as typed
        type(feedback, R.id.contact, "a@b.cn");
        clickMenu(feedback);
        settle(() -> feedback.isFinishing());
        assertEquals("提交成功，感谢您的反馈", toast());
        assertTrue(server.lastBody("ServiceSendFeedback").contains("\"description\":\"门禁反应慢&时好时坏+1=2\""));
    }
}
