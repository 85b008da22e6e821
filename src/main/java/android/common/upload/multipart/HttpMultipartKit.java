/*
 * Runs each Request on a shared thread pool. newRequest builds the request, newCall wraps it in a
 * Call, and Call.enqueue opens the connection off the main thread, then posts the outcome through
 * Global's UI handler. The Builder's timeouts are copied into the kit by build, so later Builder
 * changes do not reach it; every Call of one kit shares them. Both a response and a failure arrive
 * as a posted Runnable, never directly on the pool thread.
 */
package android.common.upload.multipart;

import android.common.xutlis.Global;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs POST requests over HttpURLConnection on a background thread and reports each result to
 * its Callback on the main thread.
 */
public final class HttpMultipartKit {
    /**
     * A cached pool starts a new thread when none is idle and reuses idle ones, so concurrent
     * uploads do not queue behind each other.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private final int mConnectTimeout;
    private final int mReadTimeout;

    private HttpMultipartKit(Builder builder) {
        mConnectTimeout = builder.mConnectTimeout;
        mReadTimeout = builder.mReadTimeout;
    }

    public Request.Builder newRequest() {
        return new Request.Builder();
    }

    public Call newCall(Request request) {
        return new Call(request);
    }

    public static class Builder {
        /**
         * Both default to 0, waiting without limit, when not set.
         */
        private int mConnectTimeout;
        private int mReadTimeout;

        /**
         * In milliseconds; 0 waits without limit.
         */
        public Builder connectTimeout(int timeout) {
            mConnectTimeout = timeout;
            return this;
        }

        /**
         * In milliseconds; 0 waits without limit.
         */
        public Builder readTimeout(int timeout) {
            mReadTimeout = timeout;
            return this;
        }

        public HttpMultipartKit build() {
            return new HttpMultipartKit(this);
        }
    }

    /**
     * One run of a request.
     */
    public final class Call {
        private final Request mRequest;

        /**
         * Call is an inner class so that execute can read this kit's timeouts.
         */
        private Call(Request request) {
            mRequest = request;
        }

        /**
         * Starts the request; exactly one of the callback's methods is then called on the main
         * thread.
         */
        public void enqueue(final Callback callback) {
            EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        deliver(callback, execute(), null);
                    } catch (IOException | RuntimeException e) {
                        deliver(callback, null, e);
                    }
                }
            });
        }

        private Response execute() throws IOException {
            // openConnection does not connect yet. Every setting below must come before
            // getOutputStream, which starts the connection; after that, setting a property throws
            // IllegalStateException.
            HttpURLConnection connection = (HttpURLConnection) new URL(mRequest.url).openConnection();
            try {
                connection.setConnectTimeout(mConnectTimeout);
                connection.setReadTimeout(mReadTimeout);
                connection.setUseCaches(false);
                for (Map.Entry<String, String> header : mRequest.headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                // A chunk length of 0 selects the default chunk size, so the body is streamed
                // without first being held whole to learn its length.
                connection.setChunkedStreamingMode(0);
                // This is set after the header loop, so it replaces any Content-Type header given
                // to the Request.
                connection.setRequestProperty("Content-Type", mRequest.body.contentType().toString());
                BufferedOutputStream os = new BufferedOutputStream(connection.getOutputStream());
                try {
                    mRequest.body.writeTo(os);
                } finally {
                    MultipartUtil.closeQuietly(os);
                }
                int code = connection.getResponseCode();
                // The text of a failed request is not read: callers only look at its status.
                return new Response(code, code < 300 ? readText(connection.getInputStream()) : "");
            } finally {
                // disconnect runs even when writing or reading throws, releasing the connection.
                connection.disconnect();
            }
        }
    }

    private static String readText(InputStream is) throws IOException {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = is.read(buffer)) != -1) {
                bytes.write(buffer, 0, len);
            }
            // The reply is always decoded as UTF-8, whatever charset the server names.
            return bytes.toString("UTF-8");
        } finally {
            MultipartUtil.closeQuietly(is);
        }
    }

    private static void deliver(final Callback callback, final Response response, final Throwable error) {
        Global.getUiHandler().post(new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    callback.onResponse(response);
                } else {
                    callback.onFailure(error);
                }
            }
        });
    }
}
