/*
 * Posts a user code and a building id to lock/signLog/getDateStatus and turns the reply into
 * GetDateStatusEntity items.
 */
package com.dorvizo.invokeitem;

import android.common.http.BaseHttpInvokeItem;
import android.common.http.Method;
import android.common.json.JsonWriter;

import com.alibaba.fastjson.JSON;
import com.dorvizo.datamodel.GetDateStatusEntity;

import java.util.ArrayList;
import java.util.List;

public class GetDateStatus extends BaseHttpInvokeItem<List<GetDateStatusEntity>> {


    public GetDateStatus(String userCode, String buildingId) {

        String in_url = "lock/signLog/getDateStatus";
        setMethod(Method.POST);
        setRelativeUrl(in_url);

        JsonWriter writer = new JsonWriter();
        writer.beginObject();
        writer.name("userCode").value(userCode);
        writer.name("buildingId").value(buildingId);
        writer.endObject();
        super.setRequestBody(writer.close());
    }

    @Override
    protected List<GetDateStatusEntity> parseResult(String context) {
        // Parsing depends on the success flag of the common result; when the call is reported as
        // failed, the body is skipped and an empty list is returned.
        if (getCommonResult().getSuccess()) {
            return JSON.parseArray(context, GetDateStatusEntity.class);
        }
        return new ArrayList<>();
    }
}
