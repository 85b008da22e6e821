/*
 * Fetches the key applications made by the current user, sending that user's code as applyUserCode
 * to lock/getKeyApplyList.
 */
package com.dorvizo.invokeitem;

import android.common.http.BaseHttpInvokeItem;
import android.common.http.Method;
import android.common.json.JsonWriter;
import android.common.utils.ConfigurationUtils;

import com.alibaba.fastjson.JSON;
import com.dorvizo.datamodel.ONCPKeyApplyVO;

import java.util.List;

public class GetKeyApplyList extends BaseHttpInvokeItem<List<ONCPKeyApplyVO>> {

    public GetKeyApplyList() {
        super.setRelativeUrl("lock/getKeyApplyList");
        super.setMethod(Method.POST);
        JsonWriter writer = new JsonWriter();
        writer.beginObject();
        // The user code is read when the item is constructed, so an item built before a user
        // change still asks for the earlier user.
        writer.name("applyUserCode").value(ConfigurationUtils.getUserCode());
        writer.endObject();
        super.setRequestBody(writer.close());
    }

    @Override
    protected List<ONCPKeyApplyVO> parseResult(String context) {
        return JSON.parseArray(context, ONCPKeyApplyVO.class);
    }
}
