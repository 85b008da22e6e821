/*
 * Checks the grants tab end to end. One test registers a second resident, logs in as the seeded
 * user, sends a grant to that resident through the base class's form helpers, and reads the new
 * row back. The other logs in as the new resident, who holds no keys, and expects the add menu to
 * start nothing and show a toast instead.
 */
package com.dorvizo.grants;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvizo.R;
import com.dorvizo.activity.MainActivity;
import com.dorvizo.fragment.AccreditFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The grants tab: the grants this user issued, and its "add" menu. */
public class GrantsTest extends GrantsBase {

    @Test
    public void tabListsTheIssuedGrantWithReceiverAndLimit() throws Exception {
        register(FRIEND);
        MainActivity main = login(PHONE, PASSWORD);
        AccreditFragment tab = grantsTab(main);
        // The list starts empty, so the single row counted after sending can only be the grant
        // just sent.
        assertEquals(0, grantList(tab).getCount());

        send(main, fillForm(tab, FRIEND));

        ListView list = grantList(tab);
        assertEquals(1, list.getCount());
        View row = list.getAdapter().getView(0, null, list);
        final TextView name = (TextView) row.findViewById(R.id.accredit_list_name_view);
        // The receiver's name is read in a loop until it shows, while the room and the limit are
        // asserted at once.
        settle(() -> "用户0002".equals(name.getText().toString()));
        assertEquals("翠湖花园1号楼101室", ((TextView) row.findViewById(R.id.accredit_list_phone_view)).getText());
        assertEquals("永久", ((TextView) row.findViewById(R.id.accredit_list_extra_view)).getText());
    }

    @Test
    public void addWithoutKeysShowsTheMessageAndNoForm() throws Exception {
        register(FRIEND);
        AccreditFragment tab = grantsTab(login(FRIEND, PASSWORD));

        assertNull(clickAdd(tab));
        assertEquals("您没有可以授权的钥匙", toast());
    }
}
