package android.common.exception;

/**
 * Unchecked failure of the application's own logic; the message starts with the place that
 * raised it.
 */
public class ApplicationException extends RuntimeException {

    public ApplicationException(String source, String message) {
        // For example, source "Sync" and message "timeout" give "Sync: timeout".
        super(source + ": " + message);
    }

    public ApplicationException(String source, String message, Throwable cause) {
        super(source + ": " + message, cause);
    }
}
