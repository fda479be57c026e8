/*
 * Gson-mapped record of one file being uploaded to a conversation. The source uri, name, size,
 * conversation id and uuid are fixed by the constructor. The upload URL, thumbnail URLs, progress
 * and cancelled flag are set later through setters, and start as null, null, 0 and false.
 */
package io.veltedor.android.dao;

import com.google.gson.annotations.SerializedName;

public class FileUpload {

    @SerializedName("uri")
    private String uri;

    @SerializedName("name")
    private String name;

    @SerializedName("size")
    private long size;

    @SerializedName("upload_url")
    private String uploadUrl;

    @SerializedName("thumb_urls")
    private String thumbUrls;

    @SerializedName("conversation_id")
    private String conversationId;

    @SerializedName("uuid")
    private String uuid;

    /**
     * The JSON key is isCancelled while the field is cancelled, so renaming either side breaks the
     * mapping of existing JSON.
     */
    @SerializedName("isCancelled")
    private boolean cancelled;

    @SerializedName("progress")
    private int progress;

    public FileUpload(String uri, String name, long size, String conversationId, String uuid) {
        this.uri = uri;
        this.name = name;
        this.size = size;
        this.conversationId = conversationId;
        this.uuid = uuid;
    }

    public String getConversationId() {
        return conversationId;
    }

    public String getName() {
        return name;
    }

    public int getProgress() {
        return progress;
    }

    public long getSize() {
        return size;
    }

    public String getThumbUrls() {
        return thumbUrls;
    }

    public String getUploadUrl() {
        return uploadUrl;
    }

    public String getUri() {
        return uri;
    }

    public String getUuid() {
        return uuid;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    /**
     * progress is a plain int with no range check here.
     */
    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setThumbUrls(String thumbUrls) {
        this.thumbUrls = thumbUrls;
    }

    public void setUploadUrl(String uploadUrl) {
        this.uploadUrl = uploadUrl;
    }
}
