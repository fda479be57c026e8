/*
 * Builds ContactsApi instances from a key-value store and a SecondaryApi. The instance factory
 * pulls both dependencies from its providers each time get is called, while the static newContact
 * builds one directly from already-resolved dependencies.
 */
package factories;

import io.veltedor.android.storage.KeyValueStore;

import app.di.Factory;
import ra.Provider;
import r8.SecondaryApi;

public final class ContactFactory implements Factory<ContactsApi> {


    private final Provider<KeyValueStore> storageProvider;
    private final Provider<SecondaryApi> secondaryProvider;

    public ContactFactory(Provider<KeyValueStore> storageProvider, Provider<SecondaryApi> secondaryProvider) {
        this.storageProvider = storageProvider;
        this.secondaryProvider = secondaryProvider;
    }

    public static ContactFactory create(Provider<KeyValueStore> storageProvider, Provider<SecondaryApi> secondaryProvider) {
        return new ContactFactory(storageProvider, secondaryProvider);
    }

    public static ContactsApi newContact(KeyValueStore storage, SecondaryApi secondaryApi) {
        return new ContactsApi(storage, secondaryApi);
    }

    /**
     * Each call asks both providers again and constructs a new ContactsApi, so callers never share
     * an instance through this method. Whether the dependencies themselves are shared depends on
     * what the providers return.
     */
    @Override
    public ContactsApi get() {
        return newContact(storageProvider.get(), secondaryProvider.get());
    }
}
