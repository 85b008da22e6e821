package android.common.http;

/**
 * Http请求结果回调接口
 */
public interface HttpEngineCallback<T extends HttpInvokeItem> {
    /**
     * 请求结果处理函数
     * 
     * @param item
     * @param fromCache
     */
    public void handleSuccess(T item, boolean fromCache);

    /**
     * 请求结果处理出错函数
     * 
     * @param item
     * @param fromCache
     */
    public void handleFailure(T item, boolean fromCache);
}
