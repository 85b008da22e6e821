/*
 * Returns the single shared VolleyNetworkRequest for every caller, whatever context is passed.
 */
package android.common.http;

import android.common.http.api.INetworkRequest;
import android.content.Context;

import com.android.volley.RequestQueue;

public class NetworkRequestFactory {
    public static INetworkRequest<RequestQueue> createNetworkRequest(Context context) {
        return VolleyNetworkRequest.getInstance();
    }
}
