/*
 * Supplies CrashlyticsReporter objects. The provider itself is a lazily created singleton reached
 * through instance(), while get and newInstance build a new reporter on every call.
 */
package app.main;

import app.di.SimpleProvider;

public final class CrashlyticsReporterProvider implements SimpleProvider<CrashlyticsReporter> {

    public static CrashlyticsReporterProvider instance() {
        return CrashlyticsReporterProvider.SingletonHolder.INSTANCE;
    }

    public static CrashlyticsReporter newInstance() {
        return new CrashlyticsReporter();
    }

    @Override
    public CrashlyticsReporter get() {
        return newInstance();
    }

    /**
     * The holder class loads, and so creates INSTANCE, only on the first instance() call.
     */
    private static final class SingletonHolder {
        private static final CrashlyticsReporterProvider INSTANCE = new CrashlyticsReporterProvider();
    }
}
