/*
 * Reads optional session settings from the application's manifest meta-data, which is loaded once
 * when the object is built. Each reader returns null when its key is absent, so callers can tell
 * an unset value from a set one and fall back to another source.
 */
package firebase.sessions

import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration

// Reads session settings overridden in the app manifest's meta-data.
internal class ManifestSessionConfig(context: Context) : SessionConfigSource {
    /**
     * An app with no meta-data gets Bundle.EMPTY, so every reader then returns null.
     */
    private val metaData: Bundle = context.packageManager.getApplicationInfo(
        context.packageName, PackageManager.GET_META_DATA
    ).metaData ?: Bundle.EMPTY

    override fun readSessionsEnabled(): Boolean? {
        return if (metaData.containsKey(SESSIONS_ENABLED_MANIFEST_KEY)) {
            metaData.getBoolean(SESSIONS_ENABLED_MANIFEST_KEY)
        } else null
    }

    override fun readSamplingRate(): Double? {
        return if (metaData.containsKey(SESSIONS_SAMPLING_RATE_MANIFEST_KEY)) {
            metaData.getDouble(SESSIONS_SAMPLING_RATE_MANIFEST_KEY)
        } else null
    }

    override fun readRestartTimeout(): Duration? {
        return if (metaData.containsKey(SESSIONS_RESTART_TIMEOUT_MANIFEST_KEY)) {
            // The value is taken as whole seconds; for example, 1800 becomes a 30-minute Duration.
            val restartTimeout = metaData.getInt(SESSIONS_RESTART_TIMEOUT_MANIFEST_KEY)
            restartTimeout.toDuration(DurationUnit.SECONDS)
        } else null
    }

    private companion object {
        const val SESSIONS_ENABLED_MANIFEST_KEY = "firebase_sessions_enabled"
        const val SESSIONS_SAMPLING_RATE_MANIFEST_KEY = "firebase_sessions_sampling_rate"
        const val SESSIONS_RESTART_TIMEOUT_MANIFEST_KEY = "firebase_sessions_sessions_restart_timeout"
    }
}
