/*
 * Declares a key-based cache: typed getters read a stored value by key, while put, remove and
 * clear change the stored entries.
 */
package android.common.disklrucache.cache;

import android.graphics.Bitmap;

public interface Cache {

	Object getString(String key);

	byte[] getBytes(String key);

	Object getObject(String key);

	Integer getInt(String key);

	Long getLong(String key);

	Double getDouble(String key);

	Float getFloat(String key);

	Boolean getBoolean(String key);

	Bitmap getBitmap(String key);

	void put(String key, Object object);

	void remove(String key);

	void clear();
}
