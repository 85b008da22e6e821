/*
 * Plain holder for the reCode, success and context strings of a save response;
 * UpdateLockLogItem.parseResult returns a fresh instance without setting any of them, so all three
 * read null.
 */
package com.dorvizo.ble.locklogentity;

/**
 * UpdateLockLogResult.java
 *
 * 离线锁请求结果
 */
public class UpdateLockLogResult {

	private String reCode;
	private String success;
	private String context;


	public String getContext() {
		return context;
	}

	public void setContext(String context) {
		this.context = context;
	}

	public String getReCode() {
		return reCode;
	}

	public void setReCode(String reCode) {
		this.reCode = reCode;
	}

	public String getSuccess() {
		return success;
	}

	public void setSuccess(String success) {
		this.success = success;
	}
}
