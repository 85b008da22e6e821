/*
 * Posts an ONCPAccessKeyVO, serialized by fastjson, to "lock/sendKeyOwnerForUser". The class uses
 * the raw BaseHttpInvokeItem type, so parseResult hands back the unparsed response text as an
 * Object.
 */
package com.dorvizo.invokeitem;

import android.common.http.BaseHttpInvokeItem;
import android.common.http.Method;

import cn.eltevia.ONCPAccessKeyVO;

import com.alibaba.fastjson.JSON;

/**
 * 推送钥匙不存在
 *
 */
public class SendKeyOwnerForUser extends BaseHttpInvokeItem {

	public SendKeyOwnerForUser(ONCPAccessKeyVO record) {
		setRelativeUrl("lock/sendKeyOwnerForUser");
		setMethod(Method.POST);
		setRequestBody(JSON.toJSONString(record));
		setEntryRequired(false);
		setIsCareErrorCode(false);
	}

	@Override
	protected Object parseResult(String content) {
		return content;
	}
}
