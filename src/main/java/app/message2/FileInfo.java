/*
 * A serializable holder for a file's name, preview URL, size, MIME type and last-modified value.
 * It is filled through setters after the no-argument constructor, and fields left unset stay null
 * or 0.
 */
package app.message2;

import java.io.Serializable;

public class FileInfo implements Serializable {

    private String fileName;
    private String previewUrl;
    private long fileSize;
    private String mimeType;
    private long lastModified;

    public FileInfo() {
    }

    public String getFileName() {
        return fileName;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public long getFileSize() {
        return fileSize;
    }

    public String getMimeType() {
        return mimeType;
    }

    public long getLastModified() {
        return lastModified;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }
}
