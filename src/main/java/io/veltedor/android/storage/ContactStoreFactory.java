/*
 * Dagger factory that builds a ContactStore from three providers. get reads each provider once per
 * call and passes the values to newInstance, so every call yields a separate store with its own
 * list loaded from the cache. create and the public constructor only store the providers, without
 * resolving them.
 */
package io.veltedor.android.storage;

import android.content.Context;

import io.veltedor.android.dao.AccountSession;
import io.veltedor.android.sync.EventsHelper;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class ContactStoreFactory implements Factory<ContactStore> {
    private final Provider<Context> contextProvider;
    private final Provider<AccountSession> accountProvider;
    private final Provider<EventsHelper> eventsHelperProvider;

    public ContactStoreFactory(Provider<Context> contextProvider, Provider<AccountSession> accountProvider, Provider<EventsHelper> eventsHelperProvider) {
        this.contextProvider = contextProvider;
        this.accountProvider = accountProvider;
        this.eventsHelperProvider = eventsHelperProvider;
    }

    @Override
    public ContactStore get() {
        return ContactStoreFactory.newInstance(this.contextProvider.get(), this.accountProvider.get(), this.eventsHelperProvider.get());
    }

    public static ContactStoreFactory create(Provider<Context> contextProvider, Provider<AccountSession> accountProvider, Provider<EventsHelper> eventsHelperProvider) {
        return new ContactStoreFactory(contextProvider, accountProvider, eventsHelperProvider);
    }

    /**
     * Direct constructor call, usable without any providers.
     */
    public static ContactStore newInstance(Context context, AccountSession accountSession, EventsHelper eventsHelper) {
        return new ContactStore(context, accountSession, eventsHelper);
    }
}
