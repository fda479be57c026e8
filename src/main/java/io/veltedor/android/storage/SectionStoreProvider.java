/*
 * A Dagger factory for SectionStore. It holds providers for the account session and the Gson
 * converter, and each get call pulls one of each and builds a new store; newInstance builds a
 * store directly from the given values.
 */
package io.veltedor.android.storage;

import io.veltedor.android.dao.AccountSession;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class SectionStoreProvider implements Factory<SectionStore> {
    private final Provider<AccountSession> accountProvider;
    private final Provider<com.google.gson.Gson> converterProvider;

    public SectionStoreProvider(Provider<AccountSession> provider2, Provider<com.google.gson.Gson> provider3) {
        this.accountProvider = provider2;
        this.converterProvider = provider3;
    }

    public static SectionStoreProvider create(Provider<AccountSession> provider2, Provider<com.google.gson.Gson> provider3) {
        return new SectionStoreProvider(provider2, provider3);
    }

    public static SectionStore newInstance(AccountSession accountSession, com.google.gson.Gson converter) {
        return new SectionStore(accountSession, converter);
    }

    @Override
    public SectionStore get() {
        return newInstance(this.accountProvider.get(), this.converterProvider.get());
    }
}
