/*
 * Describes a message clip holding optional plain text, rich text and subject, plus file ids; name
 * mirrors plainText and type is "message".
 */
package veltedor.data.runtime

import app.chat.json.Clip
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MessageClip(
    val plainText : String?,
    val richText : String?,
    val subject : String?,
    val fileIds : List<Long>
) : Clip() {
    override val name = plainText
    override val type = "message"

    companion object
}
