/*
 * Integer modes telling HttpEngine how to combine the cache with a server request. Because
 * HttpEngine compares them with ==, a value outside 0 to 4 behaves like CACHE_AND_SERVER.
 */
package android.common.http;

public interface HttpInvokeType {
    /**
     * 先取缓存数据显示，再从服务器刷新数据并显示
     */
    public static final int CACHE_AND_SERVER = 0;

    /**
     * 有缓存时使用缓存显示
     */
    public static final int CACHE_OR_SERVER = 1;

    /**
     * 只从缓存中取数据
     */
    public static final int CACHE_ONLY = 2;

    /**
     * 只从服务器取数据
     */
    public static final int SERVER_ONLY = 3;

    /**
     * 如果缓存存在就直接用来显示，服务刷新完成后核对数据一致则不显示，有区别则显示
     */
    public static final int CACHE_SERVER_SAME_RESULT_ONE_CALL = 4;
}
