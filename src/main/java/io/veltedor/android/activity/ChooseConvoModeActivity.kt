package io.veltedor.android.activity

import io.veltedor.android.R

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import veltedor.conv.chooser.ModeButton

/**
 * Lets the user pick how a new conversation with a mail contact works: as a chat ("cct_no_mail")
 * or by email ("cct_default"). The choice goes back as the result, together with the contact's
 * account id the chooser was started with (ACCOUNT_ID extra, if any).
 */
class ChooseConvoModeActivity : BaseVeltedorActivity() {

    override fun isHomeEnabled(): Boolean {
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_choose_convo_mode)

        findViewById<ModeButton>(R.id.mode_chat)!!.setOnClickListener { choose("cct_no_mail") }
        findViewById<ModeButton>(R.id.mode_email)!!.setOnClickListener { choose("cct_default") }
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        setToolbarTitle(getString(R.string.choose_mode_title))
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    private fun choose(conversationType: String) {
        val result = Intent()
        result.putExtra(EXTRA_ACCOUNT_ID, intent.getStringExtra(EXTRA_ACCOUNT_ID))
        result.putExtra(EXTRA_CONVERSATION_TYPE, conversationType)
        setResult(Activity.RESULT_OK, result)
        finish()
    }

    companion object {
        private const val EXTRA_ACCOUNT_ID = "veltedor.android.ChooseConvoMode.ACCOUNT_ID"
        private const val EXTRA_CONVERSATION_TYPE = "io.veltedor.android.activity.ChooseConvoModeActivity.EXTRA_CONVERSATION_TYPE"

        fun getAccountId(data: Intent): String? = data.getStringExtra(EXTRA_ACCOUNT_ID)

        fun getConversationType(data: Intent): String? = data.getStringExtra(EXTRA_CONVERSATION_TYPE)
    }
}
