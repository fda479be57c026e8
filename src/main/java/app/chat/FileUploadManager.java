/*
 * Runs file and avatar uploads for one account session on the application's upload runner.
 * addUpload lists an upload and posts uploadFile, which sends the file and stores the returned
 * upload URL through the session's EventsHelper. uploadFile then drops the upload from the list
 * and posts a conversation update. A failed upload that was not cancelled is reported on the main
 * thread. Avatar uploads are never listed and only post whether they succeeded.
 */
package app.chat;

import io.veltedor.android.R;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import app.logging.Logger;

import io.veltedor.android.VeltedorApplication;
import io.veltedor.android.dao.AccountSession;
import io.veltedor.android.dao.FileUpload;

import app.download.HttpClient;
import app.download.HttpResponse;

import app.main.EventBus;

import app.files.FileUtils;


import java.util.concurrent.CopyOnWriteArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Manager class for file uploads.
 */
public class FileUploadManager {

   private VeltedorApplication application;
   private AccountSession session;
   /**
    * Uploads in progress; an entry leaves this list when uploadFile ends, whatever the outcome, or
    * on cancel. The upload thread removes entries while screens iterate the list on the main
    * thread, so it is a copy-on-write list.
    */
   private List<FileUpload> uploads;
   private Logger logger = new Logger(getClass().getSimpleName());
   /**
    * Bound to the main looper, so the failure notices posted from uploadFile run on the main
    * thread.
    */
   private Handler handler;

   public FileUploadManager(VeltedorApplication application, AccountSession session) {
      this.session = session;
      this.application = application;
      this.uploads = new CopyOnWriteArrayList<>();
      this.handler = new Handler(Looper.getMainLooper());
   }

   /**
    * Scans the list by uuid and returns null when no in-progress upload matches.
    */
   public FileUpload findUpload(String uuid) {
      for (FileUpload fu : this.uploads) {
         if (fu.getUuid().equals(uuid)) {
            return fu;
         }
      }
      return null;
   }

   public List<FileUpload> getUploads() {
      return uploads;
   }

   /**
    * Setting the flag before removal lets a running uploadFile see isCancelled and skip the
    * failure notice.
    */
   public void cancelUpload(final FileUpload u) {
      u.setCancelled(true);
      uploads.remove(u);
   }

   /**
    * True only when the upload is neither in progress here nor already given an upload URL by a
    * successful upload.
    */
   public boolean isNew(FileUpload fu) {
      return findUpload(fu.getUuid()) == null && fu.getUploadUrl() == null;
   }

   public void uploadAvatar(final Uri uri) {
      application.postUpload(new Runnable() {
         @Override
         public void run() {
            String url = HttpClient.getApiUrl() + "avatar/upload?ticket=" + session.getTicket() + "&api_version=2";
            final FileUtils.FileInfo fi = FileUtils.getFileInfo(uri, application);
            final FileUpload fu = new FileUpload(uri.toString(), fi.getName(), fi.getSize(), null, UUID.randomUUID().toString());
            final HttpResponse response = FileUtils.uploadFile(application, url, fu);

            // Success needs a response with status 200; a null response or any other status
            // reports false.
            boolean success = response != null && response.getStatusCode() == 200;
            EventBus.getInstance().postAvatarUploaded(uri, success);
         }
      });
   }

   public void addUpload(FileUpload fu) {
      uploads.add(fu);
      application.postUpload(new Runnable() {
         @Override
         public void run() {
            uploadFile(fu, session);
         }
      });
   }

   private void uploadFile(final FileUpload upload, AccountSession session) {
      logger.debug("beginning upload: " + upload.getName());
      String uploadUrl = HttpClient.getApiUrl() + "file/upload/?ticket=" + session.getTicket();
      final HttpResponse response = FileUtils.uploadFile(application, uploadUrl, upload);
      boolean uploaded = false;
      if (response != null && response.getStatusCode() == 200) {
         try {
            JSONArray statusArray = response.getArrayValue("files");
            // Takes upload_url from the first entry of the files array; a missing key or an empty
            // array throws JSONException, which is caught below.
            upload.setUploadUrl(statusArray.getJSONObject(0).getString("upload_url"));
            session.getEventsHelper().updateLocalFile(upload);
            uploaded = true;
         } catch (JSONException e) {
            logger.error(e);
         }
      }
      // an unreadable server reply counts as a failed upload
      if (!uploaded && !upload.isCancelled()) {
         logger.debug("upload failed: " + upload.getName());
         handler.post(new Runnable() {
            @Override
            public void run() {
               // Only a reply whose error_id is insufficient_storage posts that event; a null
               // response or any other error shows the upload-failed toast.
               if (response != null && response.hasValue("error_id") && "insufficient_storage".equals(response.getString("error_id"))) {
                  EventBus.getInstance().postInsufficientStorage();
               } else {
                  Toast.makeText(application, R.string.uploadFailed, Toast.LENGTH_SHORT).show();
               }
            }
         });
      }
      // Runs on every outcome, so no finished upload stays listed; a cancelled upload is already
      // gone, and the remove then does nothing.
      uploads.remove(upload);
      EventBus.getInstance().postConversationUpdated(upload.getConversationId());
   }
}
