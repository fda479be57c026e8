package veltedor.onboarding;

import app.clipboard.StatusListener;

public final class OnboardingActivityInjector {

    /**
     * Sets the package-private statusSource field of the activity.
     */
    public static void injectStatusSource(ChooseUsernameActivity activity, StatusListener statusSource) {
        activity.statusSource = statusSource;
    }
}
