/*
 * Shows a ViewImageFragment for a file record. start packs the record's fields into intent extras
 * and launches the activity. The fragment is added only on a fresh create. onResume titles the
 * toolbar with the file name extra, or "image" when it is absent, and makes the navigation button
 * close the screen.
 */
package io.veltedor.android.activity

import io.veltedor.android.R

import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.conversation.ViewImageFragment
import io.veltedor.android.dao.FileRecord
class ViewImageActivity() : BaseVeltedorActivity() {

    override fun isHomeEnabled(): Boolean {
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_container)

        if (savedInstanceState == null) {
            val transaction = supportFragmentManager.beginTransaction()
            transaction.add(R.id.fragmentContainer, ViewImageFragment(), "veltedor.fragment.ViewImage")
            transaction.commit()
        }
    }

    override fun onResume() {
        super.onResume()
        setToolbarTitle(intent.getStringExtra("veltedor.ViewImage.FILE_NAME") ?: "image")
        toolbar.setNavigationOnClickListener { finish() }
    }

    companion object {

        /**
         * Stores the record's url under the account-id key and the preview thumbnail as the file
         * URL, along with its name and MIME type, all as extras on the launch intent.
         */
        fun start(context: Context, dao: FileRecord) {
            val starter = Intent(context, ViewImageActivity::class.java)
                    .putExtra("veltedor.di.ACCOUNT_ID", dao.url)
                    .putExtra("veltedor.ViewImage.FILE_URL", dao.previewThumb)
                    .putExtra("veltedor.ViewImage.FILE_NAME", dao.fileName)
                    .putExtra("veltedor.ViewImage.FILE_TYPE", dao.mimeType)
            context.startActivity(starter)
        }
    }
}
