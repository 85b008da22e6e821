/*
 * Unlocks a lock through the Sciener SDK using an access key. open creates a ScienerAPI with this
 * object as its callback and starts a ten-second timeout. A scanned device whose address matches
 * the key's lock MAC is connected, and on connect unlockAdmin is sent with the Base64-decoded AES
 * key. SDK callbacks cancel the timeout, report success or error to the listener and set status,
 * which decides how later scan and disconnect callbacks behave.
 */
package com.dorvizo.ble.tool;

import android.bluetooth.BluetoothDevice;
import android.common.log.Logger;
import android.common.xutlis.Global;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Base64;

import cn.eltevia.ONCPAccessKeyVO;

import com.scaf.android.client.openapi.ScienerAPI;
import com.scaf.android.client.openapi.ScienerCallBack;
import com.scaf.android.client.service.ScienerBLEService;

import java.io.UnsupportedEncodingException;

public class ScienerUnlocker implements Unlocker<ONCPAccessKeyVO>, ScienerCallBack {
	public final static String TAG = ScienerUnlocker.class.getSimpleName();
	private Context mContext;
	private ScienerAPI mScienerAPI;
	private ONCPAccessKeyVO mKey;
	private OnUnLockingListener mListener;
	/**
	 * -1 until a device is scanned, 0 after any scan result, 1 after success, 2 after error, and 3
	 * after onDestroy.
	 */
	private int status = -1;

	/**
	 * Fires 10000 ms after open unless success, error, an early disconnect or onDestroy cancels
	 * it.
	 */
	private Runnable delayedRunnable = new Runnable() {
		@Override
		public void run() {
			Logger.error(TAG, "timeout");
			if (mScienerAPI != null){
				mScienerAPI.stopBleScan();
			}
			mListener.unlockingError();
		}
	};

	public ScienerUnlocker(Context context, OnUnLockingListener listener) {
		mContext = context;
		mListener = listener;
	}

	@Override
	public void open(ONCPAccessKeyVO key) {
		mKey = key;
		status = -1;
		mScienerAPI = new ScienerAPI(mContext, this);
		mScienerAPI.setUp(mContext);
		// 设置超时
		Global.getUiHandler().removeCallbacks(delayedRunnable);
		Global.getUiHandler().postDelayed(delayedRunnable, 10000);
	}

	@Override
	public void onDestroy(Context context) {
		Global.getUiHandler().removeCallbacks(delayedRunnable);
		if (mScienerAPI != null) {
			// Clears the static callback and references held on ScienerAPI and stops its service,
			// so the next open starts from a new ScienerAPI.
			ScienerAPI.scienerCallBack = null;
			ScienerAPI.scienerBLEService.disconnectBle();
			status = 3;
			mScienerAPI.stopBleScan();
			mScienerAPI = null;
		}
		Intent intent = new Intent(context, ScienerBLEService.class);
		context.stopService(intent);
		ScienerAPI.scienerBLEService = null;
		ScienerAPI.scienerAPI = null;
	}

	@Override
	public void connectCallBack(BluetoothDevice bluetoothDevice) {
		Logger.error(TAG, "connect  locker");

		try {
			// With no AES key the device is dropped without notifying the listener, and the
			// timeout reports the error later.
			if (TextUtils.isEmpty(mKey.getAseKey())) {
				mScienerAPI.disconnect(bluetoothDevice);
				mScienerAPI.stopBleScan();
			}else{
				// US-ASCII must be supported on every Java platform, so the catch below is not
				// expected to run.
				byte[] pkey = Base64.decode(mKey.getAseKey().getBytes("US-ASCII"), Base64.DEFAULT);
				mScienerAPI.unlockAdmin(mKey.getLockVersion(), mKey.getPassword(), mKey.getLockId(), 0, pkey, pkey);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void disconnectCallBack() {
		// Reports an error only before any scan result; once status is 0, a disconnect leaves
		// reporting to the timeout.
		if (status < 0) {
			Global.getUiHandler().removeCallbacks(delayedRunnable);
			mListener.unlockingError();
			mScienerAPI.stopBleScan();
		}
		Logger.error(TAG, "disconnect  locker");
	}

	@Override
	public void foundDeviceCallBack(BluetoothDevice bluetoothDevice,
									int rssi) {
		Logger.error(TAG, "scan locker :" + bluetoothDevice.getAddress());
		// After success, error or destroy, any further device is disconnected and scanning stops.
		if (status > 0) {
			mScienerAPI.disconnect(bluetoothDevice);
			mScienerAPI.stopBleScan();
		} else {
			status = 0;
			// Address match ignores case; the scan stops only once the lock is found.
			if (!TextUtils.isEmpty(mKey.getLockMac()) &&
					bluetoothDevice.getAddress().equalsIgnoreCase(
							mKey.getLockMac())) {
				mScienerAPI.connect(bluetoothDevice);
				mScienerAPI.stopBleScan();
				Logger.error(TAG, "found  locker");
			}
		}
	}

	/**
	 * This and the callbacks below up to errorCallBack only log, and the unlock flow does not
	 * depend on them.
	 */
	@Override
	public void getLockVersionCallBack(int version) {
		Logger.error(TAG, " locker version : " + version);
	}

	@Override
	public void synPwdProgressCallBack(int progress) {
		Logger.error(TAG, " synPwdProgressCallBack : " + progress);
	}

	@Override
	public void unlockSuccessCallBack(BluetoothDevice bluetoothDevice,
									  int battery) {
		Global.getUiHandler().removeCallbacks(delayedRunnable);
		mScienerAPI.disconnect(bluetoothDevice);
		mScienerAPI.stopBleScan();
		mListener.unlockingSuccess();
		// Status 1 makes later scan results disconnect instead of connecting.
		status = 1;
		Logger.error(TAG, "unlock success");
	}

	@Override
	public void addAdminSuccessCallBack(String kid,
										BluetoothDevice bluetoothDevice, String pwd, String cyclicPassword,
										byte[] aesUnlockKey, byte[] aesControlKey) {
		Logger.error(TAG, " add admin : " + pwd );
	}

	@Override
	public void setAdminKeyboardPasswordSuccessCallBack(
			BluetoothDevice bluetoothDevice, String mAdminPwd) {
		Logger.error(TAG, " add admin success: " + mAdminPwd);
	}

	@Override
	public void calibationTimeSuccessCallBack() {
		Logger.error(TAG, " calibationTime success: " );
	}

	@Override
	public void setNormalUserPasswordSuccessCallBack() {
		Logger.error(TAG, " setNormalUserPasswordSuccessCallBack");
	}

	@Override
	public void setDeletePasswordSuccessCallBack(String sn) {
		Logger.error(TAG, " setDeletePasswordSuccessCallBack : " + sn);
	}

	@Override
	public void clearNormalUserPasswordSuccessCallBack() {
		Logger.error(TAG, " clearNormalUserPasswordSuccessCallBack");

	}

	@Override
	public void readNormalUserPasswordSuccessCallBack(String userPasswords) {
		Logger.error(TAG, " readNormalUserPasswordSuccessCallBack : " + userPasswords);
	}

	@Override
	public void removeSingleNormalUserPasswordSuccessCallBack() {
		Logger.error(TAG, " removeSingleNormalUserPasswordSuccessCallBack");
	}


	@Override
	public void synPwdSuccessCallBack(BluetoothDevice device, String sn) {
		Logger.error(TAG, " synPwdSuccessCallBack : " + sn);
	}


	@Override
	public void errorCallBack(int error) {
		Global.getUiHandler().removeCallbacks(delayedRunnable);
		mScienerAPI.stopBleScan();
		mListener.unlockingError();
		// The error code is not passed on; the listener only learns that unlocking failed.
		status = 2;
		Logger.error(TAG, "unlock error");
	}
}
