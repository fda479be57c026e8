/*
 * Dagger factory that builds ContactStatusRepository from four providers. get() resolves every
 * provider and passes the results to newInstance, so each call returns a new repository. create is
 * the static entry used to wire the providers in. newInstance builds directly from
 * already-resolved dependencies.
 */
package app.chat;

import io.veltedor.android.dao.AccountSession;
import io.veltedor.android.storage.ContactStore;
import io.veltedor.android.sync.EventsHelper;

import javax.inject.Provider;

import dagger.internal.Factory;

/**
 * Holds providers, not instances, so dependencies are resolved only when get() is called.
 */
public final class ContactStatusRepositoryFactory implements Factory<ContactStatusRepository> {

    private final Provider<EventsHelper> eventsHelperProvider;

    private final Provider<AccountSession> accountProvider;

    private final Provider<ContactStore> contactsManagerProvider;

    private final Provider<RequestHandler> requestHandlerProvider;

    public ContactStatusRepositoryFactory(
            final Provider<EventsHelper> eventsHelperProvider,
            final Provider<AccountSession> accountProvider,
            final Provider<ContactStore> contactsManagerProvider,
            final Provider<RequestHandler> requestHandlerProvider
    ) {
        super();
        this.eventsHelperProvider = eventsHelperProvider;
        this.accountProvider = accountProvider;
        this.contactsManagerProvider = contactsManagerProvider;
        this.requestHandlerProvider = requestHandlerProvider;
    }

    /**
     * Only wraps the four providers; no provider is called here.
     */
    public static ContactStatusRepositoryFactory create(
            final Provider<EventsHelper> eventsHelperProvider,
            final Provider<AccountSession> accountProvider,
            final Provider<ContactStore> contactsManagerProvider,
            final Provider<RequestHandler> requestHandlerProvider
    ) {
        return new ContactStatusRepositoryFactory(
                eventsHelperProvider,
                accountProvider,
                contactsManagerProvider,
                requestHandlerProvider
        );
    }

    /**
     * Builds a repository from already-resolved dependencies in constructor order; get() also uses
     * it, so both paths build the repository the same way.
     */
    public static ContactStatusRepository newInstance(
            final EventsHelper eventsHelper,
            final AccountSession account,
            final ContactStore contactsManager,
            final RequestHandler requestHandler
    ) {
        return new ContactStatusRepository(
          eventsHelper,
          account,
          contactsManager,
          requestHandler
        );
    }

    @Override
    public ContactStatusRepository get() {
        // Each provider's get() runs on every call, so scoping is left to the providers and this
        // factory keeps no instance.
        return newInstance(
          this.eventsHelperProvider.get(),
          this.accountProvider.get(),
          this.contactsManagerProvider.get(),
          this.requestHandlerProvider.get()
        );
    }
}
