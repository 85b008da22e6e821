/*
 * Drives the key application form both from the keys tab and on its own. It picks a community and
 * room through two nested pickers, picks an identity, submits, and then sees or withdraws the
 * pending application in the identity list. Each picker is opened from the intent the previous
 * screen started. Results are handed back innermost first, so each caller receives the value its
 * own child produced. Other tests feed results straight into the form with receiveResult to check
 * the refusals field by field, and to check that a cancelled pick leaves the chosen identity and
 * its tick in place.
 */
package com.dorvizo.keys;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvizo.R;
import com.dorvizo.activity.AccessibilityActivity;
import com.dorvizo.activity.ListPickerActivity;
import com.dorvizo.activity.LocationPicker2Activity;
import com.dorvizo.activity.MainActivity;
import com.dorvizo.datamodel.ONCPKeyApplyVO;
import com.dorvizo.login.invokeitem.ApplyKeyItem;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ApplyKeyTest extends KeysScreens {

    @Test
    public void applicationForARoomShowsAsPending() throws Exception {
        MainActivity main = login(PHONE, PASSWORD);
        openKeysTab(main);
        tap(main, "身份认证");
        tap(main, "申请钥匙");
        Intent formStarted = nextStarted();
        final Activity form = open(formStarted);

        click(form, R.id.choose_community_item);
        Intent citiesStarted = nextStarted();
        Activity cities = open(citiesStarted);
        settle();
        assertTrue(shown(cities), shown(cities).contains("[全国][上海市][杭州市][翠湖花园][金桂苑][西溪里]"));
        // Row 1 of the trunk list is 上海市, since row 0 is 全国. Tapping it leaves only that city's
        // two communities in the branch list, so the text then ends with the last trunk row and
        // those two.
        clickRow(cities, R.id.trunk_list_view, 1);
        settle();
        assertTrue(shown(cities), shown(cities).endsWith("[杭州市][翠湖花园][金桂苑]"));
        clickRow(cities, R.id.branch_list_view, 0);
        Intent roomsStarted = nextStarted();
        Activity rooms = open(roomsStarted);
        settle();
        assertTrue(shown(rooms), shown(rooms).contains("[1号楼][2号楼][1层][101室][102室][2层][201室][202室][3层][301室]"));
        clickRow(rooms, R.id.branch_2_list_view, 0); // a floor header picks nothing
        assertFalse(rooms.isFinishing());
        // The index counts the floor headers too: with 1层, 101室, 102室, 2层, 201室 in that order, row
        // 4 is 201室, which is the room in the address asserted below.
        clickRow(rooms, R.id.branch_2_list_view, 4);
        // The room picker's result goes to the city picker before the city picker's own result
        // goes to the form, in the reverse order of how the screens were stacked.
        returnResult(cities, roomsStarted, rooms);
        returnResult(form, citiesStarted, cities);
        assertEquals("上海市翠湖花园1号楼201室", text(form, R.id.community_tv));

        click(form, R.id.rl_accessibility_select_user_type);
        Intent typesStarted = nextStarted();
        Activity types = open(typesStarted);
        assertTrue(shown(types), shown(types).contains("[我是业主][我是家属][我是租户][其他]"));
        clickRow(types, R.id.picker_list_view, 0);
        returnResult(form, typesStarted, types);
        assertEquals("业主", text(form, R.id.tv_accessibility_apply_user_type));
        // Choosing 业主 fills the owner's name and phone from the logged-in user's own profile.
        assertEquals("张先生", text(form, R.id.et_accessibility_owner_user_name));
        assertEquals("13800000001", text(form, R.id.et_accessibility_owner_user_mobile));

        click(form, R.id.btn_apply_permission);
        settle(() -> {
            idle(100);
            return form.isFinishing();
        });
        assertEquals("申请已提交", toast());
        returnResult(main, formStarted, form);
        // The new application is listed with its room, the identity without the 我是 prefix, and the
        // pending state.
        assertTrue(shown(main), shown(main).contains("[翠湖花园1号楼201室][业主][审核中]"));
    }

    @Test
    public void aRoomWithoutAFloorIsListedAndPicked() throws Exception {
        // The room picker is started directly with a community id and name, with no city picker
        // before it.
        Activity rooms = open(LocationPicker2Activity.class, new Intent(app(), LocationPicker2Activity.class)
                .putExtra("communityId", "P003").putExtra("communityName", "西溪里"));
        settle();
        assertTrue(shown(rooms), shown(rooms).contains("[物业用房]"));
        // Here row 1 is a room rather than a header, so tapping it sets the picker's result at
        // once.
        clickRow(rooms, R.id.branch_2_list_view, 1);
        assertEquals("R030102", shadowOf(rooms).getResultIntent().getStringExtra("roomId"));
    }

    @Test
    public void incompleteFormIsRefusedFieldByField() throws Exception {
        login(PHONE, PASSWORD);
        AccessibilityActivity form = open(AccessibilityActivity.class);
        // The wait puts the first tap clear of the tap guard's window.
        idle(600);
        click(form, R.id.btn_apply_permission);
        idle(100);
        submit(form, "请选择社区"); // a second tap 0.1 s later does nothing and leaves the button enabled
        click(form, R.id.choose_community_item);
        // The community result goes straight to the form without any picker screen, so the next
        // refusal moves on to the identity.
        shadowOf(form).receiveResult(nextStarted(), Activity.RESULT_OK, new Intent().putExtra("address", "上海市翠湖花园1号楼201室")
                .putExtra("communityId", "P001").putExtra("buildingId", "B0101").putExtra("roomId", "R010201"));
        submit(form, "请选择身份");
        click(form, R.id.rl_accessibility_select_user_type);
        // The identity picker answers with its own result code, not RESULT_OK.
        shadowOf(form).receiveResult(nextStarted(), ListPickerActivity.RESULT_CODE_PICKER,
                new Intent().putExtra(ListPickerActivity.EXTRA_SELECTED, "家属"));
        submit(form, "请输入业主姓名");
        type(form, R.id.et_accessibility_owner_user_name, "王芳");
        submit(form, "请填写业主手机号");
        // A seven-digit number passes the empty check but fails the format check.
        type(form, R.id.et_accessibility_owner_user_mobile, "1380000");
        submit(form, "手机号码格式不正确");
        // None of the refused taps sent an application to the server.
        assertNull(server.lastBody("lock/applyKeyForOwner"));
    }

    @Test
    public void pendingApplicationCanBeWithdrawn() throws Exception {
        MainActivity main = login(PHONE, PASSWORD);
        ONCPKeyApplyVO apply = new ONCPKeyApplyVO();
        apply.setApplyUserCode("U10001");
        apply.setApplyUserType(12);
        apply.setOwnerUserName("王芳");
        apply.setOwnerUserMobile("13911112222");
        apply.setMessage("我是王芳的家属");
        apply.setProjectId("P002");
        apply.setBuildingId("B0201");
        apply.setRoomId("R020101");
        // The pending application is put on the server directly through ApplyKeyItem, so the test
        // starts from the list rather than the form.
        call(new ApplyKeyItem(apply));
        openKeysTab(main);
        tap(main, "身份认证");
        assertTrue(shown(main), shown(main).contains("[金桂苑1幢0101室][家属][审核中]"));

        clickRow(main, R.id.auth_list, 0);
        Intent detailStarted = nextStarted();
        final Activity detail = open(detailStarted);
        assertTrue(shown(detail), shown(detail).contains("[审核中][地址][金桂苑1幢0101室]"));
        assertTrue(shown(detail), shown(detail).contains("[家属][业主姓名][王芳][业主手机][13911112222][留言][我是王芳的家属][撤回申请]"));
        click(detail, R.id.auth_del_btn);
        // Withdrawing finishes the detail screen. Once its result reaches the main screen, the
        // list falls back to its empty message.
        settle(() -> detail.isFinishing());
        returnResult(main, detailStarted, detail);
        assertTrue(shown(main), shown(main).contains("[暂无认证记录]"));
    }

    @Test
    public void identityPickerMarksTheLastChoiceAlsoAfterACancelledPick() throws Exception {
        login(PHONE, PASSWORD);
        AccessibilityActivity form = open(AccessibilityActivity.class);
        click(form, R.id.rl_accessibility_select_user_type);
        shadowOf(form).receiveResult(nextStarted(), ListPickerActivity.RESULT_CODE_PICKER,
                new Intent().putExtra(ListPickerActivity.EXTRA_SELECTED, "租户"));
        assertEquals("[我是租户]", markedIn(form));
        click(form, R.id.choose_community_item);
        // A cancelled community pick carries no data. The identity text and the tick must both
        // survive it.
        shadowOf(form).receiveResult(nextStarted(), Activity.RESULT_CANCELED, null);
        assertEquals("租户", text(form, R.id.tv_accessibility_apply_user_type));
        assertEquals("[我是租户]", markedIn(form));
    }

    /** Opens the identity picker from the form and tells which row carries the tick. */
    private static String markedIn(Activity form) throws Exception {
        click(form, R.id.rl_accessibility_select_user_type);
        ListPickerActivity picker = (ListPickerActivity) open(nextStarted());
        ListView list = (ListView) picker.findViewById(R.id.picker_list_view);
        StringBuilder marked = new StringBuilder();
        // Only the rows the list has laid out as child views are read. Each row whose tick view is
        // visible adds its label in brackets, so one tick gives one bracketed name and none gives
        // an empty string.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.picker_selected_view).getVisibility() == View.VISIBLE) {
                marked.append('[').append(((TextView) list.getChildAt(i).findViewById(R.id.picker_name_view)).getText()).append(']');
            }
        }
        return marked.toString();
    }

    /**
     * Each refusal must leave the button enabled, so the form is ready for the next try. The 600
     * ms wait keeps the following tap outside the guard.
     */
    private static void submit(Activity form, String refusal) throws Exception {
        click(form, R.id.btn_apply_permission);
        idle(600);
        assertEquals(refusal, toast());
        assertTrue(form.findViewById(R.id.btn_apply_permission).isEnabled());
    }
}
