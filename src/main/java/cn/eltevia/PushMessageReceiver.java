/*
 * Handles broadcasts from the push SDK by branching on the integer "action" extra. For a message
 * payload it acknowledges receipt to the SDK and decodes the bytes as JSON. It then either logs
 * the user out (flag "8") or shows the text as a toast or notification, marks the user authorised
 * and refetches their keys into the local database. For a client id it stores the id and reports
 * it to the server, together with the user code and device id. logout and sendClientId are static
 * and need no receiver instance.
 */
package cn.eltevia;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.common.http.HttpEngineCallback;
import android.common.http.HttpInvokeType;
import android.common.image.GImageLoader;
import android.common.json.JsonUtility;
import android.common.log.Logger;
import android.common.utils.AppUtils;
import android.common.utils.ConfigurationUtils;
import android.common.utils.NotificationCenter;
import android.common.xutlis.CommonUtils;
import android.common.xutlis.toastor.Toaster;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.igexin.sdk.PushManager;

import java.util.List;

import mm.core.config.CollaborationHeart;
import mm.core.config.NPDirectoryConfiguration;
import mm.core.utils.DeviceUuidFactory;

import org.json.JSONObject;

/**
  * 个推推送广播接收器
 */

public class PushMessageReceiver extends BroadcastReceiver
{
    private static final String TAG = PushMessageReceiver.class.getSimpleName();

    /**
     * 通知的ID
     */
    private static final int NOTIFICATION_FLAG = 1;

    @Override
    public void onReceive(Context context, Intent intent)
    {

        Bundle bundle = intent.getExtras();

        Log.d("PushMessageReceiver", "onReceive() action=" + bundle.getInt("action"));

        // Bundle.getInt returns 0 when the key is missing, so such a broadcast, like any other
        // unhandled action, falls through both cases and does nothing.
        switch (bundle.getInt("action")) {

            // message payload
            case 10001:
                byte[] payload = bundle.getByteArray("payload");

                String taskid = bundle.getString("taskid");
                String messageid = bundle.getString("messageid");
                // The feedback call comes before the payload check, so receipt is acknowledged
                // even when no payload bytes arrived.
                boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
                System.out.println("第三方回执接口调用" + (result ? "成功" : "失败"));

                if (payload != null) {

                    // The bytes are decoded with the platform default charset.
                    String data = new String(payload);
                   
                    onReceiveData(context, data);

                    Log.d("PushMessageReceiver", "receiver payload : " + data);

                }

                break;

            // client id
            case 10002:

                String cid = bundle.getString("clientid");
                Logger.error(TAG, "个推CId ： " + cid);

                // Only a non-empty client id is stored and reported.
                if (AppUtils.isNotEmptyString(cid)) {
                    sendClientId(context, cid);
                }
                break;

        }
    }

    private void onReceiveData(Context context, String data) {

        JSONObject jsonObject = JsonUtility.parseJsonObject(data);

        String text = jsonObject.optString("text");

        String title = jsonObject.optString("title");

        String flag = jsonObject.optString("flag");

        // Flag "8" logs the user out and shows the text as a long toast; this branch neither sets
        // the auth flag nor refreshes keys.
        if ("8".equals(flag)) {

            logout(context);

            Toaster.toastLong(text);

        } else {

            // optString yields an empty string for a missing title, and a fixed default title is
            // used in that case.
            if (TextUtils.isEmpty(title)) {
                title = "钥匙";
            }

            // When AppUtils reports the activity named by main_app_name as in the foreground, a
            // short toast is shown; otherwise a status-bar notification is posted.
            if (AppUtils.isActivityForeground(context, context.getString(R.string.main_app_name))) {

                Toaster.toast(text);

            } else {

                NotificationManager nm = (NotificationManager) context
                        .getSystemService(Context.NOTIFICATION_SERVICE);

                Intent intent = new Intent();
                intent.setAction("cn.mm.activity.MainActivity");
                intent.putExtra("FromGeTui", true);

                // Request code 0 with FLAG_UPDATE_CURRENT reuses any earlier pending intent and
                // replaces its extras with these.
                PendingIntent pi = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

                @SuppressWarnings("deprecation")
                Notification notify = new Notification.Builder(context)
                        .setSmallIcon(R.drawable.notification)
                        .setTicker(text)
                        .setContentTitle(title)
                        .setContentText(text)
                        .setContentIntent(pi)
                        .getNotification();

                notify.flags |= Notification.FLAG_AUTO_CANCEL;
                // The fixed id 1 makes each new message replace the previous notification instead
                // of stacking.
                nm.notify(NOTIFICATION_FLAG, notify);

            }

            // Set before the fetch; once the reply is parsed, GetPermissionItem overwrites this
            // flag based on whether the key list is empty.
            NPDirectoryConfiguration.setIsAuthed(context, true);

            updateMyKeys(context);

        }
    }

    /**
     * Fetches from the server only, never from cache. On success it replaces the local key table,
     * starts the beacon region service and posts keysUpdate; on failure nothing happens and the
     * old keys stay.
     */
    private void updateMyKeys(final Context context) {
        final GetPermissionItem item = new GetPermissionItem(ConfigurationUtils.getUserCode());

        CollaborationHeart.getGlobalEngine().invokeAsync(item, HttpInvokeType.SERVER_ONLY,
                new HttpEngineCallback<GetPermissionItem>() {

                    @Override
                    public void handleSuccess(GetPermissionItem item, boolean isCache) {

                        List<ONCPAccessKeyVO> data = item.getResultObject();
                        KeysDbUtils.saveKeys(data);

                        Intent intent = new Intent();
                        intent.setAction("cn.mm.ble.BeaconRegionService");
						// The package makes the service intent explicit, which newer Android
						// releases require for startService.
						intent.setPackage(context.getPackageName());
                        context.startService(intent);

                        NotificationCenter.getInstance().postNotificationName(NotificationCenter.keysUpdate);
                    }

                    @Override
                    public void handleFailure(GetPermissionItem item, boolean isCache) {

                    }

                });
    }

    /**
     * Stores the client id locally before the request, so it is kept even if the upload fails; the
     * server result is only logged.
     */
    public static void sendClientId(Context context, String cid) {

        NPDirectoryConfiguration.setCId(context, cid);
        String userCode = NPDirectoryConfiguration.getUserCode(context);
        String rid = DeviceUuidFactory.getDeviceUuid(context);

        SendClientIdItem item = new SendClientIdItem(userCode, cid, rid);

        Logger.error(TAG, "更新CID ： " + cid + ", RID : " + rid + ", USERCODE : " + userCode);

        CollaborationHeart.getGlobalEngine().invokeAsync(item, HttpInvokeType.SERVER_ONLY,
                new HttpEngineCallback<SendClientIdItem>() {

                    @Override
                    public void handleSuccess(SendClientIdItem item, boolean isCache) {

                        Logger.error(TAG, "更新成功");

                    }

                    @Override
                    public void handleFailure(SendClientIdItem item, boolean isCache) {

                        Logger.error(TAG, "更新失败");

                    }

                });

    }
    public static void logout(Context context) {
        
		// If CommonUtils.isFastDoubleClick reports true, the method returns at once, so calls that
		// come close together run the teardown only once.
		if (CommonUtils.isFastDoubleClick()) {
			return;
		} else {
			// The user code is cleared both here and in the directory configuration below.
			ConfigurationUtils.setUserCode("");

			NPDirectoryConfiguration.setLoginIn(context, false);
			NPDirectoryConfiguration.setUserGender(context, "");
			NPDirectoryConfiguration.setUserCode(context, "");
			NPDirectoryConfiguration.setAccountName(context, "");
			NPDirectoryConfiguration.setUserAlias(context, "");

			CollaborationHeart.resetCollaborationHeart(context);

			GImageLoader.getInstance().clearCache(context);
			
			KeysDbUtils.clear();
			
			NotificationManager notificationManager = (NotificationManager) context
	                .getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.cancelAll();
			
			Intent service = new Intent();
			service.setAction("cn.mm.ble.BeaconRegionService");
			service.setPackage(context.getPackageName());
			// Stopping the beacon service after the keys table is cleared leaves no stored keys
			// for a restart to read.
			context.stopService(service);
			
			Intent intent = new Intent();
			intent.setAction("cn.mm.login.LoginActivity");
			// NEW_TASK is needed because the context may not be an activity, such as a receiver's;
			// CLEAR_TASK drops the existing activity stack so back cannot return to a logged-in
			// screen.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TASK);
			context.startActivity(intent);
		}
	}

}
