/*
 * Describes a file clip by optional name and id; its name mirrors fileName and its type is "file".
 */
package veltedor.data.runtime

import app.chat.json.Clip
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FileClip(
    val fileName : String?,
    val fileId : Long?
) : Clip() {
    override val name = fileName
    override val type = "file"

    companion object
}
