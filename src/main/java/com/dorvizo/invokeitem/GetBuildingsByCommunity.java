/*
 * Requests the buildings of one project by posting a JSON object with a single projectId field to
 * GetBuildingsByCommunity.
 */
package com.dorvizo.invokeitem;

import android.common.http.BaseHttpInvokeItem;
import android.common.http.Method;
import android.common.json.JsonWriter;

import com.alibaba.fastjson.JSON;
import com.dorvizo.datamodel.ONCPBuildingPO;

import java.util.List;

public class GetBuildingsByCommunity extends BaseHttpInvokeItem<List<ONCPBuildingPO>> {

    public GetBuildingsByCommunity(String projectId) {
        super();
        super.setRelativeUrl("GetBuildingsByCommunity");
        JsonWriter writer = new JsonWriter();
        writer.beginObject();
        writer.name("projectId").value(projectId);
        writer.endObject();
        super.setRequestBody(writer.close());
        super.setMethod(Method.POST);
    }

    @Override
    protected List<ONCPBuildingPO> parseResult(String context) {
        // The reply body must be a JSON array; fastjson maps each element to one ONCPBuildingPO.
        return JSON.parseArray(context, ONCPBuildingPO.class);
    }
}
