package android.common.exception;

/**
 * Unchecked: a value or operation that the code has no case for.
 */
public class NotSupportedException extends RuntimeException {

    public NotSupportedException(String source, String message) {
        // Same form as ApplicationException, e.g. "ConfigurationScope.toInt: USER".
        super(source + ": " + message);
    }
}
