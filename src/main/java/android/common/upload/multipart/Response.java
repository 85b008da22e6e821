package android.common.upload.multipart;

/**
 * The status and text of a finished request.
 */
public final class Response {
    private final int mCode;
    private final String mResponseString;

    /**
     * Package-private, so a Response is built only inside this package.
     */
    Response(int code, String responseString) {
        mCode = code;
        mResponseString = responseString;
    }

    /**
     * True for a 2xx status.
     */
    public boolean isSuccessful() {
        // 1xx and 3xx codes count as failure too.
        return mCode >= 200 && mCode < 300;
    }

    public String getResponseString() {
        return mResponseString;
    }
}
