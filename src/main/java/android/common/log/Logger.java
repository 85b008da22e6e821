package android.common.log;

import android.util.Log;

/**
 * Writes to the Android log; a null message is logged as "null".
 */
public class Logger {

    public static void error(String tag, String message) {
        // A null message is written as the text "null" rather than handed to Log.
        Log.e(tag, String.valueOf(message));
    }

    public static void error(String tag, String message, Throwable throwable) {
        // The throwable's stack trace follows the message.
        Log.e(tag, String.valueOf(message), throwable);
    }

    public static void warning(String tag, String message) {
        Log.w(tag, String.valueOf(message));
    }

    public static void info(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }
}
