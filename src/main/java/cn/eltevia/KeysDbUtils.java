/*
 * Keeps the user's access keys in a local LiteOrm database and reads back only those that pass
 * ONCPAccessKeyVO.isKeyValid. All three public methods share one lazily created instance, and
 * saveKeys replaces the whole table instead of merging.
 */
package cn.eltevia;

import android.common.xutlis.Global;

import com.litesuits.orm.LiteOrm;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class KeysDbUtils {
	
	private static final String DB_NAME = "mm.db";

	private static volatile LiteOrm liteOrm;

	/**
	 * Synchronized so that threads racing on first use cannot create two instances; debug mode is
	 * set again on every call.
	 */
	private static synchronized LiteOrm getDBInstance() {
		if (liteOrm == null) {
			liteOrm = LiteOrm.newSingleInstance(Global.getContext(), DB_NAME);
		}
		liteOrm.setDebugged(true);
		return liteOrm;
	}

	public static void saveKeys(List<ONCPAccessKeyVO> keys) {
		LiteOrm liteOrm = KeysDbUtils.getDBInstance();
		// Deleting first means the stored rows match the last list saved, so keys dropped from the
		// newest list do not remain.
		liteOrm.deleteAll(ONCPAccessKeyVO.class);
		liteOrm.save(keys);
	}
	
	public static void clear(){
		LiteOrm liteOrm = KeysDbUtils.getDBInstance();
		liteOrm.deleteAll(ONCPAccessKeyVO.class);
	}

	public static ArrayList<ONCPAccessKeyVO> queryKeys() {
		ArrayList<ONCPAccessKeyVO> valid = new ArrayList<ONCPAccessKeyVO>();
		LiteOrm liteOrm = KeysDbUtils.getDBInstance();
		ArrayList<ONCPAccessKeyVO> keys = liteOrm.query(ONCPAccessKeyVO.class);
		Iterator<ONCPAccessKeyVO> iterator = keys.iterator();
		while(iterator.hasNext()){
			ONCPAccessKeyVO key = iterator.next();
			if(ONCPAccessKeyVO.isKeyValid(key)){
				valid.add(key);
			}
		}
		return valid;
	}
}
