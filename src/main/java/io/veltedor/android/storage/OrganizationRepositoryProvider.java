/*
 * A Dagger factory for OrganizationRepository. create wraps an AccountSession provider, and each
 * get call takes a session from it and builds a new repository, which reloads every organization
 * row in its constructor.
 */
package io.veltedor.android.storage;

import io.veltedor.android.dao.AccountSession;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class OrganizationRepositoryProvider implements Factory<OrganizationRepository> {
    private final Provider<AccountSession> accountProvider;

    public OrganizationRepositoryProvider(Provider<AccountSession> provider2) {
        this.accountProvider = provider2;
    }

    public static OrganizationRepositoryProvider create(Provider<AccountSession> provider2) {
        return new OrganizationRepositoryProvider(provider2);
    }

    public static OrganizationRepository newInstance(AccountSession accountSession) {
        return new OrganizationRepository(accountSession);
    }

    @Override
    public OrganizationRepository get() {
        return newInstance(this.accountProvider.get());
    }
}
