/*
 * Runs an unlock attempt for the key passed in the intent and shows its progress and result, with
 * an optional banner from the server. onCreate picks the key, starts the attempt through an
 * Unlocker and requests the banner in parallel. The Unlocker reports back through unlockingSuccess
 * or unlockingError, which set unlockingDone so a late banner response does not replace the result
 * with the in-progress screen. A success plays a sound and posts an open-lock record, an error
 * shows a retry view that starts a new attempt, and two static methods launch the screen with
 * either key type.
 */
package com.dorvizo.activity;

import android.app.Activity;
import android.common.DateTimeUtility;
import android.common.http.HttpEngineCallback;
import android.common.http.HttpInvokeType;
import android.common.image.GImageLoader;
import android.common.image.ImageSize;
import android.common.parameter.ConnectivityUtility;
import android.common.utils.ConfigurationUtils;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.eltevia.ONCPAccessKeyVO;

import com.dorvizo.R;
import com.dorvizo.ble.Sound;
import com.dorvizo.ble.locklogentity.UpdateLockLogEntity;
import com.dorvizo.ble.locklogitem.UpdateLockLogItem;
import com.dorvizo.ble.tool.BeaconUnlocker;
import com.dorvizo.ble.tool.OnUnLockingListener;
import com.dorvizo.ble.tool.ScienerUnlocker;
import com.dorvizo.ble.tool.Unlocker;
import com.dorvizo.datamodel.Key;
import com.dorvizo.datamodel.NotifyBanner;
import com.dorvizo.invokeitem.SelectLockOpenPage;

import java.util.Date;

import mm.core.BaseActivity;
import mm.core.config.CollaborationHeart;

public class UnlockingActivity extends BaseActivity implements OnUnLockingListener {
    /**
     * Replaced by each call to unlockingDoor and released in onDestroy.
     */
    private Unlocker mUnlocker;
    private Key mKey;
    /**
     * When present, this key is preferred over mKey for the project id and the shown name; for the
     * unlocker it is used only when its model is "sciener".
     */
    private ONCPAccessKeyVO mCurrentKey;
    private ImageView doorView, signalRightView, signalLeftView, adsImgView, statusIconView;
    private String projectId;
    private View adsContainer, statusView, retryView;
    private Activity mActivity;
    private Sound mSound;
    /**
     * Stays null until the banner request succeeds with a result; until then every UI method falls
     * back to built-in strings and drawables.
     */
    private NotifyBanner mBanner;
    /** Set once the attempt has a result, so a late banner leaves it on screen. */
    private boolean unlockingDone;
    private TextView statusTextView, adsTitleView, adsContentView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        setContentView(R.layout.layout_unlocking_activity);
        setActionbarVisible(false);

        adsContainer = findViewById(R.id.unlocking_ads);
        doorView = (ImageView) findViewById(R.id.unlocking_door_view);
        signalLeftView = (ImageView) findViewById(R.id.unlocking_signal_left_view);
        signalRightView = (ImageView) findViewById(R.id.unlocking_signal_right_view);
        statusView = findViewById(R.id.unlocking_status_view);
        statusIconView = (ImageView) findViewById(R.id.unlocking_status_image_view);
        statusTextView = (TextView) findViewById(R.id.unlocking_status_text_view);
        adsImgView = (ImageView) findViewById(R.id.ads_img);
        adsTitleView = (TextView) findViewById(R.id.ads_title);
        adsContentView = (TextView) findViewById(R.id.ads_content);
        retryView = findViewById(R.id.unlocking_retry_view);
        // unlockingStart runs first: it clears unlockingDone, restarts the signal animation and
        // hides this retry view before the new attempt begins.
        retryView.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                unlockingStart();
                unlockingDoor();
            }
        });
        findViewById(R.id.ads_view).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Taps do nothing until a banner with a non-empty circulars URI has arrived.
                if (mBanner != null) {
                    String url = mBanner.getCircularsUri();
                    if (!TextUtils.isEmpty(url)) {
                        Intent intent = new Intent(mActivity, WebViewActivity.class);
                        intent.putExtra("url", url);
                        startActivity(intent);
                    }
                }
            }
        });
        findViewById(R.id.unlocking_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        TextView nameView = (TextView) findViewById(R.id.lock_name_view);
        mKey = getIntent().getParcelableExtra("key");
        mCurrentKey = getIntent().getParcelableExtra("ONCPAccessKeyVO");
        // The project id chosen here is what requestAds sends, so it has to be set before
        // requestAds runs.
        if (mCurrentKey != null) {
            projectId = mCurrentKey.getProjectId();
            nameView.setText(mCurrentKey.getGeoName());
        } else {
            projectId = mKey.getProjectId();
            nameView.setText(mKey.getGeoName());
        }
        // Played in unlockingSuccess, once per successful attempt.
        mSound = new Sound(this, R.raw.open_door);
        // The unlock attempt starts at once and does not wait for the banner request; the
        // in-progress screen is only drawn when that request succeeds or fails before the result.
        unlockingDoor();
        requestAds();
    }
    
    /**
     * Each cast relies on the background just set being an AnimationDrawable.
     */
    public void startFrame() {
        // do animation
        signalLeftView.setBackgroundResource(R.drawable.unlocking_right_anim);
        AnimationDrawable anim = (AnimationDrawable) signalLeftView.getBackground();
        anim.start();

        signalRightView.setBackgroundResource(R.drawable.unlocking_left_anim);
        AnimationDrawable anim1 = (AnimationDrawable) signalRightView.getBackground();
        anim1.start();
    }

    /**
     * The instanceof check is needed because a result can arrive before unlockingStart ever ran,
     * while the backgrounds are still the layout's own drawables; both views end on fixed signal
     * images.
     */
    public void stopFrame() {
        Drawable drawable = signalLeftView.getBackground();
        if (drawable instanceof AnimationDrawable) {
            AnimationDrawable anim = (AnimationDrawable) drawable;
            if (anim.isRunning()) {
                anim.stop();
            }
        }
        signalLeftView.setBackgroundResource(R.drawable.wifi_right_3);

        drawable = signalRightView.getBackground();
        if (drawable instanceof AnimationDrawable) {
            AnimationDrawable anim = (AnimationDrawable) drawable;
            if (anim.isRunning()) {
                anim.stop();
            }
        }
        signalRightView.setBackgroundResource(R.drawable.wifi_left_3);
    }

    /**
     * Both outcomes call unlockingStart while the attempt runs, so the in-progress screen is shown
     * whether or not a banner arrives.
     */
    private void requestAds() {
        SelectLockOpenPage selectLockOpenPage = new SelectLockOpenPage(projectId);
        CollaborationHeart.getGlobalEngine().invokeAsync(selectLockOpenPage, HttpInvokeType.SERVER_ONLY, new HttpEngineCallback<SelectLockOpenPage> () {

            @Override
            public void handleSuccess(SelectLockOpenPage item, boolean isCache) {
                // The result object may itself be null, and then the screen behaves as if no
                // banner came.
                mBanner = item.getResultObject();
                if (!unlockingDone)
                    unlockingStart();
            }

            @Override
            public void handleFailure(SelectLockOpenPage item, boolean isCache) {
                if (!unlockingDone)
                    unlockingStart();
            }
        });
    }

    /**
     * Called from the banner response while the attempt runs, and from retry.
     */
    public void unlockingStart() {
        // Cleared again so that, after a retry, a banner response arriving before the new result
        // may redraw the in-progress screen.
        unlockingDone = false;
        startFrame();
        retryView.setVisibility(View.GONE);
        if (mBanner != null) {
            adsTitleView.setText(mBanner.getCircularsTitle());
            adsContentView.setText(mBanner.getCircularsContent());
        }
        statusView.setVisibility(View.VISIBLE);
        statusIconView.setVisibility(View.GONE);
        // Reset to the placeholder; with a banner, the loader below replaces it, using the same
        // drawable as placeholder and a 300 by 200 size.
        adsImgView.setImageResource(R.drawable.t1);
        String status = getResources().getString(R.string.unlocking_ing);
        if (mBanner != null) {
            adsContainer.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(mBanner.getUnlockSuccessContent())) {
                status = mBanner.getUnlockSuccessContent();
            }

            GImageLoader.getInstance().displayImage(this, mBanner.getCircularsImageId(), R.drawable.t1, new ImageSize(300, 200), adsImgView);
            GImageLoader.getInstance().displayImage(this, mBanner.getUnlockFailImageId(), R.drawable.ic_unlocking_close, new ImageSize(300, 200), doorView);
        } else {
            adsContainer.setVisibility(View.GONE);
        }
        statusTextView.setText(status);
    }

    @Override
    public void unlockingSuccess() {
        // The result callback can arrive after the screen is closing; returning early keeps it
        // from touching views or posting a record.
        if (isDestroyed() || isFinishing())
            return;
        // Set first, so a banner response still in flight leaves this result on screen.
        unlockingDone = true;
        // A record is sent only on success, and its response is ignored.
        loadUnlockingRecord();
        stopFrame();
        if (mSound != null)
            mSound.play();
        statusView.setVisibility(View.VISIBLE);
        statusIconView.setVisibility(View.VISIBLE);
        statusIconView.setImageResource(R.drawable.ic_unlocking_success);
        String status = getResources().getString(R.string.unlocking_success);
        if (mBanner != null) {
            if (!TextUtils.isEmpty(mBanner.getUnlockSuccessContent())) {
                status = mBanner.getUnlockSuccessContent();
            }

            GImageLoader.getInstance().displayImage(this, mBanner.getUnlockSuccessImageId(), R.drawable.ic_unlocking_open, new ImageSize(300, 200), doorView);
        } else {
            doorView.setImageResource(R.drawable.ic_unlocking_open);
        }
        statusTextView.setText(status);
    }

    @Override
    public void unlockingError() {
        // Same guard as in unlockingSuccess; the retry view becomes visible only on this path.
        if (isDestroyed() || isFinishing())
            return;
        unlockingDone = true;
        stopFrame();
        retryView.setVisibility(View.VISIBLE);
        statusView.setVisibility(View.VISIBLE);
        statusIconView.setVisibility(View.VISIBLE);
        statusIconView.setImageResource(R.drawable.ic_unlocking_error);
        String status = getResources().getString(R.string.unlocking_failed);
        if (mBanner != null) {
            if (!TextUtils.isEmpty(mBanner.getUnlockFailContent())) {
                status = mBanner.getUnlockFailContent();
            }

            GImageLoader.getInstance().displayImage(this, mBanner.getUnlockFailImageId(), R.drawable.ic_unlocking_close, new ImageSize(300, 200), doorView);
        } else {
            doorView.setImageResource(R.drawable.ic_unlocking_close);
        }
        statusTextView.setText(status);
    }

    private void unlockingDoor() {
        // A "sciener" model on mCurrentKey gets a ScienerUnlocker given the whole key; otherwise
        // mKey's MAC address goes to a BeaconUnlocker. If neither applies, no unlocker is made and
        // no result callback follows, so the screen stays in progress.
        if (mCurrentKey != null && "sciener".equals(mCurrentKey.getModel())) {
            mUnlocker = new ScienerUnlocker(this, this);
            mUnlocker.open(mCurrentKey);
        } else if (mKey != null) {
            mUnlocker = new BeaconUnlocker(this, this);
            mUnlocker.open(mKey.getMacAddress());
        }
    }

    @Override
    protected void onDestroy() {
        // no unlocker is created when neither key can be opened
        if (mUnlocker != null) {
            // Passes this activity, which was also given as the listener when the unlocker was
            // built.
            mUnlocker.onDestroy(this);
        }
        mUnlocker = null;
        super.onDestroy();
    }

    /**
     * The extra name matches the one onCreate reads into mCurrentKey; the other overload fills
     * mKey instead.
     */
    public static void showUnlockingActivity(Context context, ONCPAccessKeyVO key) {
        Intent intent = new Intent(context, UnlockingActivity.class);
        intent.putExtra("ONCPAccessKeyVO", key);
        context.startActivity(intent);
    }
    
    public static void showUnlockingActivity(Context context, Key key) {
        Intent intent = new Intent(context, UnlockingActivity.class);
        intent.putExtra("key", key);
        context.startActivity(intent);
    }
    
    /**
     * Builds the open-lock record from whichever keys exist; if both do, mKey's block runs last
     * and its values win.
     */
    private void loadUnlockingRecord() {
        UpdateLockLogEntity entity = new UpdateLockLogEntity();
        entity.setUserCode(ConfigurationUtils.getUserCode());
        if (mCurrentKey != null) {
            entity.setLockName(mCurrentKey.getLockName());
            entity.setLockId(mCurrentKey.getLockId());
            entity.setKeyId(mCurrentKey.getKeyId());
            entity.setGeoName(mCurrentKey.getGeoName());
        }
        if (mKey != null) {
            entity.setLockName(mKey.getName());
            entity.setLockId(mKey.getLockId());
            entity.setKeyId(mKey.getKeyId());
            entity.setGeoName(mKey.getGeoName());
        }
        // 联网状态
        if (!ConnectivityUtility.isNetworkConnected()) {
        }
        // The time recorded is when the success callback ran, formatted by DateTimeUtility.
        entity.setOpenLockDate(DateTimeUtility.getDateTimeString(new Date()));
        UpdateLockLogItem item = new UpdateLockLogItem(entity);
        // Both callbacks are empty, so a failed upload is neither retried nor reported.
        CollaborationHeart.getGlobalEngine().invokeAsync(item, HttpInvokeType.SERVER_ONLY, new HttpEngineCallback<UpdateLockLogItem>() {
            
            @Override
            public void handleSuccess(UpdateLockLogItem item, boolean isCache) {
                
            }
            
            @Override
            public void handleFailure(UpdateLockLogItem item, boolean isCache) {
                
            }
        });
        
    }
}
