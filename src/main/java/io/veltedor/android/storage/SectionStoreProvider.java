package io.veltedor.android.storage;

import io.veltedor.android.dao.AccountSession;

import ra.a_2;

import app.di.c_2;

/**
 * Each get() builds a new SectionStore, using the account and converter its providers return at
 * that moment.
 */
public final class SectionStoreProvider implements c_2<SectionStore> {
    private final a_2<AccountSession> accountProvider;
    private final a_2<a7.f_2> converterProvider;

    public SectionStoreProvider(a_2<AccountSession> provider2, a_2<a7.f_2> provider3) {
        this.accountProvider = provider2;
        this.converterProvider = provider3;
    }

    public static SectionStoreProvider create(a_2<AccountSession> provider2, a_2<a7.f_2> provider3) {
        return new SectionStoreProvider(provider2, provider3);
    }

    /**
     * Builds a store directly from the given account and converter, without the providers.
     */
    public static SectionStore newInstance(AccountSession accountSession, a7.f_2 converter) {
        return new SectionStore(accountSession, converter);
    }

    @Override
    public SectionStore get() {
        return newInstance(this.accountProvider.get(), this.converterProvider.get());
    }
}
