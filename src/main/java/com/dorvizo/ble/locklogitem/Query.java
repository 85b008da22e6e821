/*
 * Sends a lock-log query and reports the parsed outcome to a caller-supplied Callback. The entity
 * becomes a QueryLockLogItem, which the global engine sends asynchronously as a server-only call.
 * On success the item's parsed Result is handed to onSuccess; on failure onFailure runs and a
 * network toast is shown.
 */
package com.dorvizo.ble.locklogitem;

import android.common.http.HttpEngineCallback;
import android.common.http.HttpInvokeItem;
import android.common.http.HttpInvokeType;
import android.common.xutlis.toastor.Toaster;
import android.content.Context;

import com.dorvizo.R;
import com.dorvizo.ble.locklogentity.QueryLockLogEntity;

import mm.core.config.CollaborationHeart;

public class Query {

	private Context mContext;

	public Query(Context context) {
		this.mContext = context;
	}

	public void query(QueryLockLogEntity entity, final Callback callback) {

		QueryLockLogItem item = new QueryLockLogItem(entity);

		CollaborationHeart.getGlobalEngine().invokeAsync(item, HttpInvokeType.SERVER_ONLY,
				new HttpEngineCallback() {

					@Override
					public void handleSuccess(HttpInvokeItem item,
					                          boolean successFromCache) {

						// The engine hands back the same item it was given, so the cast is safe
						// and getOutput returns the Result built by parseResult.
						QueryLockLogItem.Result mResult = ((QueryLockLogItem) item)
								.getOutput();

						// With a null callback the parsed result is simply dropped.
						if (callback != null) {
							callback.onSuccess(mResult);
						}

					}

					@Override
					public void handleFailure(HttpInvokeItem item,
					                          boolean successFromCache) {

						// The toast sits inside the null check, so a failure with no callback
						// shows nothing at all.
						if (callback != null) {
							callback.onFailure();
							Toaster.toast(R.string.network_disable);
						}


					}

				});
	}


	/**
	 * Receives exactly one of the two calls per query, from the engine's callback.
	 */
	public interface Callback {

		void onSuccess(QueryLockLogItem.Result result);

		void onFailure();

	}
}
