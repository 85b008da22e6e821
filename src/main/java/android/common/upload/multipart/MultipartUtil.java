package android.common.upload.multipart;

import java.io.Closeable;
import java.io.IOException;

/**
 * Helpers for closing streams in finally blocks without a close failure hiding the first
 * exception.
 */
public class MultipartUtil {

    /**
     * Closes c, ignoring null and any failure to close.
     */
    public static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
                // nothing left to do with a stream that will not close
            }
        }
    }
}
