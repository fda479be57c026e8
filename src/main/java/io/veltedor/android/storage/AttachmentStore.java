/*
 * Writes attachment metadata from server JSON into the memory-cache tables "file" and "my_file",
 * and returns one FileRecord per saved entry. Each public batch method walks a JSONArray and hands
 * every object to a per-table save method. "file" rows are matched on conversation id, message
 * number and attachment key. "my_file" rows are matched on message id and attachment key. Both
 * save methods fill the row and the record through fillAttachmentValues, then replace any matching
 * row by a delete followed by an insert.
 */
package io.veltedor.android.storage;

import android.content.ContentValues;
import android.database.Cursor;

import io.veltedor.android.VeltedorApplication;
import io.veltedor.android.dao.AccountSession;
import io.veltedor.android.dao.FileRecord;
import app.logging.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * Stores metadata about message attachments to local database.
 * 
 */
public class AttachmentStore {
	private VeltedorApplication app;
	private AccountSession database;
	private Logger log;

	public AttachmentStore(VeltedorApplication app, AccountSession database) {
		log = new Logger(getClass().getSimpleName());
		this.app = app;
		this.database = database;
	}

	/**
	 * Each optional key that is present and non-null goes into both the row and fileDao. A key
	 * missing from the JSON is left out of the row. Because callers replace the whole row, a
	 * missing key is not merged from the old row.
	 */
	private void fillAttachmentValues(JSONObject data, FileRecord fileDao,
			String attachmentKey, ContentValues row) throws JSONException {
		row.put("attachment_key", attachmentKey);
		if (!data.isNull("account_id")) {
			String accountId = data.getString("account_id");
			row.put("account_id", accountId);
			fileDao.setUrl(accountId);
		}
		if (!data.isNull("file_sha256")) {
			String fileHash = data.getString("file_sha256");
			row.put("file_hash", fileHash);
			fileDao.setThumbnailUrl(fileHash);
		}
		if (!data.isNull("file_name")) {
			String fileName = data.getString("file_name");
			row.put("file_name", fileName);
			fileDao.setFileName(fileName);
		}
		if (!data.isNull("file_type")) {
			String fileType = data.getString("file_type");
			row.put("file_type", fileType);
			fileDao.setMimeType(fileType);
		}
		if (!data.isNull("file_url")) {
			String fileUrl = data.getString("file_url");
			row.put("file_url", fileUrl);
			fileDao.setPreviewThumb(fileUrl);
		}
		if (!data.isNull("height")) {
			long height = data.getLong("height");
			row.put("height", height);
			fileDao.setWidth(height);
		}
		if (!data.isNull("width")) {
			long width = data.getLong("width");
			row.put("width", width);
			fileDao.setSortTime(width);
		}
		if (!data.isNull("file_size")) {
			long fileSize = data.getLong("file_size");
			row.put("file_size", fileSize);
			fileDao.setFileSize(fileSize);
		}
		// These two flags always get a column value: an absent or null key is stored as 0.
		if (!data.isNull("is_animated")) {
			int isAnimated = data.getBoolean("is_animated") ? 1 : 0;
			row.put("is_animated", isAnimated);
			fileDao.setInline(isAnimated != 0);
		} else
			row.put("is_animated", 0);
		if (!data.isNull("is_deleted")) {
			int isDeleted = data.getBoolean("is_deleted") ? 1 : 0;
			row.put("is_deleted", isDeleted);
			fileDao.setCached(isDeleted != 0);
		} else
			row.put("is_deleted", 0);
		if (!data.isNull("deleter_id")) {
			String deleterId = data.getString("deleter_id");
			row.put("deleter_id", deleterId);
			fileDao.setCaption(deleterId);
		}
		if (!data.isNull("posted_time")) {
			long postedTime = data.getLong("posted_time");
			row.put("posted_time", postedTime);
			fileDao.setDurationSeconds(postedTime);
		}
		if (!data.isNull("marked_text")) {
			String markedText = data.getString("marked_text");
			row.put("marked_text", markedText);
			fileDao.setTitle(markedText);
		}
		// Collects every key starting with thumb_url into one JSON object stored as text. For
		// example, keys thumb_url_small and thumb_url_large become
		// {"thumb_url_small":…,"thumb_url_large":…}. With no such key, the column is not set.
		JSONObject thumbUrls = new JSONObject();
		Iterator<?> iter = data.keys();
		while (iter.hasNext()) {
			String key = (String) iter.next();
			if (key.startsWith("thumb_url"))
				thumbUrls.put(key, data.getString(key));
		}
		if (thumbUrls.length() > 0) {
			row.put("thumb_urls", thumbUrls.toString());
			fileDao.setThumbSizesJson(thumbUrls.toString());
		}
	}

	/**
	 * The three required keys are read first, so a missing one throws JSONException before
	 * anything is written. The filter values follow the same order as the placeholders in both the
	 * query and the delete.
	 */
	private FileRecord saveFileAttachment(JSONObject data) throws JSONException {
		FileRecord fileDao = new FileRecord();
		String conversationId = data.getString("conversation_id");
		String attachmentKey = data.getString("attachment_id");
		long size = data.getLong("message_nr");
		fileDao.setFileKey(conversationId);
		fileDao.setPreviewUrl(attachmentKey);
		fileDao.setSize(size);
		String[] filter = { conversationId, String.valueOf(size),
				attachmentKey };
		ContentValues row = new ContentValues();
		row.put("conversation_id", conversationId);
		row.put("message_nr", size);
		// Filling runs before the delete, so a malformed optional field throws while the old row
		// is still stored.
		fillAttachmentValues(data, fileDao, attachmentKey, row);
		// The new row keeps the old one's _id: a copied file (FileClip) names the file by it.
		Cursor old = database.getMemoryCache().query("file", new String[] { "_id" },
				"conversation_id = ? AND message_nr = ? AND attachment_key = ?", filter);
		// Only the first match's _id is carried over; with no match, the row gets no _id here.
		if (old.moveToFirst())
			row.put("_id", old.getLong(0));
		old.close();
		database.getMemoryCache().delete("file",
				"conversation_id = ? AND message_nr = ? AND attachment_key = ?",
				filter);
		database.getMemoryCache().insert("file", row);
		return fileDao;
	}

	/**
	 * Follows saveFileAttachment for "my_file", but the match uses only message_id and attachment
	 * key. message_nr is stored but not matched, and no earlier _id is looked up before the
	 * delete.
	 */
	private FileRecord saveMyFileAttachment(JSONObject data)
			throws JSONException {
		FileRecord fileDao = new FileRecord();
		String messageId = data.getString("message_id");
		String attachmentKey = data.getString("attachment_id");
		long size = data.getLong("message_nr");
		fileDao.setSummary(messageId);
		fileDao.setPreviewUrl(attachmentKey);
		fileDao.setSize(size);
		String[] filter = { messageId, attachmentKey };
		ContentValues row = new ContentValues();
		row.put("message_id", messageId);
		row.put("message_nr", size);
		fillAttachmentValues(data, fileDao, attachmentKey, row);
		database.getMemoryCache().delete("my_file",
				"message_id = ? AND attachment_key = ?", filter);
		database.getMemoryCache().insert("my_file", row);
		return fileDao;
	}

	/**
	 * Synchronized on the store, so concurrent batches do not interleave their delete-insert
	 * pairs. An interrupt ends the loop between entries and returns the partial list, leaving the
	 * flag set. A JSONException is logged and that entry skipped, so the result can be shorter
	 * than the input.
	 */
	public synchronized List<FileRecord> saveFileAttachments(JSONArray attachments) {
		List<FileRecord> files = new ArrayList<FileRecord>();
		for (int i = 0; i < attachments.length(); i++) {
			if (Thread.currentThread().isInterrupted())
				return files;
			try {
				FileRecord file = saveFileAttachment(attachments.getJSONObject(i));
				if (file != null)
					files.add(file);
			} catch (JSONException e) {
				log.error(e);
			}
		}
		return files;
	}

	/**
	 * Same interrupt and per-entry error handling as saveFileAttachments, for "my_file".
	 */
	public synchronized List<FileRecord> saveMyFileAttachments(JSONArray attachments) {
		List<FileRecord> files = new ArrayList<FileRecord>();
		for (int i = 0; i < attachments.length(); i++) {
			if (Thread.currentThread().isInterrupted())
				return files;
			try {
				FileRecord file = saveMyFileAttachment(attachments
						.getJSONObject(i));
				if (file != null)
					files.add(file);
			} catch (JSONException e) {
				log.error(e);
			}
		}
		return files;
	}

}
