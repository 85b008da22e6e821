/*
 * success starts as false and reCode as null until their setters run, so a result that was never
 * filled in reads as a failure.
 */
package com.dorvizo.datamodel;

/**
 * 接口返回的公共结果：业务码与是否成功（context 由子类按自己的类型声明）
 */
public class CommonResult {

    private String reCode;
    private boolean success;

    public CommonResult() {
    }

    public String getReCode() {
        return reCode;
    }

    public void setReCode(String reCode) {
        this.reCode = reCode;
    }

    public boolean getSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
