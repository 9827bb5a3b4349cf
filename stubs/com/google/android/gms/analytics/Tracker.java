// Stand-in for Google Analytics' Tracker: logs each hit's fields with android.util.Log and sends
// nothing; the enable switches have nothing to switch.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {
    private final String trackingId;
    private String screenName;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void enableAdvertisingIdCollection(boolean enabled) {
    }

    public void enableExceptionReporting(boolean enabled) {
    }

    public void enableAutoActivityTracking(boolean enabled) {
    }

    /** Kept for every later hit. */
    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> hit) {
        Log.i("Tracker", trackingId + " screen=" + screenName + " " + hit);
    }
}
