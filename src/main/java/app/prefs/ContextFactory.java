package app.prefs;

import android.content.Context;

import app.di.c_2;

/**
 * Builds a new SharedPrefsStorage on every get(), fetching the context from the provider each
 * time.
 */
public final class ContextFactory implements c_2<SharedPrefsStorage> {
    private final ra.a_2<Context> contextProvider;

    public ContextFactory(ra.a_2<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    public static ContextFactory create(ra.a_2<Context> contextProvider) {
        return new ContextFactory(contextProvider);
    }

    /**
     * Builds the storage straight from a context, with no provider involved.
     */
    public static SharedPrefsStorage newInstance(Context context) {
        return new SharedPrefsStorage(context);
    }

    @Override
    public SharedPrefsStorage get() {
        return newInstance(contextProvider.get());
    }
}
