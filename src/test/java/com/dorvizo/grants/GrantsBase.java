package com.dorvizo.grants;

import android.app.Activity;
import android.app.AlertDialog;
import android.common.http.HttpEngineCallback;
import android.common.utils.ConfigurationUtils;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.dorvizo.AppTest;
import com.dorvizo.R;
import com.dorvizo.activity.AddAccreditActivity;
import com.dorvizo.activity.MainActivity;
import com.dorvizo.fragment.AccreditFragment;
import com.dorvizo.login.LoginActivity;
import com.dorvizo.login.datamodel.RegisterItem;
import com.dorvizo.login.invokeitem.Register;

import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cn.eltevia.GetPermissionItem;
import cn.eltevia.ONCPAccessKeyVO;
import mm.core.config.CollaborationHeart;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Drives the grants tab and the grant form the way a user does. */
abstract class GrantsBase extends AppTest {
    /** A phone that registers in the tests that need a second resident. */
    static final String FRIEND = "13900000002";

    /** Registers a resident through the app's own registration request. */
    static void register(String phone) throws Exception {
        RegisterItem item = new RegisterItem();
        item.setMobilePhone(phone);
        item.setValidationCode("123456");
        item.setUserPwd(PASSWORD);
        final boolean[] done = {false};
        CollaborationHeart.getGlobalEngine().invokeAsync(new Register(item), 3, new HttpEngineCallback<Register>() {
            public void handleSuccess(Register r, boolean cache) {
                done[0] = r.getCommonResult().getSuccess();
            }

            public void handleFailure(Register r, boolean cache) {
            }
        });
        settle(() -> done[0]);
    }

    /** Logs in through the login screen, leaving the main screen it starts unopened: the receiver's checks need only the session. */
    static void signIn(String phone) throws Exception {
        final LoginActivity login = open(LoginActivity.class);
        type(login, R.id.phone, phone);
        type(login, R.id.password, PASSWORD);
        click(login, R.id.login);
        settle(login::isFinishing);
        nextStarted();
    }

    /** The keys the logged-in user holds, as the app asks for them. */
    static List<ONCPAccessKeyVO> heldKeys() throws Exception {
        final List<ONCPAccessKeyVO> keys = new ArrayList<>();
        final boolean[] done = {false};
        GetPermissionItem item = new GetPermissionItem(ConfigurationUtils.getUserCode());
        CollaborationHeart.getGlobalEngine().invokeAsync(item, 3, new HttpEngineCallback<GetPermissionItem>() {
            public void handleSuccess(GetPermissionItem i, boolean cache) {
                keys.addAll(i.getResultObject());
                done[0] = true;
            }

            public void handleFailure(GetPermissionItem i, boolean cache) {
            }
        });
        settle(() -> done[0]);
        return keys;
    }

    /** Opens the grants tab of the main screen. */
    static AccreditFragment grantsTab(MainActivity main) throws Exception {
        while (nextStarted() != null) {
            // screens the main screen asked for at start (e.g. turning Bluetooth on) are not ours
        }
        main.findViewById(R.id.radio_button2).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof AccreditFragment) {
                settle();
                return (AccreditFragment) f;
            }
        }
        throw new AssertionError("no grants tab");
    }

    static ListView grantList(AccreditFragment tab) {
        return (ListView) tab.getView().findViewById(R.id.accredit_list_view);
    }

    /** The tab's "add" menu; returns the started screen, if any. */
    static Intent clickAdd(AccreditFragment tab) throws Exception {
        tab.getView().findViewById(R.id.textRightBtn).performClick();
        settle();
        return nextStarted();
    }

    /** Clicks a row of the form that opens a picker, taps the picker's item and hands its result back. */
    static void pick(Activity form, int row, final int item) throws Exception {
        click(form, row);
        Intent started = nextStarted();
        Activity picker = open(started);
        final ListView list = (ListView) picker.findViewById(R.id.picker_list_view);
        settle(() -> list.getAdapter().getCount() > item);
        shadowOf(list).performItemClick(item);
        shadowOf(form).receiveResult(started, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** Opens the form from the tab and fills in phone, relation (家属) and the first room (翠湖花园南门). */
    static AddAccreditActivity fillForm(AccreditFragment tab, String phone) throws Exception {
        Intent started = clickAdd(tab);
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
        settle(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(form::isFinishing);
        return nextStarted();
    }

    /** Sends the form and, once it closes, hands its result back to the main screen as the system would. */
    static void send(MainActivity main, final AddAccreditActivity form) throws Exception {
        click(form, R.id.send_btn);
        settle(form::isFinishing);
        shadowOf(main).receiveResult(form.getIntent(), shadowOf(form).getResultCode(), null);
        settle();
    }
}
