/*
 * Requests the communities (ONCPProjectPO) of one city by posting a JSON object with a single
 * cityId field to GetCommunities.
 */
package com.dorvizo.invokeitem;

import android.common.http.BaseHttpInvokeItem;
import android.common.http.Method;
import android.common.json.JsonWriter;

import com.alibaba.fastjson.JSON;
import com.dorvizo.datamodel.ONCPProjectPO;

import java.util.List;

public class GetCommunities extends BaseHttpInvokeItem<List<ONCPProjectPO>> {

    public GetCommunities(String cityId) {
        super.setRelativeUrl("GetCommunities");
        super.setMethod(Method.POST);
        JsonWriter writer = new JsonWriter();
        writer.beginObject();
        writer.name("cityId").value(cityId);
        writer.endObject();
        super.setRequestBody(writer.close());
    }

    @Override
    protected List<ONCPProjectPO> parseResult(String context) {
        // The reply is parsed directly as a JSON array, with no prior JSON check, unlike
        // GetCityInfo.
        return JSON.parseArray(context, ONCPProjectPO.class);
    }
}
