/*
 * Carries a password-recovery request: the mobile phone, the SMS validation code and the new
 * password, which ResetPasswordActivity fills after its input checks.
 */
package com.dorvizo.datamodel;

/**
 * 找回密码：手机号、验证码、新密码
 */
public class OAccountVO {

    private String mobilePhone;
    private String validationCode;
    /**
     * Holds the new password as typed, after the caller trims it.
     */
    private String userPwd;

    public OAccountVO() {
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

    public String getUserPwd() {
        return userPwd;
    }

    public void setUserPwd(String userPwd) {
        this.userPwd = userPwd;
    }
}
