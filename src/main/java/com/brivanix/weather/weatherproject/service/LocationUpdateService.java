/*
 * Starts location updates through BaiduLocationManager when started with a true "request" extra.
 * Any other start, or a null intent after a sticky restart, only logs. Binding returns null, so it
 * can only be started.
 */
package com.brivanix.weather.weatherproject.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import app.weather.util.BaiduLocationManager;

public class LocationUpdateService extends Service {
    private final String logTag;

    public LocationUpdateService() {
        super();
        logTag = this.getClass().getSimpleName();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.v(logTag, "onStartCommand");
        // A null intent can arrive when START_STICKY recreates the service.
        if (intent!=null) {
            if (intent.getBooleanExtra("request",false)) {
                BaiduLocationManager.getInstance(this).startLocation();
            }
        }
        return START_STICKY;
    }
}
