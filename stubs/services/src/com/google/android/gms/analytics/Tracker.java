package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

/**
 * Stand-in tracker: every hit is written to the log with the current screen name.
 */
public class Tracker {

    private String screenName;

    Tracker() {
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> params) {
        Log.d("Analytics", "hit screen=" + screenName + " " + params);
    }
}
