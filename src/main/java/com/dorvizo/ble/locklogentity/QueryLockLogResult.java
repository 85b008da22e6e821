/*
 * Maps a JSON array of open records onto QueryLockLogResult objects with fastjson, filling
 * openDate and geoName through their setters; the time stays a string and is never converted here.
 */
package com.dorvizo.ble.locklogentity;

import android.common.json.JsonUtility;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

/**
 * QueryLockLogResult.java
 *
 * 开锁记录：开锁时间 (毫秒) 与门的名称
 */
public class QueryLockLogResult {

	private String openDate;

	private String geoName;

	public QueryLockLogResult() {
	}

	/**
	 * context 为开锁记录的 JSON 数组；不是 JSON 时返回空列表
	 */
	public static List<QueryLockLogResult> parseResult(String context) {
		List<QueryLockLogResult> list = null;
		if (JsonUtility.isJson(context)) {
			list = JSON.parseArray(context, QueryLockLogResult.class);
		}
		// The result is never null: both a failed JSON check and a null from parseArray become a
		// new empty list.
		return list != null ? list : new ArrayList<QueryLockLogResult>();
	}

	public String getOpenDate() {
		return openDate;
	}

	public void setOpenDate(String openDate) {
		this.openDate = openDate;
	}

	public String getGeoName() {
		return geoName;
	}

	public void setGeoName(String geoName) {
		this.geoName = geoName;
	}
}
