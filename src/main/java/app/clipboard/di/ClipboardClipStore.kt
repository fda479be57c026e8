/*
 * Puts a Clip on the system clipboard with its name as the plain text and the whole clip, as Moshi
 * JSON, in the clip description's extras under one private key. Both read paths look only for that
 * key, so they get back the full clip and not just its text. Clips from other sources, which lack
 * the key, read as null.
 */
package app.clipboard.di

import android.annotation.TargetApi
import android.content.ClipData
import android.content.ClipboardManager
import android.os.Build
import android.os.PersistableBundle
import app.clipboard.ClipboardHolder
import com.squareup.moshi.Moshi
import app.chat.json.Clip

// Keeps the full clip as JSON in the clip description extras, next to its plain text.
@TargetApi(Build.VERSION_CODES.N)
class ClipboardClipStore(
        clipManager: ClipboardManager,
        moshi: Moshi
    ) : ClipboardHolder {
    private val clipboardManager = clipManager
    private val clipAdapter = moshi.adapter(Clip::class.java)

    /**
     * Gives null when the description has no extras or no entry under the key, as well as whenever
     * the adapter itself returns null.
     */
    override fun parseClip(data: ClipData): Clip? {
        val stringClip = data.description.extras?.getString(VELTEDOR_CLIP)
        stringClip?.let {
            return clipAdapter.fromJson(stringClip)
        }

        return null
    }

    override fun setCurrent(clip: Clip) {
        // Any app pasting sees only the name, or an empty string when the name is null.
        val clipData = ClipData.newPlainText("Acme Message", clip.name ?: "")
        clipData.description.extras = PersistableBundle().apply {
            putString(VELTEDOR_CLIP, clipAdapter.toJson(clip))
        }
        clipboardManager.setPrimaryClip(clipData)
    }

    override fun getCurrent(): Clip? {
        // Only the primary clip's description is read, never its items, because the JSON travels
        // in the description extras.
        clipboardManager.primaryClipDescription?.extras?.let {
            val stringClip = it.getString(VELTEDOR_CLIP)

            stringClip?.let {
                return clipAdapter.fromJson(stringClip)
            }
        }

        return null
    }

    companion object {
        private const val VELTEDOR_CLIP = "veltedor.android.clip.rich"
    }
}
