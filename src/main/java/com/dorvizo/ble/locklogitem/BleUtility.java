/*
 * Lazily builds one shared HttpEngine on first call, bound to the application context from Global
 * and a fixed service base address.
 */
package com.dorvizo.ble.locklogitem;

import android.common.http.HttpEngine;
import android.common.xutlis.Global;

public class BleUtility {

	private static HttpEngine bossHttpEngine;

	public static HttpEngine getBossHttpEngine() {
		if (bossHttpEngine == null) {
			bossHttpEngine = new HttpEngine(Global.getContext(), "http://203.0.113.9:18080/BOSS/services");

		}
		return bossHttpEngine;
	}
}
