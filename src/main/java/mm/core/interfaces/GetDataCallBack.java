/*
 * Returns asynchronous module data, or an error message on failure.
 */
package mm.core.interfaces;

public interface GetDataCallBack<T> {

    void onSuccess(T t);

    void onFailed(String errMsg);
}
