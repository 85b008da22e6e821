/*
 * Submits a new-account registration to UserRegistration with password, mobile phone, validation
 * code and client id, and returns the raw response.
 */
package com.dorvizo.login.invokeitem;

import android.common.http.BaseHttpInvokeItem;
import android.common.http.Method;
import android.common.json.JsonWriter;
import android.text.TextUtils;

import com.dorvizo.login.datamodel.RegisterItem;

/**
 * 注册接口
 */
public class Register extends BaseHttpInvokeItem<String>{

    public Register(RegisterItem item){
        setRelativeUrl("UserRegistration");
        setMethod(Method.POST);
        setEntryRequired(false);

        JsonWriter writer = new JsonWriter();
        writer.beginObject();
        writer.name("userPwd").value(item.getUserPwd());
        writer.name("mobilePhone").value(item.getMobilePhone());
        writer.name("validationCode").value(item.getValidationCode());
        writer.name("cid").value(item.getCid());
        // authorizedCode is optional and is sent only when non-empty. The other four keys are
        // always written, even if blank.
        if (!TextUtils.isEmpty(item.getAuthorizedCode())){
            writer.name("authorizedCode").value(item.getAuthorizedCode());
        }
        writer.endObject();
        setRequestBody(writer.close());
    }

    @Override
    protected String parseResult(String result) {
        return result;
    }
}
