package analytics;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import io.veltedor.android.BuildConfig;
import io.veltedor.android.R;

import app.logging.Logger;

/**
 * Screen views and user actions, sent to Google Analytics. init runs once from
 * VeltedorApplication.onCreate; calls made before it are only logged. Debug builds send nothing
 * (dry run).
 */
public final class Analytics {

    private static final Logger log = new Logger("Analytics");

    private static Tracker tracker;

    private Analytics() {
    }

    public static void init(Context context) {
        GoogleAnalytics analytics = GoogleAnalytics.getInstance(context);
        analytics.setDryRun(BuildConfig.DEBUG);
        tracker = analytics.newTracker(R.xml.analytics);
    }

    /**
     * One user action: the screen (category), what was acted on (action) and how (label, may be
     * null or empty).
     */
    public static void trackEvent(String category, String action, String label) {
        log.debug("trackEvent() category: %s, action: %s, label: %s", category, action, label);
        if (tracker != null) {
            tracker.send(new HitBuilders.EventBuilder()
                    .setCategory(category)
                    .setAction(action)
                    .setLabel(label)
                    .build());
        }
    }

    public static void trackScreen(String screenName) {
        log.debug("trackScreen(): %s", screenName);
        if (tracker != null) {
            tracker.setScreenName(screenName);
            tracker.send(new HitBuilders.ScreenViewBuilder().build());
        }
    }
}
