/*
 * Dagger factory that builds a MessageActionService from the application, an AccountSession, a
 * Gson instance held as tasksProvider, and an EventsHelper. get() pulls one value from each
 * provider and creates a new service on each call. create wraps the four providers, and
 * newInstance builds a service from ready values.
 */
package app.chat;

import io.veltedor.android.VeltedorApplication;
import io.veltedor.android.dao.AccountSession;
import io.veltedor.android.sync.EventsHelper;

import com.google.gson.Gson;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class SyncServiceFactory implements Factory<MessageActionService> {
    private final Provider<VeltedorApplication> applicationProvider;

    private final Provider<AccountSession> daoProvider;

    private final Provider<Gson> tasksProvider;

    private final Provider<EventsHelper> eventsHelperProvider;

    public SyncServiceFactory(Provider<VeltedorApplication> applicationProvider, Provider<AccountSession> daoProvider, Provider<Gson> tasksProvider, Provider<EventsHelper> eventsHelperProvider) {
        this.applicationProvider = applicationProvider;
        this.daoProvider = daoProvider;
        this.tasksProvider = tasksProvider;
        this.eventsHelperProvider = eventsHelperProvider;
    }

    public static SyncServiceFactory create(Provider<VeltedorApplication> applicationProvider, Provider<AccountSession> daoProvider, Provider<Gson> tasksProvider, Provider<EventsHelper> eventsHelperProvider) {
        return new SyncServiceFactory(applicationProvider, daoProvider, tasksProvider, eventsHelperProvider);
    }

    public static MessageActionService newInstance(VeltedorApplication application, AccountSession dao, Gson tasks, EventsHelper eventsHelper) {
        // The Gson value is passed as the constructor's third argument, under the name tasks.
        return new MessageActionService(application, dao, tasks, eventsHelper);
    }

    @Override
    public MessageActionService get() {
        // The providers are read left to right, with one fresh get each, on every call.
        return newInstance(applicationProvider.get(), daoProvider.get(), tasksProvider.get(), eventsHelperProvider.get());
    }
}
