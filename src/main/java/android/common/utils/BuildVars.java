/*
 * Holds one debug switch, false by default and not final, so it can be changed at run time.
 */
package android.common.utils;

public class BuildVars {
    public static boolean DEBUG_VERSION = false;
}
