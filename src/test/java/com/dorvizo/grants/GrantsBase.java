package com.dorvizo.grants;

import android.app.Activity;
import android.app.AlertDialog;
import android.common.utils.ConfigurationUtils;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import com.dorvizo.AppTest;
import com.dorvizo.R;
import com.dorvizo.activity.AddAccreditActivity;
import com.dorvizo.activity.MainActivity;
import com.dorvizo.fragment.AccreditFragment;

import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import cn.eltevia.GetPermissionItem;
import cn.eltevia.ONCPAccessKeyVO;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Drives the grants tab and the grant form the way a user does. */
abstract class GrantsBase extends AppTest {
    /** A phone that registers in the tests that need a second resident. */
    static final String FRIEND = "13900000002";

    /** The keys the logged-in user holds, as the app asks for them. */
    static List<ONCPAccessKeyVO> heldKeys() throws Exception {
        // The keys are fetched for the user code that login saved, so this returns nothing useful
        // before a login.
        return call(new GetPermissionItem(ConfigurationUtils.getUserCode())).getResultObject();
    }

    /** Opens the grants tab of the main screen. */
    static AccreditFragment grantsTab(MainActivity main) throws Exception {
        // screens the main screen asked for at start (e.g. turning Bluetooth on) are not ours
        shadowOf(app()).clearNextStartedActivities();
        AccreditFragment tab = (AccreditFragment) tab(main, R.id.radio_button2);
        // Waits for pending work so the caller reads the tab as loaded, not as it looks right
        // after the switch.
        settle();
        return tab;
    }

    static ListView grantList(AccreditFragment tab) {
        return (ListView) tab.getView().findViewById(R.id.accredit_list_view);
    }

    /** The tab's "add" menu; returns the started screen, if any. */
    static Intent clickAdd(AccreditFragment tab) throws Exception {
        tab.getView().findViewById(R.id.textRightBtn).performClick();
        settle();
        // Null when the tab started no screen, as happens for a user who holds no key to grant.
        return nextStarted();
    }

    /** Clicks a row of the form that opens a picker, taps the picker's item and hands its result back. */
    static void pick(Activity form, int row, final int item) throws Exception {
        click(form, row);
        Intent started = nextStarted();
        Activity picker = open(started);
        final ListView list = (ListView) picker.findViewById(R.id.picker_list_view);
        // The picker fills its list later; waiting until row item exists keeps the tap from
        // landing on a missing row.
        settle(() -> list.getAdapter().getCount() > item);
        clickRow(picker, R.id.picker_list_view, item);
        // The picker's result is matched to the request by the intent that started it.
        returnResult(form, started, picker);
    }

    /** Opens the form from the tab and fills in phone, relation (家属) and the first room (翠湖花园南门). */
    static AddAccreditActivity fillForm(AccreditFragment tab, String phone) throws Exception {
        Intent started = clickAdd(tab);
        // Fails here if the menu opened some other screen, instead of failing on a cast below.
        assertEquals(AddAccreditActivity.class.getName(), started.getComponent().getClassName());
        AddAccreditActivity form = (AddAccreditActivity) open(started);
        type(form, R.id.send_phone_num_view, phone);
        pick(form, R.id.relation_view, 0);
        pick(form, R.id.locker_view, 0);
        return form;
    }

    /** Sends the form to a phone that is not registered, confirms the dialog; returns the share screen it starts. */
    static Intent sendAsCode(AddAccreditActivity form) throws Exception {
        click(form, R.id.send_btn);
        // An earlier dialog can still be the latest one, so this waits for a showing AlertDialog
        // before tapping its button.
        settle(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The share screen is read only after the form has closed, so it is the last screen
        // started.
        settle(form::isFinishing);
        return nextStarted();
    }

    /** Sends the form and, once it closes, hands its result back to the main screen as the system would. */
    static void send(MainActivity main, final AddAccreditActivity form) throws Exception {
        click(form, R.id.send_btn);
        settle(form::isFinishing);
        // The form's own intent is the request the main screen made, so the result reaches the
        // right handler.
        returnResult(main, form.getIntent(), form);
    }
}
