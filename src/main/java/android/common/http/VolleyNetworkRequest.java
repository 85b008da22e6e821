/*
 * Wraps one process-wide Volley RequestQueue behind INetworkRequest. newInstance must receive a
 * Context before either performNetworkRequest runs, since both add to the static queue. Only the
 * first context is used, and later calls return the existing queue. Requests go through
 * InternalRequest with Volley's response caching turned off. They either return a future for
 * blocking use or invoke a callback.
 */
package android.common.http;

import android.common.http.api.INetworkRequest;
import android.common.http.api.NetworkRequestCallback;
import android.common.image.GImageLoader;
import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.Volley;

import java.util.concurrent.Future;

public class VolleyNetworkRequest implements INetworkRequest<RequestQueue> {

    private static volatile RequestQueue mRequestQueue;

    private static volatile VolleyNetworkRequest sInstance = null;

    /**
     * 构造
     */
    private VolleyNetworkRequest() {
    }

    public static VolleyNetworkRequest getInstance() {
        // Double-checked lazy creation; the volatile field lets other threads see the fully built
        // instance.
        if (sInstance == null) {
            synchronized (GImageLoader.class) {
                if (sInstance == null) {
                    sInstance = new VolleyNetworkRequest();
                }
            }
        }
        return sInstance;
    }

    @Override
    public RequestQueue newInstance(Object... obj) {
        if (mRequestQueue == null) {
            Context context = (Context) obj[0];
            mRequestQueue = Volley.newRequestQueue(context);
            mRequestQueue.start();
        }

        return mRequestQueue;
    }

    @Override
    public Future<String> performNetworkRequest(int method, String url, final String requestBody) {
        RequestFuture<String> future = RequestFuture.newFuture();
        InternalRequest request = new InternalRequest(method, url, future, future);
        // The blocking variant uses a 2500 ms timeout with no retries. The future serves as both
        // listeners, so get() either returns the body or throws an ExecutionException wrapping the
        // VolleyError.
        request.setRetryPolicy(new DefaultRetryPolicy(2500 /* mInitTimeout */, 0, 1f));
        request.setRequestBody(requestBody);
        request.setShouldCache(false);
        // Attaching the queued request lets cancelling the future also cancel the request.
        future.setRequest(mRequestQueue.add(request));
        return future;
    }

    @Override
    public void performNetworkRequest(int method, String url, final String requestBody,
            final NetworkRequestCallback callback) {
        InternalRequest request = new InternalRequest(method, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                if (callback != null) {
                    callback.onReceiveResponseString(response);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (callback != null) {
                    callback.onReceiveErrorString(error.getMessage());
                }
            }
        });
        // The callback variant allows 30 seconds with no retries. On error, only the VolleyError
        // message, which may be null, reaches the callback.
        request.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 0, 1.0f));
        request.setRequestBody(requestBody);
        request.setShouldCache(false);
        mRequestQueue.add(request);
    }

}
