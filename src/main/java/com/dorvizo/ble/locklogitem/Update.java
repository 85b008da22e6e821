/*
 * Sends a lock-open record to the server as an UpdateLockLogItem through the global engine,
 * asynchronously and server-only. The two-argument overload lets the caller handle the outcome.
 * The one-argument overload ignores success and only shows a network toast on failure.
 */
package com.dorvizo.ble.locklogitem;

import android.common.http.HttpEngineCallback;
import android.common.http.HttpInvokeItem;
import android.common.http.HttpInvokeType;
import android.common.xutlis.toastor.Toaster;
import android.content.Context;

import com.dorvizo.R;
import com.dorvizo.ble.locklogentity.UpdateLockLogEntity;

import mm.core.config.CollaborationHeart;

public class Update {

	private Context mContext;

	public Update(Context context) {
		this.mContext = context;
	}

	public void update(UpdateLockLogEntity entity, HttpEngineCallback callback) {

		UpdateLockLogItem item = new UpdateLockLogItem(entity);

		// The callback is passed straight through, so the caller owns all success and failure
		// handling.
		CollaborationHeart.getGlobalEngine().invokeAsync(item, HttpInvokeType.SERVER_ONLY, callback);
	}


	/**
	 * Fire-and-forget form: nothing is reported back, and the item's parsed result is never read.
	 */
	public void update(UpdateLockLogEntity entity) {


		update(entity, new HttpEngineCallback() {
			@Override
			public void handleSuccess(HttpInvokeItem item, boolean successFromCache) {

			}
			@Override
			public void handleFailure(HttpInvokeItem item, boolean successFromCache) {
				Toaster.toast(R.string.network_disable);

			}
		});



	}
}
