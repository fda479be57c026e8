/*
 * Holds one file's descriptive data, such as names, URLs, sizes, thumbnail data and flags, filled
 * through setters and read back through getters. Two getters derive their values instead of
 * returning a field. getMimeType replaces a generic octet-stream type with one looked up from the
 * file extension in Android's MimeTypeMap. getThumbUrls reads the thumbnail JSON and returns a
 * small and a large URL. equals and hashCode both use the same five fields: file key, size,
 * preview URL, sort time and width.
 */
package io.veltedor.android.dao;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import app.files.FileUtils;

import app.logging.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.logging.Log2;

public class FileRecord {
	private Logger logger = new Logger("FileDao");
	
	private String caption;
	private String url;
    private String previewUrl;
    private String thumbnailUrl;
	private String summary;
	private String fileKey;
	private String mimeType;
    private String title;
	private String previewThumb;
    /**
     * JSON object text with thumb_url_* keys; getThumbUrls parses it on every call.
     */
    private String thumbSizesJson;
    private String fileName;
    private Long folderId;

    private long sortTime;
	private long size;
	private long width;
    private long fileSize;
    private long durationSeconds;

	private boolean inline;
	private boolean cached;

	public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setPreviewThumb(String previewThumb) {
        this.previewThumb = previewThumb;
    }

    public void setWidth(long width) {
        this.width = width;
    }

    public void setFolderId(Long folderId) {
        this.folderId = folderId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setDurationSeconds(long durationSeconds) {
        this.durationSeconds = durationSeconds;
    }

    public void setThumbSizesJson(String thumbSizesJson) {
        this.thumbSizesJson = thumbSizesJson;
    }

    public void setSortTime(long sortTime) {
        this.sortTime = sortTime;
    }

    public String getUrl() {
        return url;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public String getFileKey() {
	    return fileKey;
    }

    public String getCaption() {
        return caption;
    }

    /**
     * Returns a list of exactly two entries, a small URL first and a large one second. It returns
     * null when the JSON is absent or malformed, or when either slot stays empty. The small slot
     * prefers the 100 size and then the 50 size.
     */
    public List<String> getThumbUrls() {
        if(thumbSizesJson != null) {
            try {
                JSONObject metadata = new JSONObject(thumbSizesJson);

                List<String> thumbUrls = new ArrayList<>();
                if(!metadata.isNull("thumb_url_100")) {
                    thumbUrls.add(metadata.getString("thumb_url_100"));
                } else if(!metadata.isNull("thumb_url_50")) {
                    thumbUrls.add(metadata.getString("thumb_url_50"));
                }

                // File type code 2 from FileUtils.getFileType lets the local preview thumb fill
                // the large slot. It wins over every remote size when the record is also inline,
                // and is used only as a last resort otherwise.
                boolean cachedVideo = FileUtils.getFileType(getFileName()) == 2;
                boolean downloaded = this.isInline();
                if(cachedVideo && downloaded) {
                    thumbUrls.add(getPreviewThumb());
                } else if(!metadata.isNull("thumb_url_700")) {
                    thumbUrls.add(metadata.getString("thumb_url_700"));
                } else if(!metadata.isNull("thumb_url_575")) {
                    thumbUrls.add(metadata.getString("thumb_url_575"));
                } else if(!metadata.isNull("thumb_url_400")) {
                    thumbUrls.add(metadata.getString("thumb_url_400"));
                } else if(cachedVideo) {
                    thumbUrls.add(getPreviewThumb());
                }

                // A list holding only one URL is thrown away, so callers get both slots or null;
                // e.g. JSON with only thumb_url_400 yields one entry and the method returns null.
                if(thumbUrls.size() == 2) {
                    return thumbUrls;
                }
            } catch (JSONException e) {
                // Parse failures are logged and fall through to the null return rather than
                // propagating.
                Log2.e(e, "Failed getting displayable thumb urls.");
            }
        }

        return null;
    }

    @Override
    public boolean equals(Object o) {
        if(o == this) {
            return true;
        } else if(o instanceof FileRecord) {
            FileRecord d = ((FileRecord) o);
            // getFileKey must be non-null on this object or equals throws. Preview URLs are
            // compared null-safely through TextUtils.equals.
            if(!this.getFileKey().equals(d.getFileKey())) return false;
            if(this.getSize() != d.getSize()) return false;
            if(!TextUtils.equals(this.getPreviewUrl(), d.getPreviewUrl())) return false;
            if(this.getSortTime() != d.getSortTime()) return false;
            if(this.getWidth() != d.getWidth()) return false;
            return true;
        } else {
            return super.equals(o);
        }
    }

    @Override
    public int hashCode() {
        // Hashes the same five fields that equals compares, with the longs boxed, so equal records
        // produce equal hashes.
        return Arrays.hashCode(new Object[] {fileKey, size, previewUrl, sortTime, width});
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getFileName() {
        return fileName;
    }

    public long getFileSize() {
        return fileSize;
    }

    /**
     * A stored type is replaced only when it is exactly application/octet-stream,
     * FileUtils.getExtension returns non-null and MimeTypeMap knows that extension. E.g.
     * report.pdf stored as octet-stream returns the map's type for pdf. Any other stored type,
     * including null, is returned unchanged.
     */
    public String getMimeType() {
        String fileExtension = FileUtils.getExtension(fileName);

        if(fileExtension != null && "application/octet-stream".equals(mimeType)) {
            String dynamicMimeType = MimeTypeMap.getSingleton()
                    .getMimeTypeFromExtension(fileExtension);

            if(dynamicMimeType != null) {
                return dynamicMimeType;
            }
        }

        return mimeType;
	}
	
	public String getPreviewThumb() {
		return previewThumb;
	}

    public long getWidth() {
        return width;
    }

    public Long getFolderId() {
        return folderId;
    }

    public String getTitle() {
        return title;
    }

    public long getSize() {
        return size;
    }

    public long getDurationSeconds() {
        return durationSeconds;
    }

    public String getThumbSizesJson() {
        return thumbSizesJson;
    }

    public long getSortTime() {
        return sortTime;
    }

    public boolean isInline() {
		return inline;
	}
	
	public boolean isCached() {
		return cached;
	}

    public void setUrl(String url) {
        this.url = url;
    }

    public void setInline(boolean inline) {
        this.inline = inline;
    }

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }

    public void setFileKey(String fileKey) {
        this.fileKey = fileKey;
    }

    public void setCached(boolean cached) {
        this.cached = cached;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }
}
