package com.dorvizo.invokeitem;

import android.common.http.BaseHttpInvokeItem;
import android.common.http.Method;

import cn.eltevia.ONCPAccessKeyVO;

import com.alibaba.fastjson.JSON;

/**
 * Posts an access key, serialized whole to JSON, to lock/cancelKeyAssigned; because it extends the
 * raw BaseHttpInvokeItem, parseResult returns the reply text typed as Object.
 */
public class CancelKeyAssigned extends BaseHttpInvokeItem {


    public CancelKeyAssigned(ONCPAccessKeyVO accessKey) {
        super();
        super.setRelativeUrl("lock/cancelKeyAssigned");
        super.setMethod(Method.POST);
        super.setRequestBody(JSON.toJSONString(accessKey));
        setEntryRequired(false);
    }

    @Override
    protected Object parseResult(String context) {
        return context;
    }
}
