/*
 * Lets the user pick one access key from the server's full list and returns it to the caller. A
 * caller starts it with pick, which passes the previously chosen key and a screen title. The
 * initListView override marks that key, sets the title and fetches the list. Tapping a row
 * finishes with the chosen key under "selected", and the caller decodes it with
 * onKeyActivityResult, which checks both the request code and the result code.
 */
package com.dorvizo.activity;

import android.app.Activity;
import android.common.http.HttpEngineCallback;
import android.common.http.HttpInvokeType;
import android.common.xutlis.toastor.Toaster;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.eltevia.ONCPAccessKeyVO;

import com.dorvizo.R;
import com.dorvizo.adapter.LockerListAdapter;
import com.dorvizo.invokeitem.GetOwnerAllKeys;

import java.util.ArrayList;
import java.util.List;

import mm.core.config.CollaborationHeart;
import mm.core.widget.LoadViewUtils;

/**
 * Description:门禁选择器
 */
public class LockerListPickerActivity extends ListPickerActivity {

    /**
     * Request code used by pick and matched in onKeyActivityResult.
     */
    public static final int REQUEST_CODE_PICKER_KEY = 4099;
    private LockerListAdapter mAdapter;


    @Override
    protected void initListView() {
        mAdapter = new LockerListAdapter(this);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        // Null when the caller passed no key; the adapter receives it as it is.
        ONCPAccessKeyVO key = getIntent().getParcelableExtra("last_selected");
        mAdapter.setLastSelected(key);
        String title = getIntent().getStringExtra("ActionTitle");
        setMyTitle(title);
        requestLockerList();
    }

    private void requestLockerList() {
        LoadViewUtils.show(this, R.string.loading_view_normal_msg);
        GetOwnerAllKeys item = new GetOwnerAllKeys();
        // SERVER_ONLY fetches fresh data on every open. The loading view shown above is dismissed
        // on both the success path and the failure path.
        CollaborationHeart.getGlobalEngine().invokeAsync(item, HttpInvokeType.SERVER_ONLY, new HttpEngineCallback<GetOwnerAllKeys>() {
            @Override
            public void handleSuccess(GetOwnerAllKeys item, boolean isCache) {
                List<ONCPAccessKeyVO> data = item.getResultObject();
                mAdapter.setData(data);
                LoadViewUtils.dismiss();

            }

            @Override
            public void handleFailure(GetOwnerAllKeys item, boolean isCache) {
                LoadViewUtils.dismiss();
                // On failure the list keeps its earlier contents and only a toast explains why.
                Toaster.toast(R.string.network_disable);
            }
        });
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row is read back from the parent's adapter, which is the LockerListAdapter set in
        // initListView.
        ONCPAccessKeyVO keyVO = (ONCPAccessKeyVO) parent.getAdapter().getItem(position);

        Intent intent = new Intent();
        intent.putExtra("selected", keyVO);
        // RESULT_CODE_PICKER comes from the base class and is the value onKeyActivityResult
        // expects.
        setResult(RESULT_CODE_PICKER, intent);
        finish();

    }

    @Deprecated
    public static void pick(Activity context, ArrayList<String> data, String lastSelected) { }

    public static void pick(Activity context, ONCPAccessKeyVO key, String title) {
        Intent intent = new Intent(context, LockerListPickerActivity.class);
        intent.putExtra("last_selected", key);
        intent.putExtra("ActionTitle", title);
        context.startActivityForResult(intent, REQUEST_CODE_PICKER_KEY);
    }

    /**
     * Returns null for any other request code or result. For example, leaving with back gives
     * RESULT_CANCELED, which does not match RESULT_CODE_PICKER, so the caller gets null.
     */
    public static ONCPAccessKeyVO onKeyActivityResult(int requestCode, int resultCode, Intent data) {
        return REQUEST_CODE_PICKER_KEY == requestCode && resultCode == RESULT_CODE_PICKER
                ? (ONCPAccessKeyVO) data.getParcelableExtra("selected")
                : null;
    }
}
