/*
 * Builds the login request and turns its reply into a LoginInResult. The constructor writes a JSON
 * body with the phone, password, device identifier, a fixed app version, the device model, the
 * network type and the device id. parseResult reads the common response envelope and branches on
 * its code. Only "AUTH001" parses the body into LoginInData; any other code keeps the envelope's
 * context text as the prompt.
 */
package com.dorvizo.invokeitem;

import android.app.Activity;
import android.common.http.BaseHttpInvokeItem;
import android.common.http.Method;
import android.common.http.data.NpResponse;
import android.common.json.JsonWriter;
import android.common.parameter.ConnectivityUtility;
import android.os.Build;

import com.alibaba.fastjson.JSON;
import com.dorvizo.datamodel.LoginInData;
import com.dorvizo.datamodel.LoginInResult;

import mm.core.utils.GeneralUtility;

/**
 * 登陆 调用
 */
public class LoginIn extends BaseHttpInvokeItem<LoginInResult> {

	public LoginIn(Activity activity, String loginName, String userPwd,
			String rid) {
		setMethod(Method.POST);
		setRelativeUrl("UserLoginForLock");
		setIsCareErrorCode(false);

		JsonWriter jw = new JsonWriter();
		jw.beginObject();
		jw.name("mobilePhone").value(loginName);
		jw.name("userPwd").value(userPwd);
		jw.name("rid").value(rid);//用户设备识别码
		jw.name("appVersion").value("1.0");
		jw.name("equipmentType").value(Build.MODEL);
		// The network type is joined with "" so it is written as a string value.
		jw.name("networkType").value(ConnectivityUtility.getNetWorkType(activity) + "");
		jw.name("appId").value(GeneralUtility.getDeviceId(activity));
		jw.endObject();

		setRequestBody(jw.close());
	}

	@Override
	protected LoginInResult parseResult(String content) {
		LoginInResult r = new LoginInResult();

		NpResponse n = getCommonResult();

		r.setReCode(n.getReCode());
		r.setSuccess(n.getSuccess());

		// LoginActivity checks the same code, so this value and its check must change together.
		if ("AUTH001".equals(n.getReCode())) {

			r.setContext(JSON.parseObject(content, LoginInData.class));

		} else {
			r.setPrompt(n.getContext());
		}

		return r;
	}
}
