// Stand-in for Google Analytics' GoogleAnalytics: hands out trackers that log their hits and send
// nothing, so dry run or not, no hit leaves the device.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {
    private static GoogleAnalytics instance;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /**
     * Ignored; the library's dry run stops hits being sent.
     */
    public void setDryRun(boolean dryRun) {
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }
}
