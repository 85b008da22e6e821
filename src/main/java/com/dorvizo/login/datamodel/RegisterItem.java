/*
 * Carries a registration request: password, mobile phone, SMS validation code, cid and an optional
 * authorized code. RegisterActivity fills it after its input checks and wraps it in a Register
 * call.
 */
package com.dorvizo.login.datamodel;

/**
 * 注册信息
 */
public class RegisterItem {

    private String userPwd;
    private String mobilePhone;
    private String validationCode;
    private String cid;
    /**
     * An empty string when the user leaves the authorized-code field blank, because the screen
     * sends the trimmed text without checking it.
     */
    private String authorizedCode;

    public RegisterItem() {
    }

    public String getUserPwd() {
        return userPwd;
    }

    public void setUserPwd(String userPwd) {
        this.userPwd = userPwd;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    public String getValidationCode() {
        return validationCode;
    }

    public void setValidationCode(String validationCode) {
        this.validationCode = validationCode;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getAuthorizedCode() {
        return authorizedCode;
    }

    public void setAuthorizedCode(String authorizedCode) {
        this.authorizedCode = authorizedCode;
    }
}
