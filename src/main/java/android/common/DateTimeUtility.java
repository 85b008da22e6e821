package android.common;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date and time text in the local time zone. Patterns use ASCII digits whatever the device
 * language, because some of these strings go to the server.
 */
public class DateTimeUtility {
    private static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";
    private static final String DATE_PATTERN = "yyyy-MM-dd";
    private static final String YEAR_MONTH_PATTERN = "yyyy-MM";

    /**
     * Formats with DEFAULT_PATTERN, which covertStringToDate reads back.
     */
    public static String getDateTimeString(Date date) {
        return getDateTimeString(date, DEFAULT_PATTERN);
    }

    /**
     * A null date gives "".
     */
    public static String getDateTimeString(Date date, String pattern) {
        if (date == null) {
            return "";
        }
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe.
        // Locale.US keeps the digits ASCII.
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }

    public static String getYearMonthString(Date date) {
        return getDateTimeString(date, YEAR_MONTH_PATTERN);
    }

    /**
     * Reads "yyyy-MM-dd HH:mm:ss"; null when the text is not in that form.
     */
    public static Date covertStringToDate(String text) {
        if (text == null) {
            return null;
        }
        try {
            // Surrounding spaces are trimmed. The format is lenient and parse ignores trailing
            // text, so "2020-13-01 00:00:00x" still gives a date in January 2021.
            return new SimpleDateFormat(DEFAULT_PATTERN, Locale.US).parse(text.trim());
        } catch (ParseException e) {
            return null;
        }
    }

    /** A day given as epoch milliseconds (a birthday), as a date without the time. */
    public static String covertMilliSecondsToString(String milliSeconds) {
        return covertMilliSecondsToString(milliSeconds, DATE_PATTERN);
    }

    /**
     * Formats epoch milliseconds given as text. Text that is not a number (a date already written
     * out, such as "2001-3-5") is returned as it is.
     */
    public static String covertMilliSecondsToString(String milliSeconds, String pattern) {
        try {
            // Null or blank text also lands in the catch: trim throws NullPointerException and
            // parseLong throws NumberFormatException. So null comes back as null.
            return getDateTimeString(new Date(Long.parseLong(milliSeconds.trim())), pattern);
        } catch (RuntimeException e) {
            return milliSeconds;
        }
    }

    /**
     * Epoch milliseconds as text; null when the text is not a number.
     */
    public static Date covertMilliSecondsToDate(String milliSeconds) {
        try {
            // Null text gives null too, through the NullPointerException of trim.
            return new Date(Long.parseLong(milliSeconds.trim()));
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static Calendar convertDateToCalendar(Date date) {
        // Uses the default time zone and locale. A null date makes setTime throw.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar;
    }
}
