/*
 * Lazily creates one NpCache and returns it on every call. The Volley cache passed after the first
 * call is ignored.
 */
package android.common.http;

import android.common.http.api.ICache;

import com.android.volley.Cache;

public class HttpCacheFactory {
    private static ICache mCache;

    public static ICache createHttpCache(Cache cache) {
        if (mCache == null) {
            mCache = new NpCache(cache);
        }
        return mCache;
    }
}
