/*
 * Gathers file metadata, sorts file names into numbered type codes by extension, shows type icons
 * or thumbnails in Fresco drawee views, and sends a file's bytes to a server as an HTTPS PUT.
 * getFileInfo reads the name and size from a file path or a content provider, falling back first
 * on a descriptor length and then on counting the stream's bytes. getFileType feeds
 * applyThumbnail, which turns the code into a placeholder icon and loads an image only for type 2.
 * uploadFile opens the source through openStream and writes it in 64 KiB pieces, polling the
 * upload's cancel flag and posting progress. It then reads back the response body.
 */
package app.files;

import io.veltedor.android.R;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.text.TextUtils;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import app.download.HttpClient;
import app.download.HttpResponse;
import app.main.EventBus;
import app.logging.Logger;
import io.veltedor.android.VeltedorApplication;
import io.veltedor.android.dao.FileRecord;
import io.veltedor.android.dao.FileUpload;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Arrays;
import java.util.Locale;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class FileUtils {

    /**
     * Shared by every static method here for debug and error output.
     */
    private static Logger logger = new Logger("FileUtils");

    /**
     * Entries are lowercase and have no dot, which matches what getExtension returns. Some entries
     * sit in two lists, and getFileType settles those by the order it tests the lists.
     */
    private static final String[] pdfExtensions = new String[] { "pdf" };
    private static final String[] imageExtensions = new String[] { "jpg", "jpeg", "tiff", "tif", "png", "gif" };
    private static final String[] drawingExtensions = new String[] { "ai", "wmf", "cdr", "ppt", "ps", "bmp", "pptx", "odg", "odi", "sxi", "keynote", "key", "pcx", "svg", "sda" };
    private static final String[] cadExtensions = new String[] { "dwg", "dxf" };
    private static final String[] codeExtensions = new String[] { "c", "cpp", "h", "hpp", "m", "java", "inc", "py", "pas", "sh", "js", "json", "res", "htm", "html", "css", "xml", "xsl", "xslt", "f", "rss" };
    private static final String[] documentExtensions = new String[] { "txt", "log", "doc", "docx", "kwd", "tex", "latex", "dot", "dotx", "odt", "sxw", "sxg", "sdw", "rtf", "page" };
    private static final String[] spreadsheetExtensions = new String[] { "xls", "xlt", "xlsx", "xltx", "ksp", "ods", "sxc", "sdc" };
    private static final String[] videoExtensions = new String[] { "avi", "mpg", "mpeg", "wmf", "swf", "flv", "f4v", "mov", "h261", "h264", "h263", "mp4", "ogv" };
    private static final String[] audioExtensions = new String[] { "mp3", "wav", "wma", "oga", "ram", "3gp", "3gpp" };
    private static final String[] archiveExtensions = new String[] { "zip", "rar", "gz", "tar", "jar", "arj", "res", "7z", "bz", "bz2", "wad", "cab" };

    /**
     * Immutable name and byte-size pair returned by getFileInfo; the name stays empty and the size
     * 0 when nothing could be read.
     */
    public static class FileInfo {
        private final String name;
        private final long size;

        public FileInfo(String name, long size) {
            this.name = name;
            this.size = size;
        }

        public String getName() {
            return name;
        }

        public long getSize() {
            return size;
        }
    }

    /**
     * File-scheme URIs are measured directly; other URIs go through the content provider. A size
     * of 0 or less triggers two fallbacks in turn: the asset descriptor length, then reading the
     * whole stream. Caught failures are logged or printed and leave the defaults in place.
     */
    public static FileInfo getFileInfo(Uri fileUri, VeltedorApplication app) {
        long size = 0;
        String name = "";
        if (isFileUri(fileUri)) {
            File file = new File(fileUri.getPath());
            name = file.getName();
            size = file.length();
        } else {
            try {
                String[] columns = { OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE };
                // The provider query can return null, which is checked next and leaves both
                // defaults untouched.
                Cursor cursor = app.getContentResolver().query(fileUri, columns, null, null, null);

                if (cursor != null) {
                    try {
                        // Only the first row is read; an empty cursor leaves the name "" and the
                        // size 0.
                        if (cursor.moveToFirst()) {
                            name = cursor.getString(cursor.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME));
                            size = cursor.getLong(cursor.getColumnIndexOrThrow(OpenableColumns.SIZE));
                        }
                    } finally {
                        // The close happens even when getColumnIndexOrThrow throws
                        // IllegalArgumentException for a missing column, which then falls into the
                        // catch below.
                        cursor.close();
                    }
                }
            } catch (IllegalArgumentException e) {
                logger.error(e);
                if (fileUri.toString().contains("//")) {
                    String[] split = fileUri.toString().split("//");
                    File file = new File("///" + split[split.length - 1]);
                    if (file.exists() && file.canRead()) {
                        name = fileUri.getLastPathSegment();
                        size = file.length();
                    }
                }
            }

            // Providers may report no size or zero; the descriptor length is tried next, and an
            // unknown length (-1) still leaves size at 0 or less.
            if (size <= 0) {
                try {
                    AssetFileDescriptor asset = app.getContentResolver().openAssetFileDescriptor(fileUri, "r");
                    size = asset.getLength();
                    asset.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Last resort: reads the entire stream just to count bytes, a full pass over the
            // content.
            if (size <= 0) {
                try {
                    size = countBytes(app.getContentResolver().openInputStream(fileUri));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
        return new FileInfo(name, size);
    }

    /**
     * Returns a code from 1 to 11, with 11 for no extension or an unlisted one. getExtension
     * lowercases, so "PHOTO.JPG" gives 2.
     */
    public static int getFileType(String fileName) {
        String ext = getExtension(fileName);
        if (TextUtils.isEmpty(ext))
            return 11;

        // Matching is by whole entries of each list, so "c" is code and not a part of
        // "cdr". Lists are tested in this order, so an extension in two lists takes the first:
        // "wmf" gives 3, not 8, and "res" gives 5, not 10.
        if (Arrays.asList(imageExtensions).contains(ext))
            return 2;

        if (Arrays.asList(pdfExtensions).contains(ext))
            return 1;

        if (Arrays.asList(drawingExtensions).contains(ext))
            return 3;

        if (Arrays.asList(cadExtensions).contains(ext))
            return 4;

        if (Arrays.asList(codeExtensions).contains(ext))
            return 5;

        if (Arrays.asList(documentExtensions).contains(ext))
            return 6;

        if (Arrays.asList(spreadsheetExtensions).contains(ext))
            return 7;

        if (Arrays.asList(videoExtensions).contains(ext))
            return 8;

        if (Arrays.asList(audioExtensions).contains(ext))
            return 9;

        if (Arrays.asList(archiveExtensions).contains(ext))
            return 10;

        return 11;
    }

    /**
     * Returns null instead of throwing when the file is missing or access is denied, so callers
     * must check for null as uploadFile does.
     */
    private static InputStream openStream(Context context, Uri uri) {
        InputStream result = null;
        logger.debug("getPath(): " + uri);
        if (isFileUri(uri)) {
            try {
                File file = new File(uri.getPath());
                result = new FileInputStream(file);
            } catch (FileNotFoundException e) {
                logger.error(e);
            } catch (SecurityException e) {
                logger.error(e);
            }
        } else {
            try {
                ContentResolver cr = context.getContentResolver();
                result = cr.openInputStream(uri);
            } catch (FileNotFoundException e) {
                logger.error(e);
            } catch (SecurityException e) {
                logger.error(e);
            }
        }
        return result;
    }

    /**
     * Stored records pass no local URI, so only their thumbnail JSON can supply an image.
     */
    public static void loadFileThumbnail(Context context, FileRecord fileMessage, SimpleDraweeView imageView) {
        applyThumbnail(context, fileMessage.getFileName(), null, fileMessage.getThumbSizesJson(), imageView);
    }

    /**
     * Pending uploads also pass their local URI, which is shown when no thumbnail JSON exists.
     */
    public static void loadMessageThumbnail(Context context, FileUpload fileMessage, SimpleDraweeView imageView) {
        applyThumbnail(context, fileMessage.getName(), Uri.parse(fileMessage.getUri()), fileMessage.getThumbUrls(), imageView);
    }

    /**
     * Chooses a placeholder icon from the type code, then an image source for type 2 only. A
     * server 100px thumbnail is used when the JSON has one; the local URI is used only when
     * thumbnails is null. Any other case clears the view so that only the placeholder shows.
     */
    private static void applyThumbnail(Context context, String fileName, Uri fileUri, String thumbnails, SimpleDraweeView imageView) {
        int fileType = FileUtils.getFileType(fileName);
        int placeholderId;
        Uri imageUri = null;
        boolean resize = true;

        switch (fileType) {
            case 2:
                placeholderId = R.drawable.icon_image;
                break;

            case 1:
                placeholderId = R.drawable.icon_pdf;
                break;

            case 8:
                placeholderId = R.drawable.icon_video;
                break;

            case 3:
                placeholderId = R.drawable.icon_drawing;
                break;

            case 4:
                placeholderId = R.drawable.icon_cad;
                break;

            case 5:
                placeholderId = R.drawable.icon_code;
                break;

            case 6:
                placeholderId = R.drawable.icon_document;
                break;

            case 7:
                placeholderId = R.drawable.icon_spreadsheet;
                break;

            case 9:
                placeholderId = R.drawable.icon_audio;
                break;

            case 10:
                placeholderId = R.drawable.icon_archive;
                break;

            default:
                placeholderId = R.drawable.icon_generic;
                break;
        }

        GenericDraweeHierarchy hierarchy = imageView.getHierarchy();
        // A new hierarchy is built only when the view has none; otherwise just the placeholder is
        // swapped and the existing settings are kept.
        if (hierarchy == null) {
            hierarchy = new GenericDraweeHierarchyBuilder(context.getResources())
                    .setFadeDuration(100)
                    .setPlaceholderImage(context.getResources().getDrawable(placeholderId))
                    .build();

            imageView.setHierarchy(hierarchy);
        } else {
            hierarchy.setPlaceholderImage(placeholderId);
        }

        if (fileType == 2) {
            if (thumbnails != null) {
                // Load url for 100px thumbnail
                try {
                    JSONObject json = new JSONObject(thumbnails);
                    // A missing or null key leaves imageUri null. The local URI is not tried here,
                    // because it is only used when thumbnails itself is null.
                    if(!json.isNull("thumb_url_100")) {
                        // The server path is appended to the base URL, and resizing is turned off
                        // because this image is already a thumbnail.
                        imageUri = Uri.parse(HttpClient.getBaseUrl() + json.getString("thumb_url_100"));
                        resize = false;
                    }
                } catch (JSONException e) {
                    logger.error(e);
                }
            } else if (fileUri != null) {
                imageUri = fileUri;
            }
        }

        if (imageUri != null) {
            ImageRequestBuilder requestBuilder = ImageRequestBuilder.newBuilderWithSource(imageUri);
            // Only local images reach this step, and they are decoded down to a 100dp square in
            // pixels so full-size photos are not decoded whole.
            if (resize) {
                // Down sample
                int px100 = ConversationUtils.dpToPx(context, 100);
                requestBuilder.setResizeOptions(new ResizeOptions(px100, px100));
            }
            ImageRequest request = requestBuilder.build();
            // Passing the old controller lets Fresco reuse it when the view is recycled.
            imageView.setController(Fresco.newDraweeControllerBuilder()
                    .setImageRequest(request)
                    .setOldController(imageView.getController())
                    .build());
        } else {
            // Clears any image left from an earlier binding, so only the placeholder shows.
            imageView.setImageURI((String)null);
        }
    }

    private static boolean isFileUri(Uri uri) {
        return ContentResolver.SCHEME_FILE.equals(uri.getScheme());
    }

    /**
     * Takes the text after the last dot, lowercased with Locale.ROOT so case mapping does not
     * depend on the device language. "a.tar.gz" gives "gz", "name." gives "", and a name with no
     * dot gives null; getFileType treats both of the last two as 11.
     */
    public static String getExtension(String fileName) {
        String extension = null;
        if (fileName != null && fileName.contains(".")) {
            extension = fileName.substring(fileName.lastIndexOf(".") + 1).toLowerCase(Locale.ROOT);
        }
        return extension;
    }

    /**
     * Reads in 4 KiB chunks until read returns -1, then closes the stream. Any IOException while
     * reading returns 0, so the caller sees an unknown size.
     */
    private static long countBytes(InputStream inputStream) {
        long total = 0;
        byte[] data = new byte[4096];

        try {
            int count;
            while ((count = inputStream.read(data)) > 0) {
                total += count;
            }
        } catch (IOException e) {
            e.printStackTrace();
            total = 0;
        }

        try {
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return total;
    }

    /**
     * Sends the file as the body of a chunked HTTPS PUT carrying the account cookie and returns
     * the status and body text. It returns null when the source can't be opened, on cancel, on
     * OutOfMemoryError, when there is no response stream, or on any exception.
     */
    public static HttpResponse uploadFile(VeltedorApplication app, String urlString, FileUpload upload) {
        logger.debug("upload(): " + urlString);
        Uri sourceFileUri = Uri.parse(upload.getUri());
        String attachmentName = upload.getName();

        // 2^16 = 65536 bytes per read and write.
        int maxBufferSize = (int)Math.pow(2, 16);   // ~65KB
        logger.debug("upload max buffer size: " + maxBufferSize);

        InputStream inputStream;
        inputStream = openStream(app, sourceFileUri);
        if (inputStream == null) {
            logger.error("input stream null");
            return null;
        }

        DataOutputStream outputStream = null;
        try {
            URL url = new URL(urlString);
            HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();

            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setUseCaches(false);

            // A chunk length of 0 selects the default, so the body is streamed without a known
            // Content-Length and without holding the whole file in memory.
            connection.setChunkedStreamingMode(0);

            String cookies = app.getCurrentAccount().getCookie();
            if (cookies != null) {
                connection.setRequestProperty("Cookie", cookies);
            }

            String method = "PUT";
            connection.setRequestMethod(method);
            connection.setRequestProperty("User-Agent", HttpClient.getUserAgent(app));
            connection.setRequestProperty("Accept-Encoding", "gzip");

            connection.setRequestProperty("Connection", "keep-alive");
            connection.setRequestProperty("Content-Type", "application/octet-stream");
            connection.setRequestProperty("Content-Disposition", "attachment; filename=\"" + attachmentName + "\"");

            // send original file
            if (upload.isCancelled()) {
                // The cancel check comes before getOutputStream, so a cancelled upload never opens
                // the request body.
                logger.debug("file upload canceled");
                return null;
            }

            outputStream = new DataOutputStream(connection.getOutputStream());

            // create a buffer of maximum size
            int bytesAvailable = inputStream.available();
            int bytesRead, bufferSize;
            int bufferCount = 0;
            // Progress is measured against the available() count taken before any read. If that
            // count is 0, every estimate is at least as large, so progress reports 100 and there
            // is no division by zero.
            int totalBytes = bytesAvailable;
            long lastProgressUpdateTs = System.currentTimeMillis();

            // The buffer is allocated once at maxBufferSize.
            bufferSize = maxBufferSize;
            byte[] buffer = new byte[bufferSize];

            // read file and write it into the request body
            bytesRead = inputStream.read(buffer, 0, bufferSize);

            // The loop stops at end of stream.
            while (bytesRead > 0) {
                try {
                    if (upload.isCancelled()) {
                        logger.debug("file upload canceled");
                        return null;
                    }

                    outputStream.write(buffer, 0, bytesRead);
                    bufferCount++;
                    // bytesRead is reused as an estimate of bytes sent, equal to full buffers
                    // times 65536. For example, with totalBytes 200000, two buffers give 131072,
                    // so 65; four give 262144, so 100. The next read overwrites it before the loop
                    // test.
                    bytesRead = bufferCount * bufferSize;
                    int progress = (int)(bytesRead >= totalBytes ? 100 : (bytesRead * 100f / totalBytes));

                    long now = System.currentTimeMillis();
                    // Progress and the conversation event are posted together at most once per
                    // second, so a fast upload may finish without any post.
                    if (now - lastProgressUpdateTs > 1000) {
                        upload.setProgress(progress);
                        EventBus.getInstance().postConversationUpdated(upload.getConversationId());
                        lastProgressUpdateTs = now;
                    }
                } catch (OutOfMemoryError e) {
                    logger.error(e);
                    return null;
                }

                bytesAvailable = inputStream.available();
                bytesRead = inputStream.read(buffer, 0, bufferSize);
            }

            // The stream is closed again in finally; that second close is wrapped in its own try.
            inputStream.close();

            InputStream inputStream2;
            try {
                String encoding = connection.getContentEncoding();
                // Because Accept-Encoding was set explicitly, the body is unzipped here when the
                // server labels it gzip.
                if (encoding != null && encoding.equals("gzip")) {
                    inputStream2 = new GZIPInputStream(connection.getInputStream());
                } else {
                    inputStream2 = connection.getInputStream();
                }
            } catch (IOException e) {
                // Error statuses make getInputStream throw, so the body of an error response is
                // read from the error stream instead, unzipped when the server sent it gzipped.
                inputStream2 = connection.getErrorStream();
                if (inputStream2 != null && "gzip".equals(connection.getContentEncoding())) {
                    inputStream2 = new GZIPInputStream(inputStream2);
                }
            }

            if (inputStream2 != null) {
                // Lines are joined with no separator, so newlines in the response body are
                // dropped.
                BufferedReader br = new BufferedReader(new InputStreamReader(inputStream2));
                String line;
                StringBuilder sb = new StringBuilder();
                while ((line = br.readLine()) != null) {
                    sb.append(line);
                }
                br.close();

                logger.debug("upload: " + connection.getResponseCode() + "; " + sb.toString());

                // The status code is read after the body has been consumed; HttpResponse carries
                // both.
                return new HttpResponse(connection.getResponseCode(), sb.toString());
            }

            return null;

        } catch (Exception e) {
            logger.error(e);
            return null;
        } finally {
            // The finally block runs on every return path, including the cancel and error returns
            // inside the try.
            try {
                inputStream.close();
            } catch (IOException e) {
                logger.error(e);
            }

            // outputStream is still null when the method returned before it was opened, as with a
            // cancel before getOutputStream.
            if (outputStream != null) {
                try {
                    outputStream.flush();
                    outputStream.close();
                } catch (IOException e) {
                    logger.error(e);
                }
            }

            logger.debug("upload end");
        }
    }
}
