package io.veltedor.android.storage;

import io.veltedor.android.dao.AccountSession;

import ra.a_2;

import app.di.c_2;

/**
 * Every get() builds a new OrganizationRepository, and each one reads the whole organization table
 * in its constructor.
 */
public final class OrganizationRepositoryProvider implements c_2<OrganizationRepository> {
    private final a_2<AccountSession> accountProvider;

    public OrganizationRepositoryProvider(a_2<AccountSession> provider2) {
        this.accountProvider = provider2;
    }

    public static OrganizationRepositoryProvider create(a_2<AccountSession> provider2) {
        return new OrganizationRepositoryProvider(provider2);
    }

    /**
     * Takes the account directly, bypassing the provider.
     */
    public static OrganizationRepository newInstance(AccountSession accountSession) {
        return new OrganizationRepository(accountSession);
    }

    @Override
    public OrganizationRepository get() {
        return newInstance(this.accountProvider.get());
    }
}
