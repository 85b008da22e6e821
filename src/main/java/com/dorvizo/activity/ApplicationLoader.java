/*
 * Application subclass that starts the app's shared services once, when the process starts, and
 * offers a static toast helper.
 */
package com.dorvizo.activity;

import android.common.Guid;
import android.common.Heart;
import android.common.http.utils.NetworkRequestCodeManager;
import android.common.image.GImageLoader;
import android.common.parameter.ConnectivityUtility;
import android.content.Context;
import android.widget.Toast;

import com.dorvizo.ble.BleConstants;

import mm.core.BaseApplication;
import mm.core.config.CollaborationHeart;
import mm.sharesdk.ShareApp;

import org.altbeacon.beacon.powersave.BackgroundPowerSaver;

public class ApplicationLoader extends BaseApplication {

	private BleConstants bleConstants;

	private static Toast toast;

	private Context mContext;

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The order of the steps below matters: connectivity and Heart are set up first, then
		// CollaborationHeart is pre-initialized before it is initialized, and only after that come
		// the image loader, the request-code manager, BLE power saving and sharing.
		mContext = this;
		bleConstants = new BleConstants();
		ConnectivityUtility.initialize(mContext);
		Heart.initialize(mContext, getPackageName());
		CollaborationHeart.preInitialize(mContext, "", Guid.empty, Guid.empty);
		CollaborationHeart.initialize(mContext);
		// The image base URL is taken from the "dorvizo.host" system property when set, with
		// "/BOSS" added.
		GImageLoader.config(mContext, System.getProperty("dorvizo.host", "http://203.0.113.10:18080") + "/BOSS");
		NetworkRequestCodeManager.getInstance(mContext); // Init
		new BackgroundPowerSaver(this);
		ShareApp.init();
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}

	/**
	 * Both overloads reuse one static Toast, so a new message replaces the text of the existing
	 * toast instead of creating another one.
	 */
	public static void showToast(String text) {
		if (toast == null) {
			toast = Toast.makeText(getAppContext(), text, Toast.LENGTH_SHORT);
		} else {
			toast.setText(text);
		}
		toast.show();
	}

	public BleConstants getBleConstants() {
		return bleConstants;
	}

	public static void showToast(int text) {
		if (toast == null) {
			toast = Toast.makeText(getAppContext(), text, Toast.LENGTH_SHORT);
		} else {
			toast.setText(text);
		}
		toast.show();
	}
}
