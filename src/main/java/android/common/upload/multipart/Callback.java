/*
 * Receives a call's result: the response, or the throwable that ended the call.
 */
package android.common.upload.multipart;

public interface Callback {
    void onResponse(Response r);
    void  onFailure(Throwable e);
}
