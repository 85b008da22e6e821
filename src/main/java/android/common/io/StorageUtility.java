package android.common.io;

import java.io.File;

/**
 * File path helpers.
 */
public class StorageUtility {

    /**
     * Joins parent and child with exactly one separator; a trailing separator of the child is
     * kept.
     */
    public static String combinePath(String parent, String child) {
        // Neither argument may be null. For example, "/a/" and "/b/" give "/a/b/", and an empty
        // child leaves a trailing separator.
        int end = parent.length();
        while (end > 0 && parent.charAt(end - 1) == File.separatorChar) {
            end--;
        }
        int start = 0;
        while (start < child.length() && child.charAt(start) == File.separatorChar) {
            start++;
        }
        return parent.substring(0, end) + File.separator + child.substring(start);
    }
}
