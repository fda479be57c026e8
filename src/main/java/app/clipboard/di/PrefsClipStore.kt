/*
 * Persists one Clip as Moshi JSON under a fixed preferences key. Each save overwrites the last,
 * and loading gives null when nothing is stored.
 */
package app.clipboard.di

import com.squareup.moshi.Moshi
import app.chat.json.Clip
import app.prefs.SharedPrefsStorage

class PrefsClipStore(
        ps: SharedPrefsStorage,
        moshi: Moshi
    ) {
    private val preferences = ps
    private val clipAdapter = moshi.adapter(Clip::class.java)

    fun saveClip(clip: Clip) {
        preferences.setString(
            "io.veltedor.clip",
            clipAdapter.toJson(clip)
        )
    }

    fun loadClip(): Clip? {
        return preferences.getStringValue("io.veltedor.clip")?.let { clipAdapter.fromJson(it) }
    }
}
