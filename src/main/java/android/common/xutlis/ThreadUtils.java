package android.common.xutlis;

import android.os.Handler;

public class ThreadUtils {

    /**
     * A handler on the same looper as base that sends its messages to callback.
     */
    public static Handler newHandler(Handler base, Handler.Callback callback) {
        // base must not be null; messages run on base's looper thread.
        return new Handler(base.getLooper(), callback);
    }
}
