/*
 * Describes one POST to /lock/saveOpenLockLogForOwner whose JSON body holds six fields of the
 * entity: userCode, lockId, keyId, lockName, geoName and openLockDate. The response body is not
 * parsed; parseResult always yields an empty UpdateLockLogResult.
 */
package com.dorvizo.ble.locklogitem;

import android.common.http.BaseHttpInvokeItem;
import android.common.http.Method;
import android.common.json.JsonWriter;

import com.dorvizo.ble.locklogentity.UpdateLockLogEntity;
import com.dorvizo.ble.locklogentity.UpdateLockLogResult;

public class UpdateLockLogItem extends BaseHttpInvokeItem<UpdateLockLogResult> {

	public UpdateLockLogItem(UpdateLockLogEntity lockLogEntity) {
		String mRelativeUrl = "/lock/saveOpenLockLogForOwner";
		// 1: POST with JSON body
		setMethod(Method.POST);
		setRelativeUrl(mRelativeUrl);
		JsonWriter jsonWriter = new JsonWriter();
		jsonWriter.beginObject();
		jsonWriter.name("userCode").value(lockLogEntity.getUserCode());
		jsonWriter.name("lockId").value(lockLogEntity.getLockId());
		jsonWriter.name("keyId").value(lockLogEntity.getKeyId());
		jsonWriter.name("lockName").value(lockLogEntity.getLockName());
		jsonWriter.name("geoName").value(lockLogEntity.getGeoName());
		jsonWriter.name("openLockDate").value(lockLogEntity.getOpenLockDate());
		jsonWriter.endObject();
		// Set on the base item before the body, next to the method and URL; its effect lies in
		// BaseHttpInvokeItem.
		setIsCareErrorCode(false);
		setRequestBody(jsonWriter.close());
	}


	@Override
	protected UpdateLockLogResult parseResult(String str) {
		// str is ignored, so callers learn only success or failure through the engine callback,
		// never the server's codes.
		return new UpdateLockLogResult();
	}
}
