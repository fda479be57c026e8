/*
 * Turns a JSON array of attachment records into provider transactions, two per record.
 * processFilesV2 walks the array under this instance's lock. For each element it calls storeFile,
 * which builds one transaction with no values and one with the collected column values, both keyed
 * by conversation, message number and attachment key. Nothing is written to storage here; only the
 * transaction list is returned.
 */
package io.veltedor.android.storage;

import android.content.ContentValues;

import io.veltedor.android.VeltedorApplication;
import io.veltedor.android.log.Log;
import io.veltedor.android.provider.VeltedorProvider;
import io.veltedor.android.provider.Transaction;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stores attached files 
 *
 */
public class FilesManager {
	
	private Log log = new Log(getClass().getSimpleName());
	private VeltedorApplication context;


	public FilesManager(VeltedorApplication context) {
		this.context = context;
		
	}

	public ArrayList<Transaction> processFilesV2(JSONArray files) {
		synchronized(this) {
			ArrayList<Transaction> transactions = new ArrayList<Transaction>();
			
			for (int i=0; i<files.length(); i++) {
				try {
					JSONObject jsonFile = files.getJSONObject(i);
					
					// storeFile builds its pair in a local list, so a JSONException partway
					// through a record adds neither transaction for it. The loop then logs the
					// error and moves on to the next element.
					transactions.addAll(storeFile(jsonFile));
					
				} catch (JSONException e) {
					log.error(e);
				}		
			}
			
			return transactions;
		}
	}
	
	private ArrayList<Transaction> storeFile(JSONObject jsonFile) throws JSONException{
		ArrayList<Transaction> transactions = new ArrayList<Transaction>();
		
		// These three keys are required: getString and getLong throw when one is missing, and the
		// whole record is skipped.
		String conversationId = jsonFile.getString("conversation_id");
		String attachmentKey = jsonFile.getString("attachment_id");
		long messageNr = jsonFile.getLong("message_nr");
		
		String where = "conversation_id = ? AND message_nr = ? AND attachment_key = ?"; 
		// The message number goes into the where arguments as its decimal string, for example 42
		// becomes "42".
		String[] whereParams = {conversationId, String.valueOf(messageNr), attachmentKey};
		
		ContentValues cv = new ContentValues();
		cv.put("conversation_id", conversationId);
		cv.put("message_nr", messageNr);
		cv.put("attachment_key", attachmentKey);

		// delete the existing row first
		transactions.add(new Transaction(VeltedorProvider.Files.CONTENT_URI, 3, where, whereParams, null));
		// insert attachments
		
		if (!jsonFile.isNull("account_id")) cv.put("account_id", jsonFile.getString("account_id"));
		// The JSON key file_sha256 is stored under the column file_hash. The other optional fields
		// keep their own names and are left out of the values when absent or null.
		if (!jsonFile.isNull("file_sha256")) cv.put("file_hash", jsonFile.getString("file_sha256"));
		if (!jsonFile.isNull("file_name")) cv.put("file_name", jsonFile.getString("file_name"));
		if (!jsonFile.isNull("file_type")) cv.put("file_type", jsonFile.getString("file_type"));
		if (!jsonFile.isNull("file_url")) cv.put("file_url", jsonFile.getString("file_url"));
		if (!jsonFile.isNull("height")) cv.put("height", jsonFile.getLong("height"));
		if (!jsonFile.isNull("width")) cv.put("width", jsonFile.getLong("width"));
		if (!jsonFile.isNull("file_size")) cv.put("file_size", jsonFile.getLong("file_size"));
		
		// Booleans are stored as 1 or 0, and a missing or null flag is written as 0 rather than
		// omitted.
		if (!jsonFile.isNull("is_animated")) {
			cv.put("is_animated", jsonFile.getBoolean("is_animated") ? 1 : 0);
		} else {
			cv.put("is_animated", 0);
		}
		if (!jsonFile.isNull("is_deleted")) {
			cv.put("is_deleted", jsonFile.getBoolean("is_deleted") ? 1 : 0);
		} else {
			cv.put("is_deleted", 0);
		}
		if (!jsonFile.isNull("deleter_id")) cv.put("deleter_id", jsonFile.getString("deleter_id"));
		if (!jsonFile.isNull("posted_time")) cv.put("posted_time", jsonFile.getLong("posted_time"));
		if (!jsonFile.isNull("marked_text")) cv.put("marked_text", jsonFile.getString("marked_text"));

		// Every stored record has its status column reset to 0, whatever it held before.
		cv.put("status", 0);
		
		// Every key beginning with "thumb_url" is gathered into one JSON object. For example, keys
		// thumb_url_small and thumb_url_large become a single string holding both entries.
		JSONObject thumbUrls = new JSONObject();
		Iterator<String> iterator = jsonFile.keys();
		while(iterator.hasNext()){
			String key = iterator.next();
			if (key.startsWith("thumb_url")){
				thumbUrls.put(key, jsonFile.getString(key));
			}
		}
		// The thumb_urls column is set only when at least one such key was found.
		if (thumbUrls.length() > 0) cv.put("thumb_urls", thumbUrls.toString());
		
		// This uses the same where clause and arguments as the first transaction, so both target
		// the same attachment row.
		transactions.add(new Transaction(VeltedorProvider.Files.CONTENT_URI, 1, where, whereParams, cv));
		
		return transactions;
	}
}
