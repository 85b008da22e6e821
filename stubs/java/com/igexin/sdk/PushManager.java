// Stand-in for the com.igexin.sdk push service: plain stand-in with no network and no push
// server. initialize() readies it and, as the registered service does, hands the app its client
// id (one random id per process) in a broadcast to the receiver's action, com.igexin.sdk.action.
// followed by the PUSH_APPID meta-data, with the extras action = 10002 and clientid.
// sendFeedbackMessage() accepts a receipt for a delivered message (logged only) once it is
// initialized and the message is named.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import java.util.UUID;

public class PushManager {
    private static final String TAG = "PushManager";
    private static final PushManager INSTANCE = new PushManager();
    /**
     * This stub makes a new id at each process start, unlike the real service, which keeps one
     * client id per installation.
     */
    private static final String CLIENT_ID = UUID.randomUUID().toString().replace("-", "");

    private boolean initialized;

    private PushManager() {
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
        initialized = true;
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Intent intent = new Intent("com.igexin.sdk.action." + info.metaData.getString("PUSH_APPID"))
                    .setPackage(context.getPackageName());
            context.sendBroadcast(intent.putExtra("action", 10002).putExtra("clientid", CLIENT_ID));
        } catch (PackageManager.NameNotFoundException e) {
            Log.w(TAG, "no client id: " + e);
        }
    }

    /** True when the receipt is accepted: the service is initialized and both ids are given. */
    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        if (!initialized || TextUtils.isEmpty(taskId) || TextUtils.isEmpty(messageId)) {
            return false;
        }
        Log.i(TAG, "feedback task=" + taskId + " message=" + messageId + " action=" + actionId);
        return true;
    }
}
