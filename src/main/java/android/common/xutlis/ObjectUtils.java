/*
 * Null and zero-length count as the same thing, so callers such as the list adapters can guard a
 * copy with one call; isNotEmpty on a collection is simply the negation of isEmpty.
 */
package android.common.xutlis;

import java.util.Collection;

/**
 * Null-safe emptiness checks.
 */
public class ObjectUtils {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }

    public static boolean isNotEmpty(CharSequence text) {
        return text != null && text.length() > 0;
    }
}
