/*
 * Fetches key users for the current user's code from lock/getOwnerKeyUsers and parses the reply as
 * ONCPAccessKeyVO objects.
 */
package com.dorvizo.invokeitem;

import android.common.http.BaseHttpInvokeItem;
import android.common.http.Method;
import android.common.json.JsonWriter;
import android.common.utils.ConfigurationUtils;

import cn.eltevia.ONCPAccessKeyVO;

import com.alibaba.fastjson.JSON;

import java.util.List;

public class GetOwnerKeyUsers extends BaseHttpInvokeItem<List<ONCPAccessKeyVO>> {


    public GetOwnerKeyUsers() {

        super.setRelativeUrl("lock/getOwnerKeyUsers");
        JsonWriter writer = new JsonWriter();
        writer.beginObject().name("userCode").value(ConfigurationUtils.getUserCode()).endObject();
        super.setRequestBody(writer.close());
        super.setMethod(Method.POST);

    }

    @Override
    protected List<ONCPAccessKeyVO> parseResult(String context) {
        // Unlike GetOwnerAllKeys, the reply is parsed without a prior JSON check.
        return JSON.parseArray(context, ONCPAccessKeyVO.class);
    }
}
