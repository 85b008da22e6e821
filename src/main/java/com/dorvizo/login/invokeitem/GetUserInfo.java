/*
 * Posts a userCode to GetUserInfo and parses the reply into a UserInfo. The userInfoFlg key is
 * added only when that argument is true.
 */
package com.dorvizo.login.invokeitem;

import android.common.http.BaseHttpInvokeItem;
import android.common.http.Method;
import android.common.json.JsonWriter;

import com.alibaba.fastjson.JSON;
import com.dorvizo.login.UserInfo;

public class GetUserInfo extends BaseHttpInvokeItem<UserInfo> {
    public GetUserInfo(String user,boolean userInfoFlg) {
        setRelativeUrl("GetUserInfo");
        setMethod(Method.POST);

        JsonWriter writer = new JsonWriter();
        writer.beginObject();
        writer.name("userCode").value(user);
        if (userInfoFlg){
            writer.name("userInfoFlg").value(true);
        }
        writer.endObject();
        setRequestBody(writer.close());
    }

    @Override
    protected UserInfo parseResult(String result) {
        // Parsing depends on the common result flag read from the base class, and a reply not
        // marked successful gives null.
        if (getCommonResult().getSuccess()){
            return JSON.parseObject(result, UserInfo.class);
        }else {
            return null;
        }

    }

    /**
     * Caller-chosen marker, empty by default. DirectoryRepository fills it with the requested id
     * so it can be matched against the reply.
     */
    private String tag = "";

    public String getTag(){
        return tag;
    }

    public void setTag(String tag){
        this.tag = tag;
    }
}
