/*
 * Holds the metadata of one file attachment and derives display data from it. The extension parsed
 * from fileName drives both getFileTypeInteger, which picks a TYPE_* category from fixed extension
 * lists, and getFileType, which swaps a generic stored MIME type for one looked up by extension.
 * getThumbUrl reads the JSON text in thumbUrls and falls back to fileUrl. Nothing is cached: each
 * call recomputes from the current fields. fileName must be set before either extension-based
 * method runs, since parseFileExtension calls methods on it.
 */
package io.veltedor.android.dao;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import app.logging.Logger;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FileDao {

    private Logger log = new Logger("FileDaoV2");

    private Uri fileLocalUri; // local path
    private Uri uri;
    private int status;
    private int progress;

    private String conversationId;
    private long messageNr;
    private String accountId;
    private long postedTime;
    private String attachmentId;
    private String fileHash;

    /**
     * Returned by getThumbUrl whenever no thumbnail is large enough or thumbUrls cannot be used.
     */
    private String fileUrl;
    private String fileName;
    private long fileSize;
    /**
     * Stored MIME type; getFileType may return an extension-based type in its place.
     */
    private String fileType;
    private long height;
    private long width;
    /**
     * JSON object text whose thumb_url keys getThumbUrl maps to sizes.
     */
    private String thumbUrls;
    private String markedName;
    private boolean isAnimated;
    private boolean isDeleted;
    private String deleterId;

    /**
     * Categories returned by getFileTypeInteger; TYPE_UNKNOWN covers a missing, empty or unlisted
     * extension.
     */
    public static final int TYPE_PDF = 1;
    public static final int TYPE_IMAGE = 2;
    public static final int TYPE_DESIGN = 3;
    public static final int TYPE_CAD = 4;
    public static final int TYPE_CODE = 5;
    public static final int TYPE_DOC = 6;
    public static final int TYPE_XL = 7;
    public static final int TYPE_VIDEO = 8;
    public static final int TYPE_MUSIC = 9;
    public static final int TYPE_ZIP = 10;
    public static final int TYPE_UNKNOWN = 11;

    /**
     * Entries are lower case and compared exactly, which is why parseFileExtension lower-cases
     * before the lookup.
     */
    private final String[] pdfTypes = {"pdf"};
    private final String[] imageTypes = {"jpg", "jpeg", "tiff", "tif", "png"};
    private final String[] designTypes = {"ai", "wmf", "cdr", "ppt", "ps", "bmp", "pptx", "odg", "odi", "sxi",
            "keynote", "key", "pcx", "gif", "svg", "sda"};
    private final String[] cadTypes = {"dwg", "dxf"};
    private final String[] codeTypes = {"c", "cpp", "h", "hpp", "m", "java", "inc", "py", "pas", "sh", "js",
            "json", "res", "htm", "html", "css", "xml", "xsl", "xslt", "f", "rss"};
    private final String[] docTypes = {"txt", "log", "doc", "docx", "kwd", "tex", "latex", "dot", "dotx",
            "odt", "sxw", "sxg", "sdw", "rtf", "page"};
    private final String[] xlTypes = {"xls", "xlt", "xlsx", "xltx", "ksp", "ods", "sxc", "sdc"};
    private final String[] videoTypes = {"avi", "mpg", "mpeg", "wmf", "swf", "flv", "f4v", "mov", "h261",
            "h264", "h263", "mp4", "ogv"};
    private final String[] musicTypes = {"mp3", "wav", "wma", "oga", "ram", "3gp", "3gpp"};
    private final String[] zipTypes = {"zip", "rar", "gz", "tar", "jar", "arj", "res", "7z", "bz", "bz2",
            "wad", "cab"};

    /**
     * Maps the file name's extension to a TYPE_* category. Each list is searched for the
     * extension as a whole entry, and the first list in this order that contains it wins. "wmf"
     * is in both the design and video lists and yields TYPE_DESIGN. "res" is in both the code and
     * zip lists and yields TYPE_CODE.
     */
    public int getFileTypeInteger() {

        String extension = parseFileExtension();
        // A name ending in a dot, such as "notes.", gives an empty extension and lands here, as
        // does a name with no dot.
        if (TextUtils.isEmpty(extension)) {
            return TYPE_UNKNOWN;
        }

        if (Arrays.asList(imageTypes).contains(extension)) {
            return TYPE_IMAGE;
        } else if (Arrays.asList(pdfTypes).contains(extension)) {
            return TYPE_PDF;
        } else if (Arrays.asList(designTypes).contains(extension)) {
            return TYPE_DESIGN;
        } else if (Arrays.asList(cadTypes).contains(extension)) {
            return TYPE_CAD;
        } else if (Arrays.asList(codeTypes).contains(extension)) {
            return TYPE_CODE;
        } else if (Arrays.asList(docTypes).contains(extension)) {
            return TYPE_DOC;
        } else if (Arrays.asList(xlTypes).contains(extension)) {
            return TYPE_XL;
        } else if (Arrays.asList(videoTypes).contains(extension)) {
            return TYPE_VIDEO;
        } else if (Arrays.asList(musicTypes).contains(extension)) {
            return TYPE_MUSIC;
        } else if (Arrays.asList(zipTypes).contains(extension)) {
            return TYPE_ZIP;
        } else {
            return TYPE_UNKNOWN;
        }
    }

    /**
     * Returns the text after the last dot, lower-cased with Locale.ROOT, or null when the
     * name has no dot. "photo.backup.JPG" gives "jpg". fileName must be set before this is called.
     */
    private String parseFileExtension() {
        String fileExtension = null;
        // Only the presence of a dot is tested here, so a name like ".gitignore" gives the
        // extension "gitignore".
        int extensionPosition = fileName.indexOf(".");
        if (extensionPosition != -1) {
            fileExtension = fileName.substring(fileName.lastIndexOf(".")+1).toLowerCase(Locale.ROOT);
        }
        return fileExtension;
    }

    /**
     * Collects thumbnails into a size-to-URL map, then returns the URL of the largest size only
     * when that size is at least the requested one. Example: keys thumb_url_200 and thumb_url_800
     * with size 500 give the 800 URL; with size 1000 the result is fileUrl. A null thumbUrls, or
     * text that is not a JSON object, also yields fileUrl.
     */
    public  String getThumbUrl(int size) {
        if (thumbUrls != null) {
            Map<Integer,String> thumbMap = new HashMap<>();
            try {
                JSONObject obj = new JSONObject(thumbUrls);
                Iterator it = obj.keys();
                while (it.hasNext()) {
                    String key = (String)it.next();

                    if (key.startsWith("thumb_url_")) {
                        // Ten is the length of "thumb_url_", so "thumb_url_640" leaves "640". Keys
                        // such as "thumb_url_05" and "thumb_url_5" both map to 5, and whichever
                        // the key iterator yields last wins.
                        String keySize = key.substring(10);
                        // Keys whose size is not an Integer are skipped
                        int keySizeInt = 0;
                        try {
                            keySizeInt = Integer.valueOf(keySize);
                            thumbMap.put(keySizeInt, obj.getString(key));
                        } catch (Exception exc) {
                        }
                    } else if(key.equals("thumb_url")) {
                        // The unsized key counts as size 1, so any numbered thumbnail outranks it.
                        // When this is the only key, a requested size above 1 returns fileUrl.
                        thumbMap.put(1, obj.getString(key));
                    }
                }
                // Get biggest thumb
                int biggestSize = 0;
                Iterator<Integer> iterator = thumbMap.keySet().iterator();
                while (iterator.hasNext()) {
                    int tmpSize = iterator.next();
                    if (tmpSize > biggestSize) biggestSize = tmpSize;
                }
                // The largest thumbnail is used even when a smaller one would also satisfy the
                // request.
                if (biggestSize >= size) {
                    return thumbMap.get(biggestSize);
                }
            } catch (JSONException e) {
            }
        }
        // Also reached when no usable key was found and the requested size is above 0.
        return fileUrl;
    }

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public long getMessageNr() {
        return messageNr;
    }

    public void setMessageNr(long messageNr) {
        this.messageNr = messageNr;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getAttachmentId() {
        return attachmentId;
    }

    public void setAttachmentId(String attachmentId) {
        this.attachmentId = attachmentId;
    }

    public String getFileHash() {
        return fileHash;
    }

    public void setFileHash(String fileHash) {
        this.fileHash = fileHash;
    }

    public String getFileName() {
        return fileName;
    }

    /**
     * Changing the name changes later results of getFileTypeInteger and getFileType, which parse
     * it on every call.
     */
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    /**
     * Returns MIME type of file.
     */
    public String getFileType() {

        // return more precise MIME type from file extension
        // when the type is "application/octet-stream"

        String fileExt = parseFileExtension();
        // Only the exact string application/octet-stream is refined. For "report.pdf" stored with
        // that type, the result is whatever MimeTypeMap maps "pdf" to. A null lookup keeps the
        // stored type, and any other stored value, null included, is returned unchanged.
        if (fileExt != null && "application/octet-stream".equals(fileType)) {
            String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExt);
            if (mime != null) return mime;
        }
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public long getHeight() {
        return height;
    }

    public void setHeight(long height) {
        this.height = height;
    }

    public long getWidth() {
        return width;
    }

    public void setWidth(long width) {
        this.width = width;
    }

    public boolean isAnimated() {
        return isAnimated;
    }

    public void setAnimated(boolean isAnimated) {
        this.isAnimated = isAnimated;
    }

    public boolean isDeleted() {
        return isDeleted;
    }

    public void setDeleted(boolean isDeleted) {
        this.isDeleted = isDeleted;
    }

    public String getDeleterId() {
        return deleterId;
    }

    public void setDeleterId(String deleterId) {
        this.deleterId = deleterId;
    }

    public long getPostedTime() {
        return postedTime;
    }

    public void setPostedTime(long postedTime) {
        this.postedTime = postedTime;
    }

    public String getThumbUrls() {
        return thumbUrls;
    }

    public void setThumbUrls(String thumbUrls) {
        this.thumbUrls = thumbUrls;
    }

    public String getMarkedName() {
        return markedName;
    }

    public void setMarkedName(String markedName) {
        this.markedName = markedName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public Uri getFileLocalUri() {
        return fileLocalUri;
    }

    public void setFileLocalUri(Uri fileLocalUri) {
        this.fileLocalUri = fileLocalUri;
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    @Override
    public String toString() {
        // Includes only progress, status, fileName, attachmentId and messageNr, so two files that
        // differ only in other fields print alike.
        return "FileDao{" +
                "progress=" + progress +
                ", status=" + status +
                ", fileName='" + fileName + '\'' +
                ", attachmentId='" + attachmentId + '\'' +
                ", messageNr=" + messageNr +
                '}';
    }
}
