/*
 * Queues client requests as rows in the account's in-memory event table, sends them to the server
 * in batches from a background thread, and replays still-pending rows over locally loaded
 * conversations, messages and contacts. The add methods serialize each request into an EventTable
 * row and then call forceSync2 to wake the sync thread if it is sleeping. Each sync pass reads up
 * to 50 rows, replaces local file references with upload URLs, posts them as one
 * StoreEventsRequest and hands the returned stream to the outbox. The apply methods change the
 * given ConversationInfo, MessageDao or ContactTable objects in place. startSync must run before
 * any add method, because forceSync2 reads syncThread.
 */
package io.veltedor.android.sync

import android.net.TrafficStats
import android.text.TextUtils
import api.request.ApiRequest
import api.request.StoreEventsRequest
import request.ClientRequest
import request.ConversationIdSource
import request.ConversationRequest
import request.ConversationScoped
import request.MessageNrSource
import request.SectionRequest
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.squareup.moshi.Moshi
import reporting.ErrorReporter
import app.db.TableHelper
import veltedor.data.event.*
import app.download.HttpResponse
import io.veltedor.android.VeltedorApplication
import io.veltedor.android.dao.AccountSession
import io.veltedor.android.dao.ConversationInfo
import io.veltedor.android.dao.FileUpload
import io.veltedor.android.dao.MessageDao
import io.veltedor.android.dao.Reaction
import io.veltedor.android.parser.Syntax
import app.logging.Logger
import app.message.XmlMessageParser
import org.json.JSONArray
import serialization.JsonUtils
import app.db.tables.ContactTable
import app.db.tables.EventTable
import app.files.ConversationUtils

/**
 * Needs the account session for its cache, ids and tickets; syntax is only passed to the
 * XmlMessageParser held in syntaxHelper.
 */
class EventsHelper(
    private val account: AccountSession,
    private val app: VeltedorApplication,
    private val moshi: Moshi,
    private val gson: Gson,
    private val crashReporter: ErrorReporter,
    syntax: Syntax
) {

    companion object;

    /**
     * Set by startSync; reading it earlier, as forceSync2 does, throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var syncThread: Thread;
    private val logger = Logger("EventsHelper");
    private val syntaxHelper = XmlMessageParser(syntax);
    /**
     * The same adapter writes eventData in toDbEvent and addEventRecord and reads it back in
     * toEvent, so every stored row round-trips through one serializer for the ClientRequest base
     * type.
     */
    private val eventAdapter = moshi.adapter(ClientRequest::class.java);

    /**
     * Idle backoff in seconds. While nothing is sent it doubles after each full sleep (30, 60,
     * 120, ...) up to at most 900, and it resets to 30 after any successful batch.
     */
    private var retryDelaySeconds = 30;

    /**
     * Sends the given requests at once and bypasses the event table. Returns null without building
     * a request when offline, signed out or given an empty list; otherwise returns whatever
     * syncManager.execute returns.
     */
    fun sendEvents(events: List<ClientRequest>): HttpResponse? {
        if (!ConversationUtils.isNetworkConnected(app) || !account.isSignedIn || events.isEmpty()) {
            return null;
        }

        val request: ApiRequest = StoreEventsRequest(events, moshi);
        // The request carries the account cookie in ticket and the account ticket via putTicket,
        // the same as the batch built in syncPendingEvents.
        request.ticket = account.cookie;
        request.putTicket(account.ticket);

        return app.syncManager.execute(request);
    }

    /**
     * Each call creates and starts a new thread and overwrites syncThread, so forceSync2
     * afterwards only wakes the latest thread.
     */
    fun startSync() {
        syncThread = Thread { sync() };
        syncThread.start();
    }

    /**
     * Runs forever on the sync thread. A pass that sent a batch is followed at once by the next
     * pass, while an empty or failed pass sleeps. An interrupt from forceSync2 ends the sleep
     * before the doubling line runs. For example, with retryDelaySeconds at 120 the thread wakes,
     * keeps 120 and tries again.
     */
    private fun sync() {
        logger.debug("sync()");
        // Android's TrafficStats counts this thread's network traffic under tag 3.
        TrafficStats.setThreadStatsTag(3);

        while (true) {
            if (syncPendingEvents()) {
                retryDelaySeconds = 30;
            } else {
                try {
                    logger.debug("nothing to sync, timeout for $retryDelaySeconds seconds");
                    Thread.sleep(retryDelaySeconds * 1000L);
                    retryDelaySeconds = minOf(retryDelaySeconds * 2, 900);
                } catch (ex: InterruptedException) {
                    logger.debug("thread interrupted");
                }
            }
        }
    }

    /**
     * Files the row under the conversation category with the id given by the caller;
     * applyConversationEvents later uses that id to find the conversation. Unlike addEventRecord,
     * the id is not read from the request.
     */
    fun addConversationEvent(event: ClientRequest, conversationId: String) {
        val dbEvent = toDbEvent(event, "conversation");
        dbEvent.conversationId = conversationId;

        account.memoryCache.insertObject(dbEvent);

        forceSync2();
    }

    /**
     * Shortcut to addEventRecord with no message id and no files.
     */
    fun addEvent2(event: ClientRequest, category: String) {
        addEventRecord(event, category, null);
    }

    /**
     * Shortcut to addEventRecord with a message id and no files.
     */
    fun addEventWithId(event: ClientRequest, category: String, messageId: String?) {
        addEventRecord(event, category, messageId);
    }

    /**
     * Builds the row field by field. conversationId and messageNr are copied only when the request
     * implements ConversationIdSource or MessageNrSource; otherwise they stay unset.
     * findMatchingMessage uses messageId to pair the row with an edited message when no number is
     * known. Files are kept as Gson JSON in localFileUris so that the sync pass can wait for their
     * upload URLs.
     */
    fun addEventRecord(
        event: ClientRequest,
        category: String,
        messageId: String? = null,
        files: List<FileUpload>? = null
    ) {
        logger.debug("addEvent()");

        val dbEvent = EventTable();
        dbEvent.category = category;
        dbEvent.mkEventType = event.urn;
        dbEvent.clientReqId = event.getClientReqId();

        if (event is ConversationIdSource) {
            dbEvent.conversationId = event.conversationId;
        }

        if (event is MessageNrSource) {
            dbEvent.messageNr = event.messageNr;
        }

        dbEvent.messageId = messageId;
        dbEvent.eventData = eventAdapter.toJson(event);

        // Null files leave localFileUris unset, and syncPendingEvents then sends the row without
        // resolving uploads. An empty list is still stored as JSON and resolves at once, because
        // zero URLs match zero files.
        if (files != null) {
            dbEvent.localFileUris = gson.toJson(files);
        }

        logger.debug("addEvent(), ${files?.size ?: 0} files: ${dbEvent.localFileUris}");

        account.memoryCache.insertObject(dbEvent);

        forceSync2();
    }

    /**
     * Maps every request first, then inserts them in list order; a single forceSync2 follows the
     * whole batch.
     */
    fun addEvents(events: List<ClientRequest>, category: String) {
        val list = events.map{ toDbEvent(it, category) };
        for (dbEvent in list) {
            account.memoryCache.insertObject(dbEvent);
        }

        forceSync2();
    }

    /**
     * Like addConversationEvent, but files the row under the label category with a label id. No
     * method in this class reads that category back.
     */
    fun addLabelEvent(event: ClientRequest, labelId: String) {
        val dbEvent = toDbEvent(event, "label");
        dbEvent.labelId = labelId;

        account.memoryCache.insertObject(dbEvent);

        forceSync2();
    }

    /**
     * Applies one queued request to a loaded conversation in place and returns the same object, or
     * null for Conv_Delete so the caller drops the conversation. Several cases set fields whose
     * names differ from the request type: the autojoin pair toggles isPinned, the disclose pair
     * toggles isBlocked, and the URL preview pair toggles sending paused with the opposite sense.
     */
    fun applyConversationEvent(event: ClientRequest, conversation: ConversationInfo): ConversationInfo? {
        when (event) {
            is Conv_Delete -> {
                return null;
            }
            is Conv_SetTopic -> {
                val e = event as Conv_SetTopic;
                conversation.displayName = e.params.topic;
            }
            is Conv_ConvEnableAutojoin -> {
                conversation.isPinned = true;
            }
            is Conv_ConvDisableAutojoin -> {
                conversation.isPinned = false;
            }
            is Conv_ConvEnableDisclose -> {
                conversation.isBlocked = true;
            }
            is Conv_ConvDisableDisclose -> {
                conversation.isBlocked = false;
            }
            is Conv_ConvEnableUrlPreview -> {
                conversation.setSendingPaused(false);
            }
            is Conv_ConvDisableUrlPreviw -> {
                conversation.setSendingPaused(true);
            }

            is Conv_SetManaged -> {
                // The draft text is set to the self contact's organization id only when labelCache
                // knows that contact; isArchived is set either way.
                val adminAccount = account.labelCache.selfContact;
                if (null != adminAccount) {
                    conversation.setDraftText(adminAccount.organizationId);
                }

                conversation.isArchived =  true;
            }
            is Conv_SetUnmanaged -> {
                conversation.isArchived = false;
            }
            is Conv_Unmute -> {
                // Unmute sets expiresAt to the current time in seconds. The mute cases below store
                // a time in seconds in lockedUntil for MuteUntil, -1 for Mute and -2 for
                // MuteUntilRead, and the last two use Long.MAX_VALUE for expiresAt.
                conversation.lockedUntil = 0L;
                conversation.expiresAt = System.currentTimeMillis() / 1000;
            }
            is Conv_MuteUntil -> {
                val e = event as Conv_MuteUntil;
                // At current time T seconds with a snooze_interval of 3600, both lockedUntil and
                // expiresAt become T + 3600.
                conversation.lockedUntil = System.currentTimeMillis() / 1000 + e.params.snooze_interval;
                conversation.expiresAt = conversation.lockedUntil;
            }
            is Conv_Mute -> {
                conversation.lockedUntil = -1L;
                conversation.expiresAt = Long.MAX_VALUE;
            }
            is Conv_MuteUntilRead -> {
                conversation.lockedUntil = -2L;
                conversation.expiresAt = Long.MAX_VALUE;
            }

            is Conv_SetLabels -> {
                val e = event as Conv_SetLabels;
                conversation.recipientIds = e.params.label_ids;
            }
            is Conv_SetType -> {
                val e = event as Conv_SetType;
                conversation.listType = e.params.mk_conv_type;
                // isLegacy is recomputed from the new listType, so this line must follow the
                // assignment above.
                conversation.isLegacy = conversation.isCctListType();
            }

            is Conv_DisableDoneNotifications -> {
                conversation.setVisible(false);
            }
            is Conv_EnableDoneNotifications -> {
                conversation.setVisible(true);
            }

            is Conv_Archive -> {
                conversation.setExpiry(conversation.effectiveSize);
            }
            is Conv_Unarchive -> {
                conversation.setExpiry(0L);
            }
            is Conv_MarkUnread -> {
                // Puts the read position one below lastEditTime: with lastEditTime 42 it becomes
                // 41. MarkRead below moves it to effectiveSize instead.
                conversation.seqStart = 1L;
                conversation.setReadPosition(conversation.lastEditTime - 1L);
            }
            is Conv_MarkRead -> {
                conversation.seqStart = 0L;
                conversation.setReadPosition(conversation.effectiveSize);
            }

            is Message_MarkRead -> {
                val e = event as Message_MarkRead;
                // The read position is set to the message number itself; the unread case below
                // sets it one lower.
                conversation.setReadPosition(e.params.message_nr);
            }
            is Message_MarkUnread -> {
                val e = event as Message_MarkUnread;
                // Marking message 10 unread sets the read position to 9, just before that message.
                conversation.setReadPosition(e.params.message_nr - 1L);
            }

            is Conv_RemoveMembers,
            is Conv_KickMembers,
            is Conv_AddAdmins,
            is Conv_RemoveAdmins,
            is Conv_Pin_Sync -> {
                // membership events leave the conversation unchanged
            }

            else -> {
                IllegalStateException("Unhandled convo event ${event.urn}");
            }
        }

        // Every case except Conv_Delete, including request types not listed above, returns the
        // input object.
        return conversation;
    }

    /**
     * Replays a request onto an existing message with no files. attachFiles then receives null, so
     * edits clear uploads and nodes, and any non-null result ends up with isStarred true.
     */
    fun applyMessageEvent(baseEvent: ClientRequest, message: MessageDao): MessageDao? {
        return applyMessageEventWithFiles(baseEvent, message, null);
    }

    /**
     * Replaces the uploads and empties the node list before looking at the files, so a null list
     * still clears both. The returned boolean is the value applyMessageEventWithFiles stores in
     * isStarred.
     */
    private fun attachFiles(target: MessageDao, files: List<FileUpload>?) : Boolean {
        target.uploads = files;
        target.setNodes(ArrayList());

        if (files == null) {
            return true;
        }

        // a file flagged by the sync state marks the message as sent and not starred
        val fileListener = account.syncState;
        // The loop stops at the first new file. With no new file, or with an empty list, the
        // result is true.
        for (file in files) {
            if (fileListener.isNew(file)) {
                target.isSent = true;
                return false;
            }
        }

        return true;
    }

    /**
     * Builds a new message for add requests, or changes the given one for other requests. The add
     * branches ignore the passed message. Most other branches dereference it with !!, so they need
     * it non-null. starred starts true, and only attachFiles can lower it. The value is written to
     * isStarred just before returning, unless the result is null. The result is null for
     * Message_Copy when the source is not found, and when a null message meets an unhandled
     * request.
     */
    fun applyMessageEventWithFiles(
        event: ClientRequest,
        message: MessageDao?,
        files: List<FileUpload>?
    ): MessageDao? {
        var dbMessage = message;
        var starred = true;

        when (event) {
            is MyMessage_AddTodo -> {
                val e = event as MyMessage_AddTodo;
                dbMessage = MessageDao();
                dbMessage.isEdited = true;
                dbMessage.message = syntaxHelper.parse2(e.params.message, null);
                dbMessage.mkMessageState = "urn:veltedor:message:mk_message_state:todo";
                dbMessage.subject = account.accountId;
                starred = attachFiles(dbMessage, files);

                dbMessage.postedTime = System.currentTimeMillis() / 1000;
                dbMessage.accountId = account.accountId;
                dbMessage.profileId = account.accountId;
                dbMessage.contentType = "text";
                dbMessage.sender = account.outbox.resolveMessageAuthor(dbMessage);
                // pinWeight takes the creation time in seconds, the same value the SetPosition
                // cases fall back to.
                dbMessage.pinWeight = System.currentTimeMillis() / 1000;
            }
            is ConversationScoped -> {
                dbMessage = MessageDao();
                // Only these three subtypes set a state; any other ConversationScoped request
                // yields a message with mkMessageState left unset.
                if (event is Message_AddPinned) {
                    dbMessage.mkMessageState = "urn:veltedor:message:mk_message_state:pinned";
                    dbMessage.quoteId = account.accountId;
                } else if (event is Message_AddPlain) {
                    dbMessage.mkMessageState = "urn:veltedor:message:mk_message_state:plain";
                } else if (event is Message_AddTodo) {
                    dbMessage.mkMessageState = "urn:veltedor:message:mk_message_state:todo";
                    dbMessage.subject = account.accountId;
                    dbMessage.mentions = event.params.assignee_ids;
                }
                dbMessage.conversationId = event.conversationId;
                dbMessage.message = syntaxHelper.parse2(event.message, null);
                starred = attachFiles(dbMessage, files);

                dbMessage.forwardedFrom = event.subject;
                dbMessage.postedTime = System.currentTimeMillis() / 1000;
                dbMessage.accountId = account.accountId;
                dbMessage.profileId = account.accountId;
                dbMessage.contentType = "text";
                dbMessage.sender = account.outbox.resolveMessageAuthor(dbMessage);
                dbMessage.pinWeight = System.currentTimeMillis() / 1000;
            }

            is MyMessage_SetDone -> {
                // From here on, each state case changes only the message it was given; a null
                // message makes the !! throw NullPointerException.
                dbMessage!!.mkMessageState = "urn:veltedor:message:mk_message_state:done";
            }
            is MyMessage_SetTodo -> {
                dbMessage!!.mkMessageState = "urn:veltedor:message:mk_message_state:todo";
            }
            is Message_Copy -> {
                val e = event as Message_Copy;
                // The fields of the message returned by findMessage are overwritten: messageNr
                // becomes 0, the current account becomes owner and profile, the edit account is
                // cleared and the destination conversation id is set.
                dbMessage = account.messageActionService.findMessage(e.params.copy_conversation_id, e.params.copy_message_nr, null);
                if (dbMessage != null) {
                    dbMessage.messageNr = 0L;
                    dbMessage.accountId = account.accountId;
                    dbMessage.editAccountId = null;
                    dbMessage.profileId = account.accountId;
                    dbMessage.conversationId = e.params.conversation_id;
                    dbMessage.sender = account.outbox.resolveMessageAuthor(dbMessage);
                }
            }
            is MyMessage_Edit -> {
                val e = event as MyMessage_Edit;
                dbMessage!!.message = syntaxHelper.parse2(e.params.message, null);
                starred = attachFiles(dbMessage, files);
            }
            is MyMessage_Delete -> {
                dbMessage!!.mkMessageState = "urn:veltedor:message:mk_message_state:deleted";
            }
            is Message_Edit -> {
                val e = event as Message_Edit;
                dbMessage!!.message = syntaxHelper.parse2(e.params.message, null);
                starred = attachFiles(dbMessage, files);
                dbMessage.forwardedFrom = e.params.subject;

                // Editing someone else's message tags it. editAccountId and editedTime record the
                // current account and the time in seconds either way.
                if (dbMessage.accountId != account.accountId) {
                    dbMessage.addTag("is_edited_by_others");
                }

                dbMessage.editAccountId = account.accountId;
                dbMessage.editedTime = System.currentTimeMillis() / 1000;

                // The author is resolved again only if isPinChanged is true or, failing that,
                // isActionable is true.
                var stateChanged = dbMessage.isPinChanged;
                if (!stateChanged) {
                    stateChanged = dbMessage.isActionable;
                }
                if (stateChanged) {
                    dbMessage.sender = account.outbox.resolveMessageAuthor(dbMessage);
                }
            }
            is Message_Delete -> {
                dbMessage!!.mkMessageState = "urn:veltedor:message:mk_message_state:deleted";
                // Only deleting another account's message tags it and records the current account
                // as editor.
                if (dbMessage.accountId != account.accountId) {
                    dbMessage.addTag("is_edited_by_others");
                    dbMessage.editAccountId = account.accountId;
                }
            }
            is Message_SetDone -> {
                dbMessage!!.mkMessageState = "urn:veltedor:message:mk_message_state:done";
                dbMessage.sender = account.outbox.resolveMessageAuthor(dbMessage);
            }
            is Message_SetTodo -> {
                dbMessage!!.mkMessageState = "urn:veltedor:message:mk_message_state:todo";

                // SetTodo tags the message is_shared. Like SetPinned does with quoteId, it fills
                // subject with the current account only when subject is null or empty, and keeps
                // an existing value.
                dbMessage.addTag("is_shared");

                if (TextUtils.isEmpty(dbMessage.subject)) {
                    dbMessage.subject = account.accountId;
                }

                dbMessage.pinWeight = System.currentTimeMillis() / 1000;

                dbMessage.sender = account.outbox.resolveMessageAuthor(dbMessage);
            }
            is Conv_ConvDisableUrlPreviw -> {
                dbMessage!!.isMutable = true;
            }
            is Message_SetAssignees -> {
                val e = event as Message_SetAssignees;

                dbMessage!!.mentions = e.params.assignee_ids;
                dbMessage.sender = account.outbox.resolveMessageAuthor(dbMessage);
            }
            is Message_SetPlain -> {
                dbMessage!!.mkMessageState = "urn:veltedor:message:mk_message_state:plain";
                dbMessage.removeTag("is_shared");
                dbMessage.editAccountId = account.accountId;
                dbMessage.sender = account.outbox.resolveMessageAuthor(dbMessage);
            }
            is Message_SetUnpinned -> {
                dbMessage!!.mkMessageState = "urn:veltedor:message:mk_message_state:unpinned";
                dbMessage.editAccountId = account.accountId;
            }
            is Message_SetPinned -> {
                dbMessage!!.mkMessageState = "urn:veltedor:message:mk_message_state:pinned";
                dbMessage.addTag("is_shared");
                dbMessage.pinWeight = System.currentTimeMillis() / 1000;

                if (TextUtils.isEmpty(dbMessage.quoteId)) {
                    dbMessage.quoteId = account.accountId;
                }

                dbMessage.editAccountId = account.accountId;
                dbMessage.sender = account.outbox.resolveMessageAuthor(dbMessage);
            }
            is Message_Pin_SetPosition -> {
                val e = event as Message_Pin_SetPosition;
                var preceedingMessage: MessageDao? = null;

                // A prev_message_nr of 0 or less means no predecessor. In that case, or when the
                // predecessor has no positive pinWeight, the message gets the current time in
                // seconds. Otherwise it is placed one above its predecessor: a predecessor weight
                // of 500 gives 501.
                if (e.params.prev_message_nr > 0) {
                    preceedingMessage = account.messageActionService.findMessage(e.params.conversation_id, e.params.prev_message_nr, null);
                }

                if (null != preceedingMessage && preceedingMessage.pinWeight > 0L) {
                    dbMessage!!.pinWeight = preceedingMessage.pinWeight + 1L;
                } else {
                    dbMessage!!.pinWeight = System.currentTimeMillis() / 1000;
                }
            }
            is Message_Task_SetPosition -> {
                // Same placement rule as Message_Pin_SetPosition; in addition, quotedText receives
                // the section id.
                val e = event as Message_Task_SetPosition;
                var preceedingMessage: MessageDao? = null;

                if (e.params.prev_message_nr > 0) {
                    preceedingMessage = account.messageActionService.findMessage(e.params.conversation_id, e.params.prev_message_nr, null);
                }

                if (null != preceedingMessage && preceedingMessage.pinWeight > 0L) {
                    dbMessage!!.pinWeight = preceedingMessage.pinWeight + 1L;
                } else {
                    dbMessage!!.pinWeight = System.currentTimeMillis() / 1000;
                }
                dbMessage.quotedText = e.params.section_id;
            }
            is Message_AddReaction,
            is Message_DeleteReaction -> {
                // Adds the current account to, or removes it from, the set of accounts behind the
                // reaction named in the request.
                val isAdding = event is Message_AddReaction;
                val reaction = when (event) {
                    is Message_AddReaction -> event.params.reaction;
                    is Message_DeleteReaction -> event.params.reaction;
                    else -> throw IllegalStateException("Should not be reachable");
                }

                // Throws NullPointerException when no message is given. Reassigning the local lets
                // the smart cast to a non-null message carry through the rest of the block.
                dbMessage = dbMessage!!;

                // group by name allowing for later reduction of account-ids
                val reactionMap = (dbMessage.reactions ?: emptyList())
                    .groupingBy { it.emoji }
                    .reduce { name, acc, el -> Reaction(name, acc.accountIds + el.accountIds) }
                    .toMutableMap();
                // Duplicate entries for one emoji are merged first: two entries for the same emoji
                // with accounts [a] and [b] become one entry with [a, b]. Turning the ids into a
                // set means adding puts this account in only once. Removing the last account drops
                // the emoji instead of keeping an empty entry.
                val nextAccountIds =
                    if (isAdding)
                        reactionMap[reaction]?.accountIds?.toSet().orEmpty() + account.accountId;
                    else
                        reactionMap[reaction]?.accountIds?.toSet().orEmpty() - account.accountId;

                if (nextAccountIds.isNotEmpty()) {
                    reactionMap[reaction] = Reaction(reaction, nextAccountIds.toList());
                } else {
                    reactionMap.remove(reaction);
                }

                // The map keeps the order in which emojis were first seen, so a newly added emoji
                // ends up last.
                dbMessage.reactions = reactionMap.values.toList();
            }

            else -> {

            }
        }

        if (dbMessage == null) {
            return dbMessage;
        }

        dbMessage.isStarred = starred;

        return dbMessage;
    }

    /**
     * Finds the queued row by its client request id and decodes the first match. Returns null when
     * no row has that id or the row cannot be mapped. use closes the cursor on every path,
     * including the early returns.
     */
    fun findEventByReqId(reqId: String): ClientRequest?
    {
        val cursor = account.memoryCache.query("event", null, "client_req_id = ?", arrayOf(reqId));
        cursor.use {
            if (!it.moveToFirst()) {
                return null;
            }

            val dbEvent = TableHelper.fromCursor(it, EventTable::class.java);

            return if (null == dbEvent) null else toEvent(dbEvent);
        }
    }

    /**
     * Overlays queued contact-category requests on contacts loaded by the caller and changes the
     * records in place. HideContacts sets isHiddenForAdd on each listed account that is present.
     * The flag requests edit only the current account's own record. Accounts missing from the list
     * are skipped, and other request types in this category are ignored.
     */
    fun applyContactEvents(contacts: List<ContactTable>) {
        val lookup = mapAccountsById(contacts);

        val cursor = account.memoryCache.query("event", null, "category = ?", arrayOf("contact"));
        cursor?.use {
            while (it.moveToNext()) {
                val dbEvent = TableHelper.fromCursor(it, EventTable::class.java) ?: continue;
                val event = toEvent(dbEvent);

                if (event is Contact_HideContacts) {
                    for (accountId in event.params.account_ids) {
                        val record = lookup[accountId];
                        if (null != record) {
                            record.isHiddenForAdd = 1;
                        }
                    }

                    continue;
                }

                if (event is Account_AddFlag) {
                    val record = lookup[account.accountId];
                    if (null != record) {
                        // clientFlags must hold a JSON array of strings, or JSONArray throws
                        // JSONException; adding the same flag twice keeps one copy.
                        record.clientFlags = addFlag(record.clientFlags, event.params.client_flag);
                    }
                    continue;
                }

                if (event is Account_RemoveFlag) {
                    val record = lookup[account.accountId];
                    if (null != record) {
                        record.clientFlags = removeFlag(record.clientFlags, event.params.client_flag);
                    }
                    continue;
                }
            }
        }
    }

    /**
     * Replays every queued conversation request over the given list and returns the conversations
     * that were not deleted, in input order. Each conversationId must occur once in the input;
     * single() throws IllegalArgumentException on a duplicate.
     */
    fun applyConversationEvents(conv: List<ConversationInfo>): List<ConversationInfo> {
        val lookup = conv.groupBy{ it.conversationId }.mapValues { it.value.single() }.toMutableMap();

        val cursor = account.memoryCache.query("event", null, "category = ?", arrayOf("conversation"));
        cursor?.use {
            while (it.moveToNext()) {
                val dbEvent = TableHelper.fromCursor(it, EventTable::class.java) ?: continue;

                val event = toEvent(dbEvent);

                val conversation = lookup[dbEvent.conversationId];
                // A row for a conversation not in the map only performs a remove that changes
                // nothing. A Conv_Delete removes the entry, so later rows for the same id find
                // nothing.
                if (null == (if (conversation != null) applyConversationEvent(event, conversation) else null)) {
                    lookup.remove(dbEvent.conversationId);
                }
            }
        }

        return lookup.values.toList();
    }

    /**
     * Walks every message-category row and merges it into output. Rows recognized by
     * isMessageEventFor may become new messages, which are prepended when isPinned is true and
     * appended otherwise. Other rows are replayed on the message in output chosen by
     * findMatchingMessage. Each message touched also gets the row added to its attachments. For
     * each file, the state held by syncState is used when it has one.
     */
    fun collectPendingMessages(output: MutableList<MessageDao>, conversationParam: ConversationInfo?, conversationIdParam: String?, isSharedConversation: Boolean, isPinned: Boolean) {
        var query = "category = ?";
        var params = arrayOf("message");
        val cursor = account.memoryCache.query("event", null, query, params);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                val dbEvent = TableHelper.fromCursor(cursor, EventTable::class.java) ?: continue;

                val event =toEvent(dbEvent);
                var pendingMessage: MessageDao? = null;
                val files = mutableListOf<FileUpload>();
                var allFilesSent = false;

                if (dbEvent.localFileUris != null) {
                    // A stored list that decodes to null throws here, so localFileUris must hold a
                    // JSON array.
                    val localFiles = getLocalFilesList(dbEvent.localFileUris)!!;
                    for (file in localFiles) {
                        val fileStatus = account.syncState.findUpload(file.uuid);
                        if (fileStatus != null) {
                            files.add(fileStatus);
                        } else if (file.uploadUrl == null) {
                            allFilesSent = true;
                            files.add(file);
                        } else {
                            files.add(file);
                        }
                    }
                }

                if (isMessageEventFor(event.urn, conversationIdParam)) {
                    val swooshCheck = (conversationParam != null && conversationParam.conversationId == dbEvent.conversationId) || (isSharedConversation && conversationParam == null && dbEvent.mkEventType == conversationIdParam);
                    if (swooshCheck) {
                        pendingMessage = applyMessageEventWithFiles(event, null, files.toList());
                        if (null != pendingMessage) {
                            if (isPinned) {
                                // Prepending puts each new pending message before all existing
                                // entries, so several rows end up in reverse row order.
                                output.add(0, pendingMessage);
                            } else {
                                output.add(pendingMessage);
                            }
                        }
                    }
                } else {
                    // Matching searches output as it stands now, including messages added by
                    // earlier rows of this walk.
                    pendingMessage = findMatchingMessage(dbEvent, output);
                    if (pendingMessage != null) {
                        applyMessageEventWithFiles(event, pendingMessage, files.toList());
                    }
                }

                if (null != pendingMessage) {
                    if (allFilesSent) {
                        pendingMessage.isSent = true;
                        pendingMessage.isStarred = false;
                    }

                    pendingMessage.attachments.add(dbEvent);
                }
            }
            cursor.close();
        }
    }

    /**
     * Only wakes a thread that is in a timed sleep. If the thread is busy with a pass, nothing
     * happens here, and new rows wait for the next pass. That pass follows at once only if the
     * current pass sent a batch.
     */
    fun forceSync2()  {
        logger.debug("forceSync()");

        // check if thread is sleeping
        if (syncThread.state == Thread.State.TIMED_WAITING) {
            logger.debug("thread sleeping, interrupt");
            syncThread.interrupt();
        }
    }

    /**
     * For the root, returns section-category requests from every conversation that are
     * SectionRequest or MySection_Task_Add. Otherwise, returns only rows of the given conversation
     * that are ConversationRequest or Section_Task_Add. Rows of other types are left out.
     */
    fun loadSectionEvents(conversationId: String?, isRoot: Boolean): List<ClientRequest> {
        val result = mutableListOf<ClientRequest>();
        var params: Array<String?>;
        var query: String;
        if (isRoot) {
            query = "category = ?";
            params = arrayOf<String?>("section");
        } else {
            query = "conversation_id = ? AND category = ?";
            params = arrayOf(conversationId, "section");
        }

        val cursor = account.memoryCache.query("event", null, query, params);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                val dbEvent = TableHelper.fromCursor(cursor, EventTable::class.java) ?: continue;

                val event = toEvent(dbEvent);

                if (!isRoot && (event is ConversationRequest || event is Section_Task_Add)) {
                    result.add(event);
                    continue;
                }

                if (isRoot && (event is SectionRequest || event is MySection_Task_Add)) {
                    result.add(event);
                }
            }
            cursor.close();
        }

        return result;
    }

    /**
     * Copies the upload URL of the given file onto every queued file entry with the same uri,
     * across all rows. Every row that has files is written back by its _id, even if nothing
     * matched. forceSync2 follows because syncPendingEvents sends a row with files only once every
     * entry has an upload URL.
     */
    fun updateLocalFile(file: FileUpload) {
        val cursor = account.memoryCache.queryAll("event");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                val dbEvent = TableHelper.fromCursor(cursor, EventTable::class.java) ?: continue;
                if (dbEvent.localFileUris == null) {
                    continue;
                }

                val localFiles = getLocalFilesList(dbEvent.localFileUris)!!;
                for (localFile in localFiles) {
                    if (localFile.uri == file.uri) {
                        localFile.uploadUrl = file.uploadUrl;
                    }
                }

                dbEvent.localFileUris = gson.toJson(localFiles);
                account.memoryCache.updateObject(dbEvent, "_id = ?", arrayOf(dbEvent.rowId.toString()));
            }
            cursor.close();
        }

        forceSync2();
    }

    /**
     * Sends the requests at once and returns the response stream only on status 200. With store
     * true, the stream also goes to the outbox, as it does for a synced batch. Null covers
     * offline, signed out, empty input, no response and any other status.
     */
    fun sendEventsAndStore(steps: List<ClientRequest>, store: Boolean = true): JSONArray? {
        val response = sendEvents(steps)?.takeIf { it.statusCode == 200 };
        response?.let {
            val eventStream = it.getArray("stream");
            if (store) {
                account.outbox.parseStream(eventStream);
            }
            return eventStream;
        }

        return null;
    }

    /**
     * Builds one batch from the queued rows and reports whether the server accepted it. This
     * method deletes no rows itself.
     */
    private fun syncPendingEvents(): Boolean {
        if (!ConversationUtils.isNetworkConnected(app) || !account.isSignedIn) {
            return false;
        }

        logger.debug("starting sync..");

        // if couldn't resolve local paths
        val skipConversationIds = mutableListOf<String?>();
        val events = mutableListOf<ClientRequest>();

        val cursor = account.memoryCache.queryAll("event");

        if (cursor != null) {
            while (cursor.moveToNext()) {
                val dbEvent = TableHelper.fromCursor(cursor, EventTable::class.java) ?: continue;
                val conversationId = dbEvent.conversationId;

                // Once one row of a conversation has an unresolved file, all its later rows in
                // this pass are skipped too, so no later request of that conversation goes ahead
                // of it. Rows with a null conversationId are never skipped by this rule.
                if (skipConversationIds.contains(conversationId)) {
                    continue;
                }

                val event = toEvent(dbEvent);

                if (dbEvent.localFileUris != null) {
                    val resolved = resolveLocalFiles(event, dbEvent.localFileUris);
                    if (null == resolved) {
                        conversationId?.let { cid -> skipConversationIds.add(cid) };
                    } else {
                        events.add(resolved);
                    }
                } else {
                    events.add(event);
                }

                // At most 50 requests go into one batch: with 120 ready rows, the batch holds the
                // first 50 read.
                if (events.size >= 50) {
                    break;
                }
            }
            cursor.close();
        }

        logger.debug("events: " + events.size);

        if (events.size > 0) {
            val request: ApiRequest = StoreEventsRequest(events, moshi);
            request.ticket = account.cookie;
            request.putTicket(account.ticket);

            val response = app.syncManager.execute(request);
            // No response, or any status other than 200, counts as a failed pass and makes the
            // loop sleep.
            if (response != null && response.statusCode == 200) {
                val eventStream = response.getArray("stream");
                // A second forceSync2() right after the first can interrupt the thread once its
                // sleep has already ended. Left set, that wake-up would stop the stores below at
                // their interrupt checks, and the unacknowledged events would be sent again on
                // every pass; a 200 starts the next pass at once, so it is spent here.
                Thread.interrupted();
                account.outbox.parseStream(eventStream);
                return true;
            }
        }

        return false;
    }

    /**
     * Both flag helpers treat the flags as a set in the order the stored array gives. Duplicates
     * in the stored array collapse, and removing a flag that is absent leaves the rest unchanged.
     */
    private fun removeFlag(flags: String, flag: String): String {
        val attrs = JsonUtils.toStrings(JSONArray(flags)).toSet();
        val resultAttrs = attrs - flag;
        return JsonUtils.toJsonArray(resultAttrs).toString();
    }

    private fun addFlag(flags: String, flag: String): String {
        val attrs = JsonUtils.toStrings(JSONArray(flags)).toSet();
        val resultAttrs = attrs + flag;
        return JsonUtils.toJsonArray(resultAttrs).toString();
    }

    /**
     * Unlike addEventRecord, leaves conversationId, messageNr and messageId unset; callers that
     * need them set them afterwards.
     */
    private fun toDbEvent(event: ClientRequest, category: String): EventTable {
        val dbEvent = EventTable();
        dbEvent.mkEventType = event.urn;
        dbEvent.clientReqId = event.getClientReqId();
        dbEvent.category = category;
        dbEvent.eventData = eventAdapter.toJson(event);
        return dbEvent;
    }

    /**
     * Returns the request with attachment_urls replaced by the upload URLs, or null while any file
     * still lacks a URL. For example, three files with two URLs give a lookup of size 2, so the
     * result is null. Only the six listed types receive the URLs; any other request is returned
     * unchanged.
     */
    private fun resolveLocalFiles(ee: ClientRequest, localFilesUri: String): ClientRequest? {
        val files = getLocalFilesList(localFilesUri)!!;
        val lookup = mkLookups(files);

        if (lookup.size != files.size) {
            // couldn't resolve all files
            return null;
        }

        return when(ee) {
            is Message_Edit -> { ee.copy(params = ee.params.copy(attachment_urls = lookup)) }
            is Message_AddTodo -> { ee.copy(params = ee.params.copy(attachment_urls = lookup)) }
            is Message_AddPinned -> { ee.copy(params = ee.params.copy(attachment_urls = lookup)) }
            is MyMessage_AddTodo -> { ee.copy(params = ee.params.copy(attachment_urls = lookup)) }
            is MyMessage_Edit -> { ee.copy(params = ee.params.copy(attachment_urls = lookup)) }
            is Message_AddPlain -> { ee.copy(params = ee.params.copy(attachment_urls = lookup)) }
            else -> { ee }
        }
    }

    /**
     * URLs are kept in file order and files without one are dropped; resolveLocalFiles detects
     * missing uploads by comparing the sizes.
     */
    private fun mkLookups(files: List<FileUpload>): List<String> {
        val lookup = mutableListOf<String>();

        for (file in files) {
            val uploadUrl = file.uploadUrl;
            if (uploadUrl != null) {
                lookup.add(uploadUrl);
            }
        }

        return lookup;
    }

    /**
     * A row with both messageNr and conversationId matches on those two fields only. Otherwise it
     * matches an edited message whose messageUid equals the row's messageId. The first match in
     * list order wins.
     */
    private fun findMatchingMessage(dbEvent: EventTable, records: List<MessageDao>): MessageDao? {
        for (record in records) {
            if (dbEvent.messageNr != null && dbEvent.conversationId != null) {
                if (dbEvent.messageNr == record.messageNr && dbEvent.conversationId == record.conversationId) {
                    return record;
                }
            } else {
                if (record.isEdited && record.messageUid != null && record.messageUid == dbEvent.messageId) {
                    return record;
                }
            }
        }

        return null;
    }

    /**
     * Throws NullPointerException for a contact without an accountId; when ids repeat, the last
     * record wins.
     */
    private fun mapAccountsById(records: List<ContactTable>): MutableMap<String, ContactTable> {
        return records.associateBy { it.accountId!! }.toMutableMap();
    }

    /**
     * Recognizes the five copy and add request URNs, the ones that create a message rather than
     * change one.
     */
    private fun isMessageEventFor(urn: String, conversationIdParam: String?): Boolean {
        val isMessageEvent =
            urn == "urn:veltedor:client:message:copy" ||
                    urn == "urn:veltedor:client:my_message:add_todo" ||
                    urn == "urn:veltedor:client:message:add_todo" ||
                    urn == "urn:veltedor:client:message:add_plain" ||
                    urn == "urn:veltedor:client:message:add_pinned";

        return isMessageEvent && (conversationIdParam == null || conversationIdParam == urn);
    }

    /**
     * Decodes the Gson JSON written by addEventRecord and updateLocalFile into FileUpload objects.
     * The TypeToken carries the generic element type that a plain class literal would lose.
     */
    fun getLocalFilesList(json: String): List<FileUpload>? {
        val listType = object : TypeToken<List<FileUpload>>() {}.type;
        return gson.fromJson(json, listType);
    }

    /**
     * Throws NullPointerException when the adapter yields null and passes on any exception the
     * adapter raises, so one unreadable row stops the loop that calls this.
     */
    private fun toEvent(dbEvent: EventTable): ClientRequest {
        return eventAdapter.fromJson(dbEvent.eventData)!!;
    }
}
