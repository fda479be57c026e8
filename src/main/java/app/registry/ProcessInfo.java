package app.registry;

public final class ProcessInfo {

    /**
     * Callers must handle null, which is returned when the referenced class cannot be loaded.
     */
    public static String getProcessName() {
        try {
            return kotlin.KotlinVersion.CURRENT.toString();
        } catch (NoClassDefFoundError e) {
            // The referenced class may be missing at runtime.
            return null;
        }
    }

}
