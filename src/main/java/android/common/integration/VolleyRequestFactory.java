/*
 * Contract for building a Volley byte-array request from a URL, a future that receives the
 * response stream, a priority and headers.
 */
package android.common.integration;

import com.android.volley.Request;

import java.io.InputStream;
import java.util.Map;

public interface VolleyRequestFactory {
    Request<byte[]> create( String url, VolleyRequestFuture<InputStream> future,
                                            final Request.Priority requestPriority, final Map<String, String> headers);
}
