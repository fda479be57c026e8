package app.injection;

import dagger.android.AndroidInjector;

/**
 * Provides the <tt>AndroidInjector</tt> to use for the given account id.
 */
public interface InjectorProvider {

    /**
     * Must not return null; callers call inject on the result directly.
     */
    AndroidInjector<Object> injectorFor(String accountId);
}
