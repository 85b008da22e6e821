/*
 * Requests the rooms of one building by posting a JSON object with a single buildingId field to
 * GetRoomsByBuilding.
 */
package com.dorvizo.invokeitem;

import android.common.http.BaseHttpInvokeItem;
import android.common.http.Method;
import android.common.json.JsonWriter;

import com.alibaba.fastjson.JSON;
import com.dorvizo.datamodel.ONCPRoomPO;

import java.util.List;

public class GetRoomsByBuilding extends BaseHttpInvokeItem<List<ONCPRoomPO>> {

    public GetRoomsByBuilding(String buildingId) {
        super.setRelativeUrl("GetRoomsByBuilding");
        super.setMethod(Method.POST);
        JsonWriter writer = new JsonWriter();
        writer.beginObject();
        writer.name("buildingId").value(buildingId);
        writer.endObject();
        super.setRequestBody(writer.close());
    }

    @Override
    protected List<ONCPRoomPO> parseResult(String context) {
        // The reply body must be a JSON array; each element is mapped to one ONCPRoomPO.
        return JSON.parseArray(context, ONCPRoomPO.class);
    }
}
