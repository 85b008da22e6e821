/*
 * Requests the startup page for a project and parses the reply into a single NotifyBanner. The
 * project code is sent under the key "projectId".
 */
package com.dorvizo.invokeitem;

import android.common.http.BaseHttpInvokeItem;
import android.common.http.Method;
import android.common.json.JsonUtility;
import android.common.json.JsonWriter;

import com.alibaba.fastjson.JSON;
import com.dorvizo.datamodel.NotifyBanner;

/**
* 查询锁端启动页面 接口
*/
public class SelectLockOpenPage extends BaseHttpInvokeItem<NotifyBanner> {
	public SelectLockOpenPage(String projectCode) {
		setRelativeUrl("lock/selectLockOpenPage");
		setMethod(Method.POST);
		JsonWriter jw = new JsonWriter();
		jw.beginObject();
		jw.name("projectId").value(projectCode);
		jw.endObject();
		
		setRequestBody(jw.close());
		setIsCareErrorCode(false);
	}
	
	@Override
	protected NotifyBanner parseResult(String content) {
		NotifyBanner n ;
		// Unlike SelectCommunityTop5, content that is not JSON gives null here, so callers must
		// check for null before using the banner.
		if (!JsonUtility.isJson(content)) {
			n = null;
		} else {
			n = JSON.parseObject(content, NotifyBanner.class);
		}
		return n;
	}
}
