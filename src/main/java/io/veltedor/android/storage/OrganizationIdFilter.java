/*
 * A Kotlin one-argument function used as a predicate: given an OrganizationTable, it yields true
 * only when that row's organizationId equals the stored ID, compared null-safely with
 * Intrinsics.areEqual.
 */
package io.veltedor.android.storage;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import app.db.tables.OrganizationTable;

final class OrganizationIdFilter extends Lambda<Boolean> implements Function1<OrganizationTable, Boolean> {
    final String organizationId;

    OrganizationIdFilter(String organizationId) {
        super(1);
        this.organizationId = organizationId;
    }

    @Override
    public final Boolean invoke(OrganizationTable it) {
        return Boolean.valueOf(Intrinsics.areEqual(it.organizationId, this.organizationId));
    }
}
