/*
 * Shows the user's door keys in a list and opens the unlocking screen for the key that is picked.
 * Keys come from the GetPermissionItem request, which saves them through KeysDbUtils; the fragment
 * then reads them back from there into UnlockingKetListAdapter. Beacon-region broadcasts replace
 * the list with the key list they carry, and a keysUpdate notification reruns the request. The
 * receiver is registered in onCreateView and released in onDestroy; the notification observer is
 * added in onResume and removed in onPause. A tap, or an activity intent flagged
 * isFromNotification, goes through onKeyClicked, which hands either the access key itself or a Key
 * built from it to UnlockingActivity.
 */
package com.dorvizo.fragment;

import android.app.Activity;
import android.common.http.HttpEngineCallback;
import android.common.http.HttpInvokeType;
import android.common.utils.ConfigurationUtils;
import android.common.utils.NotificationCenter;
import android.common.xutlis.ObjectUtils;
import android.common.xutlis.toastor.Toaster;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.eltevia.GetPermissionItem;
import cn.eltevia.KeysDbUtils;
import cn.eltevia.ONCPAccessKeyVO;

import com.dorvizo.R;
import com.dorvizo.activity.ApplicationLoader;
import com.dorvizo.activity.UnlockingActivity;
import com.dorvizo.adapter.UnlockingKetListAdapter;
import com.dorvizo.ble.BeaconRegionService;
import com.dorvizo.ble.BleConstants;
import com.dorvizo.ble.Shark;
import com.dorvizo.ble.Sound;
import com.dorvizo.datamodel.Key;
import com.dorvizo.datamodel.NotifyBanner;
import com.dorvizo.invokeitem.GetLockTopPageBanner;

import java.util.List;

import mm.core.config.CollaborationHeart;
import mm.core.config.NPDirectoryConfiguration;

public class UnLockingFragment extends Fragment implements UnlockingKetListAdapter.onUnlockingKeyClickListener, NotificationCenter.NotificationCenterDelegate {
    /**
     * Built in onViewCreated; the request callbacks, the broadcast handler and updateKeyStatus all
     * write into it.
     */
    private UnlockingKetListAdapter mAdapter;
    private Activity mActivity;
    private Context mContext;
    private BleConstants bleConstants;
    private TextView hint;
    private TextView titleView;
    private Shark mShark;
    private Sound mSound;
    private ListView mListView;

    /**
     * Both actions are handled the same way: the key list carried in the intent replaces what the
     * adapter shows.
     */
    private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if ("cn.mm.bluetooth.le.ACTION_ENTRY_BEACON_REGION".equals(action)) {
                List<ONCPAccessKeyVO> keyArrayList = intent
                        .getParcelableArrayListExtra("keyArrayList");
                updateKeyStatus(keyArrayList);

            } else if ("cn.mm.bluetooth.le.ACTION_EXIT_BEACON_REGION".equals(action)) {
                List<ONCPAccessKeyVO> keyArrayList = intent
                        .getParcelableArrayListExtra("keyArrayList");
                updateKeyStatus(keyArrayList);
            }
        }
    };

    /**
     * The broadcast's list replaces the whole adapter content rather than merging with it, and the
     * redraw is forced right away.
     */
    private void updateKeyStatus(List<ONCPAccessKeyVO> keyArrayList) {

        mAdapter.setData(keyArrayList);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Matches only the two beacon-region actions, the same two strings that onReceive checks.
     */
    private IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("cn.mm.bluetooth.le.ACTION_ENTRY_BEACON_REGION");
        intentFilter.addAction("cn.mm.bluetooth.le.ACTION_EXIT_BEACON_REGION");
        return intentFilter;
    }

    /**
     * This overload takes the Key built by generateKeyObject, and the next one takes the raw
     * access key; onKeyClicked chooses between them by the key's model.
     */
    private void startUnLockingActivity(Key key) {
        UnlockingActivity.showUnlockingActivity(mContext, key);
    }

    private void startUnLockingActivity(ONCPAccessKeyVO key) {
        UnlockingActivity.showUnlockingActivity(mContext, key);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both are cached here because later code, such as the receiver registration and the
        // request callbacks, uses mContext instead of calling getContext() again.
        mActivity = getActivity();
        mContext = getContext();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_open_lock_layout, container, false);

        titleView = (TextView) rootView.findViewById(R.id.unlocking_title_view);

        mSound = new Sound(mContext, R.raw.open_door);

        bleConstants = ((ApplicationLoader) this.mContext.getApplicationContext())
                .getBleConstants();

        mListView = (ListView) rootView.findViewById(R.id.key_list);
        hint = (TextView) rootView.findViewById(R.id.open_lock_hint);

        mShark = new Shark();


        // The receiver is registered with a broadcast permission, so Android delivers only
        // broadcasts from senders holding BleConstants.PERMISSION_BEACON_REGION; the null handler
        // means onReceive runs on the main thread. onDestroy unregisters it.
        mContext.registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter(), BleConstants.PERMISSION_BEACON_REGION, null);

        // The banner request starts here, once per view creation, and only ever changes titleView.
        requestAds();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The adapter and its click listener are set up before getPermissionItem, because both
        // request callbacks call mAdapter.setData.
        mAdapter = new UnlockingKetListAdapter(getContext());
        mListView.setAdapter(mAdapter);

        mAdapter.setOnUnlockingKeyClickListener(this);

        getPermissionItem();
    }

    /**
     * Loads the current user's keys; it runs once on view creation and again on every keysUpdate
     * notification.
     */
    private void getPermissionItem() {
        GetPermissionItem getPermission = new GetPermissionItem(ConfigurationUtils.getUserCode());
        CollaborationHeart.getGlobalEngine().invokeAsync(getPermission, HttpInvokeType.CACHE_AND_SERVER,
                new HttpEngineCallback<GetPermissionItem>() {
                    @Override
                    public void handleSuccess(GetPermissionItem item, boolean isCache) {
                        List<ONCPAccessKeyVO> accessKeyList = item.getOutput();
                        // The response is stored first and the database is read back afterwards,
                        // so the list shows the stored keys and not the raw response.
                        KeysDbUtils.saveKeys(accessKeyList);

                        // The authed flag follows the response: a non-empty key list sets it true,
                        // and an empty or null list sets it false.
                        if (ObjectUtils.isNotEmpty(accessKeyList))
                            NPDirectoryConfiguration.setIsAuthed(mContext, true);
                        else
                            NPDirectoryConfiguration.setIsAuthed(mContext, false);

                        accessKeyList = KeysDbUtils.queryKeys();
                        mAdapter.setData(accessKeyList);
                        // Beacon scanning starts only after a successful load, never in the
                        // failure path.
                        BeaconRegionService.startScan(getContext());
                    }

                    @Override
                    public void handleFailure(GetPermissionItem item, boolean isCache) {
                        // On failure the list falls back to the keys already saved in the
                        // database.
                        List<ONCPAccessKeyVO> accessKeyList = KeysDbUtils.queryKeys();
                        mAdapter.setData(accessKeyList);
                        // Only a failed server call shows the network toast; a failure reported
                        // for the cached copy stays silent.
                        if (!isCache)
                            Toaster.toast(R.string.network_disable);
                    }
                });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reads the hosting activity's intent, so a launch from a notification opens that key's
        // unlocking screen at once.
        Intent intent = getActivity().getIntent();
        boolean isFromNotification = intent.getBooleanExtra("isFromNotification", false);
        if (isFromNotification) {
            ONCPAccessKeyVO key = intent.getParcelableExtra("key");
            // The flag is cleared on the same intent so that a later onStart, for example after
            // returning from UnlockingActivity, does not open the key again.
            intent.putExtra("isFromNotification", false);
            // The view argument is null because no list row was tapped; onKeyClicked uses only the
            // key.
            this.onKeyClicked(null, key);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // The listener is added here and removed in onPause, so keysUpdate reloads happen only
        // while the fragment is resumed.
        mShark.onCreate(mActivity);
        NotificationCenter.getInstance().addObservers(this, NotificationCenter.keysUpdate);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the mShark.onCreate call in onResume.
        mShark.onPause();
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.keysUpdate);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the receiver registered in onCreateView.
        mContext.unregisterReceiver(mGattUpdateReceiver);
    }

    /**
     * Sets the screen title from the first banner; if the list is empty or the first banner's
     * project name is empty, the layout's title text is left as it was.
     */
    private void requestAds() {
        GetLockTopPageBanner getLockTopPageBanner = new GetLockTopPageBanner();
        CollaborationHeart.getGlobalEngine().invokeAsync(getLockTopPageBanner, HttpInvokeType.CACHE_AND_SERVER,
                new HttpEngineCallback<GetLockTopPageBanner>() {
                    @Override
                    public void handleSuccess(GetLockTopPageBanner item, boolean isCache) {
                        List<NotifyBanner> notifyBanners = item.getResultObject();
                        if (ObjectUtils.isNotEmpty(notifyBanners)) {
                            NotifyBanner banner = notifyBanners.get(0);
                            String title = banner.getProjectName();
                            if (!TextUtils.isEmpty(title)) {
                                titleView.setText(title);
                            }
                        }


                    }

                    @Override
                    public void handleFailure(GetLockTopPageBanner item, boolean isCache) {
                        // As with the key request, only a failed server call shows the toast.
                        if (!isCache)
                            Toaster.toast(R.string.network_disable);
                    }
                });
    }

    @Override
    public void onKeyClicked(View v, ONCPAccessKeyVO key) {
        // Keys whose model is exactly "sciener" go to UnlockingActivity as they are; any other
        // model, including a null one, is first converted into a Key.
        if ("sciener".equals(key.getModel())) {
            this.startUnLockingActivity(key);
        } else {
            this.startUnLockingActivity(this.generateKeyObject(key));
        }

    }

    /**
     * Copies the lock and key identifiers, names and project id onto a new Key and stamps it with
     * the current time.
     */
    private Key generateKeyObject(ONCPAccessKeyVO accessKey) {
        Key key = new Key();
        key.setName(accessKey.getLockName());
        key.setMacAddress(accessKey.getLockMac());
        key.setLockId(accessKey.getLockId());
        key.setKeyId(accessKey.getKeyId());
        key.setGeoName(accessKey.getGeoName());
        // The timestamp is elapsedRealtime, the milliseconds since boot including deep sleep, not
        // wall-clock time.
        key.setTimeStamp(SystemClock.elapsedRealtime());
        key.setProjectId(accessKey.getProjectId());
        return key;
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        // Any other notification id is ignored; keysUpdate reloads the keys from the server.
        if (NotificationCenter.keysUpdate == id) {
            getPermissionItem();
        }
    }
}
