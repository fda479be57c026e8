/*
 * Combiner for combineLatest in ConversationStore.observeContacts. It copies, in order, the
 * entries of the latest-values array that are AccountView instances into a new list and drops
 * everything else, nulls included. INSTANCE is shared because the combiner keeps no state.
 */
package io.veltedor.android.storage;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import io.veltedor.android.dao.AccountView;

final class ItemListFilter extends Lambda<List<? extends AccountView>> implements Function1<Object[], List<? extends AccountView>> {
    public static final ItemListFilter INSTANCE = new ItemListFilter();

    ItemListFilter() {
        super(1);
    }

    @Override
    public final List<AccountView> invoke(Object[] values) {
        ArrayList accounts = new ArrayList();
        for (Object value : values) {
            if (value instanceof AccountView) {
                accounts.add(value);
            }
        }
        return accounts;
    }
}
