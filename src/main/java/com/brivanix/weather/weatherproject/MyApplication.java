/*
 * Stores the application context in a static field during Application.onCreate, which Android runs
 * before any activity, service or receiver of the app is created; until then appContext is null.
 */
package com.brivanix.weather.weatherproject;

import android.app.Application;
import android.content.Context;

/**
 * Keeps the application context for code that is handed no context (SettingsPrefs).
 */
public class MyApplication extends Application {
    public static Context appContext;
    /**
     * Nothing here sets it, so it is false unless set elsewhere.
     */
    public static boolean featureEnabled;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
    }
}
