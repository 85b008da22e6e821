/*
 * Posts an OAccountVO, serialized whole by fastjson, to "RecoverPassword" and returns the raw
 * response text unchanged as the result.
 */
package com.dorvizo.invokeitem;

import android.common.http.BaseHttpInvokeItem;
import android.common.http.Method;

import com.alibaba.fastjson.JSON;
import com.dorvizo.datamodel.OAccountVO;

public class RecoverPassword extends BaseHttpInvokeItem<String> {

	public RecoverPassword(OAccountVO account) {
		setRelativeUrl("RecoverPassword");

		setMethod(Method.POST);
		setEntryRequired(false);
		
		setRequestBody(JSON.toJSONString(account));
	}

	@Override
	protected String parseResult(String content) {
		return content;
	}
}
