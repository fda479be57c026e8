/*
 * Wraps one analytics Tracker in a process-wide singleton. init builds it once from the analytics
 * XML configuration and ignores later calls. page sets the screen name and sends a screen-view
 * hit, and event sends a category, action and label hit, each logged at debug level first. init
 * must have run before page or event, since both read the instance without a null check.
 */
package io.veltedor.android.analytics;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import io.veltedor.android.R;
import app.logging.Logger;

public class Track {

    public static final String CATEGORY_MESSAGE = "message";
    public static final String CATEGORY_CONVERSATION = "conversation";

    private static Logger log = new Logger("Track");

    private Tracker mTracker;

    private static Track instance;

    public static void init(Context ctx) {
        if (instance == null) instance = new Track(ctx);
    }

    private Track(Context ctx) {
        GoogleAnalytics analytics = GoogleAnalytics.getInstance(ctx);
        mTracker = analytics.newTracker(R.xml.analytics);
    }

    public static void page(String path) {
        log.debug("page(): " + path);
        instance.mTracker.setScreenName(path);
        instance.mTracker.send(new HitBuilders.AppViewBuilder().build());
    }

    public static void event(String category, String action, String label) {
        log.debug("event() category: " + category + ", action: " + action + ", label: " + label);
        instance.mTracker.send(new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .setLabel(label)
                .build());
    }
}
