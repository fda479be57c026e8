/*
 * Routes dependency injection for Android components to the AndroidInjector held by an
 * InjectorProvider. Activities, services and content providers use their application's provider.
 * Fragments use the nearest provider among their parent fragments, then their activity, then the
 * application. If the object reached last is not an InjectorProvider, the call throws instead of
 * skipping injection.
 */
package app.injection2;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.app.Service;
import android.content.ContentProvider;
import android.content.Context;

/**
 * Default (application-wide) injection: the target is handed to the AndroidInjector of the nearest
 * {@link InjectorProvider}, which for activities, services and content providers is the application.
 */
public final class Injection2Helper {

    private Injection2Helper() {
    }

    public static void injectActivity(Activity activity) {
        injectorOf(activity.getApplication()).injector().inject(activity);
    }

    /**
     * The parent fragments come first, then the activity, then the application.
     */
    public static void injectFragment(Fragment fragment) {
        // Stops at the first parent fragment that is an InjectorProvider, so a nested fragment's
        // own provider wins over the activity's.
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
        } else if (activity != null) {
            injectorOf(activity.getApplication()).injector().inject(fragment);
        } else {
            // Reached when no parent fragment provides an injector and getActivity returned null,
            // i.e. the fragment is not attached.
            throw new IllegalArgumentException("No injector found for " + fragment.getClass().getCanonicalName());
        }
    }

    public static void injectService(Service service) {
        injectorOf(service.getApplication()).injector().inject(service);
    }

    public static void injectContentProvider(ContentProvider contentProvider) {
        Context context = contentProvider.getContext();
        // With no context, null is passed on; it fails the instanceof check in injectorOf, which
        // then throws.
        injectorOf(context == null ? null : context.getApplicationContext()).injector().inject(contentProvider);
    }

    private static InjectorProvider injectorOf(Object application) {
        if (!(application instanceof InjectorProvider)) {
            throw new RuntimeException(application + " does not implement " + InjectorProvider.class.getCanonicalName());
        }
        return (InjectorProvider) application;
    }
}
