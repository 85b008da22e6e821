/*
 * Receives either the response text or the error text of a network request.
 */
package android.common.http.api;

public interface NetworkRequestCallback {
    void onReceiveResponseString(String responseString);

    void onReceiveErrorString(String errorString);
}
