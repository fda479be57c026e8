package io.veltedor.android.dao;

import app.logging.Log2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Link preview of a URL in a message, one "preview" record / preview table row. url is the
 * attached URL, summary its description; thumbUrls holds the record's thumb_url* keys as JSON.
 */
public class Attachment {

    private String conversationId;
    private String accountId;
    private long messageNr;
    private String url;
    private String title;
    private String summary;
    private String fileHash;
    private String fileName;
    private String fileType;
    private String fileUrl;
    private String thumbUrls;
    private long fileSize;
    private long height;
    private long width;
    private boolean animated;
    private boolean deleted;
    private String deleterId;

    public boolean isImage() {
        return fileType != null && fileType.startsWith("image/");
    }

    /**
     * Returns two URLs, the small thumb (100, else 50) and the large one (700, 575, else 400), or
     * null when either is missing.
     */
    public List<String> getThumbUrls() {
        if (thumbUrls != null) {
            try {
                JSONObject thumbs = new JSONObject(thumbUrls);
                List<String> urls = new ArrayList<>();
                String small = thumbs.optString("thumb_url_100", thumbs.optString("thumb_url_50", null));
                String large = thumbs.optString("thumb_url_700", thumbs.optString("thumb_url_575", thumbs.optString("thumb_url_400", null)));
                if (small != null && large != null) {
                    urls.add(small);
                    urls.add(large);
                    return urls;
                }
            } catch (JSONException e) {
                Log2.e(e, "Failed getting preview thumb urls.");
            }
        }
        return null;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public long getMessageNr() {
        return messageNr;
    }

    public void setMessageNr(long messageNr) {
        this.messageNr = messageNr;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setFileHash(String fileHash) {
        this.fileHash = fileHash;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public void setThumbUrls(String thumbUrls) {
        this.thumbUrls = thumbUrls;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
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

    public void setAnimated(boolean animated) {
        this.animated = animated;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public void setDeleterId(String deleterId) {
        this.deleterId = deleterId;
    }
}
