package android.common.cache;

/**
 * Common type of the caches that services are handed.
 */
public abstract class BaseCache {
}
