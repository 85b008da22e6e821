/*
 * Tests the screen showing one grant, opened from the first row of the grants list. A grant sent
 * through the form is shown, cancelled and then checked as gone from both the list and the
 * receiver's keys; a timed grant created straight through the server call, with no dates, still
 * shows its receiver and cancels. A grant issued as a code swaps cancelling for sharing that same
 * code.
 */
package com.dorvizo.grants;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.dorvizo.R;
import com.dorvizo.activity.MainActivity;
import com.dorvizo.fragment.AccreditFragment;
import com.dorvizo.invokeitem.SendKeyOwnerForUser;

import org.junit.Test;

import cn.eltevia.ONCPAccessKeyVO;
import mm.sharesdk.ShareActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The detail of one grant: what it shows, cancelling it, sharing a grant issued as a code. */
public class GrantDetailTest extends GrantsBase {

    private static Intent openRow(AccreditFragment tab) {
        ListView list = grantList(tab);
        // Opens the first row, which is the only grant each test creates.
        shadowOf(list).performItemClick(0);
        return nextStarted();
    }

    @Test
    public void detailShowsTheGrantAndCancelTakesTheKeyBack() throws Exception {
        register(FRIEND);
        MainActivity main = login(PHONE, PASSWORD);
        AccreditFragment tab = grantsTab(main);
        send(main, fillForm(tab, FRIEND));
        Intent started = openRow(tab);
        Activity detail = open(started);
        settle();
        assertEquals("翠湖花园1号楼101室", text(detail, R.id.address_tv));
        assertEquals("家属", text(detail, R.id.relation_tv));
        // The form was sent with no time or count limit, so the grant shows as permanent.
        assertEquals("永久", text(detail, R.id.auth_type_view));
        assertEquals("用户0002", text(detail, R.id.account_name));
        assertEquals(FRIEND, text(detail, R.id.phone_num_view));

        click(detail, R.id.accredit_cancel_view);
        settle();
        // After the cancel reply, half a second more on the clock lets the screen finish itself.
        idle(500);
        assertTrue(detail.isFinishing());
        // Passing the detail's result back lets the main screen refresh the list, which then
        // empties.
        returnResult(main, started, detail);

        settle(() -> grantList(tab).getCount() == 0);
        signIn(FRIEND, PASSWORD);
        assertTrue(heldKeys().isEmpty());
    }

    @Test
    public void aTimedGrantWithoutItsDatesShowsItsReceiverAndCanBeCancelled() throws Exception {
        register(FRIEND);
        MainActivity main = login(PHONE, PASSWORD);
        // The existing comment already explains this: a time-limited grant that the server holds
        // without any dates.
        ONCPAccessKeyVO grant = new ONCPAccessKeyVO(); // time-limited, but the server holds no dates for it
        grant.setKeyId(1001);
        grant.setSenderUserCode("U10001");
        grant.setReceiverUserMobile(FRIEND);
        grant.setReceiverUserType(12);
        // Authorized type 2 is shown on the detail as the timed kind, though no start or end date
        // was set.
        grant.setAuthorizedType(2);
        // Sends the grant straight through the request rather than through the form.
        call(new SendKeyOwnerForUser(grant));
        Activity detail = open(openRow(grantsTab(main)));
        settle();
        assertEquals("时效", text(detail, R.id.auth_type_view));
        assertEquals("用户0002", text(detail, R.id.account_name));
        click(detail, R.id.accredit_cancel_view);
        settle();
        idle(500);
        assertTrue(detail.isFinishing());
    }

    @Test
    public void aGrantIssuedAsACodeOffersSharingInstead() throws Exception {
        AccreditFragment tab = grantsTab(login(PHONE, PASSWORD));
        String code = sendAsCode(fillForm(tab, FRIEND)).getStringExtra("AuthCode");
        settle();
        Activity detail = open(openRow(tab));

        assertEquals(View.VISIBLE, detail.findViewById(R.id.auth_code_item_view).getVisibility());
        assertEquals(code, text(detail, R.id.auth_code_tv));
        // For a code grant the cancel button carries the sharing label instead.
        assertEquals(detail.getString(R.string.sharing), text(detail, R.id.accredit_cancel_view));
        click(detail, R.id.accredit_cancel_view);
        Intent share = nextStarted();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(code, share.getStringExtra("AuthCode"));
        // Sharing a code grant must not send a cancel request.
        assertNull(server.lastBody("lock/cancelKeyAssigned"));
    }
}
