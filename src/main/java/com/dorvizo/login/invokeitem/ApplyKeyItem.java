/*
 * Posts an ONCPKeyApplyVO, serialized to JSON by fastjson, to lock/applyKeyForOwner and hands back
 * the response body as an unparsed string.
 */
package com.dorvizo.login.invokeitem;

import android.common.http.BaseHttpInvokeItem;
import android.common.http.Method;

import com.alibaba.fastjson.JSON;
import com.dorvizo.datamodel.ONCPKeyApplyVO;

/**
 * key申请接口
 * lock/applyKeyForOwner
 */
public class ApplyKeyItem extends BaseHttpInvokeItem<String>{

    public ApplyKeyItem(ONCPKeyApplyVO vo) {
        setRelativeUrl("lock/applyKeyForOwner");
        setMethod(Method.POST);
        setRequestBody(JSON.toJSONString(vo));
        setEntryRequired(false);
    }

    @Override
    protected String parseResult(String result) {
        return result;
    }
}
