// Stand-in for a door-lock maker's SDK (com.scaf.android.client): the service the SDK runs while
// the app talks to a lock. ScienerAPI.setUp starts it; it publishes itself as
// ScienerAPI.scienerBLEService, and disconnectBle() drops the lock connection of ScienerAPI.
package com.scaf.android.client.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.scaf.android.client.openapi.ScienerAPI;

public class ScienerBLEService extends Service {
    @Override
    public void onCreate() {
        super.onCreate();
        ScienerAPI.scienerBLEService = this;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** Closes the open lock connection, if any. */
    public void disconnectBle() {
        ScienerAPI api = ScienerAPI.scienerAPI;
        if (api != null) {
            api.disconnect(null);
        }
    }

    @Override
    public void onDestroy() {
        if (ScienerAPI.scienerBLEService == this) {
            ScienerAPI.scienerBLEService = null;
        }
        super.onDestroy();
    }
}
