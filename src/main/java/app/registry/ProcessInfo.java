package app.registry;

public final class ProcessInfo {

    /**
     * Callers must handle null, which is returned when the referenced class cannot be loaded.
     */
    public static String getProcessName() {
        try {
            return sa.d_2.j.toString();
        } catch (NoClassDefFoundError e) {
            // The referenced class may be missing at runtime.
            return null;
        }
    }

}
