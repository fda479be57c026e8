/*
 * Supplies the per-item step of joinWithAnd: given an indexed name, it returns that name preceded
 * by the separator its position calls for, judged against the size of the list passed to the
 * constructor.
 */
package io.veltedor.android.provider;

import java.util.List;

import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;

import kotlin.collections.IndexedValue;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Intrinsics;

import kotlin.jvm.functions.Function1;

// Puts ", " or " and " in front of each name depending on its position
final class JoinNamesFunction extends Lambda<Sequence<String>>
        implements Function1<IndexedValue<String>, Sequence<String>> {
    final List items;

    @Override
    public final Sequence<String> invoke(IndexedValue<String> it) {
        Intrinsics.checkNotNullParameter(it, "it");
        // Index 0 gets no separator and the last index gets " and ", so three items produce "A",
        // ", B" and " and C".
        if (it.getIndex() == 0) {
            return SequencesKt.sequenceOf(it.getValue());
        } else if (it.getIndex() == items.size() - 1) {
            return SequencesKt.sequenceOf(" and ", it.getValue());
        } else {
            return SequencesKt.sequenceOf(", ", it.getValue());
        }
    }

    JoinNamesFunction(List items) {
        super(1);
        this.items = items;
    }
}
