package android.common.http;

import android.common.http.api.IHttpInvokeItem;
import android.content.Context;

/**
 * One server call: where it goes, the JSON it sends as "context", and the result parsed from the
 * reply. HttpEngine fills the context, the cached reply and the error while it runs the call.
 *
 * @param <T> type of the parsed result
 */
public abstract class HttpInvokeItem<T> implements IHttpInvokeItem<T> {
    /**
     * Every item posts unless setMethod changes it.
     */
    private int mMethod = Method.POST;
    private String mRelativeUrl;
    /**
     * An item that sets no body sends an empty JSON object.
     */
    private String mRequestBody = "{}";
    private Context mContext;
    private String mCacheResponse;
    private String mError;
    /**
     * Null until deliverResponse runs.
     */
    private T mResultObject;

    /**
     * Parses the reply text into the result.
     */
    protected abstract T deserializeResult(String data);

    /**
     * Parses the reply and keeps the result for getResultObject.
     */
    public void deliverResponse(String json) {
        // Whatever deserializeResult throws reaches the caller. The earlier result is then kept.
        mResultObject = deserializeResult(json);
    }

    public T getResultObject() {
        return mResultObject;
    }

    public int getMethod() {
        return mMethod;
    }

    public void setMethod(int method) {
        mMethod = method;
    }

    public String getRelativeUrl() {
        return mRelativeUrl;
    }

    public void setRelativeUrl(String relativeUrl) {
        mRelativeUrl = relativeUrl;
    }

    public String getRequestBody() {
        return mRequestBody;
    }

    public void setRequestBody(String requestBody) {
        mRequestBody = requestBody;
    }

    /**
     * Cached replies are keyed by the request body too, so calls that differ only in their body
     * (for example another user's code) never share a cached reply.
     */
    public boolean isCacheRequestBody() {
        // Subclasses may override this to share one cached reply across bodies.
        return true;
    }

    public Context getContext() {
        return mContext;
    }

    public void setContext(Context context) {
        mContext = context;
    }

    public String getCacheResponse() {
        return mCacheResponse;
    }

    public void setCacheResponse(String cacheResponse) {
        mCacheResponse = cacheResponse;
    }

    public void setError(String error) {
        mError = error;
    }
}
