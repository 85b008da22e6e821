package android.common.upload.multipart;

/**
 * A Content-Type value, such as "multipart/form-data;boundary=...".
 */
public final class MediaType {
    private final String mValue;

    private MediaType(String value) {
        mValue = value;
    }

    public static MediaType parse(String value) {
        // Only trims the text and does not check it, so any text becomes the header value. Null
        // throws.
        return new MediaType(value.trim());
    }

    /**
     * The header value.
     */
    @Override
    public String toString() {
        return mValue;
    }
}
