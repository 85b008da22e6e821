/*
 * A plain holder with no logic. Both fields stay null until their setters run, and nothing here
 * checks the format of the date string.
 */
package com.dorvizo.ble.locklogentity;

/**
 * QueryLockLogEntity.java
 *
 * 查询开锁记录：用户与日期 (yyyy-MM-dd)
 */
public class QueryLockLogEntity {

	private String userCode;
	private String openDateQry;

	public QueryLockLogEntity() {
	}

	public String getUserCode() {
		return userCode;
	}

	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}

	public String getOpenDateQry() {
		return openDateQry;
	}

	public void setOpenDateQry(String openDateQry) {
		this.openDateQry = openDateQry;
	}
}
