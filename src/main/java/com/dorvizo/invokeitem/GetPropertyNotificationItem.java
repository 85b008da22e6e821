/*
 * Requests one page of community notifications for the current user. The reply is an object rather
 * than a bare array: parseResult records the number of pages from its showPages array and parses
 * its data field into CommunityNotify items. getPageCount exposes that number once parsing has
 * run.
 */
package com.dorvizo.invokeitem;

import android.common.http.BaseHttpInvokeItem;
import android.common.http.Method;
import android.common.json.JsonUtility;
import android.common.json.JsonWriter;
import android.common.utils.ConfigurationUtils;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.dorvizo.datamodel.CommunityNotify;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetPropertyNotificationItem extends BaseHttpInvokeItem<List<CommunityNotify>> {

    /**
     * Stays 0 until a non-empty reply is parsed; an empty reply leaves the previous value
     * untouched.
     */
    private int pageCount = 0;

    public GetPropertyNotificationItem(int pageNo) {

        super.setRelativeUrl("services/lock/selectCommunityByPhone");
        super.setMethod(Method.POST);

        JsonWriter writer = new JsonWriter();
        writer.beginObject();
        writer.name("userCode").value(ConfigurationUtils.getUserCode());
        writer.name("pageNo").value(pageNo);
        // Each request asks for a fixed page size of 15, and sends startDate and endDate as empty
        // strings.
        writer.name("pageSize").value(15L);
        writer.name("startDate").value("");
        writer.name("endDate").value("");
        writer.endObject();
        super.setRequestBody(writer.close());
    }

    @Override
    protected List<CommunityNotify> parseResult(String context) {
        // Stays null for an empty reply or an empty or missing data field, so callers can receive
        // null instead of a list.
        List<CommunityNotify> lists = null;
        if (!TextUtils.isEmpty(context)) {
            JSONObject jsonObject = JsonUtility.parseJsonObject(context);
            JSONArray showPages = jsonObject.optJSONArray("showPages");
            // The page count is the length of the showPages array, so five entries give 5; a
            // reply without the array has no pages.
            pageCount = showPages == null ? 0 : showPages.length();
            // optString gives an empty string when the field is absent, which skips the parse
            // below.
            String data = jsonObject.optString("data");
            if (!TextUtils.isEmpty(data)) {
                lists = JSON.parseArray(data, CommunityNotify.class);
            }
        }

        return lists;
    }

    /**
     * Only meaningful after parseResult has run on this same item.
     */
    public int getPageCount() {
        return pageCount;
    }
}
