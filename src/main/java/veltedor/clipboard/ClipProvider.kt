/*
 * Serves the current clipboard entry to other apps as plain text through a single content URI.
 * That URI is matched to code 1, and only that code gets a MIME type, stream types or a readable
 * stream; the insert, query, update and delete operations do nothing. Opening a typed file encodes
 * the clip's name as UTF-8 and streams it through a pipe filled by a separate writer. The injected
 * clipboard holder must be set in onCreate before any open request reads it.
 */
package veltedor.clipboard

import android.content.ClipDescription
import android.content.ContentProvider
import android.content.ContentValues
import android.content.UriMatcher
import android.content.res.AssetFileDescriptor
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.os.ParcelFileDescriptor
import app.clipboard.ClipboardHolder
import app.injection.InjectionHelper
import java.io.FileOutputStream

/**
 * A content provider which is used for clipboard content exchange between applications.
 */
class ClipProvider : ContentProvider() {

    // injected
    lateinit var clipService: ClipboardHolder

    companion object {

        /**
         * Returns clip provider uri.
         */
        val clipUri: Uri = Uri.parse("content://io.veltedor.android.provider.ClipProvider/clipboard")

        /**
         * Contains allowed clip description.
         */
        private val clipDescription = ClipDescription(null, arrayOf("text/plain"))

        /**
         * Stores mapping of provider uris to internal int code.
         */
        private val uriMatcher = UriMatcher(UriMatcher.NO_MATCH).apply {
            addURI("io.veltedor.android.provider.ClipProvider", "/clipboard", 1)
        }
    }

    override fun getStreamTypes(uri: Uri, mimeTypeFilter: String): Array<String>? =
        when (uriMatcher.match(uri)) {
            1 -> clipDescription.filterMimeTypes(mimeTypeFilter)
            else -> super.getStreamTypes(uri, mimeTypeFilter)
        }

    override fun getType(uri: Uri): String? =
        when (uriMatcher.match(uri)) {
            1 -> clipDescription.getMimeType(0)
            else -> null
        }

    /**
     * Injection runs first; returning true reports the provider as loaded.
     */
    override fun onCreate() = InjectionHelper.injectContentProvider(this).run { true }

    override fun openTypedAssetFile(uri: Uri, mimeTypeFilter: String, opts: Bundle?): AssetFileDescriptor? =
        when {
            uriMatcher.match(uri) == 1 && clipDescription.hasMimeType(mimeTypeFilter) -> {
                // With no current clip the request falls to the default handling instead of
                // serving an empty stream.
                when (val clip = clipService.current) {
                    null -> super.openTypedAssetFile(uri, mimeTypeFilter, opts)
                    else -> clip.name.orEmpty().toByteArray(Charsets.UTF_8).let { bytes ->
                        val type = clipDescription.getMimeType(0)
                        val pipe = openPipeHelper(uri, type, null, null, TextPipeWriter(bytes))
                        // The declared length is the byte count, not the character count: a name
                        // of two 3-byte UTF-8 characters gives 6.
                        AssetFileDescriptor(pipe, 0, bytes.size.toLong())
                    }
                }
            }
            else -> super.openTypedAssetFile(uri, mimeTypeFilter, opts)
        }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?) = 0

    override fun query(
        uri: Uri,
        projection: Array<String>?,
        selection: String?,
        selectionArgs: Array<String>?,
        sortOrder: String?
    ): Cursor? = null

    override fun insert(uri: Uri, values: ContentValues?): Uri? = null

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?) = 0

    /**
     * Writes the whole byte array into the pipe's write end and closes the stream afterwards,
     * which tells the reader the data has ended.
     */
    private class TextPipeWriter(private val bytes: ByteArray) : PipeDataWriter<Void?> {
        override fun writeDataToPipe(
            output: ParcelFileDescriptor,
            uri: Uri,
            mimeType: String,
            opts: Bundle?,
            args: Void?
        ) =
            FileOutputStream(output.fileDescriptor).use { it.write(bytes) }
    }

}
