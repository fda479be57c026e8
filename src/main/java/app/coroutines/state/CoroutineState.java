/*
 * Three constants naming coroutine result states, with an entries list built once from values().
 */
package app.coroutines.state;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum CoroutineState {

    COROUTINE_SUSPENDED,

    UNDECIDED,

    RESUMED;

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());
}
