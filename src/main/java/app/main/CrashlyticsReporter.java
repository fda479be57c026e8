/*
 * Sends errors to Firebase Crashlytics: initialize turns collection on, and report records each
 * given throwable as a non-fatal exception.
 */
package app.main;

import reporting.ErrorReporter;
import app.core.LifecycleInitializer;

public class CrashlyticsReporter implements ErrorReporter, LifecycleInitializer {
    /**
     * The constructor is package-private, so code outside app.main obtains instances through
     * CrashlyticsReporterProvider.
     */
    CrashlyticsReporter() {
    }

    @Override
    public void initialize() {
        com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
    }

    @Override
    public void report(Throwable throwable) {
        com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().recordException(throwable);
    }
}
