/*
 * Describes one POST to /lock/queryOpenLockLog whose JSON body carries the entity's userCode and
 * openDateQry. When the response arrives, parseResult builds a Result by taking reCode, success
 * and context from the base class's common response and the record list from parsing the raw body
 * string with QueryLockLogResult.parseResult. getOutput then returns that Result as stored by the
 * base class, which is how Query reads it in its success handler.
 */
package com.dorvizo.ble.locklogitem;

import android.common.http.BaseHttpInvokeItem;
import android.common.http.Method;
import android.common.http.data.NpResponse;
import android.common.json.JsonWriter;

import com.dorvizo.ble.locklogentity.QueryLockLogEntity;
import com.dorvizo.ble.locklogentity.QueryLockLogResult;

import java.util.List;

public class QueryLockLogItem extends BaseHttpInvokeItem<QueryLockLogItem.Result> {
	public QueryLockLogItem(QueryLockLogEntity entity) {
		String mRelativeUrl = "/lock/queryOpenLockLog";
		// 1: POST with JSON body
		setMethod(Method.POST);
		setRelativeUrl(mRelativeUrl);
		JsonWriter jsonWriter = new JsonWriter();
		jsonWriter.beginObject();
		jsonWriter.name("userCode").value(entity.getUserCode());
		jsonWriter.name("openDateQry").value(entity.getOpenDateQry());
		jsonWriter.endObject();
		// close() ends the writer and its return value becomes the request body; the object must
		// already be closed with endObject.
		setRequestBody(jsonWriter.close());
	}

	@Override
	protected Result parseResult(String str) {

		Result result = new Result();


		NpResponse response = getCommonResult();

		result.setReCode(response.getReCode());

		result.setSuccess(response.getSuccess());

		result.setContext(response.getContext());

		// The list comes from the raw string str, not from the common response, so both sources
		// must describe the same reply.
		List<QueryLockLogResult> resultList = QueryLockLogResult.parseResult(str);

		result.setQueryResultList(resultList);

		return result;

	}

	/**
	 * A non-static inner class, so each Result keeps a reference to its item; success is a Boolean
	 * and may be null if the common response gives none.
	 */
	public class Result {
		private String reCode;
		private Boolean success;
		private String context;
		private List<QueryLockLogResult> queryResultList;

		public Boolean getSuccess() {
			return success;
		}

		public void setSuccess(Boolean success) {
			this.success = success;
		}

		public String getReCode() {
			return reCode;
		}

		public void setReCode(String reCode) {
			this.reCode = reCode;
		}

		public String getContext() {
			return context;
		}

		public void setContext(String context) {
			this.context = context;
		}

		public List<QueryLockLogResult> getQueryResultList() {
			return queryResultList;
		}

		public void setQueryResultList(List<QueryLockLogResult> queryResultList) {
			this.queryResultList = queryResultList;
		}
	}

	/**
	 * Returns whatever the base class stored from parseResult; before a successful response it may
	 * be unset.
	 */
	public Result getOutput() {
		return this.getResultObject();

	}
}
