package app.chat;

import io.veltedor.android.R;

import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import api.request.ApiRequest;
import api.request.DeleteMessageRequest;

import app.db.tables.EventTable;
import app.download.HttpResponse;
import app.main.EventBus;

import veltedor.data.event.Message_AddPinned;
import veltedor.data.event.Message_AddPlain;
import veltedor.data.event.Message_AddReaction;
import veltedor.data.event.Message_AddTodo;
import veltedor.data.event.Message_Archive;
import veltedor.data.event.Message_Copy;
import veltedor.data.event.Message_Delete;
import veltedor.data.event.Message_DeleteReaction;
import veltedor.data.event.Message_DisablePreview;
import veltedor.data.event.Message_Edit;
import veltedor.data.event.Message_Pin_SetPosition;
import veltedor.data.event.Message_SetAssignees;
import veltedor.data.event.Message_SetDone;
import veltedor.data.event.Message_SetTodo;
import veltedor.data.event.Message_Task_SetPosition;
import veltedor.data.event.Message_Unarchive;
import veltedor.data.event.MyMessage_AddTodo;
import veltedor.data.event.MyMessage_Delete;
import veltedor.data.event.MyMessage_Edit;
import veltedor.data.event.MyMessage_SetDone;
import veltedor.data.event.MyMessage_SetTodo;
import veltedor.data.event.Task_Archive;
import veltedor.data.event.Task_SetPosition;
import veltedor.data.event.Task_Unarchive;

import io.veltedor.android.VeltedorApplication;
import io.veltedor.android.dao.AccountSession;
import io.veltedor.android.dao.DataHelper;
import io.veltedor.android.dao.FileRecord;
import io.veltedor.android.message.XmlToMessageParser;
import io.veltedor.android.message.XmlToPlainTextParser;
import app.clipboard.ClipboardHolder;
import veltedor.data.runtime.FileClip;
import veltedor.data.runtime.MessageClip;
import io.veltedor.android.dao.FileUpload;
import io.veltedor.android.dao.MessageDao;
import io.veltedor.android.dao.MessageDraft;
import io.veltedor.android.sync.EventsHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;

import com.google.gson.Gson;

import io.reactivex.schedulers.Schedulers;

import app.logging.Log2;


import io.reactivex.Observable;

import request.ClientRequest;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

public class MessageActionService {
    private final VeltedorApplication app;

    /**
     * Bound to the main looper; callbacks, the error toast and file-delete follow-up operations
     * are posted here so they run on the UI thread.
     */
    private final Handler handler;

    private final AccountSession account;

    /**
     * Gson instance handed to DataHelper.readMessage when findMessage turns a cursor row into a
     * MessageDao.
     */
    private final Gson contactsService;

    private final EventsHelper eventsHelper;

    public MessageActionService(final VeltedorApplication app, final AccountSession account, final Gson contactsService, final EventsHelper eventsHelper) {
        this.app = app;
        this.handler = new Handler(Looper.getMainLooper());
        this.account = account;
        this.contactsService = contactsService;
        this.eventsHelper = eventsHelper;
    }

    /**
     * Returns at once; the draft is turned into an event on the background thread, and the
     * callback later gets the resulting MessageDao on the main thread.
     */
    public void sendNewMessage(final MessageDraft messageDraft, final Callback callback) {
        Log2.info("newMessage()");
        app.postBackground(() -> applyNewMessage(messageDraft, callback));
    }

    /**
     * A copy source takes precedence over everything else. Without an original message, a new
     * message is created according to its state URN. With an original, the message is edited: by
     * getMessageUid() when the original is edited, otherwise by conversation and message number.
     */
    private void applyNewMessage(final MessageDraft messageDraft, final Callback callback) {
        // The last-activity time is updated for every kind of send and edit, before the event is
        // built.
        account.updateLastActivityTime();

        final ClientRequest event;
        if (messageDraft.getForwardMessage() != null) {
            event = new Message_Copy(
                    messageDraft.getConversationId(),
                    messageDraft.getForwardMessage().getFileName(),
                    messageDraft.getForwardMessage().getFileSize(),
                    getLastMessageNr(messageDraft.getConversationId())
            );
        } else if (messageDraft.getOriginalMessage() == null) {
            // Any state URN other than the two listed builds a plain message. Because this
            // switches on a String, a null URN throws a NullPointerException instead of reaching
            // the default branch.
            switch (messageDraft.getStateUrn()) {
                case "urn:veltedor:message:mk_message_state:pinned": {
                    event = new Message_AddPinned(
                            messageDraft.getConversationId(),
                            messageDraft.getText(),
                            messageDraft.getSourceConversationId(),
                            null,
                            getLastMessageNr(messageDraft.getConversationId())
                    );
                    break;
                }
                case "urn:veltedor:message:mk_message_state:todo": {
                    event = new Message_AddTodo(
                            messageDraft.getConversationId(),
                            messageDraft.getText(),
                            messageDraft.getSourceConversationId(),
                            null,
                            messageDraft.getReferencedIds(),
                            getLastMessageNr(messageDraft.getConversationId())
                    );
                    break;
                }

                default: {
                    event = new Message_AddPlain(
                            messageDraft.getConversationId(),
                            messageDraft.getText(),
                            messageDraft.getSourceConversationId(),
                            null,
                            getLastMessageNr(messageDraft.getConversationId()),
                            null
                    );
                    break;
                }
            }
        } else {
            if (messageDraft.getOriginalMessage().isEdited()) {
                // MyMessage_Edit carries only the uid, the text and a null, with no conversation
                // or message number.
                event = new MyMessage_Edit(
                        messageDraft.getOriginalMessage().getMessageUid(),
                        messageDraft.getText(),
                        null
                );
            } else {
                event = new Message_Edit(
                        messageDraft.getConversationId(),
                        messageDraft.getOriginalMessage().getMessageNr(),
                        messageDraft.getText(),
                        messageDraft.getSourceConversationId(),
                        null,
                        getLastMessageNr(messageDraft.getConversationId())
                );
            }
        }

        // The event is recorded with the draft's attachments first. It is then applied locally
        // with the same attachments and the original message, and the MessageDao returned by that
        // apply step is what the callback receives.
        account.getEventsHelper().addEventRecord(event, "message", null, messageDraft.getAttachments());
        final MessageDao newMessage = account.getEventsHelper().applyMessageEventWithFiles(event, messageDraft.getOriginalMessage(), messageDraft.getAttachments());

        postCallback(callback, newMessage);

        // Only new messages and edits of non-edited originals broadcast a conversation update and
        // invalidate the conversation's upload storage; edits keyed by getMessageUid() skip both.
        if (messageDraft.getOriginalMessage() == null || !messageDraft.getOriginalMessage().isEdited()) {
            EventBus.getInstance().postConversationUpdated(messageDraft.getConversationId());
            account.getUploadStorage().invalidateMessage(messageDraft.getConversationId());
        }
    }

    /**
     * The flag becomes applyMessageArchive's unarchive argument: true builds Message_Unarchive,
     * false builds Message_Archive.
     */
    public void archiveMessageAsync(final MessageDao messageDao, final boolean archived, final Callback callback) {
        Log2.info("archiveTask()");
        app.postBackground(() -> applyMessageArchive(archived, messageDao, callback));
    }

    /**
     * Same mapping as archiveMessageAsync, but with uid-keyed Task_Unarchive or Task_Archive
     * events; nothing is logged here.
     */
    public void archiveTaskAsync(final MessageDao messageDao, final boolean archived, final Callback callback) {
        app.postBackground(() -> applyTaskArchive(archived, messageDao, callback));
    }

    public void resendMessage2(final MessageDao messageDao, final Callback callback) {
        Log2.info("resendMessage()");
        app.postBackground(() -> applyResend(messageDao, callback));
    }

    public void cancelResendMessage2(final MessageDao messageDao, final Callback callback) {
        Log2.info("cancelResendMessage()");
        app.postBackground(() -> clearResendState(messageDao, callback));
    }

    public void toggleTaskStatus2(final MessageDao messageDao, final Callback callback) {
        Log2.info("toggleTaskStatus()");
        app.postBackground(() -> applyTaskStatus(messageDao, callback));
    }

    public void itAssignees(final MessageDao messageDao, final List<String> contacts, final Callback callback) {
        Log2.info("unTask()");
        app.postBackground(() -> applyAssignees(messageDao, contacts, callback));
    }

    /**
     * taskNr and the previous message are passed through unchanged; myTask selects between the
     * message-task and the personal-task event in applyTaskPosition.
     */
    public void positionTask2(final MessageDao messageDao, final boolean myTask, final MessageDao prevMessageDao, final String taskNr, final Callback callback) {
        Log2.info("positionTask()");
        app.postBackground(() -> applyTaskPosition(myTask, messageDao, taskNr, prevMessageDao, callback));
    }

    public void positionPin2(final MessageDao messageDao, final long pinNr, final Callback callback) {
        Log2.info("positionPin()");
        app.postBackground(() -> applyPinPosition(messageDao, pinNr, callback));
    }

    /**
     * Runs disablePreview, which records and applies a Message_DisablePreview event for the
     * message.
     */
    public void archiveTask2(final MessageDao messageDao, final Callback callback) {
        Log2.info("archiveTask()");
        app.postBackground(() -> disablePreview(messageDao, callback));
    }

    /**
     * Runs deleteReactionFromMessage, which records and applies a Message_DeleteReaction for the
     * given emoji.
     */
    public void addReaction2(final MessageDao messageDao, final String emoji, final Callback callback) {
        Log2.info("addReaction()");
        app.postBackground(() -> deleteReactionFromMessage(messageDao, emoji, callback));
    }

    /**
     * Runs applyReaction, which records and applies a Message_AddReaction and then posts the
     * callback.
     */
    public void addReactionNotify(final MessageDao messageDao, final String emoji, final Callback callback) {
        Log2.info("addReaction()");
        app.postBackground(() -> applyReaction(messageDao, emoji, callback));
    }

    /**
     * Only records the event; no MessageDao is updated locally. The emoji itself is emitted on the
     * main thread so the caller can update its own view.
     */
    public Observable<String> addReactionAsync(final String conversation, final long messageNr, final String emoji) {
        return Observable.fromCallable(() -> insertReaction(conversation, messageNr, emoji))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Counterpart of addReactionAsync: records a Message_DeleteReaction and emits the emoji, with
     * no local apply.
     */
    public Observable<String> removeReactionAsync(final String conversation, final long messageNr, final String emoji) {
        return Observable.fromCallable(() -> deleteReaction(conversation, messageNr, emoji))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Returns MAX(message_nr) over the conversation's cached rows. For example, messages numbered
     * 3, 7 and 12 give 12. With no rows, MAX yields SQL NULL, which the isNull check turns into a
     * null result, and a null cursor also gives null. The query runs synchronously, so callers
     * reach it only from background or io threads.
     */
    private Long getLastMessageNr(final String conversation) {
        Long result = null;

        final Cursor cursor = account.getMemoryCache().query("message", new String[]{"MAX(message_nr)"}, "conversation_id = ?", new String[]{conversation});
        if (cursor != null) {
            try {
                if (cursor.moveToFirst() && !cursor.isNull(0)) {
                    result = cursor.getLong(0);
                }
            } finally {
                // Closed in finally, so the cursor is released even if reading the column throws.
                cursor.close();
            }
        }

        return result;
    }

    private String deleteReaction(final String conversation, final long messageNr, final String emoji) {
        account.updateLastActivityTime();
        Message_DeleteReaction event = new Message_DeleteReaction(conversation, messageNr, emoji, getLastMessageNr(conversation));
        account.getEventsHelper().addEvent2(event, "message");
        return emoji;
    }

    /**
     * Records the event before applying it to the in-memory message, and only then notifies the
     * caller, so the callback sees the updated message.
     */
    private void deleteReactionFromMessage(final MessageDao messageDao, final String emoji, final Callback callback) {
        account.updateLastActivityTime();

        Message_DeleteReaction event = new Message_DeleteReaction(
                messageDao.getConversationId(),
                messageDao.getMessageNr(),
                emoji,
                getLastMessageNr(messageDao.getConversationId())
        );

        account.getEventsHelper().addEvent2(event, "message");
        account.getEventsHelper().applyMessageEvent(event, messageDao);

        postCallback(callback, messageDao);
    }

    /**
     * Unlike the reaction paths, this does not update the last-activity time.
     */
    private void disablePreview(final MessageDao messageDao, final Callback callback) {
        Message_DisablePreview archiveEvent = new Message_DisablePreview(
                messageDao.getConversationId(),
                messageDao.getMessageNr(),
                getLastMessageNr(messageDao.getConversationId())
        );

        account.getEventsHelper().addEvent2(archiveEvent, "message");
        account.getEventsHelper().applyMessageEvent(archiveEvent, messageDao);

        postCallback(callback, messageDao);
    }

    /**
     * Runs a synchronous delete request through the sync manager on the calling background thread.
     * Only an HTTP 200 response is parsed into the outbox; a null or non-200 response shows the
     * generic error toast on the main thread. The operation is posted in both cases.
     */
    private void performDeleteFile(final FileRecord fileRecord, final Runnable operation) {
        account.updateLastActivityTime();
        ApiRequest request = new DeleteMessageRequest(fileRecord.getSize(), fileRecord.getFileKey(), fileRecord.getPreviewUrl());
        // The request carries both the account's cookie and its ticket, through two different
        // setters.
        request.setTicket(account.getCookie());
        request.putTicket(account.getTicket());

        HttpResponse response = app.getSyncManager().execute(request);
        if (response != null && response.getStatusCode() == HttpURLConnection.HTTP_OK) {
            account.getOutbox().parseResponse(response);
        } else {
            handler.post(this::showError);
        }

        if (operation != null) {
            handler.post(operation);
        }
    }

    public void deleteFile2(final FileRecord fileRecord, final Runnable operation) {
        Log2.info("deleteFile()");
        app.postBackground(() -> performDeleteFile(fileRecord, operation));
    }

    /**
     * Goes through sendNewMessage, so the pin is built on the same background path as a typed
     * message and the same callback rules apply.
     */
    public void createPinFromMessage(final MessageDao messageDao, final Callback callback) {
        Log2.info("Create pin from message");
        sendNewMessage(MessageDraft.Factory.ofPinned(messageDao), callback);
    }

    public void createTaskFromMessage(final MessageDao messageDao, final Callback callback) {
        Log2.info("Create task from message");
        sendNewMessage(MessageDraft.Factory.ofTodo(messageDao), callback);
    }

    /**
     * Unlike the callback-based methods, the built MessageDao is emitted on the main thread
     * instead of being passed to a Callback.
     */
    public Observable<MessageDao> addTodoAsync(final String conversation, final List<FileUpload> fileUploads) {
        return Observable.fromCallable(() -> buildTodoMessage(conversation, fileUploads))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    private MessageDao buildTodoMessage(final String conversation, final List<FileUpload> fileUploads) {
        final MyMessage_AddTodo todo = new MyMessage_AddTodo(
          conversation,
          null
        );

        account.getEventsHelper().addEventRecord(todo, "message", null, fileUploads);
        return account.getEventsHelper().applyMessageEventWithFiles(todo, null, fileUploads);
    }

    public void deleteMessage2(final MessageDao messageDao, final Callback callback) {
        Log2.info("deleteMessage()");
        app.postBackground(() -> applyDeleteMessage(messageDao, callback));
    }

    private void applyDeleteMessage(final MessageDao messageDao, final Callback callback) {
        final ClientRequest event;
        // Only this branch updates the last-activity time. Edited messages are deleted by
        // getMessageUid() instead of by number.
        if (messageDao.isEdited()) {
            event = new MyMessage_Delete(messageDao.getMessageUid());
        } else {
            account.updateLastActivityTime();
            event = new Message_Delete(
                    messageDao.getConversationId(),
                    messageDao.getMessageNr(),
                    getLastMessageNr(messageDao.getConversationId())
            );
        }

        // Both branches share the same record-then-apply order before the callback is posted.
        account.getEventsHelper().addEvent2(event, "message");
        account.getEventsHelper().applyMessageEvent(event, messageDao);

        postCallback(callback, messageDao);
    }

    /**
     * pinNr is the requested new position; the pin event is recorded, applied to the message, and
     * then reported back.
     */
    private void applyPinPosition(final MessageDao messageDao, final long pinNr, final Callback callback) {
        Message_Pin_SetPosition positionEvent = new Message_Pin_SetPosition(
                messageDao.getConversationId(),
                messageDao.getMessageNr(),
                pinNr,
                getLastMessageNr(messageDao.getConversationId())
        );

        account.getEventsHelper().addEvent2(positionEvent, "message");
        account.getEventsHelper().applyMessageEvent(positionEvent, messageDao);

        postCallback(callback, messageDao);
    }

    private void applyTaskPosition(final boolean myTask, final MessageDao messageDao, final String taskNr, final MessageDao prevMessageDao, final Callback callback) {
        final ClientRequest event;
        // A message task is recorded as a "message" event, and a missing previous message is sent
        // as 0L. A personal task is recorded as a "task" event keyed by getMessageUid(), and a
        // missing previous message is sent as null.
        if (!myTask) {
            event = new Message_Task_SetPosition(
      messageDao.getConversationId(),
      messageDao.getMessageNr(),
      taskNr,
      (prevMessageDao != null) ? prevMessageDao.getMessageNr() : 0L,
                    getLastMessageNr(messageDao.getConversationId())
            );
            account.getEventsHelper().addEvent2(event, "message");
        } else {
            event = new Task_SetPosition(
      messageDao.getMessageUid(),
      taskNr,
      (prevMessageDao != null) ? prevMessageDao.getMessageUid() : null
            );
            account.getEventsHelper().addEventWithId(event, "task", messageDao.getMessageUid());
        }

        // Applied locally in both branches, after the event has been recorded under its own type.
        account.getEventsHelper().applyMessageEvent(event, messageDao);
        postCallback(callback, messageDao);
    }

    /**
     * For each attachment event that has local file URIs, the matching uploads are removed from
     * the sync state's upload list. The message is then marked unsent and starred, the caller is
     * notified, and the conversation's upload storage is invalidated. No new event is recorded
     * here.
     */
    private void applyResend(final MessageDao messageDao, final Callback callback) {
        for (final EventTable eventTable : messageDao.getAttachments()) {
            if (eventTable.localFileUris != null) {
                for (final FileUpload fileUpload : account.getEventsHelper().getLocalFilesList(eventTable.localFileUris)) {
                    // The removal is skipped for uploads that are not in the list.
                    if (account.getSyncState().getUploads().contains(fileUpload)) {
                        account.getSyncState().getUploads().remove(fileUpload);
                    }
                }
            }
        }

        messageDao.setSent(false);
        messageDao.setStarred(true);
        postCallback(callback, messageDao);

        account.getUploadStorage().invalidateMessage(messageDao.getConversationId());
    }

    /**
     * Deletes each attachment's event row from the memory cache by its rowId, resets the same
     * flags as applyResend, and then forces a sync so the removal takes effect.
     */
    private void clearResendState(final MessageDao messageDao, final Callback callback) {
        for (final EventTable eventTable : messageDao.getAttachments()) {
            account.getMemoryCache().delete("event", "_id = ?", new String[]{String.valueOf(eventTable.rowId)});
        }

        messageDao.setSent(false);
        messageDao.setStarred(true);
        postCallback(callback, messageDao);
        account.getEventsHelper().forceSync2();

        account.getUploadStorage().invalidateMessage(messageDao.getConversationId());
    }

    /**
     * Toggles the done state: a message that is done gets a SetTodo event, otherwise a SetDone
     * event. Edited messages use the uid-keyed MyMessage variants, and the others use
     * conversation, number and the last message number.
     */
    private void applyTaskStatus(final MessageDao messageDao, final Callback callback) {
        final ClientRequest event;
        if (messageDao.isEdited()) {
            if (messageDao.isDone()) {
                event = new MyMessage_SetTodo(messageDao.getMessageUid());
            } else {
                event = new MyMessage_SetDone(messageDao.getMessageUid());
            }
        } else {
            if (messageDao.isDone()) {
                event = new Message_SetTodo(
                        messageDao.getConversationId(),
      messageDao.getMessageNr(),
                        getLastMessageNr(messageDao.getConversationId())
                );
            } else {
                event = new Message_SetDone(
                        messageDao.getConversationId(),
      messageDao.getMessageNr(),
                        getLastMessageNr(messageDao.getConversationId())
                );
            }
        }

        // Always recorded with getMessageUid() as the id, in both branches.
        account.getEventsHelper().addEventWithId(event, "message", messageDao.getMessageUid());
        account.getEventsHelper().applyMessageEvent(event, messageDao);

        postCallback(callback, messageDao);
    }

    /**
     * The whole list of account ids goes into one Message_SetAssignees event.
     */
    private void applyAssignees(final MessageDao messageDao, final List<String> accountIds, final Callback callback) {
        final ClientRequest event = new Message_SetAssignees(
                messageDao.getConversationId(),
                messageDao.getMessageNr(),
                accountIds,
                getLastMessageNr(messageDao.getConversationId())
        );

        account.getEventsHelper().addEvent2(event, "message");
        account.getEventsHelper().applyMessageEvent(event, messageDao);

        postCallback(callback, messageDao);
    }

    /**
     * Task events are keyed only by getMessageUid() and are recorded as "message" events with that
     * uid as the id.
     */
    private void applyTaskArchive(final boolean unarchive, final MessageDao messageDao, final Callback callback) {
        final ClientRequest event;
        if (unarchive) {
            event = new Task_Unarchive(messageDao.getMessageUid());
        } else {
            event = new Task_Archive(messageDao.getMessageUid());
        }

        account.getEventsHelper().addEventWithId(event, "message", messageDao.getMessageUid());
        account.getEventsHelper().applyMessageEvent(event, messageDao);

        postCallback(callback, messageDao);
    }

    private void applyMessageArchive(final boolean unarchive, final MessageDao messageDao, final Callback callback) {
        final ClientRequest event;
        if (unarchive) {
            event = new Message_Unarchive(
                    messageDao.getConversationId(),
                    messageDao.getMessageNr(),
                    getLastMessageNr(messageDao.getConversationId())
            );
        } else {
            event = new Message_Archive(
                    messageDao.getConversationId(),
                    messageDao.getMessageNr(),
                    getLastMessageNr(messageDao.getConversationId())
            );
        }

        account.getEventsHelper().addEvent2(event, "message");
        account.getEventsHelper().applyMessageEvent(event, messageDao);

        postCallback(callback, messageDao);
    }

    /**
     * Same as deleteReaction but adds the emoji; there is no local apply, and the emoji is
     * returned for addReactionAsync to emit.
     */
    private String insertReaction(final String conversation, final long messageNr, final String emoji) {
        account.updateLastActivityTime();
        Message_AddReaction event = new Message_AddReaction(conversation, messageNr, emoji, getLastMessageNr(conversation));
        account.getEventsHelper().addEvent2(event, "message");
        return emoji;
    }

    private void applyReaction(final MessageDao messageDao, final String emoji, final Callback callback) {
        account.updateLastActivityTime();

        Message_AddReaction event = new Message_AddReaction(
                messageDao.getConversationId(),
                messageDao.getMessageNr(),
                emoji,
                getLastMessageNr(messageDao.getConversationId())
        );

        account.getEventsHelper().addEvent2(event, "message");
        account.getEventsHelper().applyMessageEvent(event, messageDao);

        postCallback(callback, messageDao);
    }

    /**
     * A null callback is allowed and simply skipped; otherwise the result always arrives on the
     * main thread, even though the caller runs in the background.
     */
    private void postCallback(final Callback callback, final MessageDao messageDao) {
        if (callback !=  null) {
            handler.post(() -> callback.onResult(messageDao));
        }
    }

    /**
     * Toasts must be shown from the main thread, so this is reached only through handler.post.
     */
    private void showError() {
        Toast.makeText(app, R.string.ERROR_GENERIC, Toast.LENGTH_SHORT).show();
    }

    /**
     * A non-empty messageId takes precedence, and nr and conversationId are then ignored.
     * Otherwise the row is matched by message number within the conversation; for example, nr 5 in
     * conversation "c1" queries message_nr = "5" AND conversation_id = "c1". Only the first
     * matching row is read, and null is returned when nothing matches or the cursor is null.
     */
    public MessageDao findMessage(final String conversationId, final long nr, final String messageId) {
        final String where;
        final String[] params;

        if (!TextUtils.isEmpty(messageId)) {
            where = "message_id = ?";
            params = new String[]{messageId};
        } else {
            where = "message_nr = ? AND conversation_id = ?";
            params = new String[]{String.valueOf(nr), conversationId};
        }

        final Cursor cursor = account.getMemoryCache().query("message", null, where, params);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    return DataHelper.readMessage(cursor, contactsService);
                }
            } finally {
                cursor.close();
            }
        }

        return null;
    }

    /**
     * Puts the message on the app clipboard: its plain text, its markup, its subject and the ids
     * of its files. A body that can't be parsed is copied as it is.
     */
    public void copyToClipboard(final ClipboardHolder clipboard, final MessageDao messageDao) {
        String plainText;
        try {
            plainText = XmlToPlainTextParser.parse(messageDao.getMessage());
        } catch (XmlToMessageParser.MessageParseException e) {
            plainText = messageDao.getMessage();
        }
        final List<Long> fileIds = new ArrayList<>();
        // getNodes may return null, which leaves the clip with an empty id list.
        final List<FileRecord> files = messageDao.getNodes(true);
        if (files != null) {
            for (FileRecord file : files) {
                // Each file contributes its getFolderId(), and those ids are what the clip stores.
                fileIds.add(file.getFolderId());
            }
        }
        // Both the plain text and the original markup are kept, so a paste can use either form.
        clipboard.setCurrent(new MessageClip(plainText, messageDao.getMessage(), messageDao.getForwardedFrom(), fileIds));
    }

    /**
     * Puts one file on the app clipboard.
     */
    public void copyFile(final ClipboardHolder clipboard, final FileRecord file) {
        // The clip holds only the file's name and folder id, and it replaces whatever the
        // clipboard held before.
        clipboard.setCurrent(new FileClip(file.getFileName(), file.getFolderId()));
    }

    /**
     * Receives the affected MessageDao after an action completes; postCallback always calls it on
     * the main thread.
     */
    public interface Callback {
        void onResult(final MessageDao messageDao);
    }

}
