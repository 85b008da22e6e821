/*
 * Sends a password change for userCode to ModifyPassword, carrying both the current and the new
 * password, and returns the raw response.
 */
package com.dorvizo.login.invokeitem;

import android.common.http.BaseHttpInvokeItem;
import android.common.http.Method;
import android.common.json.JsonWriter;

/**
 * 修改 用户密码
 */
public class ModifyPassword extends BaseHttpInvokeItem<String> {
    public ModifyPassword(String userCode, String password, String newPassword) {

        setRelativeUrl("ModifyPassword");
        setMethod(Method.POST);

        JsonWriter writer = new JsonWriter();
        writer.beginObject();
        writer.name("userCode").value(userCode);
        writer.name("password").value(password);
        writer.name("newPassword").value(newPassword);
        writer.endObject();
        // No field is skipped, so every request carries all three keys whatever their values.
        setRequestBody(writer.close());

        setEntryRequired(false);
    }

    @Override
    protected String parseResult(String result) {
        return result;
    }
}
