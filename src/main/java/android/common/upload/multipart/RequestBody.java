package android.common.upload.multipart;

import java.io.BufferedOutputStream;
import java.io.IOException;

/**
 * Body of a request, streamed to the connection as it is written.
 */
public abstract class RequestBody {

    /**
     * Sent as the Content-Type header.
     */
    public abstract MediaType contentType();

    /**
     * Writes the body to os; any IOException is passed to the caller.
     */
    public abstract void writeTo(BufferedOutputStream os) throws IOException;
}
