package com.google.android.gms.analytics;

import android.content.Context;

/**
 * Stand-in for the Google Analytics service (play-services-analytics 8.4.0 does not run against
 * the play-services-basement of this build): trackers only log their hits.
 */
public final class GoogleAnalytics {

    private static GoogleAnalytics instance;

    private boolean dryRun;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public void setDryRun(boolean dryRun) {
        this.dryRun = dryRun;
    }

    public boolean isDryRunEnabled() {
        return dryRun;
    }

    public Tracker newTracker(int configResId) {
        return new Tracker();
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker();
    }
}
