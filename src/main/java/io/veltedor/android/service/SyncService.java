/*
 * Background Android service that pushes locally queued changes to the server: pending file
 * uploads, conversations that still carry a request id, and messages marked dirty. Creating the
 * service starts one thread that waits for connectivity with a growing delay, then runs syncFiles,
 * syncConversations and syncMessages in that order; while any stage finds pending rows it sleeps a
 * minute and repeats, otherwise it stops the service. Provider reads and writes are guarded by the
 * application's input sync lock. The pendingUploads vector is shared between the sync thread and
 * the upload handler, and a finished upload or a new start command interrupts the sync thread's
 * sleep so the next pass runs sooner.
 */
package io.veltedor.android.service;

import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.widget.Toast;

import io.veltedor.android.VeltedorApplication;
import io.veltedor.android.R;
import io.veltedor.android.dao.ConversationDao;
import io.veltedor.android.dao.DataHelper;
import io.veltedor.android.dao.FileDao;
import io.veltedor.android.dao.MessageDao;
import io.veltedor.android.handler.MessageHandler;
import io.veltedor.android.http.HttpHelper;
import io.veltedor.android.http.HttpResp;
import io.veltedor.android.log.Log;
import io.veltedor.android.message.XmlToMessageParser;
import io.veltedor.android.provider.VeltedorProvider;
import io.veltedor.android.request.StoreConversationRequest;
import io.veltedor.android.request.StoreMessageRequest;
import io.veltedor.android.storage.PS;
import io.veltedor.android.tools.FileUtils;
import io.veltedor.android.tools.Utils;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SyncService extends Service {

    /**
     * Lets clients bound in the same process call the service directly through getService().
     */
    public class LocalBinder extends Binder {
        public SyncService getService() {
            return SyncService.this;
        }
    }

    /**
     * Sorts a conversation's messages by posted time, oldest first, so they are sent in the order
     * they were written; posted times 100 and 150 give -50, placing the first one ahead.
     */
    private class MessageComparator implements Comparator<MessageDao> {

        @Override
        public int compare(MessageDao lhs, MessageDao rhs) {
            return (int) (lhs.getPostedTime() - rhs.getPostedTime());
        }
    }

    private Log log = new Log("SyncService");

    /**
     * Assigned once in sync(); stopSleep reads its state to decide whether to interrupt it.
     */
    private Thread bgThread;
    private VeltedorApplication veltedorApp;
    
    /**
     * A message whose retry_count has already reached this value is failed on its next non-4xx
     * error instead of being retried.
     */
    private final int MSG_MAX_RETRY = 8;
    /**
     * Used in the query itself, so conversations with retry_count of 8 or more are never selected
     * again.
     */
    private final int CONV_MAX_RETRY = 8;

    /**
     * Each no-connection wait adds this step: 30 s, 60 s, 90 s and so on.
     */
    private static final long MIN_RETRY_INTERVAL = 30 * 1000; // 30 seconds
    /**
     * Upper bound of the backoff; once the interval reaches 900000 ms it stays there.
     */
    private static final long MAX_RETRY_INTERVAL = 15 * 60 * 1000; // 15 min

    private Handler mainHandler;

    private final IBinder mBinder = new LocalBinder();

    /**
     * URIs of files already posted to the upload handler; syncFiles adds them and uploadFile
     * removes them, so a row still in status 1 or 2 is not queued twice.
     */
    private Vector<Uri> pendingUploads = new Vector<Uri>();
    private long currentRetryInterval = MIN_RETRY_INTERVAL;

    @Override
    public void onCreate() {
        super.onCreate();
        log.debug("onCreate()");
        // Bound to the main looper so the upload-failure Toast can be shown from the upload
        // thread.
        mainHandler = new Handler(Looper.getMainLooper());
        
        veltedorApp = (VeltedorApplication) getApplication();
        
        // The sync thread is started only here, once per service instance; later start commands
        // just wake it.
        sync();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        log.debug("onStartCommand()");
        
        // A new start request does not spawn another thread; it cuts short a pending sleep so
        // queued work is seen sooner.
        stopSleep();

        // Sticky, so the system recreates the service after killing it, which runs onCreate and
        // starts a fresh sync.
        return START_STICKY;
        
    }

    private void stopSleep() {
        // Interrupts only a thread in a timed wait (the 60 s pause or the backoff sleep); both
        // sleeps catch the interrupt and simply move on.
        if (bgThread != null
            && bgThread.getState() == Thread.State.TIMED_WAITING) {
            log.debug("thread sleeping, interrupt");
            bgThread.interrupt();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        log.debug("onDestroy()");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }
    
    private void sync() {
        log.debug("sync()");

        // Without a signed-in user no thread is started and the service stops at once.
        if (!VeltedorApplication.isSignedIn()) {
            log.debug("stop sync, not signed in");

            // not signed in
            stopSelf();

            return;

        }

        Runnable syncTask = new Runnable() {

            @Override
            public void run() {

                int count;
                do {

                    // Loops until a connection exists, sleeping with backoff between checks.
                    while (true) {

                        log.debug("starting sync..");

                        if (!Utils.hasConnection(SyncService.this)) {

                            log.debug("no connection");

                            delay();

                        } else {

                            // first successful connection, default delay gap
                            currentRetryInterval = MIN_RETRY_INTERVAL;

                            break;

                        }

                    }

                    // Sums the rows each stage found, not the rows it sent, so anything still
                    // pending (uploads in progress, messages waiting on files) keeps the loop
                    // alive.
                    count = 0;

                    count += syncFiles();

                    count += syncConversations();

                    count += syncMessages();

                    // Pauses a minute between passes while work remains; stopSleep can wake it
                    // early.
                    if (count > 0) {
                        try {
                            Thread.sleep(60 * 1000);
                        } catch (InterruptedException e) {
                        }
                    }

                } while (count > 0);

                log.debug("finishing sync..");
                // Reached only after a full pass finds nothing pending in all three stages.
                stopSelf();

            }

        };

        bgThread = new Thread(syncTask, "SyncThread");
        bgThread.start();

    }

    /**
     * Sleeps for the current interval, then grows it by 30 s up to 15 min; if interrupted, the
     * growth step is skipped and the interval stays as it was.
     */
    private void delay() {

        try {
            // delay before next attempt
            log.debug("request failed. retry in: " + (currentRetryInterval / 1000) + " seconds");

            Thread.sleep(currentRetryInterval);

            if (currentRetryInterval < MAX_RETRY_INTERVAL) {
                currentRetryInterval += MIN_RETRY_INTERVAL;
            } else {
                currentRetryInterval = MAX_RETRY_INTERVAL;
            }

        } catch (InterruptedException e) {
            log.debug("delay() interrupted");
        }

    }



    /*
     * Increments retry count in db and if max retry count is reached mark
     * message as FAILED
     */
    private int syncMessages() {

        // Reads all dirty messages under the lock and groups them by conversation id, then sends
        // them outside the lock, conversation by conversation, oldest first.
        log.debug("syncMessages() start");

        int count = 0;

        HashMap<String, Vector<MessageDao>> sortedMessages = new HashMap<String, Vector<MessageDao>>();

        // Dirty rows are those with dirty_type set; failMessage clears it so a failed message is
        // not picked up again.
        String where = "dirty_type NOT NULL";
        String order = "_id COLLATE NOCASE DESC";

        synchronized (veltedorApp.getInputSyncLock()) {

            Cursor cur = getContentResolver().query(
                VeltedorProvider.Message.CONTENT_URI, null, where, null,
                order);

            if (cur != null) {

                while (cur.moveToNext()) {

                    MessageDao msg = DataHelper.message(cur, false);

                    String convId = msg.getConversationId();
                    Vector<MessageDao> convMessages = sortedMessages.get(convId);
                    if (convMessages == null) {
                        convMessages = new Vector<MessageDao>();
                        sortedMessages.put(convId, convMessages);
                    }
                    convMessages.add(msg);
                    
                    // Counts every dirty message, including ones that will wait on attachments,
                    // which keeps the sync loop running.
                    count++;
                }
                cur.close();
            }

        }

        for (String id : sortedMessages.keySet()) {
            Vector<MessageDao> convMessages = sortedMessages.get(id);

            Collections.sort(convMessages, new MessageComparator());

            // Once a message in a conversation fails, every later one in that conversation is
            // failed without being sent, so nothing goes out ahead of a failed message.
            boolean convFailed = false;
            for (MessageDao msg : convMessages) {
                if (convFailed) {
                    failMessage(msg);
                } else {
                    JSONArray attachments = null;

                    // Only messages with a plain-text part get an attachments array; others send
                    // null.
                    if (msg.getPlainMessage() != null) {
                        attachments = new JSONArray();
                                                
                        if (!TextUtils.isEmpty(msg.getMessage())) {
                            // Attachment keys are parsed from the message XML and each is resolved
                            // to its file row by key, conversation and message number; keys with
                            // no row are skipped.
                            Vector<String> files = XmlToMessageParser.getMessageAttachmentIds(msg.getMessage());
                            
                            boolean uploading = false;
                            if (files.size() > 0) {
        
                                for (String attachmentKey : files) {
        
                                    FileDao f = DataHelper.fileFromKey(attachmentKey, id, msg.getMessageNr(), veltedorApp);
                                    
                                    if (f != null) {
                                        // Status 4 is what uploadFile writes when an upload fails,
                                        // so the message and the rest of its conversation are
                                        // failed.
                                        if (f.getStatus() == 4) {
                                            
                                            failMessage(msg);
                                            convFailed = true;
                                            uploading = true;
                                            break;                                            
                                            
                                        } else if (f.getStatus() != 3
                                                && f.getStatus() != 0) {
                                            
                                            // Any status other than 3 or 0 means the upload is
                                            // still pending; the message is held back for a later
                                            // pass.
                                            uploading = true;
                                            
                                            log.debug("uploading for message: "
                                                + msg.getMessage() + ", file: "
                                                + f.toString());
        
                                            break;
                                            
                                        } else {
                                            // Status 3 (written by uploadFile on success) or 0
                                            // contributes the stored file URL to the request.
                                            attachments.put(f.getFileUrl());
                                        }
                                    } 
                                }
                            }
            
                            // After an upload failure, continue lets the remaining messages be
                            // failed through the convFailed branch; for an upload still in
                            // progress, break leaves the whole conversation for the next pass.
                            if (uploading) {
                                if (convFailed) {
                                    continue;
                                }
                                break;
                            }
                        }
                    }

                    StoreMessageRequest req = new StoreMessageRequest(msg,
                        attachments);

                    HttpResp resp = veltedorApp.getHttpHelper().doRequest(req);

                    // On 200 the local row is removed by request id and the response is passed to
                    // the long-poll thread for general handling.
                    if (resp != null && resp.getResponseCode() == 200) {

                        String reqId = msg.getRequestId();
                        String selection = "request_id = ?";
                        String[] selectionArgs = {reqId};

                        synchronized (veltedorApp.getInputSyncLock()) {
                            getContentResolver().delete(
                                    VeltedorProvider.Message.CONTENT_URI,
                                    selection, selectionArgs);
                        }

                        veltedorApp.getLongPollThread().handelGeneralResponse(resp);

                        // A positive result_message_nr is written to every still-dirty message of
                        // this conversation, in the provider and in memory, so later messages sent
                        // in this same pass carry the new value.
                        long newFrommessageNr = resp.getLong("result_message_nr");
                        if (newFrommessageNr > 0) {
                            selection = "conversation_id = ? AND dirty_type NOT NULL";
                            String[] args = {msg.getConversationId()};
                            selectionArgs = args;

                            ContentValues values = new ContentValues();
                            values.put("from_msg_number", newFrommessageNr);

                            synchronized (veltedorApp.getInputSyncLock()) {
                                getContentResolver().update(
                                        VeltedorProvider.Message.CONTENT_URI, values,
                                        selection,
                                        selectionArgs);
                            }

                            for (MessageDao msg2 : convMessages) {
                                msg2.setFromMessageNr(newFrommessageNr);
                            }
                        }

                    } else if (resp != null && resp.getResponseCode() >= 400 && resp.getResponseCode() < 500) {
                        // Client errors are treated as permanent: the message is failed without a
                        // retry.
                        failMessage(msg);
                        convFailed = true;

                    } else {

                        // Any other outcome, including no response, counts as a retry; with a
                        // stored count of 7 the row is set to 8, and the next failure fails it.
                        if (msg.getRetryCount() >= MSG_MAX_RETRY) {

                            failMessage(msg);
                            convFailed = true;
                            

                        } else {

                            ContentValues values = new ContentValues();
                            values.put("retry_count",
                                msg.getRetryCount() + 1);

                            synchronized (veltedorApp.getInputSyncLock()) {
                                getContentResolver().update(msg.getUri(),
                                    values, null, null);
                            }

                        }

                        // A retryable failure stops this conversation so its later messages stay
                        // queued behind it; after a failure the loop goes on and fails them.
                        if (!convFailed) {
                            break; // break processing this conversation, try
                                   // later
                        }
                    }

                }

            }
            
            // Called for each conversation that had dirty messages, whatever the outcome.
            veltedorApp.getConversationsManager().onInboxUpdated(id, false);
        }

        veltedorApp.getConversationsManager().sortConversationsAsync();

        log.debug("syncMessages() end: " + count);
        return count;
    }

    /**
     * Sets message_status to 2, clears dirty_type and stamps last_edit_time in seconds, then
     * broadcasts code 3 so activities refresh.
     */
    private void failMessage(MessageDao msg) {
        
        log.debug("failMessage(): " + msg.getMessage());
        
        ContentValues values = new ContentValues();
        values.put(
            "message_status",
            2);

        values.put("dirty_type", (String) null);
        values.put("last_edit_time",
            System.currentTimeMillis() / 1000);

        synchronized (veltedorApp.getInputSyncLock()) {
            getContentResolver().update(msg.getUri(), values, null,
                null);

            notifyUI();
        }
                
    }

    /**
     * Selects file rows in status 1 or 2 and posts each one not already queued to the
     * application's upload handler; the return value counts every row selected, including those
     * already uploading.
     */
    private int syncFiles() {
        
        log.debug("syncFiles() start");
        
        String selection = "status IN (1, 2)";

        int count = 0;
        
        synchronized (veltedorApp.getInputSyncLock()) {
            Cursor cur = getContentResolver().query(
                VeltedorProvider.Files.CONTENT_URI, null, selection, null, null);

            if (cur != null) {

                while (cur.moveToNext()) {

                    count++;
                    
                    final FileDao f = DataHelper.file(cur);

                    if (!isFileUploading(f)) {

                        pendingUploads.add(f.getUri());

                        // Status 2 is written before the upload is posted, so the row keeps
                        // matching this query and keeps the sync loop running until uploadFile
                        // records a result.
                        f.setStatus(2);
                        FileUtils.updateFileProgressAndStatus(veltedorApp, f);

                        veltedorApp.getUploadHandler().post(new Runnable() {

                            @Override
                            public void run() {
                                uploadFile(f);
                            }
                        });
                    }
                }

                cur.close();
            }
        }
        
        log.debug("syncFiles() end: " + count);

        return count;
    }

    /**
     * Linear scan while holding the vector's monitor, so the check is not interleaved with other
     * synchronized vector operations.
     */
    private boolean isFileUploading(FileDao f) {
        synchronized (pendingUploads) {
            for (Uri uri : pendingUploads) {
                if (uri.equals(f.getUri())) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Sends each conversation that still has a request id and fewer than 8 retries; success clears
     * request_id and a failure raises retry_count, so each row eventually drops out of the query.
     * Returns how many were found, not how many succeeded.
     */
    private int syncConversations() {
        
        log.debug("syncConversations() start");
        
        Vector<ConversationDao> convs = new Vector<ConversationDao>();

        String where = "request_id NOT NULL AND "
                + "retry_count < " + CONV_MAX_RETRY;

        synchronized (veltedorApp.getInputSyncLock()) {

            Cursor cur = getContentResolver().query(
                VeltedorProvider.Conversation.CONTENT_URI, null, where, null, null);

            if (cur != null) {
                while (cur.moveToNext()) {

                    ConversationDao conv = DataHelper.conversation(cur);
                    convs.add(conv);

                }

                cur.close();
            }
        }

        for (ConversationDao conv : convs) {

            StoreConversationRequest req = new StoreConversationRequest(conv);

            HttpResp resp = veltedorApp.getHttpHelper().doRequest(req);

            String reqId = conv.getRequestId();
            String selection = "request_id = ?";
            String[] selectionArgs = {reqId};

            ContentValues values = new ContentValues();

            if (resp != null && resp.getResponseCode() == 200) {

                values.put("request_id", (String) null);

                synchronized (veltedorApp.getInputSyncLock()) {
                    getContentResolver().update(
                        VeltedorProvider.Conversation.CONTENT_URI, values,
                        selection, selectionArgs);
                }

                // Notifies the conversations manager of the completed request id after the row has
                // been cleared.
                veltedorApp.getConversationsManager().processRequest(reqId);

                veltedorApp.getLongPollThread().handelGeneralResponse(resp);

            } else {

                // A retry_count of 7 becomes 8 here, and the row is no longer selected on later
                // passes.
                values.put("retry_count",
                    conv.getRetryCount() + 1);

                // update retry count
                synchronized (veltedorApp.getInputSyncLock()) {
                    getContentResolver().update(
                        VeltedorProvider.Conversation.CONTENT_URI, values,
                        selection, selectionArgs);
                }

            }
        }
        
        log.debug("syncConversations() end: " + convs.size());

        return convs.size();
    }

    /**
     * Runs on the upload handler; uploads one file to the conversation's upload endpoint, stores
     * the server's metadata or a failure status, clears the pendingUploads entry and wakes the
     * sync thread.
     */
    private void uploadFile(final FileDao fileInfo) {

        log.debug("beginning upload: " + fileInfo.getFileName());
        
        String urlServer = HttpHelper.getApiUrl() + "file/upload/"
                + fileInfo.getConversationId() + "?ticket="
                + PS.getInstance().loadWebTicket() + "&api_version=2";

        HttpResp resp = FileUtils.upload(veltedorApp, urlServer, fileInfo,
            new FileUtils.ProgressListener() {

                @Override
                public void onProgressUpdated(int progress) {

                    // Each progress step is persisted and broadcast so the UI shows upload
                    // progress for that conversation.
                    fileInfo.setProgress(progress);
                    FileUtils.updateFileProgressAndStatus(
                        veltedorApp, fileInfo);

                    notifyUiFiles(fileInfo.getConversationId());
                }
            });

        boolean uploadComplete = false;

        // response
        ContentValues values = new ContentValues();
        if (resp != null && resp.getResponseCode() == 200) {

            try {
                // Reads the first entry of files; upload_url is mandatory, so if it or the list is
                // missing a JSONException leaves uploadComplete false and the upload is handled as
                // failed.
                JSONObject r = resp.getList("files")
                        .getJSONObject(0);

                // image height
                if (!r.isNull("height")) {
                    values.put("height", r.getLong("height"));
                }

                // image width
                if (!r.isNull("width")) {
                    values.put("width", r.getLong("width"));
                }

                // optional file type
                if (!r.isNull("file_type")) {
                    values.put("file_type", r.getString("file_type"));
                }

                // sha-256 hash of the file
                if (!r.isNull("file_sha256")) {
                    values.put("file_hash", r.getString("file_sha256"));
                }

                if (!r.isNull("name")) {
                    // file name
                    values.put("file_name", r.getString("name"));
                }

                // file size in bytes
                if (!r.isNull("size")) {
                    values.put("file_size", r.getLong("size"));
                }

                // whether the image is animated
                if (!r.isNull("is_animated")) {
                    // The boolean is stored as 1 or 0.
                    values.put("is_animated", r.getBoolean("is_animated") ? 1 : 0);
                }

                // url used on API calls to store the file
                values.put("file_url", r.getString("upload_url"));

                uploadComplete = true;

                // Status 3 is what syncMessages accepts as a ready attachment.
                values.put("status",
                    3);

            } catch (JSONException e) {
                log.error(e);
                // parse error, upload and send failed
            }
        }

        // A cancelled upload writes nothing and fails no message; only an uncancelled failure
        // reaches this branch.
        if (!uploadComplete && !FileUtils.isCancelled(veltedorApp, fileInfo)) {

            // upload did not complete and was not cancelled, upload failed

            long messageNr = loadFileMessageNr(fileInfo);

            log.debug("upload failed: " + fileInfo.getFileName()
                    + ", msgNr: " + messageNr);
            
            mainHandler.post(new Runnable() {

                @Override
                public void run() {
                    Toast.makeText(veltedorApp, R.string.file_upload_failed, Toast.LENGTH_SHORT).show();
                }
            });

            // Status 4 makes syncMessages fail any message that references this file.
            values.put("status", 4);

            // A message number of 0 means the file row is not linked to a message, so there is
            // nothing to fail.
            if (messageNr != 0) {

                synchronized (veltedorApp.getInputSyncLock()) {
                    MessageDao message = MessageHandler.getInstance().loadMessage(fileInfo.getConversationId(), messageNr);
                    if (message != null) {
                        failMessage(message);
                    }
                }
            }

        }

        // Removes the entry so a row still in status 1 or 2 can be queued again by the next
        // syncFiles.
        for (int i = 0; i < pendingUploads.size(); i++) {
            if (pendingUploads.elementAt(i).equals(fileInfo.getUri())) {
                pendingUploads.removeElementAt(i);
                break;
            }
        }

        // Nothing is written when values is empty, which happens after a cancelled upload.
        if (values.size() > 0) {
            
            synchronized (veltedorApp.getInputSyncLock()) {

                getContentResolver().update(fileInfo.getUri(),
                        values, null, null);
            }

            // Wakes the sync thread so syncMessages can promptly send, or fail, messages waiting
            // on this file.
            stopSleep();
            notifyUiFiles(fileInfo.getConversationId());
        }

    }

    /**
     * Returns the file row's message_nr, or 0 when the row or cursor is missing; the cursor is
     * closed in every case.
     */
    private long loadFileMessageNr(FileDao fileInfo) {
        Cursor cur = getContentResolver().query(
            fileInfo.getUri(),
            new String[] {"message_nr"},
            null, null, null);

        if (cur != null) {
            try {
                if (cur.moveToFirst()) {
                    return cur
                        .getLong(cur
                            .getColumnIndex("message_nr"));
                }
            } finally {
                cur.close();
            }
        }
        return 0L;
    }

    private void notifyUI() {
        // Local broadcast with response code 3, sent after a message is failed.
        Intent intent = new Intent("io.veltedor.android.activity.BaseVeltedorActivity.RESPONSE_INTENT_FITER");
        intent.putExtra("io.veltedor.android.activity.BaseVeltedorActivity.KEY_RESPONSE_CODE",
            3);
        LocalBroadcastManager.getInstance(veltedorApp).sendBroadcast(intent);
    }

    private void notifyUiFiles(String conversationId) {

        // Local broadcast with response code 20 and the conversation id, sent on upload progress
        // and on an upload result.
        Intent intent = new Intent("io.veltedor.android.activity.BaseVeltedorActivity.RESPONSE_INTENT_FITER");
        intent.putExtra("io.veltedor.android.activity.BaseVeltedorActivity.KEY_RESPONSE_CODE",
            20);
        intent.putExtra("io.veltedor.android.activity.BaseVeltedorActivity.EXTRA_DATA", conversationId);
        LocalBroadcastManager.getInstance(veltedorApp).sendBroadcast(intent);
    }

}
