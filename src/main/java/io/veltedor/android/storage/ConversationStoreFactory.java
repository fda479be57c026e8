/*
 * Dagger factory that builds a ConversationStore from four providers. create wraps the providers,
 * and each get call reads every provider once and passes the values to newInstance, which calls
 * the constructor; so every call yields a new store and repeats the cache load. newInstance can
 * also be used directly with ready values. The constructor keeps each provider by role: the second
 * supplies the account session, the third the events helper and the fourth the contact store.
 */
package io.veltedor.android.storage;

import io.veltedor.android.VeltedorApplication;
import io.veltedor.android.dao.AccountSession;
import io.veltedor.android.sync.EventsHelper;

import javax.inject.Provider;
import dagger.internal.Factory;

public final class ConversationStoreFactory implements Factory<ConversationStore> {
    private final Provider<AccountSession> accountProvider;
    private final Provider<VeltedorApplication> appProvider;
    private final Provider<ContactStore> contactsProvider;
    private final Provider<EventsHelper> eventsHelperProvider;

    public ConversationStoreFactory(Provider<VeltedorApplication> provider, Provider<AccountSession> provider2, Provider<EventsHelper> provider3, Provider<ContactStore> provider4) {
        this.appProvider = provider;
        this.accountProvider = provider2;
        this.eventsHelperProvider = provider3;
        this.contactsProvider = provider4;
    }

    public static ConversationStoreFactory create(Provider<VeltedorApplication> provider, Provider<AccountSession> provider2, Provider<EventsHelper> provider3, Provider<ContactStore> provider4) {
        return new ConversationStoreFactory(provider, provider2, provider3, provider4);
    }

    public static ConversationStore newInstance(VeltedorApplication veltedorApplication, AccountSession accountSession, EventsHelper eventsHelper, ContactStore contactStore) {
        return new ConversationStore(veltedorApplication, accountSession, eventsHelper, contactStore);
    }

    @Override // Provider
    public ConversationStore get() {
        return newInstance(this.appProvider.get(), this.accountProvider.get(), this.eventsHelperProvider.get(), this.contactsProvider.get());
    }
}
