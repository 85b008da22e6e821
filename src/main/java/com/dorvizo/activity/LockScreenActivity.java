/*
 * Shows a full-screen panel over the device lock screen that lists nearby access keys and one
 * promotional banner. On creation it adds window flags to wake the display and show over the
 * keyguard, vibrates once, registers a receiver for beacon-region entry and exit broadcasts, and
 * then builds the views. The first key list comes from the launching intent, and each later
 * broadcast replaces it through the adapter. The banner loads asynchronously into a field that the
 * banner click handler reads. Tapping a key opens the unlocking screen, converting the key to the
 * app's own Key type unless its model matches one literal.
 */
package com.dorvizo.activity;

import android.app.Activity;
import android.app.Service;
import android.common.http.HttpEngineCallback;
import android.common.http.HttpInvokeType;
import android.common.image.GImageLoader;
import android.common.image.ImageSize;
import android.common.xutlis.ObjectUtils;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.eltevia.ONCPAccessKeyVO;

import com.dorvizo.R;
import com.dorvizo.adapter.UnlockingKetListAdapter;
import com.dorvizo.ble.BleConstants;
import com.dorvizo.datamodel.Key;
import com.dorvizo.datamodel.NotifyBanner;
import com.dorvizo.invokeitem.GetLockTopPageBanner;

import java.util.ArrayList;
import java.util.List;

import mm.core.config.CollaborationHeart;

public class LockScreenActivity extends Activity implements UnlockingKetListAdapter.onUnlockingKeyClickListener {

    /**
     * Both fields hold this activity once onCreate has run, so the anonymous listeners and
     * callbacks below can reach it.
     */
    private Activity mActivity;
    private Context mContext;

    private TextView hintTv, adsTitle, adsContent;
    private ImageView closeIv, adsImage;
    private LinearLayout lockLl;
    private ListView mListView;
    private UnlockingKetListAdapter mAdapter;
    /**
     * First banner from the latest successful banner request; it stays null until then, so taps on
     * the banner area do nothing before it arrives.
     */
    private NotifyBanner mBanner;

    private BleConstants bleConstants;
    /**
     * Latest key list, from the launch intent or a broadcast; it is null when the extra is absent
     * and is handed to the adapter as it is.
     */
    private ArrayList<ONCPAccessKeyVO> keyArrayList;

    /**
     * Entry and exit are handled the same way: each broadcast carries the whole current list under
     * "keyArrayList", which replaces the adapter data rather than adding or removing single keys.
     */
    private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();

            if ("cn.mm.bluetooth.le.ACTION_ENTRY_BEACON_REGION".equals(action)) {
                keyArrayList = intent.getParcelableArrayListExtra("keyArrayList");
                mAdapter.setData(keyArrayList);
            }
            if ("cn.mm.bluetooth.le.ACTION_EXIT_BEACON_REGION".equals(action)) {
                keyArrayList = intent.getParcelableArrayListExtra("keyArrayList");
                mAdapter.setData(keyArrayList);
            }
        }
    };

    /**
     * Matches exactly the two actions that the receiver tests for.
     */
    private IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("cn.mm.bluetooth.le.ACTION_ENTRY_BEACON_REGION");
        intentFilter.addAction("cn.mm.bluetooth.le.ACTION_EXIT_BEACON_REGION");
        return intentFilter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        initLockScreenActivity();
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_lock_screen_layout);
        mActivity = this;
        mContext = this;

        // Vibrator pattern values alternate off and on in milliseconds: wait 100, buzz 500, wait
        // 100, buzz 500, about 1.2 s in all; -1 plays it once with no repeat.
        long[] pattern = {100, 500, 100, 500};
        Vibrator vibrator = (Vibrator) mContext.getSystemService(Service.VIBRATOR_SERVICE);
        vibrator.vibrate(pattern, -1);

        // Only senders that hold BleConstants.PERMISSION_BEACON_REGION are delivered. With a null
        // handler onReceive runs on the main thread, so it cannot run before initView below has
        // created mAdapter.
        registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter(), BleConstants.PERMISSION_BEACON_REGION, null);
        initView();
    }

    private void initLockScreenActivity() {
        // These flags dismiss the keyguard, show the window above it, turn the screen on and keep
        // it on.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private void initView() {
        hintTv = (TextView) findViewById(R.id.tv_open_lock_hint);
        closeIv = (ImageView) findViewById(R.id.iv_lock_screen_close);
        // The close icon goes through the same path as the back key.
        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        lockLl = (LinearLayout) findViewById(R.id.ll_lock);

        adsImage = (ImageView) findViewById(R.id.iv);
        adsTitle = (TextView) findViewById(R.id.ads_title);
        adsContent = (TextView) findViewById(R.id.ads_content);
        View adsView = findViewById(R.id.ads_view);
        adsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before the banner request succeeds there is no URI to open, so the tap is
                // ignored.
                if (mBanner != null) {
                    String url = mBanner.getCircularsUri();

                    Intent intent = new Intent(mActivity, WebViewActivity.class);
                    intent.putExtra("url", url);
                    startActivity(intent);
                }
            }
        });

        mListView = (ListView) findViewById(R.id.key_list);
        mAdapter = new UnlockingKetListAdapter(this);
        mListView.setAdapter(mAdapter);
        mAdapter.setOnUnlockingKeyClickListener(this);

        // Reads the same extra name that the broadcasts use, so the launch list and later updates
        // look alike.
        keyArrayList = getIntent().getParcelableArrayListExtra("keyArrayList");
        mAdapter.setData(keyArrayList);

        requestAds();
    }

    private void requestAds() {
        GetLockTopPageBanner getLockTopPageBanner = new GetLockTopPageBanner();
        // With CACHE_AND_SERVER, success may be reported for cached data and for server data, as
        // told by isCache; each success overwrites the banner views, so the last result shown
        // wins.
        CollaborationHeart.getGlobalEngine().invokeAsync(getLockTopPageBanner, HttpInvokeType.CACHE_AND_SERVER, new HttpEngineCallback<GetLockTopPageBanner>() {
            @Override
            public void handleSuccess(GetLockTopPageBanner item, boolean isCache) {
                List<NotifyBanner> notifyBanners = item.getResultObject();
                // Only the first banner is used; an empty result leaves the layout's default
                // title, text and image.
                if (ObjectUtils.isNotEmpty(notifyBanners)) {
                    mBanner = notifyBanners.get(0);
                    adsTitle.setText(mBanner.getCircularsTitle());
                    adsContent.setText(mBanner.getCircularsContent());
                    // The image is requested at 300 by 150, with lock_screen_bg passed as the
                    // drawable resource.
                    GImageLoader.getInstance().displayImage(mActivity, mBanner.getCircularsImageId(), R.drawable.lock_screen_bg, new ImageSize(300, 150), adsImage);
                }
            }

            @Override
            public void handleFailure(GetLockTopPageBanner item, boolean isCache) {
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.KEYCODE_BACK == keyCode)
            onBackPressed();
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Only keep-screen-on is cleared, so the display may sleep once this screen is no longer
        // visible; the other window flags stay.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onDestroy() {
        if (mGattUpdateReceiver != null)
            unregisterReceiver(mGattUpdateReceiver);

        super.onDestroy();
    }


    @Override
    public void onKeyClicked(View v, ONCPAccessKeyVO key) {
        // Keys whose model equals this literal are passed on unchanged; all others are first
        // converted into a Key.
        if("sciener".equals(key.getModel())){
            UnlockingActivity.showUnlockingActivity(mContext, key);
        }else {
            UnlockingActivity.showUnlockingActivity(mContext, generateKeyObject(key));
        }
    }

    /**
     * Copies the lock and key identity fields. The timestamp is elapsedRealtime, milliseconds
     * since boot rather than wall-clock time, so it compares only against values taken in the same
     * boot.
     */
    private Key generateKeyObject(ONCPAccessKeyVO accestKeyVO) {
        Key key = new Key();
        key.setName(accestKeyVO.getLockName());
        key.setMacAddress(accestKeyVO.getLockMac());
        key.setLockId(accestKeyVO.getLockId());
        key.setKeyId(accestKeyVO.getKeyId());
        key.setGeoName(accestKeyVO.getGeoName());
        key.setTimeStamp(SystemClock.elapsedRealtime());
        key.setProjectId(accestKeyVO.getProjectId());
        return key;
    }
}
