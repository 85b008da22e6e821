/*
 * Holds the signed-in user's code, alias, gender, mobile phone and a handler busy-status flag.
 * deserialize fills an instance from a JSON object through the setters, and the rest of the class
 * is plain getters and setters.
 */
package com.dorvizo.datamodel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登陆成功后 context 中的用户信息
 */
public class LoginInData {

    private String userCode;
    private String userAlias;
    private String gender;
    private String mobilePhone;
    private boolean handlerBusiStatus;

    public LoginInData() {
    }

    /**
     * Builds an instance from a JSON object in which only userCode is required.
     */
    public static LoginInData deserialize(JSONObject jsonObject) throws JSONException {
        LoginInData data = new LoginInData();
        // getString throws JSONException when userCode is absent, so deserialize fails rather than
        // return a user without a code.
        data.setUserCode(jsonObject.getString("userCode"));
        // optString gives an empty string, not null, for a missing key, and so do the gender and
        // mobilePhone reads below.
        data.setUserAlias(jsonObject.optString("userAlias"));
        data.setGender(jsonObject.optString("gender"));
        data.setMobilePhone(jsonObject.optString("mobilePhone"));
        // A missing value, or one that is neither a boolean nor a true or false string, reads as
        // false.
        data.setHandlerBusiStatus(jsonObject.optBoolean("handlerBusiStatus"));
        return data;
    }

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public String getUserAlias() {
        return userAlias;
    }

    public void setUserAlias(String userAlias) {
        this.userAlias = userAlias;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    public boolean getHandlerBusiStatus() {
        return handlerBusiStatus;
    }

    public void setHandlerBusiStatus(boolean handlerBusiStatus) {
        this.handlerBusiStatus = handlerBusiStatus;
    }
}
