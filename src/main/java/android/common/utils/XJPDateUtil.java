package android.common.utils;

import java.util.Calendar;

/**
 * Parts of today's date in the local time zone.
 */
public class XJPDateUtil {

    public static int getCurrentYear() {
        // Each call reads a new Calendar, so separate calls made across midnight can disagree.
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /**
     * 1 for January to 12 for December.
     */
    public static int getCurrentMonth() {
        // Calendar.MONTH is 0-based, so January's 0 becomes 1.
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    /**
     * Label of a 1-based month, for example "3月".
     */
    public static String getCurrentMonthStr(int month) {
        // No range check: 13 gives "13月".
        return month + "月";
    }

    public static int getCurrentDAY_OF_MONTH() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }
}
