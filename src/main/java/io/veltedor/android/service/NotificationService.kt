package io.veltedor.android.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationManagerCompat
import app.files.ConversationUtils
import app.main.ConversationSyncListener
import app.main.ConversationTopic
import app.main.EventBus
import com.google.gson.Gson
import io.veltedor.android.VeltedorApplication
import io.veltedor.android.dao.AccountSession
import io.veltedor.android.dao.ConversationInfo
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
     * After a poll that brought changes: every conversation with unread messages (its unread
     * count, seqStart, above 0) goes to the notification listener with its latest message, the
     * sender's name and the total unread count.
     */
    fun notifyUnread() {
        val topics = ArrayList<ConversationTopic>()
        var unread = 0L
        val unreadConversations = ArrayList<ConversationInfo>()
        for (conversation in account.profileStorage.sortedConversations) {
            if (conversation.seqStart <= 0) continue
            val message = account.uploadStorage.getMessage(conversation.conversationId)
            val text = message?.let { ConversationUtils.parseMessageToSpannable(app, account, it.message)?.toString() }
            val name = conversation.getFormattedName(false)
            topics.add(ConversationTopic(conversation, name, name, account.outbox.resolveMessageAuthor(message)?.name,
                text, message?.postedTime ?: conversation.readTime))
            unread += conversation.seqStart
            unreadConversations.add(conversation)
        }
        // The account's unread conversations: their count titles the Unread tab and is kept in
        // the accounts row, which the next start reads back.
        account.listeners = unreadConversations
        account.syncCount = unreadConversations.size
        account.updateAccountLong("unread_count", unreadConversations.size.toLong())
        app.updateActiveState()
        EventBus.getInstance().postUnreadConversations(account.accountId, unreadConversations)
        if (topics.isNotEmpty()) {
            notificationListener.onConversationsLoaded(topics, unread.toInt(), true, contacts.selfContact)
        }
    }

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
