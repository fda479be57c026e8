package app.injection;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.app.Service;
import android.content.ContentProvider;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.injection2.Injection2Helper;
import app.supportinjection.SupportInjectionHelper;
import dagger.android.AndroidInjector;

/**
 * Injection helper methods for the multi-account dependency injection.
 * <p>
 * When an account id is found in the fragment arguments or in the activity intent extras, the injector is
 * obtained from the nearest {@link InjectorProvider} for that account. Otherwise the default injection is used.
 * </p>
 */
public final class InjectionHelper {

    /**
     * Key under which the account id must be stored as a String, in both fragment arguments and
     * activity intent extras. Bundle.getString yields null for a value of another type, which here
     * means default injection.
     */
    private static final String INJECT_ACCOUNT_ARG = "veltedor.di.ACCOUNT_ID";

    /**
     * This scans this fragment and its ancestors (fragment) {@link Fragment#getArguments()} and returns an accountId value.
     * If none of the arguments holds it, the extras of the activity intent are checked.
     *
     * @param fragment fragment that should check its (fragment) ancestry for a <tt>accountId</tt> value.
     * @return <tt>accountId</tt> value from the ancestors (fragment), the activity intent or null
     */
    public final static @Nullable String accountIdOfFragment(@NonNull Fragment fragment) {
        // The fragment's own arguments are checked first, then each parent's, so the nearest
        // fragment holding an id wins over outer fragments and over the activity.
        Fragment f = fragment;
        do {
            Bundle bundle = f.getArguments();
            if (bundle != null) {
                String value = bundle.getString(INJECT_ACCOUNT_ARG);
                if (value != null) {
                    return value;
                }
            }
            f = f.getParentFragment();
        } while (f != null);

        // fragment has no injection information... try the activity
        Activity a = fragment.getActivity();
        if (a != null) {
            Intent intent = a.getIntent();
            if (intent != null) {
                Bundle extras = intent.getExtras();
                if (extras != null) {
                    // Only reached when no fragment in the chain holds the id; this still returns
                    // null if the extras lack the key.
                    return extras.getString(INJECT_ACCOUNT_ARG);
                }
            }
        }

        // no injection information... use default
        return null;
    }

    /**
     * This scans this fragment and its ancestors (fragment) {@link androidx.fragment.app.Fragment#getArguments()} and
     * returns an accountId value. If none of the arguments holds it, the extras of the activity intent are checked.
     *
     * @param fragment fragment that should check its (fragment) ancestry for a <tt>accountId</tt> value.
     * @return <tt>accountId</tt> value from the ancestors (fragment), the activity intent or null
     */
    public final static @Nullable String accountIdOfSupportFragment(@NonNull androidx.fragment.app.Fragment fragment) {
        // Same lookup order as accountIdOfFragment, for androidx fragments: the fragment itself,
        // then its parents, then the activity extras.
        androidx.fragment.app.Fragment f = fragment;
        do {
            Bundle bundle = f.getArguments();
            if (bundle != null) {
                String value = bundle.getString(INJECT_ACCOUNT_ARG);
                if (value != null) {
                    return value;
                }
            }
            f = f.getParentFragment();
        } while (f != null);

        // fragment has no injection information... try the activity
        Activity a = fragment.getActivity();
        if (a != null) {
            Intent intent = a.getIntent();
            if (intent != null) {
                Bundle extras = intent.getExtras();
                if (extras != null) {
                    return extras.getString(INJECT_ACCOUNT_ARG);
                }
            }
        }

        // no injection information... use default
        return null;
    }

    /**
     * Finds the activity or application {@link InjectorProvider} or null if none is found.
     *
     * @param activity activity which injector provider is searched for
     * @return activity, app or fallback (null) injector provider to use for this activity.
     */
    private final static @Nullable InjectorProvider findActivityInjector(@NonNull Activity activity) {
        // The activity itself takes precedence over the application as provider.
        if (activity instanceof InjectorProvider) {
            return (InjectorProvider) activity;
        } else {
            Application application = activity.getApplication();
            if (application instanceof InjectorProvider) {
                return (InjectorProvider) application;
            } else {
                return null;
            }
        }
    }

    private final static @Nullable InjectorProvider findFragmentInjector(@NonNull Fragment fragment) {
        // Starts at the parent, so a fragment that is itself an InjectorProvider is never used to
        // inject itself; the nearest providing ancestor wins.
        Fragment f = fragment.getParentFragment();

        // try parent fragments to get injector...
        while (f != null) {
            if (f instanceof InjectorProvider) {
                return (InjectorProvider) f;
            } else {
                f = f.getParentFragment();
            }
        }
        Activity a = fragment.getActivity();
        // no parent-fragment is right injector provider, so try activity...
        if (a instanceof InjectorProvider) {
            return (InjectorProvider) a;
        } else {
            // A detached fragment has no activity and so no application, and the result is null.
            Application app = a == null ? null : a.getApplication();
            // same here, neither parent fragments nor activity provide the injector, so try application...
            if (app instanceof InjectorProvider) {
                return (InjectorProvider) app;
            } else {
                return null;
            }
        }
    }

    private final static @Nullable InjectorProvider findSupportFragmentInjector(@NonNull androidx.fragment.app.Fragment fragment) {
        // Mirrors findFragmentInjector for androidx fragments: parents first, then the activity,
        // then the application.
        androidx.fragment.app.Fragment f = fragment.getParentFragment();
        while (f != null) {
            if (f instanceof InjectorProvider) {
                return (InjectorProvider) f;
            } else {
                f = f.getParentFragment();
            }
        }
        Activity a = fragment.getActivity();
        if (a instanceof InjectorProvider) {
            return (InjectorProvider) a;
        } else {
            Application app = a == null ? null : a.getApplication();
            if (app instanceof InjectorProvider) {
                return (InjectorProvider) app;
            } else {
                return null;
            }
        }
    }

    public static void injectActivity(@NonNull Activity activity) {
        // The account id is taken only from the intent extras; a missing intent or missing extras
        // means default injection.
        String accountId = null;
        Intent intent = activity.getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            accountId = bundle != null ? bundle.getString(INJECT_ACCOUNT_ARG) : null;
        }
        // Both a missing account id and a missing provider fall back to the default injection, so
        // the activity is always injected one way or the other.
        if (accountId == null) {
            // no accountId parameter on Intent... so just inject old way
            Injection2Helper.injectActivity(activity);
        } else {
            InjectorProvider provider = findActivityInjector(activity);
            if (provider == null) {
                // the provider wasn't found... keep with old injection
                Injection2Helper.injectActivity(activity);
            } else {
                // The injector is used without a null check, so the provider must return one for
                // every account id it receives.
                AndroidInjector<Object> injector = provider.injectorFor(accountId);
                injector.inject(activity);
            }
        }
    }

    public static void injectFragment(@NonNull Fragment fragment) {
        String accountId = accountIdOfFragment(fragment);
        if (accountId == null) {
            // there is no linked account for this fragment... so use old injection.
            Injection2Helper.injectFragment(fragment);
        } else {
            // The account id may come from the activity extras while the provider is a parent
            // fragment, the activity or the application, whichever is nearest.
            InjectorProvider provider = findFragmentInjector(fragment);
            if (provider == null) {
                // there is no injector for the fragment... use old injection
                Injection2Helper.injectFragment(fragment);
            } else {
                AndroidInjector<Object> injector = provider.injectorFor(accountId);
                injector.inject(fragment);
            }
        }
    }

    /**
     * Services and content providers always use the default injection; no account id is looked up
     * for them.
     */
    public static void injectService(@NonNull Service service) {
        Injection2Helper.injectService(service);
    }

    public static void injectContentProvider(@NonNull ContentProvider contentProvider) {
        Injection2Helper.injectContentProvider(contentProvider);
    }

    /**
     * Same flow as injectFragment, but the default path goes through the support injection helper.
     */
    public static void injectSupportFragment(@NonNull androidx.fragment.app.Fragment fragment) {
        String accountId = accountIdOfSupportFragment(fragment);
        if (accountId == null) {
            // there is no account for this support fragment... so use old injection
            SupportInjectionHelper.injectSupportFragment(fragment);
        } else {
            InjectorProvider provider = findSupportFragmentInjector(fragment);
            if (provider == null) {
                // there is no provider... use old injection
                SupportInjectionHelper.injectSupportFragment(fragment);
            } else {
                AndroidInjector<Object> injector = provider.injectorFor(accountId);
                injector.inject(fragment);
            }
        }
    }
}
