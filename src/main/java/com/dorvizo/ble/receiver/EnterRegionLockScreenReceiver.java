/*
 * Opens the lock screen when the device enters a beacon region while its screen is off. It acts
 * only for a logged-in user and only on the region-entry action. The key list from the broadcast
 * is forwarded unchanged to LockScreenActivity, and only when it is non-empty and passes
 * ONCPAccessKeyVO.checkKeysValid.
 */
package com.dorvizo.ble.receiver;

import android.common.xutlis.ObjectUtils;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import cn.eltevia.ONCPAccessKeyVO;

import com.dorvizo.activity.LockScreenActivity;
import com.dorvizo.ble.BleConstants;

import java.util.ArrayList;

import mm.core.config.NPDirectoryConfiguration;

/**
 * EnterRegionLockScreenReceiver.java
 * <p/>
 * 用户进入蓝牙范围后，锁屏解锁
 */
public class EnterRegionLockScreenReceiver extends BroadcastReceiver {
	private BleConstants bleConstants;
	private Context mContext;

	@Override
	public void onReceive(Context context, Intent intent) {

		mContext = context;

		if (NPDirectoryConfiguration.isLoginIn(context)) {

			String action = intent.getAction();

			PowerManager powerManager = (PowerManager) context
					.getSystemService(Context.POWER_SERVICE);

			powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "TAG");

			if ("cn.mm.bluetooth.le.ACTION_ENTRY_BEACON_REGION".equals(action)) {
				// With the screen on nothing happens here.
				if (!powerManager.isScreenOn()) {
					ArrayList<ONCPAccessKeyVO> keyList = intent.getParcelableArrayListExtra("keyArrayList");
					// Both checks must pass; isNotEmpty runs first, so an empty or missing list
					// never reaches checkKeysValid.
					if (ObjectUtils.isNotEmpty(keyList) && ONCPAccessKeyVO.checkKeysValid(keyList)) {
						Intent intentToActivity = new Intent(context,
								LockScreenActivity.class);
						intentToActivity.putParcelableArrayListExtra("keyArrayList", keyList);
						// Needed because the context a receiver gets is not an Activity, and
						// starting an activity from it requires a new task.
						intentToActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intentToActivity);
					}
				}
			}
		}
	}
}
