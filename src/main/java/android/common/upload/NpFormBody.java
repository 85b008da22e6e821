/*
 * Builds a multipart/form-data request body holding one file part named imageFile. The boundary is
 * made once, when the class loads, and is used both in the Content-Type and in writeTo, so the two
 * always agree. writeTo streams the headers, then the raw bytes in 1024-byte chunks, then the
 * closing delimiter. It reports percentage progress to the optional callback after each chunk.
 */
package android.common.upload;

import android.common.upload.multipart.MediaType;
import android.common.upload.multipart.MultipartUtil;
import android.common.upload.multipart.RequestBody;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

public class NpFormBody extends RequestBody {
    private byte[] data;
    static final String twoHyphens = "--";
    static final String end = "\r\n";
    static final String boundaryString = "--------------------------" + UUID.randomUUID().toString();

    private static final MediaType CONTENT_TYPE =
            MediaType.parse("multipart/form-data;boundary=" + boundaryString);

    private String fileName = "";
    private UploadCallback mCallback;

    public NpFormBody(String fileName, byte[] data, UploadCallback callback) {
        this.mCallback = callback;
        this.fileName = fileName;
        this.data = data;
    }

    @Override
    public MediaType contentType() {
        return CONTENT_TYPE;
    }

    @Override public void writeTo(BufferedOutputStream os) throws IOException {
        InputStream is = null;
        try {
            // The body opens with a CRLF, then the boundary line prefixed by two hyphens.
            os.write((end + twoHyphens + boundaryString + end).getBytes());
            os.write(("Content-Disposition: form-data;"
                    + "name=\"imageFile\"; filename=\""
                    + fileName + "\"").getBytes());
            os.write(end.getBytes());
            os.write("Content-Type: application/octet-stream".getBytes());
            os.write(end.getBytes());
            // This blank line ends the part headers; the file bytes follow it.
            os.write(end.getBytes());
            is = new ByteArrayInputStream(data);

            byte[] buffer = new byte[1024];
            int len = 0;
            long sum = 0;

            while ((len = is.read(buffer)) != -1) {
                sum += len;
                os.write(buffer, 0, len);

                if (mCallback != null) {
                    // Progress is bytes written times 100 over the total: for 2048 bytes the
                    // callback sees 50, then 100. Empty data ends the loop at once, so there is no
                    // call and no division by zero.
                    mCallback.onUploadProgress(data.length, (int)(sum*100/data.length));
                }
            }

            os.write(end.getBytes());
            // The final boundary carries trailing hyphens to mark the end of the body.
            os.write((twoHyphens + boundaryString + twoHyphens + end).getBytes());
        } finally {
            // Runs even when a write throws, so the input is closed and the output flushed on
            // every path.
            MultipartUtil.closeQuietly(is);
            os.flush();
        }
    }

    public static RequestBody create(String fileName, byte[] data, UploadCallback callback) {
        return new NpFormBody(fileName, data, callback);
    }
}
