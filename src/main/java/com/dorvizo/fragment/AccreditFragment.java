/*
 * Shows the keys the owner has granted to other users and lets the owner open a grant's details or
 * add a new grant. onViewCreated builds the action bar and list, then loads grants through
 * getOwnerKeyUsers; the same loader runs again when a started screen returns RESULT_OK and
 * whenever a pushMessagesUpdated notification arrives. The add action first asks the server for
 * the owner's own keys and opens the add screen only if at least one exists. The observer
 * registered in onViewCreated is removed in onDestroy.
 */
package com.dorvizo.fragment;

import android.app.Activity;
import android.common.AppConstants;
import android.common.http.HttpEngineCallback;
import android.common.http.HttpInvokeType;
import android.common.utils.NotificationCenter;
import android.common.xutlis.ObjectUtils;
import android.common.xutlis.toastor.Toaster;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.eltevia.ONCPAccessKeyVO;

import com.dorvizo.R;
import com.dorvizo.activity.AccreditDetailActivity;
import com.dorvizo.activity.AddAccreditActivity;
import com.dorvizo.adapter.AccreditListAdapter;
import com.dorvizo.invokeitem.GetOwnerAllKeys;
import com.dorvizo.invokeitem.GetOwnerKeyUsers;

import java.util.List;

import mm.core.BaseFragment;
import mm.core.config.CollaborationHeart;
import mm.core.config.NPDirectoryConfiguration;
import mm.core.widget.EmptyViewHelper;

/**
 *
 * 授权
 */

public class AccreditFragment extends BaseFragment implements NotificationCenter.NotificationCenterDelegate {

    private ListView mListView;
    private AccreditListAdapter mAdapter;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return onCreateFragmentView(R.layout.layout_accredit_fragment);
    }

    @Override
    public void onViewCreated(View rootView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        setActionbarVisible(true);
        setNavigationViewVisible(false);
        setTitle(R.string.string_accredit);
        setMenuText(R.string.add_accredit);
        // The add action does not open the add screen directly; it goes through getOwnerAllKeys,
        // which first checks that there are keys to grant.
        setMenuTextCallBack(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getOwnerAllKeys();
            }
        });

        mListView = (ListView) rootView.findViewById(R.id.accredit_list_view);
        // The empty-list text depends on the stored auth flag: users not marked as authed see a
        // dedicated message, others get the helper's default.
        boolean isAuth = NPDirectoryConfiguration.isAuthed(getContext());
        if(isAuth) {
            new EmptyViewHelper(mListView);
        }else {
            new EmptyViewHelper(mListView, getResources().getString(R.string.empty_content_4));
        }
        mAdapter = new AccreditListAdapter(getContext());
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {
                // The tapped grant goes to the detail screen as an extra under the key
                // ONCPAccessKeyVO; a RESULT_OK reply from it triggers a reload in
                // onActivityResult.
                ONCPAccessKeyVO oncpAccessKeyVO = (ONCPAccessKeyVO) adapterView.getAdapter().getItem(index);
                Intent intent = new Intent(getActivity() , AccreditDetailActivity.class);
                intent.putExtra("ONCPAccessKeyVO", oncpAccessKeyVO);
                startActivityForResult(intent , AppConstants.REQUEST_CODE_ACCREDIT_DETAIL);
            }
        });
        getOwnerKeyUsers();
        NotificationCenter.getInstance().addObservers(this , NotificationCenter.pushMessagesUpdated);
    }

    private void getOwnerKeyUsers() {
        GetOwnerKeyUsers getOwnerKeyUsers = new GetOwnerKeyUsers();
        // Requested in cache-and-server mode; fromCache marks cached replies, and the network
        // toast appears only when a non-cached request fails, so a failed cache read stays silent.
        CollaborationHeart.getGlobalEngine().invokeAsync(getOwnerKeyUsers , HttpInvokeType.CACHE_AND_SERVER , new HttpEngineCallback<GetOwnerKeyUsers>() {
            @Override
            public void handleSuccess(GetOwnerKeyUsers data, boolean fromCache) {
                List<ONCPAccessKeyVO> resultObject = data.getResultObject();
                mAdapter.setData(resultObject);
            }

            @Override
            public void handleFailure(GetOwnerKeyUsers data, boolean fromCache) {
                if(!fromCache)
                Toaster.toast(R.string.network_disable);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked, so a RESULT_OK from either the detail or the add screen
        // reloads the list.
        if(resultCode == Activity.RESULT_OK){
            getOwnerKeyUsers();
        }
    }

    /**
     * 请求授权列表
     */
    private void getOwnerAllKeys() {
        GetOwnerAllKeys getOwnerAllKeys = new GetOwnerAllKeys();
        // Server-only, so the decision to open the add screen rests on fresh data; every failure,
        // cached or not, shows the network toast.
        CollaborationHeart.getGlobalEngine().invokeAsync(getOwnerAllKeys, HttpInvokeType.SERVER_ONLY, new HttpEngineCallback<GetOwnerAllKeys>() {
            @Override
            public void handleSuccess(GetOwnerAllKeys data, boolean fromCache) {
                List<ONCPAccessKeyVO> resultObject = data.getResultObject();
                // An empty or missing key list stops here with a toast, because there is nothing
                // to grant.
                if(ObjectUtils.isEmpty(resultObject)){
                    Toaster.toast("您没有可以授权的钥匙");
                }else {
                    Intent intent = new Intent(getActivity() , AddAccreditActivity.class);
                    startActivityForResult(intent , AppConstants.REQUEST_CODE_ACCREDIT_ADD);
                }
            }

            @Override
            public void handleFailure(GetOwnerAllKeys data, boolean fromCache) {
                Toaster.toast(R.string.network_disable);
            }
        });
    }

    /**
     * Ignores the id and arguments: the fragment registers only for pushMessagesUpdated, and each
     * delivery reloads the grant list.
     */
    @Override
    public void didReceivedNotification(int id , Object... args) {
        getOwnerKeyUsers();
    }

    @Override
    public void onDestroy() {
        NotificationCenter.getInstance().removeObserver(this , NotificationCenter.pushMessagesUpdated);
        super.onDestroy();
    }
}
