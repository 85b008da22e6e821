package android.common.upload;

/**
 * Only onUploadProgress has a default; subclasses must supply the completion and failure
 * callbacks.
 */
public abstract class UploadCallback {

    /**
     * onUploadProgress 上传进度监听
     * @param total 总数
     * @param progress 当前进度
     */
    public void onUploadProgress(int total, int progress) {}

    /**
     * onUploadComplete 上传完成回调
     * @param success 成功状态
     * @param url 返回下载url
     */
    public abstract void onUploadComplete(boolean success, String url);

    /**
     * onUploadFailure 上传失败回调
     */
    public abstract void onUploadFailure();
}
