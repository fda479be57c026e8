/*
 * Loads a window of a conversation's messages from the account's in-memory cache on a background
 * thread and turns them into display items. Each item carries its files and link previews, with
 * spacing and date separators between messages. The window is bounded by messageStartNr and
 * messageEndNr. loadMoreFromStart, loadMoreFromEnd and scrollToMessage move the window or the
 * scroll anchor and call onContentChanged, which makes the loader run loadInBackground again.
 * windowLock guards the two bounds, which UI callers and posted background runnables share. When
 * the cache does not cover the wanted window, loadInBackground posts loadHistory calls that sync
 * more from the server, and flags in the delivered result stop the same request being posted again
 * on the next load.
 */
package io.veltedor.android.provider;

import android.database.Cursor;
import android.text.TextUtils;

import com.google.gson.Gson;
import app.download.HttpResponse;
import app.logging.Logger;
import io.veltedor.android.VeltedorApplication;
import io.veltedor.android.dao.AccountSession;
import io.veltedor.android.dao.Attachment;
import io.veltedor.android.dao.ConversationInfo;
import io.veltedor.android.dao.DataHelper;
import io.veltedor.android.dao.FileRecord;
import io.veltedor.android.dao.MessageDao;
import io.veltedor.android.dao.MessageItem;
import app.prefs.SharedPrefsStorage;
import api.request.ApiRequest;
import api.request.SyncConversationRequest;
import app.logging.Log2;
import app.message2.DateChangeMessage;
import app.message2.EmptySpaceMessage;
import app.files.ConversationUtils;

import java.util.ArrayList;
import java.util.List;

public class MessagesLoader extends androidx.loader.content.AsyncTaskLoader<MessagesLoader.LoadResult> {

    private final SharedPrefsStorage settings;
    private final Gson parser;

    private ConversationInfo conversation;
    private AccountSession storage;
    private VeltedorApplication app;

    /**
     * Message number the next result should scroll to; 0 means no anchor. deliverResult clears it
     * once a started loader delivers a result carrying the same value.
     */
    private long scrollToMessageNr;
    /**
     * Lower bound of the wanted window; read and written under windowLock because background
     * runnables and UI callers change it while a load may be running.
     */
    private long messageStartNr;
    /**
     * Upper bound of the wanted window, guarded by windowLock like messageStartNr.
     */
    private long messageEndNr;
    private final Object windowLock = new Object();
    /**
     * Last result passed to deliverResult, kept even when the loader is stopped; onStartLoading
     * redelivers it, and loadInBackground reads its sync flags so the same sync is not posted
     * twice.
     */
    private LoadResult lastResult;
    private Logger log = new Logger(MessagesLoader.class.getSimpleName());
    /**
     * Set when the full-history request is posted, so that request is posted at most once for this
     * loader.
     */
    private boolean tinyLoadRequested = false;
    /**
     * Copied into each result; deliverResult resets it after a started loader delivers a result
     * that had it set.
     */
    private boolean scrollToBottom = false;

    public MessagesLoader(VeltedorApplication app, ConversationInfo conversation, long scrollToMessageNr, Gson parser, SharedPrefsStorage settings) {
        super(app);
        log.debug("MessagesLoader(): " + conversation.getFormattedName(false) + ", scrollTo: " + scrollToMessageNr);
        this.app = app;
        this.storage = app.getCurrentAccount();

        this.conversation = conversation;
        this.scrollToMessageNr = scrollToMessageNr;
        this.parser = parser;
        this.settings = settings;

        // loaded 100 before and after
        this.messageStartNr = Math.max(conversation.getResolvedPosition() - 100L, conversation.getMinEventTime());
        this.messageEndNr = Math.min(conversation.getResolvedPosition() + 100L, conversation.getLastSyncTime());
    }

    /**
     * Called from background runnables. It sends a sync request for the conversation from
     * messageNr in the given direction. Only on HTTP 200 does it set the scroll anchor and pass
     * the response to the outbox for parsing. With no network, or a null or failed response,
     * nothing changes.
     */
    private void loadHistory(long messageNr, long scrollToMessageNr, String request) {
        log.debug("doLoadMoreHistory(): fromMessageNr: " + messageNr + ", direction: " + request);
        if (ConversationUtils.isNetworkConnected(app)) {
            ApiRequest syncRequest = new SyncConversationRequest(conversation.getConversationId(), messageNr, request);
            syncRequest.setTicket(storage.getCookie());
            syncRequest.putTicket(storage.getTicket());
            HttpResponse response = app.getSyncManager().execute(syncRequest);
            if (response != null && response.getStatusCode() == 200) {
                this.scrollToMessageNr = scrollToMessageNr;
                storage.getOutbox().parseResponse(response);
            }
        }
    }


    @Override
    public void deliverResult(LoadResult result) {
        // The result is stored before the started check so a stopped loader can hand it over later
        // from onStartLoading.
        Log2.debug("deliverResult() scrollTo: %d messages: %d", result.scrollToMessageNr, result.items.size());
        lastResult = result;
        if (isStarted()) {
            // Clears the anchor only if it did not change after the load began; an anchor set
            // meanwhile by scrollToMessage survives for the next load.
            if (result.scrollToMessageNr == scrollToMessageNr) {
                scrollToMessageNr = 0;
            }
            if (result.getScrollToBottom()) {
                scrollToBottom = false;
            }
            super.deliverResult(result);
        }
    }


    @Override
    public LoadResult loadInBackground() {

        long desiredStartNr;
        long desiredEndNr;
        // Copies the bounds under the lock so the whole load works on one consistent pair, even if
        // loadMoreFromStart or loadMoreFromEnd run meanwhile.
        synchronized (windowLock) {
            desiredStartNr = messageStartNr;
            desiredEndNr = messageEndNr;
        }

        log.debug("loadInBackground() " + conversation.getFormattedName(false) + ": bwMessageNr: " + conversation.getMinEventTime() + ", readMessageNr: " + conversation.getResolvedPosition() + ", fwMessageNr: " + conversation.getLastSyncTime());
        log.debug("loadInBackground() desiredStartNr: " + desiredStartNr + ", desiredEndNr: " + desiredEndNr);

        // Read once so the query range, the result and the posted sync runnables all use the same
        // anchor.
        long scrollToMessageNr = this.scrollToMessageNr;

        // normalize range
        long actualStartNr = Math.max(desiredStartNr, conversation.getMinEventTime());
        long actualEndNr = Math.min(desiredEndNr, conversation.getLastSyncTime());

        // scroll anchor within range
        if (scrollToMessageNr > 0 && scrollToMessageNr < actualStartNr) {
            actualStartNr = scrollToMessageNr;
        }
        if (scrollToMessageNr > 0 && scrollToMessageNr > actualEndNr) {
            actualEndNr = scrollToMessageNr;
        }

        // snap to end
        if (Math.abs(actualEndNr - conversation.getLastSyncTime()) < 20) {
            // Example: end 545 with last sync time 560 differ by 15, so the end becomes 560 and
            // the newest messages are included.
            actualEndNr = conversation.getLastSyncTime();
        }

        log.debug("loadInBackground() actualStart: " + actualStartNr + ", actualEnd: " + actualEndNr + ", scrollToMessageNr: " + scrollToMessageNr);
        // The normalized window is saved so that loadMoreFromStart and loadMoreFromEnd grow from
        // it, unless another thread moved that end while this load ran.
        synchronized (windowLock) {
            if (messageStartNr == desiredStartNr) {
                messageStartNr = actualStartNr;
            }
            if (messageEndNr == desiredEndNr) {
                messageEndNr = actualEndNr;
            }
        }

        LoadResult result = new LoadResult();
        result.scrollToMessageNr = scrollToMessageNr;
        result.scrollToBottom = scrollToBottom;

        List<MessageDao> messages = new ArrayList<>();
        String[] args1 = new String[]{
                conversation.getConversationId(),
                String.valueOf(actualStartNr),
                String.valueOf(actualEndNr)
        };

        // Rows come newest first; inserting each kept record at index 0 below turns the list into
        // oldest-first order, which the decoration pass relies on when comparing each message with
        // the one before it.
        Cursor messagesCursor = storage.getMemoryCache().queryFull("message", null, "conversation_id = ? AND message_nr BETWEEN ? AND ?", args1, null, null, "message_nr COLLATE NOCASE DESC", null);
        // A null cursor returns the empty result at once, skipping the merge and all sync checks.
        if (messagesCursor == null) {
            return result;
        }

        while (messagesCursor.moveToNext()) {
            // read flow nr and message nr first, any record with unknown format will be discarded
            MessageDao messageRecord = new MessageDao();
            messageRecord.setMessageNr(messagesCursor.getLong(messagesCursor.getColumnIndex("message_nr")));
            messageRecord.setFlowMessageNr(messagesCursor.getLong(messagesCursor.getColumnIndex("flow_message_nr")));
            messageRecord = DataHelper.readMessage(messagesCursor, parser);
            // Records whose content type could not be read are dropped and never become items.
            if (messageRecord.getContentType() != null) {
                messages.add(0, messageRecord);
            }
        }
        messagesCursor.close();
        List<MessageItem> items = new ArrayList<>();
        // Runs before the merge loop, so any records it puts in the list get files, links and
        // decorations like cached ones.
        storage.getEventsHelper().collectPendingMessages(messages, conversation, null, false, false);

        String[] args2 = new String[]{
                conversation.getConversationId(),
                String.valueOf(actualStartNr),
                String.valueOf(actualEndNr)
        };
        // Files and previews are read once for the whole range and matched to messages by number
        // in the loop below.
        Cursor fileCursor = storage.getMemoryCache().query("file", null, "conversation_id = ? AND (message_nr BETWEEN ? AND ?)", args2);
        List<FileRecord> allFiles = new ArrayList<>();
        List<FileRecord> files;
        FileRecord fileToProcess;
        if (fileCursor != null) {
            while (fileCursor.moveToNext()) {
                fileToProcess = DataHelper.readFile(fileCursor);
                if (fileToProcess != null) {
                    allFiles.add(fileToProcess);
                }
            }
            fileCursor.close();
        }

        String[] args3 = new String[]{
                conversation.getConversationId(),
                String.valueOf(actualStartNr),
                String.valueOf(actualEndNr)
        };
        List<Attachment> links = new ArrayList<>();
        // Previews are read only when the preview setting is on (default on); otherwise every
        // message gets an empty link list.
        if (settings.getBoolean("setting_url_preview", true)) {
            Cursor linksCursor = storage.getMemoryCache().query("preview", null, "conversation_id = ? AND message_nr BETWEEN ? AND ?", args3);
            if (linksCursor != null) {
                while (linksCursor.moveToNext()) {
                    links.add(DataHelper.readContactRecord(linksCursor));
                }
                linksCursor.close();
            }
        }

        // have files and links
        final List<MessageDao> sorted = new ArrayList<>();
        sorted.addAll(messages);

        // merge messages
        List<FileRecord> messageFiles;

        MessageDao prevMessageRecord;
        MessageDao currMessageRecord;

        MessageItem messageItem;
        // Per message, items are added in order: an optional spacing item, an optional date
        // separator, then the message. canMerge therefore tests whichever item was added last,
        // including a decoration.
        for (int i = 0; i < sorted.size(); i++) {
            currMessageRecord = sorted.get(i);

            // Placeholders add no item, but still act as prevMessageRecord for the next message.
            if (currMessageRecord.isPlaceholder()) {
                continue;
            }

            // check preview
            if (!TextUtils.isEmpty(currMessageRecord.getForwardedFrom())) {
                // Later messages overwrite this, so the newest non-empty value in the window wins.
                result.previewText = currMessageRecord.getForwardedFrom();
            }

            // merge files with messages
            messageFiles = new ArrayList<>();
            for (FileRecord file : allFiles) {
                if (file.getSize() == currMessageRecord.getMessageNr()) {
                    messageFiles.add(file);
                }
            }

            currMessageRecord.setNodes(messageFiles);

            // merge links with messages
            List<Attachment> messageLinks = new ArrayList<>();
            // Messages for which isMutable returns true get no link previews.
            if (!currMessageRecord.isMutable()) {
                for (Attachment record : links) {
                    if (record.getMessageNr() == currMessageRecord.getMessageNr()) {
                        messageLinks.add(record);
                    }
                }
            }

            currMessageRecord.setLinks(messageLinks);

            // add item decorations
            if (i > 0) {
                prevMessageRecord = sorted.get(i - 1);
                // Both decorations can be added for one pair: a spacing item when
                // isOtherUserDifferent holds, then a date separator when the posted times fall on
                // different days.
                if (ConversationUtils.isOtherUserDifferent(prevMessageRecord, currMessageRecord)) {
                    items.add(new MessageItem(new EmptySpaceMessage(prevMessageRecord, false, currMessageRecord, false), false));
                }
                if (!ConversationUtils.isSameDay(prevMessageRecord.getPostedTime(), currMessageRecord.getPostedTime())) {
                    items.add(new MessageItem(new DateChangeMessage(currMessageRecord.getPostedTime()), false));
                }
            }
            // The first item in the list never merges because there is nothing before it.
            boolean canMerge = items.size() > 0 && items.get(items.size() - 1).canMergeWith(currMessageRecord, conversation);
            messageItem = new MessageItem(currMessageRecord, canMerge);
            currMessageRecord.setSender(storage.getOutbox().resolveMessageAuthor(currMessageRecord));

            // process template
            if (currMessageRecord.isSystem()) {
                String conversationName = null;
                // A leave by the current account in a pinned, visible, titled conversation passes
                // "veltedor:" plus the conversation name to the template.
                if (currMessageRecord.getContentType() != null && currMessageRecord.getContentType().equals("leave") && currMessageRecord.getProfileId().equals(storage.getAccountId()) && !conversation.canPost() && conversation.isPinned() && !TextUtils.isEmpty(conversation.getTitle())) {
                    conversationName = "veltedor:" + conversation.getConversationId();
                }
                TextTemplate template = storage.getVeltedorProvider().getTemplate(currMessageRecord, conversationName);
                if (template != null) {
                    // merge files with template records
                    if (template.getRecord() != null) {
                        files = new ArrayList<>();
                        for (FileRecord file : allFiles) {
                            if (file.getSize() == template.getRecord().getMessageNr()) {
                                files.add(file);
                            }
                        }
                        template.getRecord().setNodes(files);
                    }
                    messageItem.setDataSource(template);
                } else {
                    messageItem.setViewType(12);
                }
            }
            items.add(messageItem);
        }
        result.items = items;
        log.debug("loadInBackground() end");

        // If the icon is not full and the previous result did not already ask for sync, the result
        // is flagged and the full-history request is posted once. The method then returns here
        // without the backward and forward checks.
        if (!conversation.isIconFull() && (lastResult == null || !lastResult.getNeedsSync())) {
            log.debug("loadInBackground() conversation isTiny");
            result.needsSync = true;
            if (!tinyLoadRequested) {
                tinyLoadRequested = true;
                app.postBackground(new Runnable() {
                    @Override
                    public void run() {
                        loadHistory(0, scrollToMessageNr, "ic_full");
                        synchronized (windowLock) {
                            // After the request, both bounds grow by 100 within their limits, e.g.
                            // start 450 with min create time 300 becomes 350. onContentChanged
                            // then reloads over the wider window.
                            messageStartNr = Math.max(messageStartNr - 100L, conversation.getMinCreateTime());
                            messageEndNr = Math.min(messageEndNr + 100L, conversation.getFallbackSize());
                            log.debug("changed messageStartNr to: " + messageStartNr + ", messageEndNr to: " + messageEndNr);
                        }
                        onContentChanged();
                    }
                });
            }
            return result;
        }

        // sync more needed
        if (desiredStartNr < conversation.getMinEventTime() && (lastResult == null || !lastResult.getNeedsSync())) {
            log.debug("loadInBackground() sync more from start");
            result.needsSync = true;
            app.postBackground(new Runnable() {
                @Override
                public void run() {
                    loadHistory(conversation.getMinEventTime(), scrollToMessageNr, "ic_backward");
                }
            });
        }

        // sync more needed
        if (desiredEndNr > conversation.getLastSyncTime() && (lastResult == null || !lastResult.getNeedsForwardSync())) {
            log.debug("loadInBackground() sync more from end");
            result.needsForwardSync = true;
            app.postBackground(new Runnable() {
                @Override
                public void run() {
                    loadHistory(conversation.getLastSyncTime(), scrollToMessageNr, "ic_forward");
                }
            });
        }
        return result;
    }

    /**
     * Sets the anchor and reloads at once. When the target lies outside the cached range, a flow
     * request around it is also posted, and on success loadHistory keeps the same anchor.
     */
    public void scrollToMessage(final long messageNr) {
        log.debug("scrollToMessageNr(): " + messageNr);

        scrollToMessageNr = messageNr;

        if (messageNr < conversation.getMinEventTime() || messageNr > conversation.getLastSyncTime()) {
            app.postBackground(new Runnable() {
                @Override
                public void run() {
                    loadHistory(messageNr, messageNr, "ic_flow");
                }
            });
        }
        onContentChanged();
    }

    /**
     * Only sets the flag; the value takes effect in the next load, as nothing here triggers one.
     */
    public void setScrollToBottom2(boolean scrollToBottom2) {
        log.debug("setScrollToBottom(): " + scrollToBottom2);
        this.scrollToBottom = scrollToBottom2;
    }


    /**
     * Sets the anchor and posts a sync around messageNr, without calling onContentChanged.
     * Backward with keepRange sends a flow request, backward alone a backward one, anything else a
     * forward one.
     */
    public void loadMoreFromEmptySpace(final long messageNr, final boolean backward, final boolean keepRange) {
        log.debug("startLoadMoreFromEmptySpace(): " + messageNr);

        scrollToMessageNr = messageNr;
        app.postBackground(new Runnable() {
            @Override
            public void run() {
                String request = backward && keepRange ? "ic_flow" : backward ? "ic_backward" : "ic_forward";
                loadHistory(messageNr, messageNr, request);
            }
        });
    }

    /**
     * Anchors on the old end so the view keeps its place, then grows the end by 100, capped by
     * getFallbackSize. Example: end 560 with cap 600 becomes 600.
     */
    public void loadMoreFromEnd() {
        log.debug("startLoadMoreFromEnd()");

        synchronized (windowLock) {
            scrollToMessageNr = messageEndNr;
            messageEndNr = Math.min(messageEndNr + 100L, conversation.getFallbackSize());
        }
        onContentChanged();
    }

    /**
     * Mirror of loadMoreFromEnd for the older side, floored by getMinCreateTime.
     */
    public void loadMoreFromStart() {
        log.debug("startLoadMoreFromStart()");

        synchronized (windowLock) {
            scrollToMessageNr = messageStartNr;
            messageStartNr = Math.max(messageStartNr - 100L, conversation.getMinCreateTime());
        }
        onContentChanged();
    }

    @Override
    protected void onReset() {
        super.onReset();
        // Dropping the cached result makes the next onStartLoading force a fresh load.
        lastResult = null;
    }

    @Override
    protected void onStartLoading() {
        log.debug("onStartLoading()");
        //If we already have cached results available, deliver them immediately.
        if (lastResult != null) {
            deliverResult(lastResult);
        }
        // takeContentChanged also clears the pending flag, so one change causes one forceLoad.
        boolean contentChanged = takeContentChanged();
        if (contentChanged || lastResult == null) {
            forceLoad();
        }
    }


    /**
     * Fields are written only by the outer loader through direct access; the two sync flags feed
     * back into the next load through lastResult.
     */
    public static class LoadResult {

        private List<MessageItem> items = new ArrayList<>();

        private long scrollToMessageNr;
        private boolean scrollToBottom;
        private String previewText;

        private boolean needsSync;
        private boolean needsForwardSync;

        public String getPreviewText() {
            return previewText;
        }

        public List<MessageItem> getItems() {
            return items;
        }

        public long getScrollToMessageNr() {
            return scrollToMessageNr;
        }

        public boolean getNeedsForwardSync() {
            return needsForwardSync;
        }

        public boolean getNeedsSync() {
            return needsSync;
        }

        public boolean getScrollToBottom() {
            return scrollToBottom;
        }
    }
}
