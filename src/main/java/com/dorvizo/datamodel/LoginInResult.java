/*
 * Parses the login response into a result whose context is either a prompt message or a nested
 * login payload, chosen by the success flag and the result code.
 */
package com.dorvizo.datamodel;

import android.common.json.JsonUtility;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 进入系统  返回实体类
 */
public class LoginInResult extends CommonResult {


    public String reCode;
    public String prompt;
    public LoginInData context;

    @Override
    public String getReCode() {
        return reCode;
    }

    @Override
    public void setReCode(String reCode) {
        this.reCode = reCode;
    }

    public String getPrompt() {
        return prompt;
    }

    public void setPrompt(String prompt) {
        this.prompt = prompt;
    }

    public LoginInData getContext() {
        return context;
    }

    public void setContext(LoginInData context) {
        this.context = context;
    }

    /**
     * reCode and success are always copied; the context key is then read as plain prompt text when
     * success is false or when reCode is exactly AUTH031, and otherwise its string value is parsed
     * as JSON into LoginInData. optString gives an empty string for a missing reCode, so the
     * equals check never runs on null.
     */
    public static LoginInResult deserialize(JSONObject object) throws JSONException {
     LoginInResult loginInResult = new LoginInResult();
        loginInResult.setReCode(object.optString("reCode"));
        loginInResult.setSuccess(object.optBoolean("success"));
        loginInResult.setReCode(object.optString("reCode"));
        if (!object.optBoolean("success")){
            loginInResult.setPrompt(object.optString("context"));
        }else {
            if (object.optString("reCode").equals("AUTH031")){
                loginInResult.setPrompt(object.optString("context"));
            }else {
                loginInResult.setContext(LoginInData.deserialize(JsonUtility.parseJsonObject(object.optString("context"))));
            }
        }

        return loginInResult;
    }

}
