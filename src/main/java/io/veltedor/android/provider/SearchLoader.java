/*
 * Runs one server search for a query within a conversation and turns the response into message
 * objects for a loader. loadInBackground sends a SearchRequest carrying the account's cookie and
 * ticket. It splits the returned match rows into messages and file records by record type,
 * attaches files to their messages, and passes the raw rows to the account outbox when any message
 * matched. SearchResult reports the outcome as a numeric status: 1 when the request failed, 2 when
 * no message matched, 3 when there are results. Loading starts only when a conversation id is set.
 */
package io.veltedor.android.provider;

import android.text.TextUtils;

import androidx.loader.content.AsyncTaskLoader;

import com.google.gson.reflect.TypeToken;

import com.google.gson.Gson;
import app.download.HttpResponse;
import app.logging.Logger;
import io.veltedor.android.VeltedorApplication;
import io.veltedor.android.dao.AccountSession;
import io.veltedor.android.dao.FileRecord;
import io.veltedor.android.dao.MessageDao;
import api.request.ApiRequest;
import api.request.SearchRequest;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchLoader extends AsyncTaskLoader<SearchLoader.SearchResult> {

    /**
     * Gson needs this runtime type to decode the tags string into a List<String>, because generic
     * type arguments are erased.
     */
    private static final Type listStringType = new TypeToken<List<String>>(){}.getType();

    private Gson gson;
    private VeltedorApplication app;
    private AccountSession dataAccess;
    private Logger logger = new Logger(getClass().getSimpleName());

    private String query;
    private String conversationId;

    /**
     * A non-static inner class, so every instance holds a reference to its loader.
     */
    public class SearchResult {
        private String query;
        private int status;
        /**
         * Set from the response's skipped_count when present; otherwise it stays 0.
         */
        private long skippedCount;
        private List<MessageDao> items = new ArrayList<>();

        public String getQuery() {
            return query;
        }

        public List<MessageDao> getItems() {
            return items;
        }

        public int getStatus() {
            return status;
        }

        public void setQuery(String query) {
            this.query = query;
        }

        public void setItems(List<MessageDao> items) {
            this.items = items;
        }

        public void setSkippedCount(long skippedCount) {
            this.skippedCount = skippedCount;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }

    public SearchLoader(VeltedorApplication app, String query, String conversationId,
                               AccountSession dataAccess, Gson gson) {
        super(app);
        this.app = app;
        this.query = query;
        this.conversationId = conversationId;
        this.dataAccess = dataAccess;
        this.gson = gson;
    }

    /**
     * conversation_id, attachment_id and message_nr are required: if one is missing, getString or
     * getLong throws JSONException and the caller skips the whole row. Every other field is
     * optional, because isNull is true both for absent keys and for JSON null. The file key holds
     * the conversation id and the size holds the message number; these are the two values
     * loadInBackground matches on.
     */
    private FileRecord parseFileResult(JSONObject row) throws JSONException {
        FileRecord item = new FileRecord();

        item.setFileKey(row.getString("conversation_id"));
        item.setPreviewUrl(row.getString("attachment_id"));
        item.setSize(row.getLong("message_nr"));

        if (!row.isNull("account_id")) {
            item.setUrl(row.getString("account_id"));
        }

        if (!row.isNull("file_sha256")) {
            item.setThumbnailUrl(row.getString("file_sha256"));
        }

        if (!row.isNull("file_name")) {
            item.setFileName(row.getString("file_name"));
        }

        if (!row.isNull("file_type")) {
            item.setMimeType(row.getString("file_type"));
        }

        if (!row.isNull("file_url")) {
            item.setPreviewThumb(row.getString("file_url"));
        }

        if (!row.isNull("height")) {
            item.setWidth(row.getLong("height"));
        }

        if (!row.isNull("width")) {
            item.setSortTime(row.getLong("width"));
        }

        if (!row.isNull("file_size")) {
            item.setFileSize(row.getLong("file_size"));
        }

        if (!row.isNull("is_animated")) {
            item.setInline(row.getBoolean("is_animated"));
        }

        if (!row.isNull("is_deleted")) {
            item.setCached(row.getBoolean("is_deleted"));
        }

        if (!row.isNull("deleter_id")) {
            item.setCaption(row.getString("deleter_id"));
        }

        if (!row.isNull("posted_time")) {
            item.setDurationSeconds(row.getLong("posted_time"));
        }

        if (!row.isNull("marked_text")) {
            item.setTitle(row.getString("marked_text"));
        }

        // Gathers every key starting with thumb_url into one JSON object stored as a string. For
        // example, keys thumb_url and thumb_url_x give a two-entry object; a row with no such key
        // leaves the field unset.
        JSONObject thumbJson = new JSONObject();
        Iterator<String> keyIterator = row.keys();

        while (keyIterator.hasNext()) {
            String key = keyIterator.next();
            if (key.startsWith("thumb_url")) {
                thumbJson.put(key, row.getString(key));
            }
        }

        if (thumbJson.length() > 0) {
            item.setThumbSizesJson(thumbJson.toString());
        }

        return item;
    }

    /**
     * conversation_id and message_nr are required, and a missing one throws, so the caller drops
     * the row. All other fields are copied only when present and not null.
     */
    private MessageDao parseMessageResult(JSONObject row) throws JSONException {
        MessageDao item = new MessageDao();

        item.setConversationId(row.getString("conversation_id"));
        item.setMessageNr(row.getLong("message_nr"));

        if (!row.isNull("profile_id")) {
            item.setProfileId(row.getString("profile_id"));
        }

        if (!row.isNull("message")) {
            item.setMessage(row.getString("message"));
        }

        if (!row.isNull("marked_text")) {
            item.setMarkedMessage(row.getString("marked_text"));
        }

        if (!row.isNull("account_id")) {
            item.setAccountId(row.getString("account_id"));
        }

        if (!row.isNull("mk_message_type")) {
            item.setContentType(row.getString("mk_message_type"));
        }

        if (!row.isNull("flow_message_nr")) {
            item.setFlowMessageNr(row.getLong("flow_message_nr"));
        }

        if (!row.isNull("posted_time")) {
            item.setPostedTime(row.getLong("posted_time"));
        }

        if (!row.isNull("pin_weight")) {
            item.setPinWeight(row.getLong("pin_weight"));
        }

        if (!row.isNull("sender_name")) {
            item.setReplyTo(row.getString("sender_name"));
        }

        if (!row.isNull("inbox_nr")) {
            item.setInboxNr(row.getLong("inbox_nr"));
        }

        if (!row.isNull("prev_message_nr")) {
            item.setPrevMessageNr(row.getLong("prev_message_nr"));
        }

        if (!row.isNull("edit_account_id")) {
            item.setEditAccountId(row.getString("edit_account_id"));
        }

        if (!row.isNull("edited_time")) {
            item.setEditedTime(row.getLong("edited_time"));
        }

        if (!row.isNull("tags")) {
            // tags arrives as a JSON-encoded string; for example ["a","b"] decodes to a
            // two-element list.
            String tagsJson = row.getString("tags");
            item.setTags((List) gson.fromJson(tagsJson, listStringType));
        }

        if (!row.isNull("is_email_locked_for_edit")) {
            item.setHidden(row.getBoolean("is_email_locked_for_edit"));
        }

        return item;
    }

    @Override
    public void deliverResult(SearchResult result) {
        // Results that finish after the loader was stopped are not delivered.
        if (isStarted()) {
            super.deliverResult(result);
        }
    }

    @Override
    public SearchResult loadInBackground() {
        logger.debug("loadInBackground()");

        SearchResult result = new SearchResult();
        result.setQuery(query);
        ApiRequest request = new SearchRequest(query, conversationId, null,
                null);
        request.setTicket(dataAccess.getCookie());
        request.putTicket(dataAccess.getTicket());
        HttpResponse response = app.getSyncManager().execute(request);

        // Returns the query with an empty item list; no response rows are read.
        if (response == null || response.getStatusCode() != 200) {
            // request failed
            result.setStatus(1);
            return result;
        }

        JSONArray rows = response.getArrayValue("matches");
        List<MessageDao> messages = new ArrayList<>();
        List<FileRecord> files = new ArrayList<>();

        // parse both files and messages
        for (int i = 0; i < rows.length(); i++) {
            // A malformed row, including one without mk_rec_type, is logged and skipped without
            // stopping the loop. Rows with an empty or unrecognised type are ignored.
            try {
                JSONObject row = rows.getJSONObject(i);

                String type = row.getString("mk_rec_type");

                if (!TextUtils.isEmpty(type)) {
                    if (type.equals("message")) {
                        MessageDao item = parseMessageResult(row);
                        // The sender is resolved through the current account's outbox separately
                        // for each message.
                        item.setSender(app.getCurrentAccount().getOutbox().resolveMessageAuthor(item));
                        messages.add(item);
                    } else if (type.equals("file")) {
                        files.add(parseFileResult(row));
                    }
                }

            } catch (JSONException ex) {
                logger.error(ex);
            }
        }

        // attach each file to the first message with the same conversation and message number

        for(FileRecord currentFile : files) {
            // A file whose conversation and number match no message row is attached nowhere. The
            // matching is a nested scan whose cost grows with files times messages.
            for(MessageDao currentMessage : messages) {
                if (currentFile.getFileKey().equals(currentMessage.getConversationId())
                    && currentFile.getSize() == currentMessage.getMessageNr()) {
                    currentMessage.getNodes(false).add(currentFile);
                    break;
                }
            }
        }

        logger.debug("searching finished with " + messages.size() + " results");

        // parseStream gets the raw rows, file rows included, and only when at least one message
        // matched.
        if (messages.size() > 0) {
            // results found
            result.setStatus(3);
            result.setItems(messages);
            app.getCurrentAccount().getOutbox().parseStream(rows);
        } else {
            // nothing found
            result.setStatus(2);
        }

        // Copied whatever the status, including when nothing was found.
        if (response.hasValue("skipped_count")) {
            result.setSkippedCount(response.getLong("skipped_count"));
        }

        return result;
    }

    @Override
    protected void onStartLoading() {
        logger.debug("onStartLoading()");
        
        // forceLoad is posted to the main thread, and skipped when conversationId is null or
        // empty.
        app.postMain(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(conversationId)) {
                    forceLoad();
                }
            }
        });
    }
}
