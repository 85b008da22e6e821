/*
 * Wraps one form-encoded request in a Volley request. The caller sets the body text, and Volley
 * reads it through getBody as UTF-8 bytes under the matching Content-Type. Volley then decodes the
 * reply to a string in parseNetworkResponse and hands that string to the listener through
 * deliverResponse.
 */
package android.common.http;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;

/**
 * Volley request that sends a form body (context=...&checkKey=...) and yields the reply as text.
 */
public class InternalRequest extends Request<String> {
    private static final String CHARSET = "UTF-8";
    private static final String CONTENT_TYPE = "application/x-www-form-urlencoded; charset=" + CHARSET;

    private final Response.Listener<String> mListener;
    /**
     * Not final: it is set after construction and must be set before Volley sends the request,
     * because getBody reads it at that point.
     */
    private String mRequestBody;

    public InternalRequest(int method, String url, Response.Listener<String> listener,
            Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        mListener = listener;
    }

    public void setRequestBody(String requestBody) {
        mRequestBody = requestBody;
    }

    @Override
    public String getBodyContentType() {
        return CONTENT_TYPE;
    }

    @Override
    public byte[] getBody() {
        // With a null body, Volley sends the request without a body.
        if (mRequestBody == null) {
            return null;
        }
        try {
            return mRequestBody.getBytes(CHARSET);
        } catch (UnsupportedEncodingException e) {
            // Every Java platform supports UTF-8, so this is not reached in practice.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Decodes with the charset of the reply's Content-Type, UTF-8 when it names none.
     */
    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String text;
        try {
            text = new String(response.data, HttpHeaderParser.parseCharset(response.headers, CHARSET));
        } catch (UnsupportedEncodingException e) {
            // This falls back to the platform's default charset when the named charset is unknown.
            text = new String(response.data);
        }
        return Response.success(text, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String response) {
        // With a null listener, the reply is dropped.
        if (mListener != null) {
            mListener.onResponse(response);
        }
    }
}
