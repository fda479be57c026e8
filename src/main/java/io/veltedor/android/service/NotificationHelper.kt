/*
 * Posts, replaces and cancels one account's conversation notifications in response to sync
 * callbacks. onConversationsLoaded builds one notification per ConversationTopic through
 * buildNotification and first gives it a letter-avatar large icon. That icon may be swapped within
 * 500 ms for a downloaded, circle-cropped avatar delivered by AvatarSubscriber on a shared
 * single-thread executor. Before Android O, only the first notification of a batch gets ticker,
 * sound, vibration and light. Each notification is tagged with its conversation id and uses the
 * account index as its id. A per-account group summary is added from Android N on when posting is
 * permitted.
 */
package io.veltedor.android.service

import io.veltedor.android.R

import android.Manifest
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.media.AudioManager
import android.net.Uri
import android.os.Build
import android.text.SpannableStringBuilder
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.app.TaskStackBuilder
import androidx.core.content.ContextCompat
import avatar.LetterAvatarDrawable
import app.download.HttpClient
import app.files.ConversationUtils
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber
import io.veltedor.android.VeltedorApplication
import io.veltedor.android.activity.VeltedorActivity
import io.veltedor.android.activity.VeltedorConversationActivity
import io.veltedor.android.dao.AccountSession
import io.veltedor.android.dao.AccountView
import app.main.ConversationSyncListener
import app.main.ConversationTopic
import app.db.tables.ContactTable
import app.logging.Log2
import app.prefs.SharedPrefsStorage
import app.text.TextFormatter
import com.facebook.datasource.DataSource
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.facebook.common.references.CloseableReference
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.common.ResizeOptions
import com.facebook.imagepipeline.common.RotationOptions
import com.facebook.imagepipeline.image.CloseableImage
import com.facebook.imagepipeline.request.ImageRequest
import java.util.HashMap
import java.util.concurrent.Executors
import org.json.JSONObject

/**
 * The session supplies the account index, e-mail, id, member store and contact cache used for
 * tags, request codes and avatars; the application is only asked how many accounts exist.
 */
open class NotificationHelper(
    private val context: Context,
    private val veltedorApp: VeltedorApplication,
    private val veltedorAccount: AccountSession,
    private val notificationManager: NotificationManagerCompat,
    private val prefs: SharedPrefsStorage
) : ConversationSyncListener {

    /**
     * Uses the same tag and id pair (conversation id, account index) that onConversationsLoaded
     * posts with, so reading a conversation removes exactly its notification for this account.
     */
    override fun onAccountsUpdated(readConversations: Set<String>) {
        // Cancel message notifications for conversations that have been read
        for (conversationId in readConversations) {
            notificationManager.cancel(conversationId, veltedorAccount.accountIndex)
        }
    }

    /**
     * The first entry of data drives the alerts and the summary content. When the summary checks
     * pass, data must be non-empty, because data[0] is read. syncType is not only forwarded: the
     * summary text shows it as the unread count.
     */
    override fun onConversationsLoaded(
        data: List<ConversationTopic>,
        syncType: Int,
        updatePushChanges: Boolean,
        account: AccountView?
    ) {
        // One group per account e-mail keeps each account's notifications in their own stack.
        val groupKey = "io.veltedor.android.group_" + veltedorAccount.email
        Log2.d("updateNotification(): %d, %s", data.size, groupKey)

        // the account name is shown in the multi-account summary; only use it if there are multiple accounts
        val accountName = if (veltedorApp.accounts.size > 1) {
            if (account != null) {
                account.email
                    ?: veltedorAccount.email
            } else {
                veltedorAccount.email
            }
        } else {
            null
        }

        // offset + 1 is passed as the fallback key for request codes when a conversation has no
        // resolvedPosition. This keeps 0 free for the summary's fallback.
        for ((offset, t) in data.withIndex()) {
            // Notification for each conversation
            if (!updatePushChanges && t.conversation.fallbackSize == t.conversation.resolvedPosition) {
                onError(veltedorAccount.accountIndex, t.conversation.conversationId)
            }
            val builder = buildNotification(t, groupKey, false, syncType, accountName, offset + 1)

            // Without a push update, re-posting under an existing tag and id updates the
            // notification silently. A push update lets it alert again.
            builder.setOnlyAlertOnce(!updatePushChanges)

            // Set conversation icon
            setLargeIcon(t, builder)
            if (offset == 0) {
                // Set ticker and notification sound for the first notification only
                applyLegacyAlerts(data, builder)
                applyPulseLight(builder)
            }

            // && binds tighter than ||: below N it always posts; from N it posts only when
            // notificationManager.areNotificationsEnabled() is true and, from Tiramisu, POST_NOTIFICATIONS is granted.
            // The same checks gate the summary below.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N
                    || notificationManager.areNotificationsEnabled()
                    && (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU
                    || ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS)
                    == PackageManager.PERMISSION_GRANTED)
            ) {
                // Posting again with the same conversation id and account index replaces the
                // earlier notification instead of adding a second one.
                notificationManager.notify(
                    t.conversation.conversationId,
                    veltedorAccount.accountIndex,
                    builder.build()
                )
            }
        }

        // These three early returns repeat the gate used for each conversation, so no summary is
        // ever posted below Android N or without notification permission.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return
        }
        if (!notificationManager.areNotificationsEnabled()) {
            return
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.POST_NOTIFICATIONS
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            return
        }

        // Add summary notification
        val summaryBuilder = buildNotification(
            data[0], groupKey, true, syncType, accountName, 0
        )
        // The summary follows the same alert-once rule as its children.
        summaryBuilder.setOnlyAlertOnce(!updatePushChanges)
        // A fixed tag with the account index as id gives each account exactly one summary, which
        // every load replaces.
        notificationManager.notify(
            "io.veltedor.android.service.NotificationService.TAG_SUMMARY_NOTIFICATION",
            veltedorAccount.accountIndex,
            summaryBuilder.build()
        )
    }

    /**
     * Cancels by conversation tag with syncType as the id. It only removes notifications whose id
     * equals that value; onConversationsLoaded posts with the account index.
     */
    override fun onMembersChanged(syncType: Int, conversations: Set<String>) {
        // Cancel message notifications for the given conversations
        for (conversationId in conversations) {
            notificationManager.cancel(conversationId, syncType)
        }
    }

    /**
     * Also called from onConversationsLoaded with the account index, which matches the id used
     * when posting.
     */
    override fun onError(syncType: Int, conversationId: String) {
        // Cancel the notification of a conversation
        notificationManager.cancel(conversationId, syncType)
    }

    override fun onSyncFinished() {
        // Removes every notification this app has shown through the manager, including other
        // accounts' notifications and all summaries.
        notificationManager.cancelAll()
    }

    /**
     * The icon side is the smaller of the platform's large-icon width and height in pixels. A
     * letter avatar is always set first, so the notification has an icon even if the avatar JSON
     * is missing, malformed or slow to load.
     */
    fun setLargeIcon(topic: ConversationTopic, builder: NotificationCompat.Builder) {
        val largeIconSize = Math.min(
            context.resources
                .getDimension(android.R.dimen.notification_large_icon_width)
                .toInt(), context.resources.getDimension(
                android.R.dimen.notification_large_icon_height
            ).toInt()
        )
        var name: String = topic.conversation.conversationId
        var avatars: String? = null
        val members: List<String>? = veltedorAccount.profileStorage.memberStore
            .getAccountIds(topic.conversation.conversationId)
        if (members != null) {
            val my: String = veltedorAccount.accountId
            // Direct conversation test: [bob] or [me, bob] both pick bob. [me] alone and groups of
            // three or more keep the conversation id as the name and load no avatar.
            if (members.size == 1 && !members.contains(my) || members.size == 2 && members.contains(
                    my
                )
            ) { // 1 or 2-member conversation
                for (member in members) {
                    if (member != my) {
                        val account: ContactTable? = veltedorAccount.labelCache.findContact(member)
                        if (account != null) {
                            val accountView = AccountView(account)
                            avatars = accountView.avatarUrls
                            name = accountView.displayName
                        }
                        // Stops at the first member other than me, whether or not a contact was
                        // found for them.
                        break
                    }
                }
            }
        }

        // Draw a letter avatar
        val avatar = LetterAvatarDrawable(
            context, topic.fullTopic, name, largeIconSize
        )
        val bitmap = Bitmap.createBitmap(
            largeIconSize, largeIconSize, Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        avatar.draw(canvas)
        builder.setLargeIcon(bitmap)
        // avatars holds a JSON object of sizes. Only the "size_100" entry is used, as a path
        // appended to the HttpClient base URL. Parse errors and a missing key both fall into the
        // catch.
        if (!avatars.isNullOrEmpty()) {
            try {
                val json = JSONObject(avatars)
                if (!json.isNull("size_100")) { // load the 100px avatar if available
                    val uri =
                        Uri.parse(HttpClient.getBaseUrl() + json.getString("size_100"))
                    loadAvatar(builder, uri, largeIconSize)
                }
            } catch (e: Exception) {
                // Ignore any errors, letter avatar has been set
            }
        }
    }

    /**
     * Blocks the calling thread until AvatarSubscriber signals the lock or 500 ms pass. Only a
     * bitmap set on the builder before the caller builds the notification appears in the posted
     * icon. The request asks Fresco to resize to the icon size, to auto-rotate and to allow a full
     * network fetch.
     */
    private fun loadAvatar(
        builder: NotificationCompat.Builder,
        uri: Uri,
        largeIconSize: Int
    ) {
        Log2.d("setNotificationAvatarBitmap() start: %s", uri)
        val request = ImageRequestBuilder
            .newBuilderWithSource(uri)
            .setRotationOptions(RotationOptions.autoRotate())
            .setLocalThumbnailPreviewsEnabled(true)
            .setLowestPermittedRequestLevel(ImageRequest.RequestLevel.FULL_FETCH)
            .setProgressiveRenderingEnabled(false)
            .setResizeOptions(ResizeOptions(largeIconSize, largeIconSize))
            .build()
        val dataSource = Fresco.getImagePipeline().fetchDecodedImage(request, null)
        // java.lang.Object is used because Kotlin's Any has no wait or notify.
        val lock = java.lang.Object()
        val subscriber =
            AvatarSubscriber(
                builder,
                this,
                largeIconSize, lock
            )
        // Callbacks run on the shared single-thread avatarExecutor, not on the thread that is
        // waiting here.
        dataSource.subscribe(subscriber, avatarExecutor)
        synchronized(lock) {
            try {
                // Wait at most 500 ms for the avatar
                lock.wait(500)
            } catch (e: InterruptedException) { // Interrupted, just continue the execution
            }
        }
        Log2.d("setNotificationAvatarBitmap() end")
    }

    /**
     * Keeps the top-left square of side min(width, height); for example, a 100x80 bitmap gives an
     * 80x80 result with radius 40. A filled circle inset by 1 dp acts as a mask: SRC_IN then keeps
     * bitmap pixels only inside it, and a 1 dp stroke ring is drawn on top.
     */
    private fun cropToCircle(bitmap: Bitmap): Bitmap {
        val size = Math.min(bitmap.width, bitmap.height)
        val radius = size / 2
        val border = ConversationUtils.dpToPx(context, 1).toFloat()
        val circularBitmap = Bitmap.createBitmap(
            size, size,
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(circularBitmap)
        val paint = Paint()
        val srcRect = Rect(0, 0, size, size)
        val borderPaint = Paint()
        borderPaint.color = -0x151516
        borderPaint.style = Paint.Style.STROKE
        borderPaint.strokeWidth = ConversationUtils.dpToPx(context, 1).toFloat()
        borderPaint.flags = Paint.ANTI_ALIAS_FLAG
        paint.isAntiAlias = true
        // Clears the new bitmap to fully transparent so the corners outside the circle stay
        // see-through.
        canvas.drawARGB(0, 0, 0, 0)
        canvas.drawCircle(
            radius.toFloat(), radius.toFloat(),
            radius.toFloat() - border, paint
        )
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        canvas.drawBitmap(bitmap, srcRect, srcRect, paint)
        canvas.drawCircle(
            radius.toFloat(), radius.toFloat(),
            radius.toFloat() - border, borderPaint
        )
        return circularBitmap
    }

    /**
     * Builds both conversation and summary notifications. isSummary picks the target activity and
     * the extras, and adds the unread summary text. The request code is accountIndex * 1000 + key:
     * account 2 with resolvedPosition 5 gives 2005. Distinct codes keep FLAG_UPDATE_CURRENT from
     * overwriting another conversation's PendingIntent.
     */
    private fun buildNotification(
        topic: ConversationTopic, groupKey: String, isSummary: Boolean,
        syncType: Int, accountName: String?, index: Int
    ): NotificationCompat.Builder {
        val channelId = context.getString(R.string.channelId)
        val key = topic.conversation.resolvedPosition ?: index.toLong()
        val builder = NotificationCompat.Builder(context, channelId)
            .setAutoCancel(true)
            .setWhen(topic.timestamp)
            .setSmallIcon(R.drawable.small_icon, 0)
            .setGroup(groupKey)
            .setGroupSummary(isSummary)
            .setColor(context.resources.getColor(R.color.notificationColor))

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 1 is NotificationCompat.GROUP_ALERT_SUMMARY, so from Android O only the summary of
            // the group makes sound or vibrates.
            builder.setGroupAlertBehavior(1)
        }

        val stackBuilder = TaskStackBuilder.create(context)
        val notificationIntent: Intent
        // A conversation notification opens the conversation with the parent stack of
        // VeltedorConversationActivity behind it, so Back leads to its parent. The summary opens
        // VeltedorActivity directly.
        if (isSummary) {
            notificationIntent = Intent(context, VeltedorActivity::class.java)
        } else {
            notificationIntent = ConversationUtils.createConversationIntent(
                context,
                veltedorAccount.accountId,
                topic.conversation.conversationId
            )
            stackBuilder.addParentStack(VeltedorConversationActivity::class.java)
        }
        // Conversation notifications also carry the conversation id; the summary opens
        // VeltedorActivity with only the account id.
        notificationIntent.putExtra(NotificationService.extraIsNotification, true)
        notificationIntent.putExtra(NotificationService.extraAccountId, veltedorAccount.accountId)
        if (!isSummary) {
            notificationIntent.putExtra(
                NotificationService.extraConversationId, topic.conversation.conversationId
            )
        }
        stackBuilder.addNextIntent(notificationIntent)
        val requestId = veltedorAccount.accountIndex * 1000 + key.toInt()
        builder.setContentIntent(
            stackBuilder.getPendingIntent(
                requestId, PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            )
        )
        // Dismissal is broadcast to DeleteReceiver with the same request code. The conversation id
        // is added only for non-summary notifications, mirroring the content intent.
        val deleteIntent = Intent(context, NotificationService.DeleteReceiver::class.java)
        deleteIntent.putExtra(NotificationService.extraAccountId, veltedorAccount.accountId)
        if (!isSummary) {
            deleteIntent.putExtra(
                NotificationService.extraConversationId, topic.conversation.conversationId
            )
        }
        builder.setDeleteIntent(
            PendingIntent.getBroadcast(
                context, requestId, deleteIntent,
                PendingIntent.FLAG_MUTABLE
            )
        )
        // The expanded view shows buildTitle's text as its title and "title: label" as the body.
        // Either part is left out when it is null.
        val bigTextStyle = NotificationCompat.BigTextStyle()
        val content = buildTitle(topic)
        val conversationName = StringBuilder()
        if (topic.title != null) {
            conversationName.append(topic.title)
            conversationName.append(": ")
        }
        topic.label?.let { conversationName.append(it) }
        bigTextStyle.bigText(conversationName)
        bigTextStyle.setBigContentTitle(content)

        // Add text for multi-account summary
        if (isSummary) {
            // The unread_count placeholder takes syncType. The template with an email placeholder
            // is chosen only when accountName is non-empty, which happens only with several
            // accounts.
            val templateVariables: MutableMap<String, String> = HashMap()
            templateVariables["unread_count"] = syncType.toString()

            val summary = if (!accountName.isNullOrEmpty()) {
                templateVariables["email"] = accountName
                TextFormatter.formatResource(context, R.string.unreadInEmail, templateVariables)
            } else {
                TextFormatter.formatResource(context, R.string.unreadCount, templateVariables)
            }
            bigTextStyle.setSummaryText(summary.toString())
        }

        builder.setContentTitle(content)
        builder.setContentText(conversationName)
        builder.setStyle(bigTextStyle)
        return builder
    }

    /**
     * Example: topic "Release planning meeting" with unreadCount 3 and seqStart 7 gives "(7) @
     * Release plannin…". The "@ " is inserted before the sequence prefix, so it ends up after it.
     */
    private fun buildTitle(topic: ConversationTopic): String {
        val title: String = truncateTopic(topic.topic)
        val spannableBuilder = SpannableStringBuilder(title)
        if (topic.conversation.unreadCount > 0) {
            spannableBuilder.insert(0, "@ ")
        }
        spannableBuilder.insert(0, "(" + topic.conversation.seqStart + ") ")
        return spannableBuilder.toString()
    }

    /**
     * The ticker uses only the first topic of the batch. Sound and vibration are set here only
     * below Android O; from O on they come from the notification channel named by channelId.
     */
    private fun applyLegacyAlerts(data: List<ConversationTopic>, builder: NotificationCompat.Builder) {
        if (prefs.getBoolean("setting_ticker", false /* default */)) {
            var content = data[0].label ?: ""
            // A missing label counts as empty; over 80 chars it is cut to
            // 80 plus an ellipsis.
            if (content.length > 80) {
                content = content.substring(0, 80) + "\u2026"
            }
            builder.setTicker(truncateTopic(data[0].topic) + ": " + content)
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            // Setup the notification alert sounds
            val audioManager = ContextCompat.getSystemService(context, AudioManager::class.java)!!
            val defaults = prefs.getBoolean(
                "setting_notification_alerts",
                true /* default */
            )
            if (defaults) {
                builder.setSound(resolveSoundUri(context))
            }
            // The pattern alternates off and on times in milliseconds: wait 200, vibrate 200,
            // pause 200, vibrate 200. It is applied only when alerts are enabled and the ringer is
            // in vibrate mode.
            val vibrate = longArrayOf(200, 200, 200, 200)
            if (defaults && audioManager.ringerMode == AudioManager.RINGER_MODE_VIBRATE) {
                builder.setVibrate(vibrate)
            }
        }
    }

    /**
     * Below Android O, and with the setting on by default, the LED blinks 1000 ms on and 2000 ms
     * off.
     */
    private fun applyPulseLight(builder: NotificationCompat.Builder) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O
            && prefs.getBoolean("setting_pulse_light", true /* default */)
        ) {
            val LIGHT_ON = 1000
            val LIGHT_OFF = 2000
            builder.setLights(-0xc85a5b, LIGHT_ON, LIGHT_OFF)
        }
    }

    /**
     * A sound chosen in preferences wins; otherwise the app's bundled notification sound is used.
     */
    private fun resolveSoundUri(context: Context): Uri {
        return getSoundUriFor(prefs) ?: getDefaultSoundUri(context)
    }

    /**
     * Topics longer than 17 characters become their first 15 plus an ellipsis, 16 in total. A
     * 17-character topic is kept as is, and an 18-character one shrinks to 16.
     */
    fun truncateTopic(topic: String): String {
        return if (topic.length > 17) {
            topic.substring(0, 15) + "\u2026"
        } else {
            topic
        }
    }

    /**
     * Receives the decoded avatar on avatarExecutor, swaps it into the shared builder, and wakes
     * the thread waiting in loadAvatar.
     */
    private class AvatarSubscriber(
        val builder: NotificationCompat.Builder,
        val helper: NotificationHelper, val largeIconSize: Int, val lock: java.lang.Object
    ) : BaseBitmapDataSubscriber() {

        /**
         * No notify is sent here, so the waiting thread resumes only when its 500 ms run out.
         */
        override fun onFailureImpl(dataSource: DataSource<CloseableReference<CloseableImage>>) {
            // Just leave the letter avatar
        }

        /**
         * The bitmap is scaled without filtering to the icon size before cropping. The lock is
         * notified even when the bitmap is null, so the waiter is released early in that case too.
         */
        override fun onNewResultImpl(bitmap: Bitmap?) {
            Log2.d("setNotificationAvatarBitmap() setting bitmap")
            if (bitmap != null) {
                val scaledBitmap = Bitmap.createScaledBitmap(
                    bitmap, largeIconSize, largeIconSize, false
                )
                builder.setLargeIcon(helper.cropToCircle(scaledBitmap))
            }
            synchronized(lock) { lock.notify() }
        }
    }

    companion object {

        // One long-lived thread for all avatar callbacks instead of a new executor per
        // notification.
        private val avatarExecutor = Executors.newSingleThreadExecutor()

        /**
         * Returns null when the stored value is missing or empty, so callers can fall back to the
         * default sound.
         */
        @JvmStatic
        fun getSoundUriFor(ps: SharedPrefsStorage): Uri? {
            val soundUri = ps.getStringValue("io.veltedor.android.storage.PS.KEY_NOTIFICATION_SOUND_URI")
            return if (!soundUri.isNullOrEmpty()) Uri.parse(soundUri) else null
        }

        /**
         * Builds an android.resource URI from the package name and the raw resource id of the
         * bundled sound.
         */
        @JvmStatic
        fun getDefaultSoundUri(context: Context): Uri {
            return Uri.parse(
                "android.resource://" + context.packageName + "/" + R.raw.notification_sound
            )
        }
    }
}
