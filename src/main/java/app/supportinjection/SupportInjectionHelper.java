/*
 * Finds the injector for an androidx fragment by walking outward from it: each ancestor fragment
 * from nearest to outermost, then its activity, then that activity's application. The first
 * InjectorProvider found injects the fragment and the search stops there.
 */
package app.supportinjection;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import app.injection2.InjectorProvider;

/**
 * Default injection of androidx fragments: the nearest {@link InjectorProvider} among the parent
 * fragments, then the activity, then the application injects the fragment.
 */
public final class SupportInjectionHelper {

    private SupportInjectionHelper() {
    }

    public static void injectSupportFragment(Fragment fragment) {
        Fragment f = fragment.getParentFragment();
        while (f != null) {
            if (f instanceof InjectorProvider) {
                ((InjectorProvider) f).injector().inject(fragment);
                return;
            }
            f = f.getParentFragment();
        }
        Activity activity = fragment.getActivity();
        if (activity instanceof InjectorProvider) {
            ((InjectorProvider) activity).injector().inject(fragment);
        } else if (activity != null && activity.getApplication() instanceof InjectorProvider) {
            ((InjectorProvider) activity.getApplication()).injector().inject(fragment);
        } else {
            // Reached when no ancestor, activity or application provides an injector, which
            // includes a fragment that has no activity.
            throw new IllegalArgumentException("No injector found for " + fragment.getClass().getCanonicalName());
        }
    }
}
