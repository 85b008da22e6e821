/*
 * Contract for a string cache whose entries are keyed by an integer type and a key, optionally
 * narrowed by a params string.
 */
package android.common.http.api;

public interface ICache {
    boolean put(int type, String key, String value);

    boolean put(int type, String key, String value, String params);

    String get(int type, String key);

    String get(int type, String key, String params);
}
