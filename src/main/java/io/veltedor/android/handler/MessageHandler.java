/*
 * Turns user actions on chat messages into writes on the app's content provider, then starts a
 * sync and refreshes the UI. Each public action except loadMessage is posted to the application's
 * background handler, so its database and network work runs off the main thread and in post order.
 * The caller's optional showcase callback runs afterwards on the main thread. One shared instance
 * is created by init. Its constructor queues loading of the JSON syntax used to turn message text
 * into XML. Edits, deletes and pin changes keep a history copy through storeCopy and link it via
 * original_uri, which cancelResendMessage later uses to restore the row.
 */
package io.veltedor.android.handler;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import io.veltedor.android.VeltedorApplication;
import io.veltedor.android.R;
import io.veltedor.android.dao.DataHelper;
import io.veltedor.android.dao.FileDao;
import io.veltedor.android.dao.MessageDao;
import io.veltedor.android.http.HttpResp;
import io.veltedor.android.log.Log;
import io.veltedor.android.message.TextToXmlParser;
import io.veltedor.android.message.XmlToMessageParser;
import io.veltedor.android.provider.VeltedorProvider;
import io.veltedor.android.request.DeleteMessageRequest;
import io.veltedor.android.storage.PS;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.UUID;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageHandler {

    /**
     * Null until init runs, so getInstance returns null for callers that run before it.
     */
    private static MessageHandler instance;
    /**
     * Filled by initSyntax on the background thread and stays null if the resource fails to parse.
     * The constructor posts the load before any action can be posted to the same handler, so the
     * parse calls in sendMessage and editMessage run after it.
     */
    private JSONObject syntax;
    private Log log;
    private Handler bgHandler;
    /**
     * Bound to the main looper so that toasts and showcase callbacks run on the UI thread rather
     * than on bgHandler's thread.
     */
    private Handler mainHandler;
    private VeltedorApplication veltedorApp;

    private MessageHandler(VeltedorApplication application) {
        log = new Log(getClass().getSimpleName());
        bgHandler = application.getBgHandler();
        mainHandler = new Handler(Looper.getMainLooper());
        veltedorApp = application;
        // Load the syntax on the background thread
        bgHandler.post(new Runnable() {
            @Override
            public void run() {
                initSyntax();
            }
        });
    }
    public static MessageHandler getInstance() {
        return instance;
    }
    /**
     * Each call builds a new instance and replaces the earlier one, which queues the syntax load
     * again.
     */
    public static void init(VeltedorApplication application) {
        instance = new MessageHandler(application);
    }

    /**
     * readLine strips line terminators and the lines are joined with no separator, so the JSON
     * must still parse with its newlines removed. A JSONException is logged and leaves syntax as
     * it was.
     */
    private void initSyntax() {
        InputStream is = veltedorApp.getResources().openRawResource(R.raw.syntax16);
        InputStreamReader inputStreamReader = new InputStreamReader(is);
        BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
        StringBuilder json = new StringBuilder();
        String line;
        try {
            while ((line = bufferedReader.readLine()) != null) {
                json.append(line);
            }
            bufferedReader.close();
        }
        catch(IOException e) {
        }
        try {
            syntax = new JSONObject(json.toString());
        }
        catch(JSONException e) {
            log.error(e);
        }
    }
    /**
     * Inserts a new local message row under a negative temporary number, registers its attachments
     * with FileUploadHandler, then starts a sync.
     */
    public void sendMessage(final String conversationId, final String message,
            final Vector<FileDao> files, final Runnable showcase) {
        log.debug("sendMessage()");
        bgHandler.post(new Runnable() {
            @Override
            public void run() {
                PS.getInstance().storeLastMyActivityTime(System.currentTimeMillis()/1000);
                // The temporary number is always below both 0 and every stored number in the
                // conversation. With a lowest number of 42 it is min(42, 0) - 1 = -1, and with -3
                // it is -4.
                long messageNr = Math.min(getMinMessageNr(conversationId), 0) - 1;
                // Files with no uri, or with status 4 or 5, are skipped. Each other file is tied
                // to the new message number and uses its uri string as its attachment id.
                for (FileDao file : files) {
                    if ((file.getUri() == null) || (file.getStatus() == 5)
                        || (file.getStatus() == 4)) {
                        continue;
                    }
                    file.setMessageNr(messageNr);
                    file.setAttachmentId(file.getUri().toString());
                    FileUploadHandler.getInstance().storeFile(file);
                }
                // The parser receives the whole files vector, including the entries the loop
                // skipped.
                String xml = TextToXmlParser.parse(message, files, syntax);
                // Records the highest number stored in the conversation at send time. For stored
                // numbers 10 and 12 this is 12, and the negative number of the new row never
                // raises it.
                long fromMessageNr = getMaxMessageNr(conversationId);
                ContentValues values = new ContentValues();
                values.put("message_nr", messageNr);
                values.put("conversation_id", conversationId);
                values.put("account_id", PS.getInstance().loadAccountId());
                values.put("mk_message_type", "text");
                values.put("posted_time", System.currentTimeMillis()/1000);
                values.put("message", xml);
                values.put("plain_message", message);
                // message_status 1 and retry_count 0 are the same values resendMessage writes to
                // queue a message again. Here dirty_type 1 goes with the negative number, matching
                // resendMessage's rule.
                values.put("message_status", 1);
                values.put("retry_count", 0);
                values.put("from_msg_number", fromMessageNr);
                values.put("dirty_type", 1);
                values.put("request_id", makeReqId());
                values.put("last_edit_time", System.currentTimeMillis()/1000);
                veltedorApp.getContentResolver().insert(VeltedorProvider.Message.CONTENT_URI, values);
                // Runs after the insert so the sync can see the new row.
                notifySync();
                if (showcase != null) {
                    mainHandler.post(showcase);
                }
                veltedorApp.getConversationsManager().onInboxUpdated(conversationId, true);
            }
        });
    }
    /**
     * Reads the MIN aggregate for the conversation. The trailing 0 covers a null cursor or one
     * with no row.
     */
    private long getMinMessageNr(String conversationId) {
        Cursor cur = veltedorApp.getContentResolver().query(VeltedorProvider.Message.CONTENT_URI,
                new String[] {"MIN(message_nr)"},
                "conversation_id = ?", new String[] {conversationId}, null);
        try {
            if (cur != null && cur.moveToFirst()) {
                return cur.getLong(0);
            }
        }
        finally {
            if (cur != null) {
                cur.close();
            }
        }
        return 0;
    }
    /**
     * Same pattern as getMinMessageNr but with MAX. It supplies from_msg_number for every action
     * that writes that column.
     */
    private long getMaxMessageNr(String conversationId) {
        Cursor cur = veltedorApp.getContentResolver().query(VeltedorProvider.Message.CONTENT_URI,
                new String[]{"MAX(message_nr)"},
                "conversation_id = ?", new String[] {conversationId}, null);
        try {
            if (cur != null && cur.moveToFirst()) {
                return cur.getLong(0);
            }
        }
        finally {
            if (cur != null) {
                cur.close();
            }
        }
        return 0;
    }
    /**
     * Rewrites the existing row in place with the new text. Attachments keep the old message
     * number, and a history copy is kept so cancelResendMessage can roll the edit back.
     */
    public void editMessage(final MessageDao oldMessage, final String newMessage,
            final Vector<FileDao> files, final Runnable showcase) {
        log.debug("editMessage()");
        bgHandler.post(new Runnable() {
            @Override
            public void run() {
                PS.getInstance().storeLastMyActivityTime(System.currentTimeMillis()/1000);
                for (FileDao file : files) {
                    if ((file.getUri() == null) || (file.getStatus() == 5)
                        || (file.getStatus() == 4)) {
                        continue;
                    }
                    file.setMessageNr(oldMessage.getMessageNr());
                    file.setAttachmentId(file.getUri().toString());
                    FileUploadHandler.getInstance().storeFile(file);
                }
                // The XML is built after the loop, so it reflects the attachment ids just set on
                // the files.
                String xml = TextToXmlParser.parse(newMessage, files, syntax);
                long fromMessageNr = getMaxMessageNr(oldMessage.getConversationId());
                Uri historyUri = storeCopy(oldMessage);
                ContentValues values = new ContentValues();
                values.put("message", xml);
                // Clears the is_deleted flag that deleteMessage sets to 1.
                values.put("is_deleted", (String) null);
                values.put("plain_message", newMessage);
                values.put("message_status", 1);
                values.put("retry_count", 0);
                values.put("from_msg_number", fromMessageNr);
                values.put("request_id", makeReqId());
                values.put("last_edit_time", System.currentTimeMillis()/1000);
                // A row whose dirty_type is 1 keeps that value. Any other value becomes 2.
                if (oldMessage.getDirtyType() != 1) {
                    values.put("dirty_type", 2);
                }
                // historyUri is null only for rows with dirty_type 1. Those rows never get an
                // original_uri here.
                if (historyUri != null) {
                    values.put("original_uri", historyUri.toString());
                }
                veltedorApp.getContentResolver().update(oldMessage.getUri(), values, null, null);
                notifySync();
                if (showcase != null) {
                    mainHandler.post(showcase);
                }
                veltedorApp.getConversationsManager().onInboxUpdated(oldMessage.getConversationId(), true);
            }
        });
    }
    /**
     * Returns the history link for the message: none when dirty_type is 1 (per the comment below),
     * the existing original_uri when one is set, otherwise a newly inserted MessageHistory row
     * built from the message's current fields. Reusing original_uri means repeated edits keep
     * pointing at the first copy instead of making one copy per edit.
     */
    private Uri storeCopy(MessageDao oldMessage) {
        // Copy message to history
        Uri historyUri = null;
        if (oldMessage.getDirtyType() == 1) {
            // Original message do not need create copy
        } else if (oldMessage.getOriginalUri() != null) {
            historyUri = oldMessage.getOriginalUri();
        } else {
            ContentValues contentValues = DataHelper.fromMessage(oldMessage);
            historyUri = veltedorApp.getContentResolver().insert(VeltedorProvider.MessageHistory.CONTENT_URI,
                    contentValues);
        }
        return historyUri;
    }
    /**
     * Deletes softly: the row stays with empty message and plain_message, is_deleted set to 1, and
     * a history copy linked so the change can be undone.
     */
    public void deleteMessage(final MessageDao oldMessage, final Runnable showcase) {
        log.debug("deleteMessage()");
        bgHandler.post(new Runnable() {
            @Override
            public void run() {
                PS.getInstance().storeLastMyActivityTime(System.currentTimeMillis()/1000);
                long fromMessageNr = getMaxMessageNr(oldMessage.getConversationId());
                Uri historyUri = storeCopy(oldMessage);
                ContentValues values = new ContentValues();
                values.put("message", "");
                values.put("is_deleted", 1);
                values.put("plain_message", "");
                values.put("message_status", 1);
                values.put("retry_count", 0);
                values.put("from_msg_number", fromMessageNr);
                values.put("request_id", makeReqId());
                values.put("last_edit_time", System.currentTimeMillis()/1000);
                if (oldMessage.getDirtyType() != 1) {
                    values.put("dirty_type", 2);
                }
                if (historyUri != null) {
                    values.put("original_uri", historyUri.toString());
                }
                veltedorApp.getContentResolver().update(oldMessage.getUri(), values, null, null);
                notifySync();
                if (showcase != null) {
                    mainHandler.post(showcase);
                }
                veltedorApp.getConversationsManager().onInboxUpdated(oldMessage.getConversationId(), true);
            }
        });
    }
    /**
     * Sends a synchronous HTTP delete for one attachment from the background thread. Nothing is
     * written to the local database here.
     */
    public void deleteFile(final FileDao file, final Runnable showcase) {
        log.debug("deleteFile()");
        bgHandler.post(new Runnable() {
            @Override
            public void run() {
                PS.getInstance().storeLastMyActivityTime(System.currentTimeMillis()/1000);
                HttpResp response = veltedorApp.getHttpHelper().doRequest(
                        new DeleteMessageRequest(file.getMessageNr(), file.getConversationId(),
                                file.getAttachmentId()));
                // A null response and any status other than 200 both count as failure, so a 204
                // reply also shows the toast.
                if ((response == null) || (response.getResponseCode() != 200)) {
                    // Toast needs a looper thread, so it is posted to the main handler instead of
                    // being shown from bgHandler's thread.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(veltedorApp, R.string.delete_file_failed,
                                    Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    // On success the server's reply goes to the long-poll thread's general
                    // response handling.
                    veltedorApp.getLongPollThread().handelGeneralResponse(response);
                }
                // The showcase runs after both failure and success.
                if (showcase != null) {
                    mainHandler.post(showcase);
                }
            }
        });
    }
    /**
     * Runs synchronously on the caller's thread. It returns the first matching row, or null when
     * the query finds nothing or the cursor is null.
     */
    public MessageDao loadMessage(String conversationId, long messageNr) {
        Cursor cur = veltedorApp.getContentResolver().query(VeltedorProvider.Message.CONTENT_URI, null,
                "message_nr = ? AND conversation_id = ?",
                new String[] {String.valueOf(messageNr), conversationId}, null);
        try {
            if (cur != null && cur.moveToFirst()) {
                return DataHelper.message(cur, false);
            }
            return null;
        }
        finally {
            if (cur != null) {
                cur.close();
            }
        }
    }
    /**
     * Marks a message for sending again and requeues any of its attachments whose status is 4.
     */
    public void resendMessage(final MessageDao message, final Runnable showcase) {
        log.debug("resendMessage()");
        bgHandler.post(new Runnable() {
            @Override
            public void run() {
                // TextUtils.isEmpty is also true for null, so a message with no text skips the
                // attachment scan.
                if (!TextUtils.isEmpty(message.getMessage())) {
                    Vector<String> fileAttachments = XmlToMessageParser.getMessageAttachmentIds(
                            message.getMessage());
                    if (fileAttachments.size() > 0) {
                        for (String attachmentKey : fileAttachments) {
                            FileDao f = DataHelper.fileFromKey(attachmentKey,
                                    message.getConversationId(), message.getMessageNr(), veltedorApp);
                            // Only status 4 files are reset, to status 1 with progress 0. Missing
                            // files and files in other states are left alone.
                            if (f != null && f.getStatus() == 4) {
                                ContentValues values = new ContentValues();
                                values.put("status", 1);
                                values.put("progress", 0);
                                // The update is made while holding the application's input sync
                                // lock.
                                synchronized (veltedorApp.getInputSyncLock()) {
                                    veltedorApp.getContentResolver().update(f.getUri(), values, null, null);
                                }
                            }
                        }
                    }
                }
                ContentValues values = new ContentValues();
                // Negative numbers get dirty_type 1 and all others get 2. For example, -4 gives 1,
                // while 0 and 17 give 2.
                if (message.getMessageNr() < 0) {
                    values.put("dirty_type", 1);
                }
                else {
                    values.put("dirty_type", 2);
                }
                values.put("message_status", 1);
                values.put("retry_count", 0);
                values.put("from_msg_number", getMaxMessageNr(message.getConversationId()));
                values.put("request_id", makeReqId());
                values.put("last_edit_time", System.currentTimeMillis()/1000);
                veltedorApp.getContentResolver().update(message.getUri(), values, null, null);
                notifySync();
                if (showcase != null) {
                    mainHandler.post(showcase);
                }
                veltedorApp.getConversationsManager().onInboxUpdated(message.getConversationId(), true);
            }
        });
    }
    /**
     * Drops a queued change. A message with no history link is deleted outright. Otherwise its row
     * is overwritten with the stored history copy.
     */
    public void cancelResendMessage(final MessageDao message, final Runnable showcase) {
        log.debug("cancelResendMessage()");
        bgHandler.post(new Runnable() {
            @Override
            public void run() {
                if (message.getOriginalUri() == null) {
                    veltedorApp.getContentResolver().delete(message.getUri(), null, null);
                } else {
                    // If this cursor is null or empty, nothing is restored, but the showcase and
                    // inbox refresh below still run.
                    Cursor cur = veltedorApp.getContentResolver().query(message.getOriginalUri(),
                            null, null, null, null);
                    if (cur != null) {
                        if (cur.moveToFirst()) {
                            MessageDao originalMessage = DataHelper.message(cur, true);
                            ContentValues values = DataHelper.fromMessage(originalMessage);
                            // Clears the fields the edit and delete paths set for sync, so the
                            // restored row no longer carries a request id or dirty type.
                            // last_edit_time is set to now.
                            values.put("message_status", (String) null);
                            values.put("retry_count", (String) null);
                            values.put("from_msg_number", (String) null);
                            values.put("request_id", (String) null);
                            values.put("last_edit_time", System.currentTimeMillis()/1000);
                            values.put("dirty_type", (String) null);
                            values.put("original_uri", (String) null);
                            values.put("plain_message", (String) null);
                            veltedorApp.getContentResolver().update(message.getUri(), values, null, null);
                        }
                        cur.close();
                    }
                }
                if (showcase != null) {
                    mainHandler.post(showcase);
                }
                veltedorApp.getConversationsManager().onInboxUpdated(message.getConversationId(), true);
            }
        });
    }
    /**
     * Marks the message shared with message_flow_type 1 and clears is_archived. Unlike the edit
     * and delete paths it does not write from_msg_number or call onInboxUpdated.
     */
    public void pinMessage(final MessageDao oldMessage, final Runnable showcase) {
        log.debug("pinMessage()");
        bgHandler.post(new Runnable() {
            @Override
            public void run() {
                Uri historyUri = storeCopy(oldMessage);
                ContentValues values = new ContentValues();
                values.put("message_flow_type", 1);
                // The weight is the current time in seconds, so a message pinned later gets a
                // larger pin_weight.
                values.put("pin_weight", System.currentTimeMillis()/1000);
                values.put("is_archived", (String) null);
                values.put("is_shared", 1);
                values.put("message_status", 1);
                values.put("retry_count", 0);
                values.put("request_id", makeReqId());
                values.put("last_edit_time", System.currentTimeMillis()/1000);
                if (oldMessage.getDirtyType() != 1) {
                    values.put("dirty_type", 2);
                }
                if (historyUri != null) {
                    values.put("original_uri", historyUri.toString());
                }
                veltedorApp.getContentResolver().update(oldMessage.getUri(), values, null, null);
                notifySync();
                if (showcase != null) {
                    mainHandler.post(showcase);
                }

            }
        });
    }
    /**
     * Reverses a pin: message_flow_type 2, is_archived 1 and pin_weight 0. It follows the same
     * history and dirty_type rules as pinMessage.
     */
    public void unpinMessage(final MessageDao oldMessage, final Runnable showcase) {
        log.debug("unpinMessage()");
        bgHandler.post(new Runnable() {
            @Override
            public void run() {

                Uri historyUri = storeCopy(oldMessage);
                ContentValues values = new ContentValues();
                values.put("message_flow_type", 2);
                values.put("is_archived", 1);
                values.put("pin_weight", 0);
                values.put("message_status", 1);
                values.put("retry_count", 0);
                values.put("request_id", makeReqId());
                values.put("last_edit_time", System.currentTimeMillis()/1000);
                if (oldMessage.getDirtyType() != 1) {
                    values.put("dirty_type", 2);
                }
                if (historyUri != null) {
                    values.put("original_uri", historyUri.toString());
                }
                veltedorApp.getContentResolver().update(oldMessage.getUri(), values, null, null);
                notifySync();
                if (showcase != null) {
                    mainHandler.post(showcase);
                }
            }
        });
    }
    /**
     * Called after each provider write that should reach the server. cancelResendMessage and
     * deleteFile do not call it.
     */
    private void notifySync() {
        veltedorApp.startSync();
    }
    /**
     * Keeps the UUID string's shape and replaces its first eight characters, the part before the
     * first hyphen, with a fixed prefix. For example, "a1b2c3d4-1111-2222-3333-444455556666"
     * becomes "5858f2a0-1111-2222-3333-444455556666".
     */
    private String makeReqId() {
        String uuid = UUID.randomUUID().toString();
        return "5858f2a0" + uuid.substring(8);
    }
}
