/*
 * Posts or clears one unlock notification as the device enters or leaves a beacon region, for
 * logged-in users only. When the screen is on and the main app is not in the foreground, the first
 * key that is active and whose model is not "sciener" gets a notification, replacing any earlier
 * one; if no key qualifies it is cleared. When the screen is on and the app is in the foreground
 * the notification is cleared. With the screen off nothing changes. One fixed id is used
 * throughout, so at most one such notification exists, and cancelNotification lets other code
 * clear it.
 */
package com.dorvizo.ble.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.common.utils.AppUtils;
import android.common.xutlis.ObjectUtils;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import cn.eltevia.ONCPAccessKeyVO;

import com.dorvizo.R;
import com.dorvizo.activity.MainActivity;
import com.dorvizo.ble.BleConstants;

import java.util.List;

import mm.core.config.NPDirectoryConfiguration;

/**
 * EnterRegionNotificationReceiver.java
 * <p/>
 * 进入范围请求通知
 */
public class EnterRegionNotificationReceiver extends BroadcastReceiver {
	/**
	 * Shared by notify, cancel and the static cancelNotification, which is what keeps to one
	 * notification.
	 */
	private static final int notificationId = 1000;
	private Notification notification;
	private BleConstants bleConstants;
	private List<ONCPAccessKeyVO> keyList;

	@Override
	public void onReceive(Context context, Intent intent) {

		String action = intent.getAction();

		if (NPDirectoryConfiguration.isLoginIn(context)) {

			NotificationManager nm = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);

			PowerManager powerManager = (PowerManager) context
					.getSystemService(Context.POWER_SERVICE);

			if (action.equals("cn.mm.bluetooth.le.ACTION_ENTRY_BEACON_REGION")
					|| action.equals("cn.mm.bluetooth.le.ACTION_EXIT_BEACON_REGION")) {
				if (powerManager.isScreenOn() && !AppUtils.isActivityForeground(context, getString(context, R.string.main_app_name))) {

					keyList = intent.getParcelableArrayListExtra("keyArrayList");

					// A missing or empty list leaves any existing notification untouched.
					if (ObjectUtils.isNotEmpty(keyList)) {

						for (ONCPAccessKeyVO key : keyList) {
							// For keys [sciener active, other inactive, other active] the third is
							// chosen; only the first match is used.
							if (!"sciener".equals(key.getModel()) && key.isActive()) {
								notification = generateNotification(context, key);
								nm.cancel(notificationId);
								nm.notify(notificationId, notification);
								// Returning here skips the trailing cancel that runs when no key
								// matched.
								return;
							}
						}
						// no usable key: drop any earlier notification
						nm.cancel(notificationId);
					}
				} else if (powerManager.isScreenOn() && AppUtils.isActivityForeground(context, getString(context, R.string.main_app_name))) {
					nm.cancel(notificationId);
				}
			}
		}
	}

	private Notification generateNotification(final Context context, ONCPAccessKeyVO key) {
		Intent intent = new Intent(context, MainActivity.class);
		intent.putExtra("isFromNotification", true);
		intent.putExtra("key", key);
		// Request code 0 with FLAG_UPDATE_CURRENT means every notification shares one
		// PendingIntent whose extras are replaced by the latest key.
		PendingIntent pi = PendingIntent.getActivity(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		Notification.Builder mBuilder = new Notification.Builder(context);

		mBuilder.setTicker(context.getString(R.string.open_lock_notification_ticker_open_lock, key.getGeoName()));
		mBuilder.setContentTitle(getString(context, R.string.main_app_name));
		mBuilder.setSubText(context.getString(R.string.unlocking_notification_sub_text, key.getGeoName()));
		mBuilder.setContentInfo(getString(context, R.string.open_lock_notification_content_info_open_lock));
		mBuilder.setDefaults(Notification.DEFAULT_SOUND
				| Notification.DEFAULT_VIBRATE);
		mBuilder.setSmallIcon(R.drawable.notification);
		mBuilder.setContentIntent(pi);
		// Tapping the notification opens MainActivity and removes the notification.
		mBuilder.setAutoCancel(true);

		return mBuilder.getNotification();
	}


	private String getString(Context context, int resID) {
		return context.getString(resID);
	}

	/**
	 * Static, so callers can clear the notification without a receiver instance; it uses the same
	 * id as onReceive.
	 */
	public static void cancelNotification(Context context) {
		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancel(notificationId);

	}
}
