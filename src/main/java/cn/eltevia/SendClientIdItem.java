/*
 * Builds a POST to ModifyUserInfo carrying the user code, device id and push client id, and
 * returns the raw reply text unparsed.
 */
package cn.eltevia;

import android.common.http.BaseHttpInvokeItem;
import android.common.http.Method;
import android.common.json.JsonWriter;

public class SendClientIdItem extends BaseHttpInvokeItem<String> {

	@Override
	protected String parseResult(String test) {
		// The reply body is returned as is, with no JSON check.
		return test;
	}
	
	public SendClientIdItem(String userCode, String cid, String rid) {
		String url = "ModifyUserInfo";
		// POST
		setMethod(Method.POST);
		setRelativeUrl(url);
		setEntryRequired(false);
		setIsCareErrorCode(false);
		JsonWriter jsonWriter = new JsonWriter();
		jsonWriter.beginObject();
		jsonWriter.name("userCode").value(userCode);
		jsonWriter.name("rid").value(rid);
		jsonWriter.name("cid").value(cid);
		jsonWriter.endObject();
		// The body is one JSON object with the userCode, rid and cid fields.
		setRequestBody(jsonWriter.close());
		
		
	}
}
