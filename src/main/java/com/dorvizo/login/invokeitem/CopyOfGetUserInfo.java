/*
 * Requests a user from the GetUserInfo endpoint by posting userCode together with an otherCode
 * field filled from the password argument.
 */
package com.dorvizo.login.invokeitem;

import android.common.http.BaseHttpInvokeItem;
import android.common.http.Method;
import android.common.json.JsonUtility;
import android.common.json.JsonWriter;

import com.alibaba.fastjson.JSON;
import com.dorvizo.login.UserInfo;

public class CopyOfGetUserInfo extends BaseHttpInvokeItem<UserInfo> {
    public CopyOfGetUserInfo(String user,String password) {
        setRelativeUrl("GetUserInfo");
        setMethod(Method.POST);

        JsonWriter writer = new JsonWriter();
        writer.beginObject();
        writer.name("userCode").value(user);
        writer.name("otherCode").value(password);
        writer.endObject();
        setRequestBody(writer.close());
    }
    @Override
    protected UserInfo parseResult(String result) {
        // A body that is not JSON yields null, so callers must check for null before use.
        // Otherwise fastjson maps the fields onto UserInfo.
        if (!JsonUtility.isJson(result)) {
            return null;
        }

        return JSON.parseObject(result, UserInfo.class);

    }
}
