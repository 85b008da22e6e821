/*
 * Runs HTTP calls described by HttpInvokeItem objects against a root URL, combining a response
 * cache with network requests. invokeAsync is callback based and invokeRxAsync is RxJava based.
 * Both first consult the cache according to an HttpInvokeType value, may deliver the cached string
 * and stop, then send the request body together with a generated check key. They deliver the
 * server response and store it in the cache unless the type is SERVER_ONLY. Results reach the
 * caller through HttpEngineCallback, where fromCache separates cached deliveries from server
 * deliveries. The cache and the request queue come from shared single instances, so all engines
 * use the same ones.
 */
package android.common.http;

import android.common.DateTimeUtility;
import android.common.UrlUtility;
import android.common.http.api.ICache;
import android.common.http.api.INetworkRequest;
import android.common.http.api.NetworkRequestCallback;
import android.common.json.JsonUtility;
import android.common.json.JsonWriter;
import android.common.log.Logger;
import android.common.parameter.ConnectivityUtility;
import android.common.parameter.MD5Util;
import android.common.utils.ConfigurationUtils;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.android.volley.RequestQueue;

import java.util.Date;
import java.util.concurrent.Future;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Http访问引擎
 */
public final class HttpEngine {
    /**
     * Serves as clientID in the check key when no user code is configured.
     */
    private static final String DEFAULT_USER_CODE = "default";

    /**
     * 校验和所用的密钥
     */
    public static final String SKEY = "YOUR_SKEY";

    private INetworkRequest<RequestQueue> mINetworkRequest;

    /**
     * 根路径
     */
    private String mRootUrl = "";

    /**
     * 缓存
     */
    private ICache mCache;

    /**
     * 上下文（Activity 或 Application）
     */
    private Context mContext;

    /**
     * 构造
     *
     * @param context
     * @param url
     */
    public HttpEngine(Context context, String url) {
        // 网络请求实例创建
        mINetworkRequest = NetworkRequestFactory.createNetworkRequest(context);
        // 获取请求队列
        RequestQueue queue = mINetworkRequest.newInstance(context);
        // The cache wraps the Volley queue's own cache. Because the factory returns a single
        // instance, the cache from the first engine's queue is the one every engine uses.
        mCache = HttpCacheFactory.createHttpCache(queue.getCache());
        mRootUrl = url;
        mContext = context;
    }

    /**
     * 异步请求
     *
     * @param item
     * @param invokeType
     * @param callback
     */
    public <T extends HttpInvokeItem> void invokeAsync(final T item,
            final int invokeType,
            final HttpEngineCallback<T> callback) {
        // The item receives the engine's context before anything is delivered. BaseHttpInvokeItem
        // uses it to show return-code toasts while parsing.
        item.setContext(mContext);

        final String relativeUrl = item.getRelativeUrl();
        final String requestBody = item.getRequestBody();

        final String url = UrlUtility.combine(mRootUrl, relativeUrl);

        // 判断获取策略
        if (HttpInvokeType.SERVER_ONLY != invokeType) {
            // 根据需要判断从缓存中获取
            String cacheResponse = "";
            // The cache key includes the request body only when the item asks for it. Otherwise,
            // requests with the same method and URL share one cache entry.
            if (item.isCacheRequestBody()) {
                // 需要请求体
                cacheResponse = mCache.get(item.getMethod(), url, requestBody);
            }
            else {
                // 不需要
                cacheResponse = mCache.get(item.getMethod(), url);
            }

            // 如果命中Http_Cache,则直接调用回调函数处理返回结果
            if (HttpInvokeStrategy.isFeedbackOnlyCache(invokeType)) {
                // 只从缓存中是取数据
                deliverResponseDirectly(true, item, cacheResponse, callback);
                // CACHE_ONLY ends here without a network request. An empty or non-JSON cache entry
                // has already been reported as a failure with fromCache true.
                return;
            }
            else if (HttpInvokeStrategy.isFeedbackOnlyCacheIfNotEmpty(invokeType)) {
                // 从缓存里取出数据即可返回
                deliverResponseIfSuccessed(true, item, cacheResponse, callback);
                // CACHE_OR_SERVER ends here after the cache step. A non-empty entry was delivered
                // as a success, and an empty one produced no callback.
                return;
            }
            else {
                // 即时展示，但继续刷新
                deliverResponseIfSuccessed(true, item, cacheResponse, callback);
                // 用于请求完成之后的判断，对比是否数据一致以放弃可能的派发
                item.setCacheResponse(cacheResponse);
            }
        }

        // Reached for SERVER_ONLY and for the types that show the cache and still refresh. Without
        // a connection, the failure is reported with fromCache true for every type.
        if (!ConnectivityUtility.isNetworkConnected()) {
            // 没网络，则直接调用回调函数处理错误返回结果
            if (callback != null) {
                callback.handleFailure(item, true);
            }
            return;
        }

        // 附带校验信息
        String networkParam = "context=" + Uri.encode(requestBody) + "&checkKey=" + Uri.encode(generateCheckKey());
        // The networkParam built above is a form string with both parts URL-encoded. For example,
        // body {"a":1} becomes context=%7B%22a%22%3A1%7D followed by &checkKey= and the encoded
        // key JSON.
        mINetworkRequest.performNetworkRequest(item.getMethod(),
                url, networkParam, new NetworkRequestCallback() {

                    @Override
                    public void onReceiveResponseString(String response) {
                        // For CACHE_SERVER_SAME_RESULT_ONE_CALL, a server response identical to
                        // the cache entry already shown is dropped, with no second delivery and no
                        // cache write. Every other type delivers and, except SERVER_ONLY, caches
                        // the response.
                        if (!isEqualToCache(response, invokeType, item.getCacheResponse())) {
                            // 向上层派发http请求结果
                            deliverResponseDirectly(false, item, response, callback);
                            // 只从服务器取数据时不缓存
                            if (HttpInvokeType.SERVER_ONLY != invokeType) {
                                // 缓存http请求结果
                                if (item.isCacheRequestBody()) {
                                    // 需要请求体
                                    mCache.put(item.getMethod(), url, requestBody, response);
                                }
                                else {
                                    // 不需要
                                    mCache.put(item.getMethod(), url, response);
                                }
                            }
                        }
                    }

                    @Override
                    public void onReceiveErrorString(String errorResponse) {
                        // 向上层根据异常，报送错误返回
                        if (callback != null) {
                            // The error text is stored on the item before the failure callback so
                            // that handlers can read it there. When there is no callback, nothing
                            // is recorded.
                            item.setError(errorResponse);
                            callback.handleFailure(item, false);
                        }
                    }

                });
    }

    /**
     * 基于Rx的异步请求
     *
     * @param item
     * @param invokeType
     * @param callback
     */
    public <T extends HttpInvokeItem> void invokeRxAsync(final T item, final int invokeType,
            final HttpEngineCallback<T> callback) {
        // Cache handling matches invokeAsync. There is no connectivity check here, so an offline
        // request fails through onError with fromCache false.
        final String relativeUrl = item.getRelativeUrl();
        final String requestBody = item.getRequestBody();

        final String url = UrlUtility.combine(mRootUrl, relativeUrl);

        // 判断获取策略
        if (HttpInvokeType.SERVER_ONLY != invokeType) {
            // 根据需要判断从缓存中获取
            String cacheResponse = "";
            if (item.isCacheRequestBody()) {
                // 需要请求体
                cacheResponse = mCache.get(item.getMethod(), url, requestBody);
            }
            else {
                // 不需要
                cacheResponse = mCache.get(item.getMethod(), url);
            }

            // 如果命中Http_Cache,则直接调用回调函数处理返回结果
            if (HttpInvokeStrategy.isFeedbackOnlyCache(invokeType)) {
                // 只从缓存中是取数据
                deliverResponseDirectly(true, item, cacheResponse, callback);
                return;
            }
            else if (HttpInvokeStrategy.isFeedbackOnlyCacheIfNotEmpty(invokeType)) {
                // 从缓存里取出数据即可返回
                deliverResponseIfSuccessed(true, item, cacheResponse, callback);
                return;
            }
            else {
                // 即时展示，但继续刷新
                deliverResponseIfSuccessed(true, item, cacheResponse, callback);
                // 用于请求完成之后的判断，对比是否数据一致以放弃可能的派发
                item.setCacheResponse(cacheResponse);
            }
        }

        // 附带校验信息
        final String networkParam = "context=" + Uri.encode(requestBody) + "&checkKey=" + Uri.encode(generateCheckKey());
        // Observable.from on the future blocks for the response. subscribeOn runs that wait on an
        // io thread, and the filter drops a response equal to the shown cache in mode
        // CACHE_SERVER_SAME_RESULT_ONE_CALL. observeOn moves onNext and onError to the main
        // thread, so delivery and callbacks run there.
        Observable.just(item).flatMap(new Func1<T, Observable<String>>() {

            @Override
            public Observable<String> call(T t) {
                // 在子线程中执行
                Future<String> innerResult = mINetworkRequest.performNetworkRequest(item.getMethod(), url, networkParam);
                return Observable.from(innerResult);
            }

        }).filter(new Func1<String, Boolean>() {

            @Override
            public Boolean call(String response) {
                return !isEqualToCache(response, invokeType, item.getCacheResponse());
            }

        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {

            @Override
            public void onNext(String response) {
                Logger.error("Rx", "Rx onNext : " + response);
                // 向上层派发http请求结果
                deliverResponseDirectly(false, item, response, callback);
                // 只从服务器取数据时不缓存
                if (HttpInvokeType.SERVER_ONLY != invokeType) {
                    // 缓存http请求结果
                    if (item.isCacheRequestBody()) {
                        // 需要请求体
                        mCache.put(item.getMethod(), url, requestBody, response);
                    }
                    else {
                        // 不需要
                        mCache.put(item.getMethod(), url, response);
                    }
                }
            }

            @Override
            public void onError(Throwable error) {
                Logger.error("Rx", "Rx onError");
                // 向上层根据异常，报送错误返回
                if (callback != null) {
                    // The Throwable's message becomes the item's error text and may be null.
                    item.setError(error.getMessage());
                    callback.handleFailure(item, false);
                }
            }

            @Override
            public void onCompleted() {
                Logger.error("Rx", "Rx onCompleted");
            }

        });
    }

    /**
     * 生成安全信息
     *
     * @return
     */
    public static String generateCheckKey() {
        // Builds a JSON object with clientID, checkTime and checkSum. checkSum is the MD5 string
        // of the user code, the formatted current time and SKEY concatenated in that order. Each
        // call reads the current time, so the key changes from call to call.
        String userCode = ConfigurationUtils.getUserCode();
        // 缺省值处理
        if (TextUtils.isEmpty(userCode)) {
            userCode = DEFAULT_USER_CODE;
        }

        String checkTime = DateTimeUtility.getDateTimeString(new Date());
        String checkSum = MD5Util.getEncryptedStr(userCode + checkTime + SKEY);

        JsonWriter jWriter = new JsonWriter();
        jWriter.beginObject();
        jWriter.name("clientID").value(userCode);
        jWriter.name("checkTime").value(checkTime);
        jWriter.name("checkSum").value(checkSum);
        jWriter.endObject();
        return jWriter.close();
    }

    /**
     * 判断返回内容是否和原内容相同
     *
     * @param response 返回
     * @param cacheMode 缓存方式
     * @param cacheResponse 缓存内容
     * @return
     */
    private static boolean isEqualToCache(String response, int cacheMode, String cacheResponse) {

        // True only for CACHE_SERVER_SAME_RESULT_ONE_CALL when both strings are non-empty and
        // equal. Example: cached "{}" and response "{}" give true. An empty cache gives false, so
        // the first server response is always delivered.
        if (HttpInvokeType.CACHE_SERVER_SAME_RESULT_ONE_CALL == cacheMode
                && isNotEmpty(cacheResponse) && isNotEmpty(response) && cacheResponse.equals(response)) {
            return true;
        }
        return false;
    }

    /**
     * 直接派发http请求调用结果
     *
     * @param item
     */
    private <T extends HttpInvokeItem> void deliverResponseDirectly(boolean fromCache, T item, String response,
            HttpEngineCallback<T> callback) {
        // Used for server responses and for CACHE_ONLY. Empty or non-JSON text is reported as a
        // failure, and item.deliverResponse is never called for it.
        if (TextUtils.isEmpty(response) || !JsonUtility.isJson(response)) {
            if (callback != null) {
                callback.handleFailure(item, fromCache);
            }

        }
        else {
            item.deliverResponse(response);
            if (callback != null) {
                callback.handleSuccess(item, fromCache);
            }
        }
    }

    /**
     * 如果请求成功了才派发http请求结果，否则无操作
     *
     * @param fromCache
     * @param item
     * @param response
     * @param callback
     */
    private <T extends HttpInvokeItem> void deliverResponseIfSuccessed(boolean fromCache, T item, String response,
            HttpEngineCallback<T> callback) {
        // Used for cached text in the other cache modes. An empty string produces no callback at
        // all, and non-empty text is delivered as a success without a JSON check.
        if (!TextUtils.isEmpty(response)) {
            item.deliverResponse(response);
            if (callback != null) {
                callback.handleSuccess(item, fromCache);
            }
        }
    }

    public static boolean isNotEmpty(final CharSequence c) {
        return !TextUtils.isEmpty(c);
    }

}
