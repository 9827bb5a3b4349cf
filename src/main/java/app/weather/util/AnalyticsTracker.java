/*
 * Wraps a single Google Analytics Tracker that sends event, screen-view and timing hits. The
 * constructor configures the tracker: dry run off so hits are really sent, advertising-id
 * collection and uncaught-exception reporting on, and automatic activity tracking off. getInstance
 * lazily builds one shared instance, and each track method builds one hit and sends it through
 * that tracker.
 */
package app.weather.util;

import android.content.Context;
import android.support.annotation.NonNull;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public final class AnalyticsTracker {
    private static AnalyticsTracker instance;
    private Context context;
    private Tracker tracker;

    public AnalyticsTracker(Context context) {
        this.context = context;
        GoogleAnalytics analytics = GoogleAnalytics.getInstance(context);
        analytics.setDryRun(false);
        tracker = analytics.newTracker("UA-00000000-0");
        tracker.enableAdvertisingIdCollection(true);
        tracker.enableExceptionReporting(true);
        tracker.enableAutoActivityTracking(false);
    }

    /**
     * The one shared tracker; the first caller's application context creates it.
     */
    public static synchronized AnalyticsTracker getInstance(Context context) {
        if (instance == null) {
            // Passing the application context lets the long-lived shared instance avoid holding on
            // to a caller's activity.
            instance = new AnalyticsTracker(context.getApplicationContext());
        }
        return instance;
    }

    public void trackEvent(String category, String action, String label) {
        tracker.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).build());
    }

    public void trackScreen(String screenName) {
        // The screen name is set on the tracker itself, so it also stays attached to later hits
        // from this tracker.
        tracker.setScreenName(screenName);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    public void trackTiming(@NonNull String category, @NonNull String name,long timingInMs) {
        tracker.send(new HitBuilders.TimingBuilder(category,name,timingInMs).build());
    }
}
