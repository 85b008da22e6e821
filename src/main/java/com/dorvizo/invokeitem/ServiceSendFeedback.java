/*
 * Sends feedback as a JSON body of user code, description and contact, and returns the raw
 * response text. FeedbackActivity validates the fields first and reads the outcome from the common
 * result, not from this text.
 */
package com.dorvizo.invokeitem;

import android.common.http.BaseHttpInvokeItem;
import android.common.http.Method;
import android.common.json.JsonWriter;

public class ServiceSendFeedback extends BaseHttpInvokeItem<String>{

	public ServiceSendFeedback(String userCode,String description,String contact) {
		setMethod(Method.POST);
		setRelativeUrl("ServiceSendFeedback");
		
		JsonWriter jw = new JsonWriter();
		jw.beginObject();
		jw.name("userCode").value(userCode);
		jw.name("description").value(description);
		jw.name("contact").value(contact);
		jw.endObject();
		setRequestBody(jw.close());
		
		setEntryRequired(false);
	}

	@Override
	protected String parseResult(String content) {
		return content;
	}

}
