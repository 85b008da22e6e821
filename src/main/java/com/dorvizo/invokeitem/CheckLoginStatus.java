/*
 * Posts the stored user code and the given rid to CheckLoginStatus and returns the reply text
 * unparsed.
 */
package com.dorvizo.invokeitem;

import android.common.http.BaseHttpInvokeItem;
import android.common.http.Method;
import android.common.json.JsonWriter;
import android.common.xutlis.Global;

import mm.core.config.NPDirectoryConfiguration;

public class CheckLoginStatus extends BaseHttpInvokeItem<String> {

    public CheckLoginStatus(String rid)
    {
        super();
        super.setRelativeUrl("CheckLoginStatus");
        super.setMethod(Method.POST);
        JsonWriter writer = new JsonWriter();
        writer.beginObject();
        writer.name("userCode").value(NPDirectoryConfiguration.getUserCode(Global.getContext()));
        // Concatenating with an empty string turns a null rid into the four-letter text "null", so
        // the field is never a JSON null.
        writer.name("rid").value("" + rid);
        writer.endObject();
        super.setRequestBody(writer.close());
        setIsCareErrorCode(false);
        setEntryRequired(false);
    }
    @Override
    protected String parseResult(String context) {
        return context;
    }
}
