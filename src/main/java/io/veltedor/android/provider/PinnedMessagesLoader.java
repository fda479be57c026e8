/*
 * Loads a conversation's pinned messages from the account's in-memory cache on a background
 * thread, highest pin weight first, and can filter them by a search query. setQuery compiles a
 * prefix pattern and a word pattern from the lower-cased query. loadInBackground renders each
 * message to plain text and keeps it if either pattern matches. It then adds pending pins through
 * the events helper and attaches files to each message. The patterns are copied into the result,
 * and deliverResult caches it so onStartLoading can redeliver it and force a load only after a
 * change or when nothing is cached.
 */
package io.veltedor.android.provider;

import android.database.Cursor;
import android.text.TextUtils;

import com.google.gson.Gson;
import app.logging.Logger;
import io.veltedor.android.VeltedorApplication;
import io.veltedor.android.dao.AccountSession;
import io.veltedor.android.dao.ConversationInfo;
import io.veltedor.android.dao.DataHelper;
import io.veltedor.android.dao.FileRecord;
import io.veltedor.android.dao.MessageDao;
import io.veltedor.android.message.XmlToMessageParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PinnedMessagesLoader extends androidx.loader.content.AsyncTaskLoader<PinnedMessagesLoader.PinnedMessagesResult> {

    // storage
    private AccountSession storage;

    // properties
    private ConversationInfo conversation;
    private Set<String> ignoredUrns;

    private final Gson parser;
    /**
     * Both stay null when the query is empty or null, and loadInBackground then keeps every
     * non-deleted pinned message.
     */
    private Pattern prefixPattern = null;
    private Pattern wordPattern = null;
    private VeltedorApplication app;

    private Logger log = new Logger(getClass().getSimpleName());
    /**
     * Cached last result, redelivered by onStartLoading and cleared by onReset.
     */
    private PinnedMessagesResult result;


    public PinnedMessagesLoader(final VeltedorApplication app, final ConversationInfo conversation, final String query, final Set<String> ignoredUrns, final Gson parser) {
        super(app);
        this.app = app;
        this.conversation = conversation;
        this.storage = app.getCurrentAccount();
        this.ignoredUrns = ignoredUrns;
        this.parser = parser;

        setQuery(query);
    }

    @Override
    public void deliverResult(PinnedMessagesResult result) {
        this.result = result;
        if (isStarted()) {
            super.deliverResult(result);
        }
    }

    @Override
    public PinnedMessagesResult loadInBackground() {

        log.debug("loadInBackground()");

        PinnedMessagesResult result = new PinnedMessagesResult();
        List<MessageDao> messageDaos = new ArrayList<>();
        boolean added;
        // A null conversation gives an empty result without touching the cache.
        if (conversation == null) {
            return result;
        }

        String[] args = new String[]{conversation.getConversationId(), "urn:veltedor:message:mk_message_state:pinned"};
        // Selects rows whose state column holds the pinned marker, ordered by pin weight, highest
        // first.
        Cursor messagesCursor = storage.getMemoryCache().queryFull("message", null, "conversation_id = ? AND mk_message_state = ?", args, null, null, "pin_weight COLLATE NOCASE DESC", null);
        if (messagesCursor == null) {
            return result;
        }

        MessageDao messageRecord;
        while (messagesCursor.moveToNext()) {
            messageRecord = DataHelper.readMessage(messagesCursor, parser);
            messageRecord.setSender(storage.getOutbox().resolveMessageAuthor(messageRecord));
            // Deleted messages are skipped before any filtering.
            if (messageRecord.isDeleted()) {
                continue;
            }
            if (prefixPattern == null || wordPattern == null) {
                messageDaos.add(messageRecord);
                continue;
            }
            try {
                // Matching runs on the rendered text, lower-cased with the same default locale as
                // the query, so it ignores case.
                String message = XmlToMessageParser.create(app, storage, messageRecord.getMessage()).toSpannable().toString();
                message = message.toLowerCase(Locale.getDefault());

                // Check messages starts with query
                Matcher prefixMatcher = prefixPattern.matcher(message);
                added = false;
                // The prefix pattern counts only a match of nonzero length; setQuery builds
                // patterns only for non-empty queries.
                while (prefixMatcher.find()) {
                    if (prefixMatcher.end() - prefixMatcher.start() > 0) {
                        added = true;
                    }
                }

                // check message text contains query word
                Matcher wordMatcher = wordPattern.matcher(message);
                while (wordMatcher.find()) {
                    // A word match includes its one separator character, so a length above 1 means
                    // query text followed it. Example: query ab in x ab matches " ab", length 3.
                    if (wordMatcher.end() - wordMatcher.start() > 1) {
                        added = true;
                    }
                }
                if (added) {
                    messageDaos.add(messageRecord);
                }
            } catch (XmlToMessageParser.MessageParseException e) {
                log.error(e);
            }

        }
        messagesCursor.close();

        // Runs after the filter loop, so whatever it adds to the list is not checked against the
        // query patterns.
        storage.getEventsHelper().collectPendingMessages(messageDaos, conversation, "urn:veltedor:client:message:add_pinned", false, true);
        if (prefixPattern != null && wordPattern != null) {
            result.setPrefixPattern(prefixPattern);
            result.setWordPattern(wordPattern);
        }

        for (MessageDao record : messageDaos) {
            // One file query per message, matched on conversation and exact message number.
            Cursor fileCursor = storage.getMemoryCache().query("file", null, "conversation_id = ? AND message_nr = ?", new String[]{record.getConversationId(), String.valueOf(record.getMessageNr())});
            List<FileRecord> files = new ArrayList<>();
            if (fileCursor != null) {
                while (fileCursor.moveToNext()) {
                    files.add(DataHelper.readFile(fileCursor));
                }
                fileCursor.close();
            }
            record.setNodes(files);
        }
        result.setMessages(messageDaos);
        return result;
    }



    // query manage
    public void setQuery(String query) {
        // Example: query Cat becomes cat. The prefix pattern matches text starting with cat, and
        // the word pattern matches cat after a space, comma, period, colon, semicolon, slash,
        // hyphen, underscore or newline. Pattern.quote makes the query literal.
        if (!TextUtils.isEmpty(query)) {
            query = query.toLowerCase(Locale.getDefault());
            prefixPattern = Pattern.compile("^" + Pattern.quote(query));
            wordPattern = Pattern.compile("[ ,.:;/\\-_\n]" + Pattern.quote(query));
        } else {
            prefixPattern = null;
            wordPattern = null;
        }
    }

    @Override
    protected void onReset() {
        super.onReset();
        result = null;
    }

    @Override
    protected void onStartLoading() {
        log.debug("onStartLoading()");
        //If we already have cached results available, deliver them immediately.
        if (result != null) {
            deliverResult(result);
        }
        // takeContentChanged clears the pending flag, so one change causes one forceLoad.
        boolean contentChanged = takeContentChanged();
        if (contentChanged || result == null) {
            forceLoad();
        }
    }


    /**
     * An inner class, not static, so each instance keeps a reference to the loader that created
     * it.
     */
    public class PinnedMessagesResult {


        private Pattern prefixPattern;
        private Pattern wordPattern;
        private List<MessageDao> messages = new ArrayList<>();

        public Pattern getPrefixPattern() {
            return prefixPattern;
        }

        public Pattern getWordPattern() {
            return wordPattern;
        }

        public List<MessageDao> getMessages() {
            return messages;
        }

        public void setPrefixPattern(Pattern prefixPattern) {
            this.prefixPattern = prefixPattern;
        }

        public void setWordPattern(Pattern wordPattern) {
            this.wordPattern = wordPattern;
        }

        public void setMessages(List<MessageDao> messages) {
            this.messages = messages;
        }
    }
}
