/*
 * Persists local changes to a conversation and starts a sync. conversationChanged requests an
 * async re-sort first. On the shared background handler it then stamps the last activity time and
 * gives the conversation a new request id. It writes only the fields whose dirty flags are set,
 * each with its matching dirty column, and then starts sync. init creates the single instance;
 * getInstance returns null before that.
 */
package io.veltedor.android.handler;

import android.content.ContentValues;
import android.os.Handler;
import android.os.Looper;

import io.veltedor.android.VeltedorApplication;
import io.veltedor.android.dao.ConversationDao;
import io.veltedor.android.log.Log;
import io.veltedor.android.provider.VeltedorProvider;
import io.veltedor.android.storage.PS;

import java.util.UUID;

public class ConversationHandler {

    private static ConversationHandler instance;

    private Handler bgHandler;
    private Handler mainHandler;

    private Log log;

    private VeltedorApplication veltedorApp;

    private ConversationHandler(VeltedorApplication veltedorApp) {
        log = new Log(getClass().getSimpleName());
        bgHandler = veltedorApp.getBgHandler();
        mainHandler = new Handler(Looper.getMainLooper());
        this.veltedorApp = veltedorApp;
    }

    public static ConversationHandler getInstance() {
        return instance;
    }

    public static void init(VeltedorApplication veltedorApp) {
        instance = new ConversationHandler(veltedorApp);
    }

    /**
     * Store conversation in DB and notifies sync engine to sync
     * @param conv changed conversation
     */
    public void conversationChanged(final ConversationDao conv) {

        log.debug("conversationChanged()");

        // perform sorting async
        veltedorApp.getConversationsManager().sortConversationsAsync();

        bgHandler.post(new Runnable() {
            @Override
            public void run() {

                // Stored in seconds: integer division turns e.g. 12345678 ms into 12345.
                PS.getInstance().storeLastMyActivityTime(System.currentTimeMillis()/1000);

                String reqId = makeReqId();
                // The same id goes on the object and into request_id, and retry_count resets to 0,
                // so each change starts as a new request.
                conv.setRequestId(reqId);

                ContentValues values = new ContentValues();
                values.put("request_id", reqId);
                values.put("retry_count", 0);

                // Each flagged group also sets its dirty column to 1; columns of unflagged fields
                // are left out of the update and keep their stored values.
                if (conv.isReadMsgNrDirty()) {
                    values.put("dirty_read_msg_nr", 1);
                    values.put("read_message_nr", conv.getReadMessageNr());
                    values.put("unread_count", conv.getUnreadMessagesCount());
                }

                if (conv.isLabelsDirty()) {
                    values.put("dirty_labels", 1);
                    // Cleared labels are written as NULL rather than skipped, so the removal is
                    // stored.
                    if (conv.getLabels() != null) {
                        values.put("labels", conv.getLabels().toString());
                    } else {
                        values.put("labels", (String)null);
                    }
                }

                if (conv.isTopicDirty()) {
                    values.put("dirty_topic", 1);
                    values.put("topic", conv.getOriginalTopic());
                }

                if (conv.isSnoozeUntilDirty()) {
                    values.put("dirty_snooze_until", 1);
                    values.put("snoozed_until", conv.getSnoozedUntil());
                }

                if (conv.isHideMessageDirty()) {
                    values.put("dirty_hide_msg_nr", 1);
                    values.put("hide_message_nr", conv.getHideMessageNr());
                }

                // Deletion has no value column, only the dirty_deleted flag.
                if (conv.isDeletedDirty()) {
                    values.put("dirty_deleted", 1);
                }

                String whereClause = "conversation_id = ?";
                String[] params = {conv.getConversationId()};

                // Rows are matched by conversation id; if none match, nothing is written but sync
                // is still started.
                veltedorApp.getContentResolver().update(VeltedorProvider.Conversation.CONTENT_URI, values, whereClause, params);
                notifySync();
            }
        });
    }

    private void notifySync() {
        veltedorApp.startSync();
    }

    /**
     * creates a random UUID whose first 8 characters are replaced with <code>68f412d4</code>
     */
    private String makeReqId() {
        String uuid = UUID.randomUUID().toString();
        // Keeps the UUID's shape: 8 fixed characters plus the last 28 of the 36-character UUID
        // string, the first of which is a dash.
        return "68f412d4"+uuid.substring(8);
    }
}
