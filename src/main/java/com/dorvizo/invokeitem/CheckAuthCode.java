/*
 * Posts a phone number and an authorization code as the JSON fields mobilePhone and authorizedCode
 * to lock/checkAuthCode, and returns the reply body as is.
 */
package com.dorvizo.invokeitem;

import android.common.http.BaseHttpInvokeItem;
import android.common.http.Method;
import android.common.json.JsonWriter;

public class CheckAuthCode extends BaseHttpInvokeItem<String> {


    public CheckAuthCode(String phoneNum, String authCode) {
        super();
        super.setRelativeUrl("lock/checkAuthCode");
        super.setMethod(Method.POST);
        JsonWriter writer = new JsonWriter();
        writer.beginObject();
        writer.name("mobilePhone").value(phoneNum);
        writer.name("authorizedCode").value(authCode);
        writer.endObject();
        // The value returned by closing the writer is the finished JSON object, which becomes the
        // request body.
        super.setRequestBody(writer.close());
    }

    @Override
    protected String parseResult(String context) {
        return context;
    }

}
