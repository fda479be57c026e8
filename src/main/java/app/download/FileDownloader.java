/*
 * Downloads the file described by a FileRecord through one OkHttp client, which has a 20 MiB disk
 * cache and an interceptor that adds the session cookie and User-Agent. startDownload2 builds a
 * DownloadRequest and runs a CompletionTask. Its background step picks one of three write paths:
 * on Android Q and later, a Uri supplied by the caller or a new pending MediaStore entry; on
 * earlier versions, a file in a public external directory. Between 1024-byte chunks each path
 * checks the request's cancelled flag and posts progress to the main looper. A null result becomes
 * onFailure and a Uri becomes onSuccess.
 */
package app.download;

import android.content.ContentValues;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import app.logging.Logger;
import io.veltedor.android.dao.AccountSession;
import io.veltedor.android.dao.FileRecord;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.atomic.AtomicBoolean;

public class FileDownloader {

    private final Logger logger = new Logger(getClass().getSimpleName());
    private OkHttpClient client;
    private Context context;

    private AccountSession session;

    public FileDownloader(Context context, AccountSession session) {
        this.context = context;
        this.session = session;

        // The cache lives under the app's cache directory, and the mkdirs result is ignored.
        File cacheDir = new File(context.getApplicationContext().getCacheDir(), "image-cache");
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        // 20 * 1024 * 1024 = 20,971,520 bytes before OkHttp evicts entries.
        Cache cache = new Cache(cacheDir, 20 * 1024 * 1024);
        OkHttpClient.Builder builder = new OkHttpClient.Builder().cache(cache);
        // This is an application interceptor, so every call through client, including
        // getDownloadResponse, carries the cookie and User-Agent.
        builder.interceptors().add(new AuthInterceptor(this, session, context));

        client = builder.build();
    }

    /**
     * Streams the file through SHA-256 in 8 KiB reads and returns 64 lowercase hex characters.
     * Reads of 0 bytes are skipped, and -1 ends the loop.
     */
    private String computeHash(File file) throws IOException, NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");

        InputStream inputStream = new FileInputStream(file);
        byte[] buffer = new byte[8192];
        int read;
        do {
            read = inputStream.read(buffer);
            if (read > 0) {
                digest.update(buffer, 0, read);
            }
        } while (read != -1);
        inputStream.close();
        StringBuilder sb = new StringBuilder();
        byte[] hash = digest.digest();
        for (byte b : hash) {
            int i = (b & 0xff);
            // Pads single-digit bytes, so 0x0a becomes "0a" rather than "a" and every byte takes
            // exactly two characters.
            if (i < 0x10) {
                sb.append('0');
                sb.append(Integer.toHexString(i));
            } else {
                sb.append(Integer.toHexString(i));
            }
        }
        return sb.toString();
    }

    /**
     * Images go to Pictures and everything else to Downloads; contentType must be non-null or
     * startsWith throws.
     */
    private File getTargetFile(String name, String contentType) {
        File dir;
        if (contentType.startsWith("image")) {
            dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        } else {
            dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        }
        dir.mkdirs();
        File target = new File(dir, name);
        try {
            // The trailing separator makes the prefix test strict. A name like "../x" resolves
            // outside the directory and yields null, and a sibling such as "Pictures2" cannot
            // match the prefix "Pictures".
            String base = dir.getCanonicalPath() + File.separator;
            if (!target.getCanonicalPath().startsWith(base)) {
                logger.log("target outside of directory: " + name);
                return null;
            }
        } catch (IOException e) {
            logger.error(e);
            return null;
        }
        return target;
    }

    private Uri getUri(File targetFile) {
        // FileProvider only resolves this authority if a provider with the same authority string
        // is declared for the app.
        return FileProvider.getUriForFile(context, "io.veltedor.android.fileprovider", targetFile);
    }

    /**
     * Returns true only when the file exists and its SHA-256 hex equals the record's
     * getThumbnailUrl value. An empty value on either side, or any exception while hashing, gives
     * false, so the download runs.
     */
    private boolean isAlreadyDownloaded(FileRecord fileRecord, File targetFile) {
        try {
            if (targetFile.exists()) {
                String hash = fileRecord.getThumbnailUrl();
                String newHash = computeHash(targetFile);
                logger.log("hash: " + hash + ", newHash: " + newHash);
                if (TextUtils.isEmpty(hash) || TextUtils.isEmpty(newHash)) {
                    return false;
                }

                return newHash.equals(hash);
            } else {
                return false;
            }
        } catch (Exception exc) {
            logger.error(exc);
        }
        return false;
    }

    /**
     * The pre-Q path. A matching hash returns the existing file's Uri without any network call;
     * otherwise the file is overwritten chunk by chunk.
     */
    private Uri downloadLegacy(DownloadRequest request) {
        FileRecord fileRecord = request.fileInfo;

        Handler handler = new Handler(Looper.getMainLooper());
        File targetFile = getTargetFile(fileRecord.getFileName(), fileRecord.getMimeType());
        if (targetFile == null) {
            return null;
        }
        if (isAlreadyDownloaded(fileRecord, targetFile)) {
            logger.log("file already existing");
            return getUri(targetFile);
        }
        final Response response = getDownloadResponse(fileRecord.getPreviewThumb());
        if (response == null) {
            return null;
        }
        // An unsuccessful response is closed here; a successful one is closed when the
        // try-with-resources below closes its body stream.
        if (!response.isSuccessful()) {
            response.close();
            return null;
        }

        try (InputStream inputStream = response.body().byteStream()) {
            try (OutputStream outputStream = new FileOutputStream(targetFile)) {
                byte[] buffer = new byte[1024];

                int bytesRead = 0;
                int totalBytesRead = 0;
                while ((bytesRead = inputStream.read(buffer, 0, 1024)) >= 0) {
                    if (request.cancelled.get()) {
                        logger.log("download cancelled");
                        return null;
                    }
                    outputStream.write(buffer, 0, bytesRead);
                    totalBytesRead += bytesRead;
                    if (request.listener != null) {
                        // The lambda needs an effectively final copy of the running total, taken
                        // once per chunk.
                        int finalBytesRead = totalBytesRead;

                        handler.post(() -> notifyTotalProgress(request, finalBytesRead, response));
                    }
                }
            } catch (IOException e) {
                logger.error(e);
                return null;
            }
        } catch (IOException e) {
            logger.error(e);
            return null;
        }
        // The media scan runs only after a complete write, so the file is indexed once it is
        // whole.
        scanMediaFile(targetFile.getAbsolutePath());
        return getUri(targetFile);

    }

    /**
     * Inserts a row with IS_PENDING set to 1 into the Images or Downloads collection, under an app
     * subfolder of Pictures or Downloads. It streams the body into that row and then clears
     * IS_PENDING. Every failure after the insert deletes the row through deletePending.
     */
    private Uri downloadToMediaStore(DownloadRequest request) {
        FileRecord item = request.fileInfo;
        Handler mHandler = new Handler(Looper.getMainLooper());

        Uri uri;
        if (item.getMimeType().startsWith("image")) {
            uri = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
        } else {
            uri = MediaStore.Downloads.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
        }

        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, item.getFileName());
        values.put(MediaStore.MediaColumns.MIME_TYPE, item.getMimeType());
        if (item.getMimeType().startsWith("image")) {
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/Quillo/");
        } else {
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS + "/Quillo/");
        }
        values.put(MediaStore.MediaColumns.IS_PENDING, 1);
        final Uri insertUri = context.getContentResolver().insert(uri, values);


        final Response response = getDownloadResponse(item.getPreviewThumb());
        if (response == null) {
            deletePending(insertUri);
            return null;
        }
        if (!response.isSuccessful()) {
            response.close();
            deletePending(insertUri);
            return null;
        }
        ResponseBody body = response.body();
        if (body == null) {
            deletePending(insertUri);
            return null;
        }
        // contentLength is -1 when the server sends no length, and that -1 is passed to listeners
        // as the total. A length above 2,147,483,647 bytes wraps when cast to int.
        final int fileLength = (int) body.contentLength();
        byte[] buffer = new byte[1024];

        try (InputStream inputStream = body.byteStream()) {
            long bytesRead = 0;

            try (OutputStream outputStream = context.getContentResolver().openOutputStream(insertUri)) {

                int bytesReadThisTime;
                while ((bytesReadThisTime = inputStream.read(buffer, 0, 1024)) >= 0) {
                    if (request.cancelled.get()) {
                        logger.log("Download cancelled");
                        // Here cancelling deletes the pending item and returns null, so nothing
                        // partial is published.
                        deletePending(insertUri);
                        return null;
                    }
                    outputStream.write(buffer, 0, bytesReadThisTime);

                    bytesRead += bytesReadThisTime;

                    // The running total is a long but is cast to int per chunk, so a total beyond
                    // 2^31-1 wraps the same way.
                    int finalBytesRead = (int) bytesRead;

                    mHandler.post(() -> notifyProgress(request, finalBytesRead, fileLength));
                }

                // The ContentValues object is reused, so it is cleared first; the update then
                // changes only IS_PENDING, which publishes the entry.
                values.clear();
                values.put(MediaStore.MediaColumns.IS_PENDING, 0);
                context.getContentResolver().update(insertUri, values, null, null);

                return insertUri;
            }

        } catch (IOException e) {
            logger.error(e);
            deletePending(insertUri);

            return null;
        }
    }

    /**
     * Writes into a Uri the caller already holds, so nothing is inserted here and IS_PENDING is
     * never touched. The caller's Uri is returned as the result.
     */
    private Uri downloadToUri(DownloadRequest request) {
        FileRecord item = request.fileInfo;
        Uri insertUri = request.uri;

        Handler mHandler = new Handler(Looper.getMainLooper());
        final Response response = getDownloadResponse(item.getPreviewThumb());
        if (response == null) {
            return null;
        }
        if (!response.isSuccessful()) {
            response.close();
            return null;
        }
        ResponseBody body = response.body();
        if (body == null) {
            return null;
        }
        final int fileLength = (int) body.contentLength();
        byte[] buffer = new byte[1024];

        try (InputStream inputStream = body.byteStream()) {
            long bytesRead = 0;

            try (OutputStream outputStream = context.getContentResolver().openOutputStream(insertUri)) {

                int bytesReadThisTime;
                while ((bytesReadThisTime = inputStream.read(buffer, 0, 1024)) >= 0) {
                    if (request.cancelled.get()) {
                        logger.log("Download cancelled");
                        return null;
                    }
                    outputStream.write(buffer, 0, bytesReadThisTime);

                    bytesRead += bytesReadThisTime;

                    int finalBytesRead = (int) bytesRead;

                    mHandler.post(() -> notifyProgressValue(request, finalBytesRead, fileLength));
                }

                return insertUri;
            }

        } catch (IOException e) {
            // An I/O error here passes the caller's Uri to deletePending.
            logger.error(e);
            deletePending(insertUri);

            return null;
        }
    }

    /**
     * Each call keeps its own connection because both callbacks need it. connect() is asynchronous:
     * scanning starts in onMediaScannerConnected, and the connection is closed once the scan
     * completes.
     */
    private void scanMediaFile(String file) {
        logger.log("startMediaScan(): " + file);

        final MediaScannerConnection[] connection = new MediaScannerConnection[1];
        connection[0] = new MediaScannerConnection(context,
                new MediaScannerConnection.MediaScannerConnectionClient() {
                    public void onMediaScannerConnected() {
                        if (connection[0] != null) {
                            connection[0].scanFile(file, null);
                        }
                    }

                    public void onScanCompleted(String path, Uri uri) {
                        if (connection[0] != null) {
                            connection[0].disconnect();
                        }
                    }
                });
        connection[0].connect();
    }

    /**
     * Any exception from the delete is only logged, so cleanup cannot change the null that the
     * calling path returns.
     */
    private void deletePending(Uri uri) {
        try {
            context.getContentResolver().delete(uri, null, null);
        } catch (Exception e) {
            logger.error(e);
        }
    }

    /**
     * Returns the request right away so the caller can cancel it or swap its listener while the
     * task runs.
     */
    public DownloadRequest startDownload2(FileRecord fileInfo, Uri uri, DownloadListener listener) {
        logger.log("startDownload(): " + fileInfo.getPreviewThumb());
        DownloadRequest request = new DownloadRequest();
        request.listener = listener;
        request.uri = uri;

        DownloadTask task = new CompletionTask(this, request);
        // fileInfo is set before execute, which is what makes it visible to doInBackground.
        request.fileInfo = fileInfo;
        task.execute(request);
        return request;

    }

    /**
     * Prefixes the relative url with the base address and executes synchronously, so callers must
     * be off the main thread. Any exception gives null, and a returned Response must be closed by
     * the caller.
     */
    public Response getDownloadResponse(String url) {
        logger.log("startGetDownloadResponse(): " + url);
        try {
            Request request = new Request.Builder().url(HttpClient.getBaseUrl() + url).build();
            return client.newCall(request).execute();
        } catch (Exception e) {
            logger.error(e);
            return null;
        }
    }

    /**
     * Reads the length from the response on each call; it is -1 when the length is unknown.
     */
    private static void notifyTotalProgress(DownloadRequest request, int bytesRead, Response response) {
        int fileLength = (int) response.body().contentLength();
        request.listener.onProgress( bytesRead, fileLength);
    }

    /**
     * Re-checks the listener on the main thread, where it runs after the post.
     */
    private static void notifyProgress(DownloadRequest request, int bytesRead, int fileLength) {
        if (request.listener != null) {
            request.listener.onProgress(bytesRead, fileLength);
        }
    }

    private static void notifyProgressValue(DownloadRequest request, int bytesRead, int fileLength) {
        if (request.listener != null) {
            request.listener.onProgress( bytesRead, fileLength);
        }
    }

    /**
     * cancelled is an AtomicBoolean because cancel() is called from another thread while the
     * background loop polls it. listener is package-visible so CompletionTask can call it.
     */
    public class DownloadRequest {
        private final AtomicBoolean cancelled = new AtomicBoolean(false);
        DownloadListener listener;
        private FileRecord fileInfo;

        /**
         * When non-null on Q and later, this selects downloadToUri instead of a new MediaStore
         * entry.
         */
        private Uri uri;

        public void cancel() {
            cancelled.set(true);
        }

        public void setListener(DownloadListener listener) {
            this.listener = listener;
        }
    }

    public interface DownloadListener {
        /**
         * progress is the number of bytes written so far; total is the content length, or -1 when
         * it is unknown.
         */
        void onProgress(int progress, int total);

        void onSuccess(Uri uri);

        void onFailure();
    }

    /**
     * Only the first request passed to execute is used. Q is API level 29; below it the legacy
     * file path runs.
     */
    class DownloadTask extends AsyncTask<DownloadRequest, String, Uri> {

        @Override
        protected Uri doInBackground(DownloadRequest... params) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if (params[0].uri != null) {
                    return downloadToUri(params[0]);
                } else {
                    return downloadToMediaStore(params[0]);
                }
            } else {
                return downloadLegacy(params[0]);
            }

        }
    }

}
