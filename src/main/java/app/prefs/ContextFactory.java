/*
 * Dagger factory that builds a SharedPrefsStorage from the Context its provider supplies;
 * newInstance builds one directly from a given Context.
 */
package app.prefs;

import android.content.Context;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class ContextFactory implements Factory<SharedPrefsStorage> {
    private final Provider<Context> contextProvider;

    public ContextFactory(Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    public static ContextFactory create(Provider<Context> contextProvider) {
        return new ContextFactory(contextProvider);
    }

    public static SharedPrefsStorage newInstance(Context context) {
        return new SharedPrefsStorage(context);
    }

    @Override
    public SharedPrefsStorage get() {
        // Each call fetches a Context and builds a new storage object, so this factory never hands
        // back an earlier instance.
        return newInstance(contextProvider.get());
    }
}
