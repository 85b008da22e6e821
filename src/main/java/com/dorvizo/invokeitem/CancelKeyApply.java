/*
 * Posts a key application, serialized whole to JSON with fastjson, to lock/cancelKeyApply and
 * returns the reply body unparsed as the result string.
 */
package com.dorvizo.invokeitem;

import android.common.http.BaseHttpInvokeItem;
import android.common.http.Method;

import com.alibaba.fastjson.JSON;
import com.dorvizo.datamodel.ONCPKeyApplyVO;

public class CancelKeyApply extends BaseHttpInvokeItem<String> {


    public CancelKeyApply(ONCPKeyApplyVO vo) {
        super();
        super.setRelativeUrl("lock/cancelKeyApply");
        super.setMethod(Method.POST);
        super.setRequestBody(JSON.toJSONString(vo));
        setEntryRequired(false);
    }

    @Override
    protected String parseResult(String context) {
        return context;
    }
}
