/*
 * LiteOrm-mapped row, via the @Table and @Column annotations, holding one lock-open record: who
 * opened which lock with which key, the place and lock names, and when. UpdateLockLogItem reads
 * six of these fields into the JSON body of the save request; primaryKey and updateState are
 * stored columns only and are never put in that body.
 */
package com.dorvizo.ble.locklogentity;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.Table;

/**
 * UpdateLockLogEntity.java
 *
 * 更新锁异步
 */
@Table("UpdateLockLogEntity")
public class UpdateLockLogEntity {

	@Column("primaryKey")
	private int primaryKey;

	@Column("userCode")
	private String userCode;

	@Column("lockId")
	private String lockId;

	@Column("keyId")
	private long keyId;

	@Column("geoName")
	private String geoName;

	/**
	 * Kept as a String, so it is sent exactly as set, with no date formatting done here.
	 */
	@Column("openLockDate")
	private String openLockDate;

	@Column("lockName")
	private String lockName;

	/**
	 * A local column only; nothing in the request built from this entity carries it.
	 */
	@Column("updateState")
	private boolean updateState;

	public int getPrimaryKey() {
		return primaryKey;
	}

	public void setPrimaryKey(int primaryKey) {
		this.primaryKey = primaryKey;
	}

	public String getUserCode() {
		return userCode;
	}

	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}

	public String getLockId() {
		return lockId;
	}

	public void setLockId(String lockId) {
		this.lockId = lockId;
	}

	public long getKeyId() {
		return keyId;
	}

	public void setKeyId(long keyId) {
		this.keyId = keyId;
	}

	public String getGeoName() {
		return geoName;
	}

	public void setGeoName(String geoName) {
		this.geoName = geoName;
	}

	public String getLockName() {
		return lockName;
	}

	public void setLockName(String lockName) {
		this.lockName = lockName;
	}

	public String getOpenLockDate() {
		return openLockDate;
	}

	public void setOpenLockDate(String openLockDate) {
		this.openLockDate = openLockDate;
	}

	public boolean isUpdateState() {
		return updateState;
	}

	public void setUpdateState(boolean updateState) {
		this.updateState = updateState;
	}
}
