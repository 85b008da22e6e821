/*
 * Uploads one file to an image service as a multipart POST and reports the outcome through
 * UploadCallback. The URL and the HTTP kit are static, so each new UploadEngine replaces them for
 * every instance. upload builds an NpFormBody, adds a checkKey header and enqueues the call. A
 * successful response parsed as JSON into NpResponse goes to onUploadComplete, and every other
 * outcome goes to onUploadFailure.
 */
package android.common.upload;

import android.common.http.HttpEngine;
import android.common.http.data.NpResponse;
import android.common.log.Logger;
import android.common.upload.multipart.Callback;
import android.common.upload.multipart.HttpMultipartKit;
import android.common.upload.multipart.Request;
import android.common.upload.multipart.RequestBody;
import android.common.upload.multipart.Response;

import com.alibaba.fastjson.JSON;

import java.util.concurrent.TimeUnit;

public class UploadEngine {
    private volatile static HttpMultipartKit mHttpKit;
    private static String rootUrl = "";

    public UploadEngine(String imageService) {
        this.rootUrl = imageService;
        mHttpKit = createKit();
    }

    /**
     * createKit 创建网络服务
     * @return 网络工具集
     */
    private HttpMultipartKit createKit() {
        // Sixty seconds become 60000 milliseconds, used for both the connect and the read timeout.
        int time = (int) TimeUnit.SECONDS.toMillis(60);
        return new HttpMultipartKit.Builder()
                .connectTimeout(time)
                .readTimeout(time)
                .build();
    }

    /**
     * 图片上传
     * @param fileName 上传的文件名
     * @param data 图片二进制数组
     * @param callBack 上传成功后回调
     */
    public void upload(String fileName, byte[] data, final UploadCallback callBack) {
        // callBack also receives write progress from the body. It must not be null, since every
        // outcome calls it.
        RequestBody body = NpFormBody.create(fileName, data, callBack);

        Request request = mHttpKit.newRequest()
                .url(rootUrl)
                .header("checkKey", HttpEngine.generateCheckKey())
                .post(body)
                .build();

        mHttpKit.newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(Response response) {
                // Responses the kit reports as unsuccessful skip parsing and go straight to
                // onUploadFailure.
                if (response.isSuccessful()) {
                    String resp = response.getResponseString();
                    Logger.error("uploadEngine", "Response: "+resp);
					NpResponse npResponse = null;
					try {
						npResponse = JSON.parseObject(resp, NpResponse.class);
					} catch (RuntimeException e) {
						// A body that is not JSON leaves npResponse null: a failed upload, as an empty one.
					}
					if (npResponse == null) {
						callBack.onUploadFailure();
					} else {
						// The success flag and the context string from the JSON are passed on, the
						// context as the url argument.
						callBack.onUploadComplete(npResponse.getSuccess(), npResponse.getContext());
					}
                } else {
                    callBack.onUploadFailure();
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                callBack.onUploadFailure();
            }
        });
    }
}
