/*
 * Fetches a user by phone number, which is sent as userCode to the GetUserInfo endpoint.
 */
package com.dorvizo.login.invokeitem;

import android.common.http.BaseHttpInvokeItem;
import android.common.http.Method;
import android.common.json.JsonUtility;
import android.common.json.JsonWriter;

import com.alibaba.fastjson.JSON;
import com.dorvizo.login.UserInfo;

public class GetUserDetail extends BaseHttpInvokeItem<UserInfo> {
    public GetUserDetail(String phone) {
        setRelativeUrl("GetUserInfo");
        setMethod(Method.POST);
        JsonWriter writer = new JsonWriter();
        writer.beginObject();
        writer.name("userCode").value(phone);
        writer.endObject();
        setRequestBody(writer.close());
    }

    @Override
    protected UserInfo parseResult(String result) {
        // A non-JSON body yields an empty UserInfo rather than null, so callers get an object on
        // this branch.
        if (!JsonUtility.isJson(result)) {
            return new UserInfo();
        }
        return JSON.parseObject(result, UserInfo.class);

    }
}
