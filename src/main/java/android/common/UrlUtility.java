package android.common;

/**
 * Building of URLs from parts.
 */
public class UrlUtility {

    /**
     * Joins base and relative with exactly one '/', whether either side already has one; an empty
     * side gives the other unchanged.
     */
    public static String combine(String base, String relative) {
        // Null counts as empty, so a null base returns relative even when that is null too.
        if (base == null || base.length() == 0) {
            return relative;
        }
        if (relative == null || relative.length() == 0) {
            return base;
        }
        int end = base.length();
        // All slashes at the join are dropped, so "a//" and "/b" give "a/b".
        while (end > 0 && base.charAt(end - 1) == '/') {
            end--;
        }
        int start = 0;
        while (start < relative.length() && relative.charAt(start) == '/') {
            start++;
        }
        return base.substring(0, end) + "/" + relative.substring(start);
    }

    /**
     * Replaces {0}, {1}, ... by String.valueOf of the matching argument, with no number grouping
     * or quoting rules, so 1080 stays "1080".
     */
    public static String format(String pattern, Object... args) {
        String result = pattern;
        for (int i = 0; i < args.length; i++) {
            // Every occurrence is replaced in turn. A null argument becomes "null", and an
            // argument whose text holds a later "{n}" is replaced again.
            result = result.replace("{" + i + "}", String.valueOf(args[i]));
        }
        return result;
    }
}
