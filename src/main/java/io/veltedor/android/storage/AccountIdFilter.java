/*
 * Predicate used by ContactStore.observeContact that keeps only the contact views whose account id
 * equals the id given at construction. It uses null-aware equality and rejects a null argument.
 */
package io.veltedor.android.storage;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import io.veltedor.android.dao.AccountView;

final class AccountIdFilter extends Lambda<Boolean> implements Function1<AccountView, Boolean> {
    final String accountId;

    @Override
    public final Boolean invoke(AccountView it) {
        Intrinsics.checkNotNullParameter(it, "it");
        return Intrinsics.areEqual(it.getAccountId(), this.accountId);
    }

    AccountIdFilter(String str) {
        super(1);
        this.accountId = str;
    }
}
