/*
 * Watches in the background for the beacon of each stored lock key and reports which keys are in
 * range. Starting the service binds the AltBeacon manager. Once it connects, one region is
 * monitored per key from the local key store, matched on the lock's MAC and named by its lock id.
 * Enter and exit callbacks set the key's active flag in a static map and broadcast the current
 * valid keys within this app's package. A Bluetooth state receiver stops scanning when Bluetooth
 * turns off and starts it again when it turns on; a logged-out user stops the service at the next
 * region event.
 */
package com.dorvizo.ble;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.common.log.Logger;
import android.common.xutlis.ObjectUtils;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import cn.eltevia.KeysDbUtils;
import cn.eltevia.ONCPAccessKeyVO;

import com.dorvizo.activity.ApplicationLoader;
import com.dorvizo.ble.receiver.EnterRegionNotificationReceiver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mm.core.config.NPDirectoryConfiguration;

import org.altbeacon.beacon.BeaconConsumer;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.BeaconParser;
import org.altbeacon.beacon.MonitorNotifier;
import org.altbeacon.beacon.Region;

public class BeaconRegionService extends Service implements BeaconConsumer, MonitorNotifier {

    private static final String TAG = BeaconRegionService.class.getSimpleName();

    private BeaconManager mBeaconManager;
    /**
     * Regions currently monitored, kept so they can be stopped before rebinding or on teardown.
     */
    private ArrayList<Region> mRegions = new ArrayList<>();

    /**
     * Lock id to key. It is static so getValidKeys and sendBeaconBroadCast work without a service
     * instance, and synchronized because region callbacks and static callers share it.
     */
    private static final Map<String, ONCPAccessKeyVO> mKeys = Collections.synchronizedMap(new HashMap<String, ONCPAccessKeyVO>());

    private BleConstants bleConstants;

    /**
     * Result buffer reused by every getValidKeys call.
     */
    private static ArrayList<ONCPAccessKeyVO> tempKeys = new ArrayList<>();

    /**
     * A null context, or one with no package name, is ignored; each accepted call reaches
     * onStartCommand, which rebinds.
     */
    public static void startScan(Context context) {

        if (context == null || TextUtils.isEmpty(context.getPackageName())) {
            return;
        }

        Intent intent = new Intent(context, BeaconRegionService.class);
        context.startService(intent);
    }

    public static void stopScan(Context context) {

        if (context == null || TextUtils.isEmpty(context.getPackageName())) {
            return;
        }

        Intent intent = new Intent(context, BeaconRegionService.class);
        context.stopService(intent);

    }

    /**
     * Started-only service; binding returns no interface.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        registerReceiver();

    }

    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        registerReceiver(mBroadcastReceiver, intentFilter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startBLE();
        // Sticky, so the system recreates the service after killing it and onStartCommand restarts
        // scanning.
        return START_STICKY;
    }

    private void startBLE() {
        // A start while already bound tears the old session down first, so regions aren't
        // monitored twice.
        if (mBeaconManager != null && mBeaconManager.isBound(BeaconRegionService.this)) {
            endBLE();
        }

        mBeaconManager = BeaconManager.getInstanceForApplication(getApplicationContext());
        BeaconManager.setDebug(true);
        //   2-3 头部信息 如ibeacon 是 0215
        //   4-19 uuid
        //   20-21 └Major 这个标识则是分类标识 用来标识一类beacon
        //   22-23 └Minor 用来标识这个Beacon的具体ID
        //   24-24 └Txpower 用来标识这个Beacon的功率TX信号强度
        //   m 代表标示beacon类型
        //   i 代表标示广播数据
        //   p 代表Txpower 功率
        mBeaconManager.getBeaconParsers().add(new BeaconParser()
                .setBeaconLayout("m:2-3=0215,i:4-19,i:20-21,i:22-23,p:24-24"));


        // Binding completes asynchronously; monitoring begins in onBeaconServiceConnect.
        mBeaconManager.bind(this);
    }

    private void endBLE() {
        if (mBeaconManager != null) {
            // Regions are stopped before unbinding, while the manager is still bound.
            stopMonitoringBeaconsInRegions();
            mBeaconManager.unbind(this);
            // Null marks scanning as off; startBLE and endBLE both check it.
            mBeaconManager = null;
        }
    }

    private final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                switch (blueState) {
                    case BluetoothAdapter.STATE_TURNING_ON:
                        Logger.error(TAG, "bluetooth is turning on");
                        break;
                    case BluetoothAdapter.STATE_ON:
                        // Turning on restarts scanning with a fresh key list, and turning off
                        // cancels the entry notification and stops scanning; the in-between states
                        // only log.
                        startBLE();
                        Logger.error(TAG, "bluetooth is on");
                        break;
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        Logger.error(TAG, "bluetooth is turning off");
                        break;
                    case BluetoothAdapter.STATE_OFF:
                        EnterRegionNotificationReceiver.cancelNotification(context);
                        endBLE();
                        Logger.error(TAG, "bluetooth is off");
                        break;

                }
            }
        }
    };

    private void stopMonitoringBeaconsInRegions() {
        try {

            for (Region region : mRegions) {

                // Uses the region objects saved at start, so the same unique ids are stopped.
                mBeaconManager.stopMonitoringBeaconsInRegion(region);

            }

        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBeaconServiceConnect() {

        try {
            // Keys are reloaded on every connect, so newly stored keys get regions and removed
            // keys lose theirs.
            List<ONCPAccessKeyVO> keys = refreshDataViaDB();
            mKeys.clear();
            // Old regions are stopped before the list is cleared, since clearing first would lose
            // the handles needed to stop them.
            stopMonitoringBeaconsInRegions();
            mRegions.clear();


            if (ObjectUtils.isNotEmpty(keys)) {

                for (ONCPAccessKeyVO key : keys) {
                    // The unique id is the lock id, which the callbacks use to find the key in
                    // mKeys; the second argument limits the region to the lock's Bluetooth
                    // address.
                    Region region = new Region(key.getLockId(), key.getLockMac());
                    mBeaconManager.startMonitoringBeaconsInRegion(region);
                    mKeys.put(key.getLockId(), key);
                    mRegions.add(region);
                }
            }

            // Region events arrive through didEnterRegion, didExitRegion and
            // didDetermineStateForRegion.
            mBeaconManager.setMonitorNotifier(this);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    private ArrayList<ONCPAccessKeyVO> refreshDataViaDB() {

        return KeysDbUtils.queryKeys();
    }


    /**
     * Fetched lazily; the application object must be an ApplicationLoader or the cast throws.
     */
    private BleConstants getBleConstants() {
        if (bleConstants == null) {
            bleConstants = ((ApplicationLoader) getApplicationContext()).getBleConstants();
        }
        return bleConstants;

    }

    private void sendBroadCastWithExtraData(String action, ArrayList<ONCPAccessKeyVO> arr) {
        final Intent intentBroadcast = new Intent();
        intentBroadcast.setAction(action);
        // Setting the package limits delivery to this app's receivers.
        intentBroadcast.setPackage(getPackageName());
        intentBroadcast.putParcelableArrayListExtra("keyArrayList", arr);
        sendBroadcast(intentBroadcast);
    }

    @Override
    public void didEnterRegion(Region region) {

        Logger.error(TAG, "didEnterRegion");
        //未登录的话 不触发广播
        if (!NPDirectoryConfiguration.isLoginIn(this)) {
            stopSelf();
            return;
        }

        // A region with no matching key sends nothing on entry, while exit always broadcasts.
        ONCPAccessKeyVO key = mKeys.get(region.getUniqueId());
        if (key != null) {
            key.setActive(true);
            ArrayList<ONCPAccessKeyVO> arr = getValidKeys();
            sendBroadCastWithExtraData(BleConstants.ACTION_ENTRY_BEACON_REGION, arr);
        }
    }

    @Override
    public void didExitRegion(Region region) {
        if (!NPDirectoryConfiguration.isLoginIn(this)) {
            stopSelf();
            return;
        }

        Logger.error(TAG, "didExitRegion");
        ONCPAccessKeyVO key = mKeys.get(region.getUniqueId());
        if (key != null) {
            key.setActive(false);
        }
        // Sent even for a region with no matching key, so listeners still get the current list.
        ArrayList<ONCPAccessKeyVO> arr = getValidKeys();
        sendBroadCastWithExtraData(BleConstants.ACTION_EXIT_BEACON_REGION, arr);
    }

    @Override
    public void didDetermineStateForRegion(int state, Region region) {
        Logger.error(TAG, "didDetermineStateForRegion :" + state);
    }

    /**
     * Iterates mKeys.values() holding the map's own lock, which a synchronized map does not take
     * on its own; synchronized for the shared tempKeys.
     */
    public static synchronized ArrayList<ONCPAccessKeyVO> getValidKeys() {
        // Each call refills and returns the same list instance, so a list a caller got earlier
        // changes on the next call.
        tempKeys.clear();
        synchronized (mKeys) {
            for (ONCPAccessKeyVO key : mKeys.values()) {
                if (ONCPAccessKeyVO.isKeyValid(key)) {
                    tempKeys.add(key);
                }
            }
        }
        return tempKeys;
    }

    public static void sendBeaconBroadCast(Context context) {
        // Lets code outside the service resend the current valid keys, always under the entry
        // action and without any region event.
        ArrayList<ONCPAccessKeyVO> arr = getValidKeys();
        final Intent intentBroadcast = new Intent();
        intentBroadcast.setAction(BleConstants.ACTION_ENTRY_BEACON_REGION);
        intentBroadcast.setPackage(context.getPackageName());
        intentBroadcast.putParcelableArrayListExtra("keyArrayList", arr);
        context.sendBroadcast(intentBroadcast);
    }

    @Override
    public void onDestroy() {
        // Undoes the registration made in onCreate before scanning is torn down.
        unregisterReceiver(mBroadcastReceiver);
        endBLE();
        super.onDestroy();

    }
}
