package io.veltedor.android.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationManagerCompat
import app.main.ConversationSyncListener
import com.google.gson.Gson
import io.veltedor.android.VeltedorApplication
import io.veltedor.android.dao.AccountSession
import io.veltedor.android.storage.ContactStore

/**
 * The message notifications of one account. The notifications themselves are built by the
 * account's ConversationSyncListener (NotificationHelper); they carry the extras named here, and
 * dismissing one (or opening the app from one) reaches DeleteReceiver.
 */
class NotificationService(
    private val app: VeltedorApplication,
    private val account: AccountSession,
    private val gson: Gson,
    private val notificationListener: ConversationSyncListener,
    private val contacts: ContactStore
) {

    /**
     * Takes away the dismissed notification: the one of EXTRA_CONVERSATION_ID, or, without a
     * conversation id, the account's summary. The account is found by EXTRA_ACCOUNT_ID.
     */
    class DeleteReceiver : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {
            val app = context.applicationContext as VeltedorApplication
            val account = app.findAccountByDataAccount(intent.getStringExtra(extraAccountId)) ?: return
            val conversationId = intent.getStringExtra(extraConversationId)
            val notificationManager = NotificationManagerCompat.from(context)
            if (conversationId != null) {
                notificationManager.cancel(conversationId, account.accountIndex)
            } else {
                notificationManager.cancel(TAG_SUMMARY_NOTIFICATION, account.accountIndex)
            }
        }
    }

    companion object {
        const val TAG_SUMMARY_NOTIFICATION = "io.veltedor.android.service.NotificationService.TAG_SUMMARY_NOTIFICATION"

        /** Marks an intent that a notification started. */
        val extraIsNotification = "io.veltedor.android.service.NotificationService.EXTRA_IS_NOTIFICATION"

        val extraAccountId = "io.veltedor.android.service.NotificationService.EXTRA_ACCOUNT_ID"

        val extraConversationId = "io.veltedor.android.service.NotificationService.EXTRA_CONVERSATION_ID"

        /** Broadcast action for DeleteReceiver, sent when the app is opened from a notification. */
        val actionDeleteMessageNotif = "io.veltedor.android.service.NotificationService.ACTION_DELETE_MESSAGE_NOTIF"
    }
}
