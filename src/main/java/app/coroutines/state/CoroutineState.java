package app.coroutines.state;

import app.enums.a_2;
import app.enums.b_2;

public enum CoroutineState {

    COROUTINE_SUSPENDED,

    UNDECIDED,

    RESUMED;

    /**
     * Built once at class load from values(), in declaration order.
     */
    private static final a_2 entries = b_2.a(values());
}
