/*
 * Fetches all keys of the current user from lock/getOwnerAllKeys as ONCPAccessKeyVO objects,
 * sending a single userCode field built with one chained writer call.
 */
package com.dorvizo.invokeitem;

import android.common.http.BaseHttpInvokeItem;
import android.common.http.Method;
import android.common.json.JsonUtility;
import android.common.json.JsonWriter;
import android.common.utils.ConfigurationUtils;

import cn.eltevia.ONCPAccessKeyVO;

import com.alibaba.fastjson.JSON;

import java.util.List;

public class GetOwnerAllKeys extends BaseHttpInvokeItem<List<ONCPAccessKeyVO>> {


    public GetOwnerAllKeys() {

        setRelativeUrl("lock/getOwnerAllKeys");
        setMethod(Method.POST);
        JsonWriter writer = new JsonWriter();
        writer.beginObject().name("userCode").value(ConfigurationUtils.getUserCode()).endObject();
        super.setRequestBody(writer.close());

    }

    @Override
    protected List<ONCPAccessKeyVO> parseResult(String context) {
        // A reply that is not JSON yields null rather than an empty list, so callers must check
        // for null before iterating.
        if (!JsonUtility.isJson(context)) {
            return null;
        } else {
            return JSON.parseArray(context, ONCPAccessKeyVO.class);
        }
    }
}
