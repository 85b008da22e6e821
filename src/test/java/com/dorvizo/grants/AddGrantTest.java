/*
 * Tests the grant form: filling it, picking limits in child screens and sending a key to another
 * phone. A grant to a registered phone is checked from the receiver's side by signing in as them
 * and reading their held keys; a grant to an unknown phone yields a share intent whose code is
 * redeemed during registration. Refusals are read as the toast left after each send or menu click,
 * checking the order in which the form validates its fields.
 */
package com.dorvizo.grants;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TimePicker;

import com.dorvizo.R;
import com.dorvizo.activity.AddAccreditActivity;
import com.dorvizo.activity.DateTimeActivity;
import com.dorvizo.activity.MainActivity;
import com.dorvizo.fragment.AccreditFragment;
import com.dorvizo.login.LoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.List;

import cn.eltevia.ONCPAccessKeyVO;
import mm.sharesdk.ShareActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The grant form: a grant to a registered phone, a grant as a code, and what the form refuses. */
public class AddGrantTest extends GrantsBase {

    /** Sets a time in the date-time screen through its picker dialog. */
    private static void pickTime(Activity times, int row, Calendar c) throws Exception {
        click(times, row);
        // The picker dialog is shown through posted work, so this waits until it is the latest
        // dialog and showing.
        settle(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((DatePicker) dialog.findViewById(R.id.core_date_picker))
                .updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        TimePicker time = (TimePicker) dialog.findViewById(R.id.core_time_picker);
        time.setHour(c.get(Calendar.HOUR_OF_DAY));
        time.setMinute(c.get(Calendar.MINUTE));
        // Confirming with the positive button is what hands the picked time back to the date-time
        // screen.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    /** The toast a click on the send button or on the menu leaves (toasts are posted). */
    private static String refusal(Activity screen, boolean menu) {
        if (menu) {
            clickMenu(screen);
        } else {
            click(screen, R.id.send_btn);
        }
        shadowOf(Looper.getMainLooper()).idle();
        // Returns the latest toast, so each call must follow the action it checks.
        return toast();
    }

    private static Calendar daysFromNow(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        c.set(Calendar.HOUR_OF_DAY, 9);
        // Fixes the time at 09:30 so expected strings can be written; daysFromNow(1) is tomorrow
        // at 09:30 whatever the current hour.
        c.set(Calendar.MINUTE, 30);
        return c;
    }

    @Test
    public void grantForATimeRangeToARegisteredPhoneGivesThemTheKey() throws Exception {
        register(FRIEND);
        MainActivity main = login(PHONE, PASSWORD);
        AccreditFragment tab = grantsTab(main);
        AddAccreditActivity form = fillForm(tab, FRIEND);
        click(form, R.id.limit_by_time_view);
        Intent started = nextStarted();
        DateTimeActivity times = (DateTimeActivity) open(started);
        pickTime(times, R.id.begin_container, daysFromNow(1));
        pickTime(times, R.id.end_container, daysFromNow(8));
        clickMenu(times);
        // Delivers the date-time screen's result to the form, as the system would when it
        // finishes.
        returnResult(form, started, times);
        // %tF formats as year-month-day, and the pickers set only hour and minute, so the expected
        // seconds are 00.
        String begin = String.format("%tF 09:30:00", daysFromNow(1));
        String end = String.format("%tF 09:30:00", daysFromNow(8));
        assertEquals(begin + "~" + end, text(form, R.id.time_view));

        send(main, form);

        // The toast names the friend's phone the key went to.
        assertEquals("授权成功，已发送给" + FRIEND, toast());
        settle(() -> grantList(tab).getCount() == 1);
        signIn(FRIEND, PASSWORD);
        List<ONCPAccessKeyVO> keys = heldKeys();
        assertEquals(1, keys.size());
        assertEquals("翠湖花园南门", keys.get(0).getGeoName());
        // The receiver's key keeps the exact begin and end picked on the form.
        assertEquals(begin, keys.get(0).getStartDate());
        assertEquals(end, keys.get(0).getEndDate());
    }

    @Test
    public void grantToAnUnknownPhoneSharesACodeRedeemedAtRegistration() throws Exception {
        MainActivity main = login(PHONE, PASSWORD);
        AccreditFragment tab = grantsTab(main);
        AddAccreditActivity form = fillForm(tab, FRIEND);
        // Limits the grant by count, picking option 1 of the count picker.
        pick(form, R.id.limit_by_count_view, 1);

        Intent share = sendAsCode(form);

        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        String code = share.getStringExtra("AuthCode");
        settle(() -> grantList(tab).getCount() == 1);
        open(share);
        // Opening the share screen starts a chooser whose wrapped intent carries the text to
        // share, which must contain the code.
        Intent sent = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains(code));

        final LoginActivity login = open(LoginActivity.class);
        click(login, R.id.new_user);
        Activity registration = open(nextStarted());
        type(registration, R.id.register_phone, FRIEND);
        type(registration, R.id.register_validation_code, "123456");
        type(registration, R.id.register_password, PASSWORD);
        type(registration, R.id.register_confirm_password, PASSWORD);
        // The grant code is entered at registration, tying the new account to the grant.
        type(registration, R.id.register_authorized_code, code);
        click(registration, R.id.register_btn);
        settle(login::isFinishing);
        List<ONCPAccessKeyVO> keys = heldKeys();
        assertEquals(1, keys.size());
        // Count option 1 arrives on the redeemed key as two uses.
        assertEquals(2, keys.get(0).getUseNum());
    }

    @Test
    public void formRefusesMissingOrInvalidFieldsAndKeepsItsChoices() throws Exception {
        AccreditFragment tab = grantsTab(login(PHONE, PASSWORD));
        AddAccreditActivity form = (AddAccreditActivity) open(clickAdd(tab));
        assertEquals("请输入被授权人的电话号码", refusal(form, false));
        // A number too short to be valid; it is refused only after relation and room are chosen,
        // so validity is checked after the other fields.
        type(form, R.id.send_phone_num_view, "1390000");
        assertEquals("请选择身份", refusal(form, false));
        pick(form, R.id.relation_view, 1);
        click(form, R.id.relation_view);
        ListView relations = (ListView) open(nextStarted()).findViewById(R.id.picker_list_view);
        // Reopening the relation picker marks row 1, the earlier choice, as selected.
        assertEquals(View.VISIBLE, relations.getAdapter().getView(1, null, relations).findViewById(R.id.picker_selected_view).getVisibility());
        assertEquals("请选择户室", refusal(form, false));
        pick(form, R.id.locker_view, 1);
        click(form, R.id.locker_view);
        // Cancelling the room picker keeps the earlier pick, so the next refusal is about the
        // phone number.
        shadowOf(form).receiveResult(nextStarted(), Activity.RESULT_CANCELED, null);
        assertEquals(form.getString(R.string.hint_input_phone_number_invalid), refusal(form, false));
        type(form, R.id.send_phone_num_view, FRIEND);
        click(form, R.id.limit_by_count_view);
        shadowOf(form).receiveResult(nextStarted(), Activity.RESULT_CANCELED, null);
        // Choosing limit by count and cancelling its picker leaves no count set.
        assertEquals("请选择次数", refusal(form, false));

        settle();
        assertFalse(form.isFinishing());
        // After every refusal the form stays open and no grant request has reached the server.
        assertNull(server.lastBody("lock/sendKeyOwnerForUser"));
    }

    @Test
    public void timeRangeRefusesPastBeginMissingEndAndEndBeforeBegin() throws Exception {
        AccreditFragment tab = grantsTab(login(PHONE, PASSWORD));
        AddAccreditActivity form = (AddAccreditActivity) open(clickAdd(tab));
        click(form, R.id.limit_by_time_view);
        DateTimeActivity times = (DateTimeActivity) open(nextStarted());
        // Checks run in this order: begin missing, begin in the past, end missing, then end before
        // begin.
        assertEquals("请设置起始时间", refusal(times, true));
        pickTime(times, R.id.begin_container, daysFromNow(-1));
        assertEquals("起止时间不能设置为过去的时间", refusal(times, true));
        pickTime(times, R.id.begin_container, daysFromNow(2));
        assertEquals("请设置终止时间", refusal(times, true));
        pickTime(times, R.id.end_container, daysFromNow(1));
        assertEquals("起止时间不能超出终止时间", refusal(times, true));
        assertFalse(times.isFinishing());
    }
}
