/*
 * Contract for issuing HTTP requests, either returning a Future of the response string or
 * reporting through a callback.
 */
package android.common.http.api;

import java.util.concurrent.Future;

public interface INetworkRequest<T> {
    T newInstance(Object... params);

    Future<String> performNetworkRequest(int method, String url, String data);

    void performNetworkRequest(int method, String url, String data, NetworkRequestCallback callback);
}
