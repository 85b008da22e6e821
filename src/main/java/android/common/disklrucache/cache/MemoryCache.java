/*
 * Keeps cache entries in a thread-safe in-memory map keyed by string, with nothing persisted. put
 * stores the object under the key, copying boxed numbers and booleans into new wrapper objects,
 * and the typed getters cast whatever is stored back to the requested type.
 */
package android.common.disklrucache.cache;

import android.graphics.Bitmap;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class MemoryCache implements Cache {

    /**
     * ConcurrentHashMap rejects null keys and values, so put with a null throws
     * NullPointerException.
     */
    private ConcurrentMap<String, Object> hashMap = new ConcurrentHashMap<String, Object>();

    @Override
    public Bitmap getBitmap(String key) {
        return (Bitmap) hashMap.get(key);
    }

    @Override
    public String getString(String key) {
        // Any stored type is turned into text, e.g. an Integer 5 gives "5"; a missing key gives
        // null.
        return hashMap.containsKey(key) ? String.valueOf(hashMap.get(key)) : null;
    }

    @Override
    public byte[] getBytes(String key) {
        return hashMap.containsKey(key) ? (byte[]) hashMap.get(key) : null;
    }

    @Override
    public Object getObject(String key) {
        return hashMap.containsKey(key) ? hashMap.get(key) : null;
    }

    @Override
    public Integer getInt(String key) {
        // A value of another type, such as a Long stored under the key, throws ClassCastException;
        // the same holds for the other typed getters.
        return hashMap.containsKey(key) ? (Integer) hashMap.get(key) : null;
    }

    @Override
    public Long getLong(String key) {
        return hashMap.containsKey(key) ? (Long) hashMap.get(key) : null;
    }

    @Override
    public Double getDouble(String key) {
        return hashMap.containsKey(key) ? (Double) hashMap.get(key) : null;
    }

    @Override
    public Float getFloat(String key) {
        return hashMap.containsKey(key) ? (Float) hashMap.get(key) : null;
    }

    @Override
    public Boolean getBoolean(String key) {
        return hashMap.containsKey(key) ? (Boolean) hashMap.get(key) : null;
    }

    @Override
    public void put(String key, Object object) {
        // Bitmap and String values are stored as given; the wrapper copies below hold the same
        // number or flag.
        if (object instanceof Bitmap) {
            hashMap.put(key, object);
        } else if (object instanceof String) {
            hashMap.put(key, object);
        } else if (object instanceof Integer) {
            hashMap.put(key, new Integer((Integer) object));
        } else if (object instanceof Long) {
            hashMap.put(key, new Long((Long) object));
        } else if (object instanceof Double) {
            hashMap.put(key, new Double((Double) object));
        } else if (object instanceof Float) {
            hashMap.put(key, new Float((Float) object));
        } else if (object instanceof Boolean) {
            hashMap.put(key, new Boolean((Boolean) object));
        } else {
            hashMap.put(key, object);
        }
    }

    @Override
    public void remove(String key) {
        if (hashMap.containsKey(key)) {
            hashMap.remove(key);
        }
    }

    @Override
    public void clear() {
        hashMap.clear();
    }

}
