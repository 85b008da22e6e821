/*
 * Turns a raw server reply into a typed result. deserializeResult reads the outer envelope into an
 * NpResponse and keeps it as the common result for callers. It then hands the inner context string
 * to the subclass's parseResult. isEntryRequired decides whether that context must itself be JSON,
 * and isCareErrorCode decides whether a non-empty return code is shown as a toast. Subclasses only
 * implement parseResult, which receives an empty string whenever the envelope or a required
 * context is unusable.
 */
package android.common.http;

import android.common.http.data.NpResponse;
import android.common.http.utils.NetworkRequestCodeManager;
import android.common.json.JsonUtility;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

/**
 * 业务基类
 *
 * @param <T>
 */
public abstract class BaseHttpInvokeItem<T> extends HttpInvokeItem<T> {
    /**
     * 公共属性
     */
    private NpResponse mCommonResult;

    /**
     * 判断是否关注错误码
     */
    private boolean isCareErrorCode = true;

    /**
     * 是否解析传回的context
     */
    private boolean isEntryRequired = true;

    public NpResponse getCommonResult() {
        return mCommonResult;
    }

    @Override
    protected T deserializeResult(String data) {
        T result = null;
        // Input that is not JSON still yields a result. A failed envelope is recorded, the toast
        // step runs on it regardless of isCareErrorCode, and parseResult gets an empty string.
        if (!JsonUtility.isJson(data)) {
            mCommonResult = new NpResponse();
            mCommonResult.setSuccess(false);
            afterParseCommonResult(mCommonResult);
            result = parseResult("");
        }
        else {
            mCommonResult = JSON.parseObject(data, NpResponse.class);

            boolean isJson = true;
            String commonResult = mCommonResult.getContext();
            // Example: with isEntryRequired true and context "abc", success becomes false and
            // parseResult receives "". With the flag false, the same context is passed through
            // unchanged and success stays as parsed.
            if (isEntryRequired && (TextUtils.isEmpty(commonResult) || !JsonUtility.isJson(commonResult))) {
                isJson = false;
                mCommonResult.setSuccess(false);
                commonResult = "";
            }
            if (isCareErrorCode) {
                afterParseCommonResult(mCommonResult);
            }
            result = parseResult((isJson) ? commonResult : "");
        }
        return result;
    }

    /**
     * 解析结果
     *
     * @param commonResult
     * @return
     */
    protected abstract T parseResult(String commonResult);

    /**
     * 获取isEntryRequired
     *
     * @return
     */
    public boolean isEntryRequired() {
        return isEntryRequired;
    }

    /**
     * 设置isEntryRequired
     *
     * @param isEntryRequired
     */
    public void setEntryRequired(boolean isEntryRequired) {
        this.isEntryRequired = isEntryRequired;
    }

    /**
     * 对公共结果的后续处理操作
     *
     * @param commonResult
     */
    private void afterParseCommonResult(NpResponse commonResult) {
        // A toast is shown only when a return code is present. For LOCK999 the context is
        // overwritten first, so both the toast and later readers of getCommonResult see the fixed
        // failure text instead of the server's.
        if (!TextUtils.isEmpty(commonResult.getReCode())) {
            // 有错误码就Toast
            if (commonResult.getReCode().equals("LOCK999")) {
                commonResult.setContext("操作失败");
            }
            NetworkRequestCodeManager.getInstance(getContext()).showToast(commonResult.getReCode(),
                    commonResult.getContext());
        }
    }

    /**
     * 获取isCareErrorCode
     *
     * @return
     */
    public boolean isCareErrorCode() {
        return isCareErrorCode;
    }

    /**
     * 设置isCareErrorCode
     *
     * @param isCareErrorCode
     */
    public void setIsCareErrorCode(boolean isCareErrorCode) {
        this.isCareErrorCode = isCareErrorCode;
    }

}
