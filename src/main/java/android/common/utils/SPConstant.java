/*
 * Key names for stored values; USER_CODE matches ConfigurationUtils.USER_CODE. The fields are not
 * final, so an assignment anywhere changes them for all users.
 */
package android.common.utils;

public class SPConstant {
    public static String USER_CODE = "userCode";
    public static String SP_KEY_INDOOR_HISTORY = "indoorHistoryCache";
    public static String SP_KEY_OUTDOOR_HISTORY = "outdoorHistoryCache";
    public static String SP_KEY_NAVIGATION_SEARCH_HISTORY = "navigationSearchHistory";
}
