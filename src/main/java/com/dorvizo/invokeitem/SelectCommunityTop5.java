/*
 * Requests community notices for the current user and turns the reply into a list of
 * CommunityNotify. The request body holds only the user code stored in ConfigurationUtils.
 */
package com.dorvizo.invokeitem;

import android.common.http.BaseHttpInvokeItem;
import android.common.http.Method;
import android.common.json.JsonUtility;
import android.common.json.JsonWriter;
import android.common.utils.ConfigurationUtils;

import com.alibaba.fastjson.JSON;
import com.dorvizo.datamodel.CommunityNotify;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取社区信息
 */
public class SelectCommunityTop5 extends BaseHttpInvokeItem<List<CommunityNotify>> {

	//查询前五则公告
	public SelectCommunityTop5() {
		setRelativeUrl("services/lock/selectCommunityTop5");
		setMethod(Method.POST);
		JsonWriter jw = new JsonWriter();
		jw.beginObject();
		// The user code is read when the object is built, so LoginActivity must already have
		// stored it through ConfigurationUtils.setUserCode.
		jw.name("userCode").value(ConfigurationUtils.getUserCode());
		jw.endObject();

		setRequestBody(jw.close());
	}

	@Override
	protected List<CommunityNotify> parseResult(String content) {
		List<CommunityNotify> lst;
		// Non-JSON content yields an empty list rather than null, so callers can iterate the
		// result without a null check.
		if (!JsonUtility.isJson(content)) {
			lst = new ArrayList<CommunityNotify>();
		} else {
			lst = JSON.parseArray(content, CommunityNotify.class);
		}

		return lst;
	}
}
