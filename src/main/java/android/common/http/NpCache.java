/*
 * Stores response strings in a Volley Cache by placing them in the etag field of an otherwise
 * empty entry. The key is derived from the method, the URL and, when present, the request body.
 * get returns an empty string on a miss, so callers cannot tell a miss from a stored empty
 * response.
 */
package android.common.http;

import android.common.MD5;
import android.common.http.api.ICache;
import android.text.TextUtils;

import com.android.volley.Cache;

public class NpCache implements ICache {
    private Cache cache;

    public NpCache(Cache cache) {
        this.cache = cache;
    }

    private static String generateCacheKey(int method, String url, String requestBody) {
        // GET requests and empty bodies use a readable key, for example "0_" followed by the URL.
        // Any other request uses the MD5 of method, URL and body joined by underscores, so POSTs
        // to one URL with different bodies get separate entries.
        if (Method.GET == method || TextUtils.isEmpty(requestBody)) {
            return method + "_" + url;
        }
        else {
            return MD5.calculateMD5(method + "_" + url + "_" + requestBody);
        }
    }

    @Override
    public boolean put(int method, String url, String response) {
        return put(method, url, "", response);
    }

    @Override
    public boolean put(int method, String url, String requestBody, String response) {
        String cacheKey = generateCacheKey(method, url, requestBody);

        // 响应内容存放在etag中
        Cache.Entry entry = new Cache.Entry();
        // get reads etag without looking at ttl or softTtl, so the zero values here never make an
        // entry unreadable through NpCache.
        entry.data = new byte[0];
        entry.serverDate = 0;
        entry.lastModified = 0;
        entry.ttl = 0;
        entry.softTtl = 0;
        entry.etag = response;

        cache.put(cacheKey, entry);

        return false;
    }

    @Override
    public String get(int method, String url, String requestBody) {
        String cacheKey = generateCacheKey(method, url, requestBody);
        String response = "";
        Cache.Entry entry = cache.get(cacheKey);
        if (entry != null) {
            response = entry.etag;
        }
        return response;
    }

    @Override
    public String get(int method, String url) {
        return get(method, url, "");
    }

}
