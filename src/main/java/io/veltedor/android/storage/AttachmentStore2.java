/*
 * Turns JSON attachment records into Attachment objects and writes each one as a row of the
 * "preview" table in the account's memory cache. saveAttachments walks a JSON array and hands each
 * element to saveAttachment. saveAttachment reads three required keys and copies every optional
 * key that is present and not null into both the row values and the Attachment. It then updates
 * the matching row, or inserts one when the update returns 0. A row is identified by conversation
 * ID, message number and attached URL together.
 */
package io.veltedor.android.storage;

import android.content.ContentValues;

import io.veltedor.android.VeltedorApplication;
import io.veltedor.android.dao.AccountSession;
import io.veltedor.android.dao.Attachment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AttachmentStore2 {

    private VeltedorApplication app;
    private AccountSession account;
    private Logger log = new Logger(getClass().getSimpleName());

    public AttachmentStore2(VeltedorApplication app, AccountSession masterAccountSession) {
        this.app = app;
        this.account = masterAccountSession;
    }

    /**
     * Requires conversation_id, attached_url and message_nr. If any of them is missing, the get
     * call throws JSONException, nothing is written, and saveAttachments logs the error and skips
     * that element.
     */
    private Attachment saveAttachment(JSONObject data) throws JSONException {
        Attachment attachment = new Attachment();

        String conversationId = data.getString("conversation_id");
        String attachedUrl = data.getString("attached_url");
        long messageNr = data.getLong("message_nr");

        attachment.setConversationId(conversationId);
        attachment.setUrl(attachedUrl);
        attachment.setMessageNr(messageNr);

        // Where arguments for the update, in the same order as the placeholders in its where
        // clause; the message number is passed as text, e.g. 42 becomes "42".
        String[] params = new String[] {
                conversationId,
                String.valueOf(messageNr),
                attachedUrl
        };

        ContentValues values = new ContentValues();
        values.put("conversation_id", conversationId);
        values.put("message_nr", messageNr);
        values.put("attached_url", attachedUrl);

        if (!data.isNull("account_id")) {
            String accountId = data.getString("account_id");
            values.put("account_id", accountId);
            attachment.setAccountId(accountId);
        }
        if (!data.isNull("title")) {
            String title = data.getString("title");
            values.put("title", title);
            attachment.setTitle(title);
        }
        if (!data.isNull("description")) {
            // The description goes into the row only; the Attachment object is not given it.
            String description = data.getString("description");
            values.put("description", description);
        }
        if (!data.isNull("file_sha256")) {
            String file_sha256 = data.getString("file_sha256");
            // The JSON key file_sha256 is stored in the file_hash column.
            values.put("file_hash", file_sha256);
            attachment.setFileHash(file_sha256);
        }

        // orig_file_name takes precedence: file_name is read only when orig_file_name is absent or
        // null, so when both are present only orig_file_name is stored.
        if (!data.isNull("orig_file_name")) {
            String file_name = data.getString("orig_file_name");
            values.put("file_name", file_name);
            attachment.setFileName(file_name);
        } else if (!data.isNull("file_name")) {
            String file_name = data.getString("file_name");
            values.put("file_name", file_name);
            attachment.setFileName(file_name);
        }

        if (!data.isNull("file_type")) {
            String file_type = data.getString("file_type");
            values.put("file_type", file_type);
            attachment.setFileType(file_type);
        }

        if (!data.isNull("file_url")) {
            String file_url = data.getString("file_url");
            values.put("file_url", file_url);
            attachment.setFileUrl(file_url);
        }

        if (!data.isNull("height")) {
            long height = data.getLong("height");
            values.put("height", height);
            attachment.setHeight(height);
        }
        if (!data.isNull("width")) {
            long width = data.getLong("width");
            values.put("width", width);
            attachment.setWidth(width);
        }
        // Same precedence as for the name: orig_file_size over file_size, stored in the file_size
        // column.
        if (!data.isNull("orig_file_size")) {
            long file_size = data.getLong("orig_file_size");
            values.put("file_size", file_size);
            attachment.setFileSize(file_size);
        } else if (!data.isNull("file_size")) {
            long file_size = data.getLong("file_size");
            values.put("file_size", file_size);
            attachment.setFileSize(file_size);
        }

        if (!data.isNull("is_animated")) {
            // A JSON boolean becomes 1 or 0 in the row, and the Attachment flag is set from that
            // number.
            int is_animated = data.getBoolean("is_animated") ? 1 : 0;
            values.put("is_animated", is_animated);
            attachment.setAnimated(is_animated > 0);
        } else {
            values.put("is_animated", 0);
        }

        if (!data.isNull("is_deleted")) {
            int is_deleted = data.getBoolean("is_deleted") ? 1 : 0;
            values.put("is_deleted", is_deleted);
            attachment.setDeleted(is_deleted > 0);
        } else {
            values.put("is_deleted", 0);
        }

        if (!data.isNull("deleter_id")) {
            String deleter_id = data.getString("deleter_id");
            values.put("deleter_id", deleter_id);
            attachment.setDeleterId(deleter_id);
        }

        // collect all thumb_url* keys into one JSON object
        JSONObject thumb_urls = new JSONObject();
        // Every key that starts with thumb_url is gathered. For example, thumb_url and
        // thumb_url_small both end up in one JSON object stored as text in thumb_urls. With no
        // such key, the column is left out of the values.
        Iterator<String> keys = data.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            if(key.startsWith("thumb_url")){
                thumb_urls.put(key, data.getString(key));
            }
        }
        if (thumb_urls.length() > 0) {
            values.put("thumb_urls", thumb_urls.toString());
            attachment.setThumbUrls(thumb_urls.toString());
        }

        // Update first and insert only when the update returns 0, so a record that is already
        // stored is overwritten instead of being added again.
        if (account.getMemoryCache().update("preview", values, "conversation_id = ? AND message_nr = ? AND attached_url = ?", params) == 0) {
            account.getMemoryCache().insert("preview", values);
        }

        return attachment;
    }

    /**
     * Synchronized on this store, so two batches are not written at the same time. An interrupted
     * thread stops before the next element and returns what was saved so far. Elements that throw
     * JSONException are logged and left out of the result.
     */
    public synchronized List<Attachment> saveAttachments(JSONArray array) {
        Attachment attachment;
        ArrayList<Attachment> arrayList = new ArrayList<>();
        for (int i = 0; i != array.length(); i++) {
            if (Thread.currentThread().isInterrupted()) {
                return arrayList;
            }
            try {
                attachment = saveAttachment(array.getJSONObject(i));
                if (attachment != null) {
                    arrayList.add(attachment);
                }
            } catch (JSONException e) {
                log.error(e);
            }
        }
        return arrayList;
    }
}
