/*
 * Builds two storage key strings per process by embedding the Base64 form of the current process
 * name. This lets each process of the app keep its own session data and settings keys. Both keys
 * are computed once, when the class initializes, and then stay fixed for the life of the process.
 */
package process;

import android.util.Base64;

import kotlin.text.StringsKt;

public final class SessionKeys {

    /**
     * Static initializers run in textual order, so this must stay above the two key fields. If it
     * were moved below them, they would be built while this field is still null and would contain
     * the text "null". The name is turned into UTF-8 bytes before encoding.
     */
    private static final String encodedProcessName = Base64.encodeToString(StringsKt.encodeToByteArray(ProcessFinder.instance.currentProcessName()), 10);

    public final String getSessionDataKey() {
        return sessionDataKey;
    }

    public final String getSessionSettingsKey() {
        return sessionSettingsKey;
    }

    private static final String sessionDataKey = "firebase_session_" + encodedProcessName + "_data";

    private static final String sessionSettingsKey = "firebase_session_" + encodedProcessName + "_settings";

    public static final SessionKeys instance = new SessionKeys();
    private SessionKeys() {
    }
}
