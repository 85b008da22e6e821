/*
 * Shows the user's keys and their identity-authentication applications as two tabs in one
 * fragment, swapping a RecyclerView and an auth page. onAttach stores context and activity and
 * registers for keysUpdate; onCreateView builds both lists with them; onActivityCreated builds the
 * tabs and opens the one chosen through showAuthPage. onTabSelect starts each tab's request:
 * fetched keys are saved locally, set the stored auth flag and start beacon scanning, while a
 * failed fetch falls back to stored keys. RESULT_OK from the add or auth-detail screens, or a
 * keysUpdate notification, selects and reloads a tab.
 */
package com.dorvizo.fragment;

import android.app.Activity;
import android.common.AppConstants;
import android.common.http.HttpEngineCallback;
import android.common.http.HttpInvokeType;
import android.common.utils.ConfigurationUtils;
import android.common.utils.NotificationCenter;
import android.common.xutlis.CommonUtils;
import android.common.xutlis.Global;
import android.common.xutlis.ObjectUtils;
import android.common.xutlis.toastor.Toaster;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.eltevia.GetPermissionItem;
import cn.eltevia.KeysDbUtils;
import cn.eltevia.ONCPAccessKeyVO;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.dorvizo.R;
import com.dorvizo.activity.AccessibilityActivity;
import com.dorvizo.activity.AuthCodeActivity;
import com.dorvizo.activity.KeyAuthDetailActivity;
import com.dorvizo.adapter.AuthListAdapter;
import com.dorvizo.adapter.PermissionRecyclerViewAdapter;
import com.dorvizo.ble.BeaconRegionService;
import com.dorvizo.datamodel.ONCPKeyApplyVO;
import com.dorvizo.datamodel.TabEntity;
import com.dorvizo.invokeitem.GetKeyApplyList;

import java.util.ArrayList;
import java.util.List;

import mm.core.BaseFragment;
import mm.core.config.CollaborationHeart;
import mm.core.config.NPDirectoryConfiguration;

/**
 *
 * A fragment showing the user's keys and the identity authentication list.
 * <p/>
 * If the attaching context implements {@link PermissionFragment.OnListFragmentInteractionListener},
 * it is passed to the key list adapter.
 */
public class PermissionFragment extends BaseFragment implements NotificationCenter.NotificationCenterDelegate, OnTabSelectListener{

    /**
     * Set only when the attaching context implements the listener interface and cleared in
     * onDetach; it is handed to the key adapter, so it may be null there.
     */
    private OnListFragmentInteractionListener mListener;
    private PermissionRecyclerViewAdapter adapter;
    private RecyclerView recyclerView;
    private Context mContext;
    private View noContentView;
    private CommonTabLayout tabView;
    private View authPage;
    private ListView mAuthListView;
    private AuthListAdapter mAdapter;
    private View emptyView;
    /**
     * One-shot request to open the auth tab first: set by showAuthPage, read in setActionBar and
     * then reset to false.
     */
    private boolean isShowAuthPage = false;
    private Activity mActivity;

    private static PermissionFragment mInstance;

    /**
     * Lazily creates one shared instance and returns it on every later call; the public
     * constructor can still create other instances.
     */
    public static PermissionFragment getInstance() {
        if (mInstance == null) {
            mInstance = new PermissionFragment();
        }
        return mInstance;
    }

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public PermissionFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mContext and mActivity used below are set in onAttach, which the framework calls before
        // onCreateView, so both lists are built with a non-null context.
        View view = onCreateFragmentView(R.layout.fragment_permission);

        noContentView = findViewById(R.id.no_content_view);
        recyclerView = (RecyclerView) findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new PermissionRecyclerViewAdapter(mContext, mListener);
        recyclerView.setAdapter(adapter);

        authPage = findViewById(R.id.auth_page);
        mAuthListView =(ListView) findViewById(R.id.auth_list);
        mAdapter = new AuthListAdapter(mActivity);
        mAuthListView.setAdapter(mAdapter);

        // The footer holds the empty-state view and the two auth buttons; being a list footer it
        // sits under the applications, and emptyView is toggled inside it.
        View footView = LayoutInflater.from(mActivity).inflate(R.layout.layout_auth_footer , null);
        emptyView = footView.findViewById(R.id.auth_footer_empty_view);
        mAuthListView.addFooterView(footView);
        footView.findViewById(R.id.auth_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!CommonUtils.isFastDoubleClick()){
                    startAccessibilityActivity();
                }
            }
        });
        footView.findViewById(R.id.auth_code_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mActivity ,AuthCodeActivity.class);
                // Shares the auth-detail request code with list taps, so a RESULT_OK from either
                // screen returns to and reloads the auth tab.
                startActivityForResult(intent ,AppConstants.REQUEST_CODE_OPEN_AUTH_DETAIL);
            }
        });
        mAuthListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the footer also lands here; for that position ListView's wrapping
                // adapter returns null, and the check skips it.
                ONCPKeyApplyVO oncpKeyApplyVO = (ONCPKeyApplyVO) parent.getAdapter().getItem(position);
                if(oncpKeyApplyVO != null){
                    Intent intent = new Intent(mActivity , KeyAuthDetailActivity.class);
                    intent.putExtra("ONCPKeyApplyVO" , oncpKeyApplyVO);
                    startActivityForResult(intent ,AppConstants.REQUEST_CODE_OPEN_AUTH_DETAIL);
                }
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Tabs are set up here, after the view exists, because setActionBar at once calls
        // onTabSelect, which touches the views and starts a request.
        setActionBar();
    }

    /**
     * 授权列表
     */
    private void getPermissionItem() {
        GetPermissionItem getPermissionItem = new GetPermissionItem(ConfigurationUtils.getUserCode());
        CollaborationHeart.getGlobalEngine().invokeAsync(getPermissionItem, HttpInvokeType.CACHE_AND_SERVER, new HttpEngineCallback<GetPermissionItem>() {
            @Override
            public void handleSuccess(GetPermissionItem item, boolean fromCache) {
                // On success the list is refreshed, the keys are written to the local store, the
                // stored auth flag becomes true exactly when the list is non-empty, and beacon
                // scanning is started.
                List<ONCPAccessKeyVO> data = item.getOutput();
                refreshList(data);
                KeysDbUtils.saveKeys(data);
                if(ObjectUtils.isNotEmpty(data)){
                    NPDirectoryConfiguration.setIsAuthed(mContext, true);
                }else {
                    NPDirectoryConfiguration.setIsAuthed(mContext, false);
                }
                BeaconRegionService.startScan(getContext());
            }

            @Override
            public void handleFailure(GetPermissionItem item, boolean fromCache) {
                // On failure the list shows keys read from the local store instead; the toast
                // appears only for non-cached failures.
                List<ONCPAccessKeyVO> data = KeysDbUtils.queryKeys();
                refreshList(data);
                if(!fromCache){
                    Toaster.toast(R.string.network_disable);
                }
            }
        });
    }

    /**
     * 刷新列表
     * @param data
     */
    private void refreshList(List<ONCPAccessKeyVO> data) {
        // Empty or missing data shows the no-content view; either way the tab bar is reset to the
        // keys tab, since this runs only for key results.
        if(ObjectUtils.isNotEmpty(data)){
            notifyList(data);
        }else {
           clearList();
        }
        tabView.setCurrentTab(0);
    }

    private void notifyList(List<ONCPAccessKeyVO> data) {
        noContentView.setVisibility(View.GONE);
        adapter.setData(data);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
    private void clearList() {
        noContentView.setVisibility(View.VISIBLE);
        adapter.clear();
        adapter.notifyDataSetChanged();
    }

    /**
     * 设置标题栏和标签页
     */
    private void setActionBar() {
        setNavigationViewVisible(false);
        // tabView comes from showTabViews here and must be set before onTabSelect or refreshList
        // use it.
        tabView = showTabViews();
        setMenuText(R.string.permission_main_action_bar_menu_text);
        setMenuTextCallBack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonUtils.isFastDoubleClick()) {
                    startAccessibilityActivity();
                }
            }
        });
        ArrayList<CustomTabEntity> mTabs = new ArrayList<>();
        mTabs.add(new TabEntity("我的钥匙", 0, 0));
        mTabs.add(new TabEntity("身份认证", 0, 0));
        tabView.setTabData(mTabs);
        tabView.setOnTabSelectListener(this);
        // Applies and then clears the showAuthPage request, so it affects only this setup; by
        // default the keys tab loads.
        if (isShowAuthPage) {
            onTabSelect(1);
        } else {
            onTabSelect(0);
        }
        isShowAuthPage = false;
    }

    private void startAccessibilityActivity() {
        Intent intent = new Intent(mContext, AccessibilityActivity.class);
        startActivityForResult(intent, AppConstants.REQUEST_CODE_ADD_PERMISS);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both branches do the same: a confirmed add-permission or auth-detail result shows the
        // auth tab, which requests the application list again. Other results leave the view as it
        // is.
        if (requestCode == AppConstants.REQUEST_CODE_ADD_PERMISS && resultCode == Activity.RESULT_OK) {
            tabView.setCurrentTab(1);
            onTabSelect(1);
        }else if(requestCode == AppConstants.REQUEST_CODE_OPEN_AUTH_DETAIL && resultCode == Activity.RESULT_OK){
            tabView.setCurrentTab(1);
            onTabSelect(1);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
        this.mActivity = getActivity();
        if (context instanceof OnListFragmentInteractionListener) {
            mListener = (OnListFragmentInteractionListener) context;
        }
        // Paired with the removal in onDetach, so notifications are handled only while attached.
        NotificationCenter.getInstance().addObservers(this ,NotificationCenter.keysUpdate);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
        NotificationCenter.getInstance().removeObserver(this , NotificationCenter.keysUpdate);
    }

    @Override
    public void didReceivedNotification(int notificationId, Object... args) {
        // Only keysUpdate is handled: it switches to the keys tab, which reloads keys, and starts
        // beacon scanning again with the current context.
        if(NotificationCenter.keysUpdate == notificationId){
            onTabSelect(0);
            tabView.setCurrentTab(0);
            BeaconRegionService.startScan(getContext());
        }
    }

    @Override
    public void onTabSelect(int position) {
        // The no-content view is hidden on every switch, and refreshList shows it again for an
        // empty key result; the menu is hidden on both tabs.
        noContentView.setVisibility(View.GONE);
        if (position == 0) {
            setMenuVisible(false);
            recyclerView.setVisibility(View.VISIBLE);
            authPage.setVisibility(View.GONE);
            getPermissionItem();
        } else {
            setMenuVisible(false);
            recyclerView.setVisibility(View.GONE);
            authPage.setVisibility(View.VISIBLE);
            requestKeyApplyList();
        }
    }

    /**
     * 身份认证列表
     */
    private void requestKeyApplyList() {
        GetKeyApplyList getKeyApplyList = new GetKeyApplyList();
        CollaborationHeart.getGlobalEngine().invokeAsync(getKeyApplyList, HttpInvokeType.CACHE_AND_SERVER, new HttpEngineCallback<GetKeyApplyList>() {
            @Override
            public void handleSuccess(GetKeyApplyList data, boolean fromCache) {
                List<ONCPKeyApplyVO> resultObject = data.getResultObject();
                // The footer's emptyView shows when the application list is empty or missing;
                // after a 500 ms delay on the UI handler the tab bar is set to the auth tab.
                emptyView.setVisibility(ObjectUtils.isNotEmpty(resultObject)? View.GONE:View.VISIBLE);
                mAdapter.setData(resultObject);
                Global.getUiHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tabView.setCurrentTab(1);
                    }
                }, 500);
            }

            @Override
            public void handleFailure(GetKeyApplyList data, boolean fromCache) {
                if(!fromCache)
                Toaster.toast(R.string.network_disable);
            }
        });
    }

    /**
     * Reselecting the current tab does nothing; only onTabSelect loads data.
     */
    @Override
    public void onTabReselect(int position) {
    }

    /**
     * Takes effect only if called before onActivityCreated, because setActionBar reads the flag
     * once there and then resets it.
     */
    public void showAuthPage(boolean isShow) {
        this.isShowAuthPage = isShow;
    }

    /**
     * Implemented by the host to receive key items; the fragment only stores it and passes it to
     * the key adapter.
     */
    public interface OnListFragmentInteractionListener {
        void onListFragmentInteraction(ONCPAccessKeyVO item);
    }
}
