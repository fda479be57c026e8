/*
 * Dagger factory that builds a RequestHandler from an AccountSession, the application and
 * SharedPrefsStorage. Each get() pulls one value from each of the three providers and constructs a
 * new RequestHandler. create builds the factory from providers, and newInstance builds a handler
 * from values already held.
 */
package app.chat;

import io.veltedor.android.VeltedorApplication;
import io.veltedor.android.dao.AccountSession;

import app.prefs.SharedPrefsStorage;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class ServiceProviderFactory implements Factory<RequestHandler> {
    private final Provider<AccountSession> daoProvider;

    private final Provider<VeltedorApplication> applicationProvider;

    private final Provider<SharedPrefsStorage> settingsProvider;

    public ServiceProviderFactory(Provider<AccountSession> daoProvider, Provider<VeltedorApplication> applicationProvider, Provider<SharedPrefsStorage> settingsProvider) {
        this.daoProvider = daoProvider;
        this.applicationProvider = applicationProvider;
        this.settingsProvider = settingsProvider;
    }

    public static ServiceProviderFactory create(Provider<AccountSession> daoProvider, Provider<VeltedorApplication> applicationProvider, Provider<SharedPrefsStorage> settingsProvider) {
        return new ServiceProviderFactory(daoProvider, applicationProvider, settingsProvider);
    }

    public static RequestHandler newInstance(AccountSession dao, VeltedorApplication application, SharedPrefsStorage settings) {
        // The arguments reach the constructor in the order session, application, settings.
        return new RequestHandler(dao, application, settings);
    }

    /**
     * The providers are asked in constructor order, one get each per call, so nothing is cached
     * between calls.
     */
    @Override
    public RequestHandler get() {
        return newInstance(daoProvider.get(), applicationProvider.get(), settingsProvider.get());
    }
}
