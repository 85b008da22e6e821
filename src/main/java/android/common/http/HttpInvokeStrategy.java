/*
 * Maps an HttpInvokeType value to the two early-return cases HttpEngine checks, CACHE_ONLY and
 * CACHE_OR_SERVER. Every other value, including unknown ones, matches neither.
 */
package android.common.http;

/**
 * Http调用策略
 */
public class HttpInvokeStrategy {
    /**
     * 判断策略是否只为从Http_Cache中返回数据
     * @param strategy
     * @return
     */
    public static boolean isFeedbackOnlyCache(int strategy) {
        return (HttpInvokeType.CACHE_ONLY == strategy);
    }

    /**
     * 判断策略是否只从缓存中获取数据后即返回
     * @param strategy
     * @return
     */
    public static boolean isFeedbackOnlyCacheIfNotEmpty(int strategy) {
        return (HttpInvokeType.CACHE_OR_SERVER == strategy);
    }

}
