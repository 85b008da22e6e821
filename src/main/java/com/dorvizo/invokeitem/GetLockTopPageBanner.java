/*
 * Fetches the lock home-page banners for the current user from lock/lockTopPageBanner;
 * UnLockingFragment uses only the first banner's project name as its title.
 */
package com.dorvizo.invokeitem;

import android.common.http.BaseHttpInvokeItem;
import android.common.http.Method;
import android.common.json.JsonWriter;
import android.common.utils.ConfigurationUtils;

import com.alibaba.fastjson.JSON;
import com.dorvizo.datamodel.NotifyBanner;

import java.util.List;

public class GetLockTopPageBanner extends BaseHttpInvokeItem<List<NotifyBanner>> {


    public GetLockTopPageBanner() {
        super();
        setRelativeUrl("lock/lockTopPageBanner");
        setMethod(Method.POST);

        JsonWriter writer = new JsonWriter();
        writer.beginObject();
        writer.name("userCode").value(ConfigurationUtils.getUserCode());
        writer.endObject();
        super.setRequestBody(writer.close());
    }

    @Override
    protected List<NotifyBanner> parseResult(String context) {
        // Each array element becomes one NotifyBanner, in the order the server sent them.
        return JSON.parseArray(context, NotifyBanner.class);
    }
}
