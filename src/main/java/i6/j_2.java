package i6;

/** Provides the heartbeat state. */
public interface j_2
{
    /**
     * d() returns a fixed code. COMBINED (3) equals SDK (1) | GLOBAL (2).
     */
    enum a_2
    {
        NONE(0),
        SDK(1),
        GLOBAL(2),
        COMBINED(3);

        private final int e;

        a_2(int code)
        {
            this.e = code;
        }

        public int d()
        {
            return e;
        }
    }

    /**
     * Returns the current heartbeat code.
     */
    a_2 b(String heartbeatTag);
}
