/*
 * Opens the unlocking screen on a shake. A host calls onCreate with a context to load the door
 * sound, get the vibrator and start a shake detector, then onPause, onStop or onDestroy to stop
 * them. On a shake, a logged-in user gets a vibration, Bluetooth is enabled when the context is an
 * Activity, and the unlocking screen opens for the last key in the local store; a logged-out user
 * only sees a toast. After a stop call, onCreate must run again before shakes are detected.
 */
package com.dorvizo.ble;

import android.annotation.TargetApi;
import android.app.Activity;
import android.common.utils.ConfigurationUtils;
import android.common.xutlis.ObjectUtils;
import android.content.Context;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Vibrator;
import android.widget.Toast;

import cn.eltevia.KeysDbUtils;
import cn.eltevia.ONCPAccessKeyVO;

import com.dorvizo.R;
import com.dorvizo.activity.ApplicationLoader;
import com.dorvizo.activity.UnlockingActivity;
import com.dorvizo.datamodel.Key;

import java.util.List;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class Shark {

    private Vibrator vibrator;
    private Sound sound;
    private ShakeDetector sd;
    private Context mContext;
    private BleConstants bleConstants;


    /**
     * Must run before any shake arrives, since the listener reads mContext and vibrator.
     */
    public void onCreate(Context context) {
        this.mContext = context;
        sound = new Sound(mContext, R.raw.open_door);
        vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
        initShake();
    }

    private void initShake() {
        SensorManager sensorManager = (SensorManager)  mContext.getSystemService(Context.SENSOR_SERVICE);
        sd = new ShakeDetector(shakeListener);
        sd.start(sensorManager);
    }

    private ShakeDetector.Listener shakeListener = new ShakeDetector.Listener() {
        @Override
        public void hearShake() {
            boolean isLoginIn = ConfigurationUtils.isLoginIn(mContext) ;
            if (!isLoginIn) {
                // Returning here means no vibration or unlock happens while logged out.
                Toast.makeText(mContext, "请登录", Toast.LENGTH_SHORT).show();
                return;
            }
            if (mContext instanceof Activity) {
                // Only an Activity is handed to the Bluetooth enable call; other contexts skip it.
                BleUtils.enableBluetoothIfDisable((Activity) mContext, 1);
            }

            // Off 100 ms, on 500 ms, off 100 ms, on 500 ms; a repeat index of -1 plays it once.
            long[] pattern = {100, 500, 100, 500}; // OFF/ON/OFF/ON...
            vibrator.vibrate(pattern, -1);


            List<ONCPAccessKeyVO> list = KeysDbUtils.queryKeys();

            if (ObjectUtils.isNotEmpty(list)) {
                // The last stored key is used, e.g. with three keys the one at index 2.
                ONCPAccessKeyVO accessKey = list.get(list.size() - 1);
                // Copies the fields the unlocking screen reads into a Key.
                Key keyNow = new Key();
                keyNow.setName(accessKey.getLockName());
                keyNow.setMacAddress(accessKey.getLockMac());
                keyNow.setLockId(accessKey.getLockId());
                keyNow.setKeyId(accessKey.getKeyId());
                keyNow.setGeoName(accessKey.getGeoName());
                keyNow.setProjectId(accessKey.getProjectId());
                UnlockingActivity.showUnlockingActivity(mContext, keyNow);

            }

        }
    };


    public Shark() {
    }

    public void onStop() {

        // The vibrator and detector are nulled, so a second stop call skips them; the sound pool
        // is released without being nulled.
        if (vibrator != null) {
            vibrator.cancel();
            vibrator = null;
        }
        if (sd != null) {
            sd.stop();
            sd = null;
        }

        if (sound != null) {
            sound.release();
        }
    }

    /**
     * Same teardown as onStop.
     */
    public void onPause() {

        if (vibrator != null) {
            vibrator.cancel();
            vibrator = null;
        }
        if (sd != null) {
            sd.stop();
            sd = null;
        }

        if (sound != null) {
            sound.release();
        }
    }

    /**
     * Same teardown as onStop.
     */
    public void onDestroy() {
        if (vibrator != null) {
            vibrator.cancel();
            vibrator = null;
        }
        if (sd != null) {
            sd.stop();
            sd = null;
        }

        if (sound != null) {
            sound.release();
        }
    }


    private BleConstants getBleConstants() {
        if (bleConstants == null) {
            bleConstants = ((ApplicationLoader) mContext.getApplicationContext()).getBleConstants();
        }
        return bleConstants;

    }


}
