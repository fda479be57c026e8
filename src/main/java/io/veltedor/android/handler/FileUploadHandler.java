/*
 * Records files for upload and uploads the user's avatar. The upload methods store file records
 * through the content provider on the background handler and start sync. They then post the
 * optional callback to the main thread. cancel writes status 5 the same way. doUploadAvatar sends
 * the HTTP request itself on the separate upload handler and shows a toast when it fails. Provider
 * writes are made while holding the application's input sync lock, and getInstance returns null
 * until init has run.
 */
package io.veltedor.android.handler;

import android.content.ContentValues;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import io.veltedor.android.VeltedorApplication;
import io.veltedor.android.R;
import io.veltedor.android.dao.FileDao;
import io.veltedor.android.http.HttpHelper;
import io.veltedor.android.http.HttpResp;
import io.veltedor.android.log.Log;
import io.veltedor.android.provider.VeltedorProvider;
import io.veltedor.android.storage.PS;
import io.veltedor.android.tools.FileUtils;

import java.util.Vector;

public class FileUploadHandler {

    private static FileUploadHandler instance;

    private Handler uploadHandler;
    private Handler bgHandler;
    private Handler mainHandler;

    private Log log;

    private VeltedorApplication veltedorApp;

    private FileUploadHandler(VeltedorApplication veltedorApp) {
        log = new Log(getClass().getSimpleName());
        uploadHandler = veltedorApp.getUploadHandler();
        bgHandler = veltedorApp.getBgHandler();
        mainHandler = new Handler(Looper.getMainLooper());
        this.veltedorApp = veltedorApp;
    }

    public static FileUploadHandler getInstance() {
        return instance;
    }

    public static void init(VeltedorApplication veltedorApp) {
        instance = new FileUploadHandler(veltedorApp);
    }

    /**
     * The callback runs once the record is stored and sync is requested, which need not mean the
     * file has been sent.
     */
    public void upload(final FileDao file, final Runnable callback) {

        bgHandler.post(new Runnable() {
            @Override
            public void run() {

                storeFile(file);
                notifySync();

                // callback after upload is initiated
                if (callback != null) {
                    mainHandler.post(callback);
                }
            }
        });

    }

    /**
     * Store multiple files in DB and notifies sync engine to sync
     * @param files files to store
     * @param callback run on the main thread afterwards, may be null
     */
    public void upload(final Vector<FileDao> files, final Runnable callback) {
        bgHandler.post(new Runnable() {
            @Override
            public void run() {

                // Every file is stored before one sync request, so a single sync covers the whole
                // batch.
                for (FileDao f : files) {
                    storeFile(f);
                }
                notifySync();

                // callback after upload is initiated
                if (callback != null) {
                    mainHandler.post(callback);
                }
            }
        });
    }


    /**
     * Status 5 is set on the object even when it has no provider uri; only files with a uri get
     * their row updated.
     */
    public void cancel(final FileDao file, final Runnable callback) {

        bgHandler.post(new Runnable() {
            @Override
            public void run() {

                file.setStatus(5);
                if (file.getUri() != null) {
                    ContentValues values = new ContentValues();
                    values.put("status", 5);

                    synchronized (veltedorApp.getInputSyncLock()) {
                        veltedorApp.getContentResolver().update(file.getUri(), values, null, null);
                    }
                }

                // callback after cancel is stored
                if (callback != null) {
                    mainHandler.post(callback);
                }
            }

        });
    }

    /**
     * upload user's avatar
     * @param fileUri local uri of the avatar image
     */
    public void doUploadAvatar(final Uri fileUri, final FileUtils.ProgressListener listener) {

        uploadHandler.post(new Runnable() {
            @Override
            public void run() {

                // The web ticket and api_version 2 are passed as query parameters of the upload
                // URL.
                final String urlServer = HttpHelper.getApiUrl()+"avatar/upload?ticket="+PS.getInstance().loadWebTicket()+"&api_version=2";

                // A temporary record wrapping the local uri under a fixed file name; this method
                // never stores it in the provider.
                FileDao fileInfo = new FileDao();
                fileInfo.setFileLocalUri(fileUri);
                fileInfo.setFileName("avatar.jpg");

                HttpResp resp = FileUtils.upload(veltedorApp, urlServer, fileInfo, listener);
                // No response or any code other than 200 counts as failure, e.g. a null resp or a
                // 201.
                boolean uploadComplete = resp != null && resp.getResponseCode() == 200;

                // error is shown, only if upload is not complete
                // and upload is not cancelled by user
                if (!uploadComplete && fileInfo.getStatus() != 5) {
                    // The toast is posted because it has to be shown on the main thread.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(veltedorApp, R.string.file_upload_failed, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });


    }

    /**
     * Inserts a row when the file has no provider uri and saves the returned uri on it, so a
     * second call updates that row instead of inserting again. posted_time is set to the current
     * second and account_id to the stored account on every call.
     */
    public void storeFile(FileDao file) {

        synchronized (veltedorApp.getInputSyncLock()) {

            ContentValues values = new ContentValues();
            values.put("account_id", PS.getInstance().loadAccountId());
            values.put("is_deleted", 0);

            values.put("file_size", file.getFileSize());
            values.put("attachment_key", file.getAttachmentId());
            values.put("file_url", file.getFileUrl());
            values.put("conversation_id", file.getConversationId());
            values.put("file_hash", file.getFileHash());

            values.put("file_name", file.getFileName());
            values.put("file_type", file.getFileType());
            values.put("height", file.getHeight());
            values.put("width", file.getWidth());
            values.put("message_nr", file.getMessageNr());
            values.put("thumb_urls", file.getThumbUrls());

            values.put("status", file.getStatus());
            values.put("progress", file.getProgress());

            // A missing local uri is written as NULL, so an update clears any earlier value.
            if (file.getFileLocalUri() != null) {
                values.put("local_uri", file.getFileLocalUri().toString());
            } else {
                values.put("local_uri", (String)null);
            }

            values.put("posted_time", System.currentTimeMillis() / 1000);

            // update file
            if (file.getUri() != null) {
                synchronized (veltedorApp.getInputSyncLock()) {
                    veltedorApp.getContentResolver().update(file.getUri(), values, null, null);
                }
            }
            // insert new file
            else {
                synchronized (veltedorApp.getInputSyncLock()) {
                    Uri fileUri = veltedorApp.getContentResolver().insert(VeltedorProvider.Files.CONTENT_URI, values);
                    file.setUri(fileUri);
                }
            }
        }
    }

    private void notifySync() {
        veltedorApp.startSync();
    }

}
