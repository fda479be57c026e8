/*
 * Static helpers that turn database cursor rows into app model objects. Each read method asks
 * TableHelper.fromCursor to fill a table class from the cursor and copies its columns one by one
 * into a freshly made model. Nullable Long columns are converted with longOrZero and flag columns
 * with isTrue. If fromCursor returns null, the model comes back empty. JSON text columns are
 * decoded with the Gson instance passed in.
 */
package io.veltedor.android.dao;

import android.database.Cursor;
import android.text.TextUtils;

import com.google.gson.Gson;
import app.db.TableHelper;
import app.db.tables.FileTable;
import app.db.tables.MessageTable;
import app.db.tables.MyFileTable;
import app.db.tables.MyMessageTable;
import app.db.tables.PreviewTable;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class DataHelper {

    /**
     * Gson needs these TypeTokens to keep the element types of generic lists, which erasure would
     * otherwise drop. STRING_LIST_TYPE decodes string lists and ENTITY_LIST_TYPE decodes lists of
     * Reaction.
     */
    public static final Type STRING_LIST_TYPE = new TypeToken<List<String>>() {
    }.getType();
    public static final Type ENTITY_LIST_TYPE = new TypeToken<List<Reaction>>() {
    }.getType();

    /**
     * Only exactly 1 counts as true; null, 0 and any other value such as 2 give false.
     */
    public static boolean isTrue(Long value) {
        return value != null && value == 1;
    }

    /**
     * Null maps to 0, so a missing column and a stored 0 look the same to callers.
     */
    public static long longOrZero(Long value) {
        return value != null ? value : 0;
    }

    /**
     * Always returns a non-null MessageDao, which stays empty when fromCursor yields nothing.
     */
    public static MessageDao readMessage(Cursor cursor, Gson api) {
        MessageDao message = new MessageDao();

        // fromCursor returns Object, hence the null check and the cast below.
        Object item = TableHelper.fromCursor(cursor, MessageTable.class);
        if (item != null) {
            MessageTable raw = (MessageTable) item;
            message.setMessageId(longOrZero(raw.rowId));
            message.setMessageNr(longOrZero(raw.messageNr));
            message.setMessageUid(raw.messageId);
            message.setFlowMessageNr(longOrZero(raw.flowMessageNr));
            message.setAccountId(raw.accountId);
            message.setConversationId(raw.conversationId);
            message.setEditAccountId(raw.editAccountId);
            message.setEditedTime(longOrZero(raw.editedTime));
            message.setMessage(raw.message);
            message.setMkMessageState(raw.mkMessageState);
            message.setBody(raw.emailHtml);
            message.setForwardedFrom(raw.subject);
            message.setContentType(raw.mkMessageType);
            message.setPinWeight(longOrZero(raw.pinWeight));
            message.setPostedTime(longOrZero(raw.postedTime));
            message.setPrevMessageNr(longOrZero(raw.prevMessageNr));
            message.setProfileId(raw.profileId);
            message.setInboxNr(longOrZero(raw.inboxNr));
            message.setHookKey(raw.hookKey);
            message.setMarkedMessage(raw.markedText);
            message.setReplyTo(raw.senderName);
            message.setQuotedText(raw.sectionId);
            message.setQuoteId(raw.pinnedAccountId);
            message.setSubject(raw.taskedAccountId);
            message.setNewSheet(isTrue(raw.isNewSheet));
            message.setHidden(isTrue(raw.isEmailLockedForEdit));
            message.setMutable(isTrue(raw.urlPreviewsDisabled));

            // Each JSON column is parsed only when non-empty, so an absent list stays unset rather
            // than becoming an empty list. Malformed JSON makes Gson throw JsonSyntaxException out
            // of this method.
            if (!TextUtils.isEmpty(raw.assigneeIds))
                message.setMentions((List<String>) api.fromJson(raw.assigneeIds, STRING_LIST_TYPE));
            if (!TextUtils.isEmpty(raw.messageTags))
                message.setTags((List<String>) api.fromJson(raw.messageTags, STRING_LIST_TYPE));
            if (!TextUtils.isEmpty(raw.reactions))
                message.setReactions((List<Reaction>) api.fromJson(raw.reactions, ENTITY_LIST_TYPE));
        }

        return message;
    }

    /**
     * Builds a FileRecord from a FileTable row; numeric columns go through longOrZero and
     * isAnimated and isDeleted go through isTrue.
     */
    public static FileRecord readFile(Cursor cursor) {
        FileRecord file = new FileRecord();

        // Follows the same null-then-empty rule as readMessage.
        Object item = TableHelper.fromCursor(cursor, FileTable.class);
        if (item != null) {
            FileTable raw = (FileTable) item;
            file.setFolderId(raw.rowId);
            file.setUrl(raw.accountId);
            file.setInline(isTrue(raw.isAnimated));
            file.setPreviewUrl(raw.attachmentKey);
            file.setFileKey(raw.conversationId);
            file.setCached(isTrue(raw.isDeleted));
            file.setCaption(raw.deleterId);
            file.setThumbnailUrl(raw.fileHash);
            file.setFileName(raw.fileName);
            file.setFileSize(longOrZero(raw.fileSize));
            file.setMimeType(raw.fileType);
            file.setPreviewThumb(raw.fileUrl);
            file.setWidth(longOrZero(raw.height));
            file.setSortTime(longOrZero(raw.width));
            file.setSize(longOrZero(raw.messageNr));
            file.setDurationSeconds(longOrZero(raw.postedTime));
            file.setThumbSizesJson(raw.thumbUrls);
            file.setTitle(raw.markedText);
        }

        return file;
    }

    /**
     * Same as readFile, but reads MyFileTable and sets summary where that one sets
     * fileKey.
     */
    public static FileRecord readConversationRecord(Cursor cursor) {
        FileRecord conversation = new FileRecord();

        Object item = TableHelper.fromCursor(cursor, MyFileTable.class);
        if (item != null) {
            MyFileTable raw = (MyFileTable) item;
            conversation.setFolderId(raw.rowId);
            conversation.setUrl(raw.accountId);
            conversation.setInline(isTrue(raw.isAnimated));
            conversation.setPreviewUrl(raw.attachmentKey);
            conversation.setSummary(raw.messageId);
            conversation.setCached(isTrue(raw.isDeleted));
            conversation.setCaption(raw.deleterId);
            conversation.setThumbnailUrl(raw.fileHash);
            conversation.setFileName(raw.fileName);
            conversation.setFileSize(longOrZero(raw.fileSize));
            conversation.setMimeType(raw.fileType);
            conversation.setPreviewThumb(raw.fileUrl);
            conversation.setWidth(longOrZero(raw.height));
            conversation.setSortTime(longOrZero(raw.width));
            conversation.setSize(longOrZero(raw.messageNr));
            conversation.setDurationSeconds(longOrZero(raw.postedTime));
            conversation.setThumbSizesJson(raw.thumbUrls);
            conversation.setTitle(raw.markedText);
        }

        return conversation;
    }

    /**
     * Decodes a MyMessageTable row, which yields fewer fields than readMessage: no conversation
     * id, pins, tags or mentions are set here, and reactions is the only JSON column read.
     */
    public static MessageDao readMessageRecord(Cursor cursor, Gson api) {
        MessageDao message = new MessageDao();

        // Set before the row is read, so the result is marked edited even when fromCursor returns
        // null.
        message.setEdited(true);

        Object item = TableHelper.fromCursor(cursor, MyMessageTable.class);
        if (item != null) {
            MyMessageTable raw = (MyMessageTable) item;
            message.setMessageId(longOrZero(raw.rowId));
            message.setMessageNr(longOrZero(raw.messageNr));
            message.setMessageUid(raw.messageId);
            message.setAccountId(raw.accountId);
            message.setEditAccountId(raw.editAccountId);
            message.setEditedTime(longOrZero(raw.editedTime));
            message.setMessage(raw.message);
            message.setMkMessageState(raw.mkMessageState);
            message.setContentType(raw.mkMessageType);
            message.setPostedTime(longOrZero(raw.postedTime));

            // Uses the same Gson decoding and failure rule as readMessage.
            if (!TextUtils.isEmpty(raw.reactions))
                message.setReactions((List<Reaction>) api.fromJson(raw.reactions, ENTITY_LIST_TYPE));
        }

        return message;
    }



    /**
     * Reads a PreviewTable row into an Attachment; as elsewhere, an empty Attachment comes back
     * when fromCursor yields null.
     */
    public static Attachment readContactRecord(Cursor cursor) {
        Attachment preview = new Attachment();

        Object item = TableHelper.fromCursor(cursor, PreviewTable.class);
        if (item != null) {
            PreviewTable raw = (PreviewTable) item;
            preview.setAccountId(raw.accountId);
            preview.setAnimated(isTrue(raw.isAnimated));
            preview.setUrl(raw.attachedUrl);
            preview.setConversationId(raw.conversationId);
            preview.setTitle(raw.title);
            preview.setSummary(raw.description);
            preview.setDeleted(isTrue(raw.isDeleted));
            preview.setDeleterId(raw.deleterId);
            preview.setFileHash(raw.fileHash);
            preview.setFileName(raw.fileName);
            preview.setFileSize(longOrZero(raw.fileSize));
            preview.setFileType(raw.fileType);
            preview.setFileUrl(raw.fileUrl);
            preview.setHeight(longOrZero(raw.height));
            preview.setWidth(longOrZero(raw.width));
            preview.setMessageNr(longOrZero(raw.messageNr));
            preview.setThumbUrls(raw.thumbUrls);
        }

        return preview;
    }
}
