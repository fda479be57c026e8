/*
 * Runs background reloads of the conversation list for one account and passes each finished result
 * to a listener on the main thread. Every trigger (search text, list or single-conversation
 * change, mute, unmute, load more) cancels the running ConversationSearchTask and starts a new one
 * with the current query and filters. The constructor starts the first load itself through
 * onSearch2. Per-label load limits, previews and the set of shown muted ids live here and are
 * handed out by reference. After destroy2, no new task starts and no result reaches the listener.
 */
package io.veltedor.android.provider;

import android.os.AsyncTask;

import app.logging.Logger;
import io.veltedor.android.VeltedorApplication;
import io.veltedor.android.dao.AccountSession;
import io.veltedor.android.dao.ConversationLabel;
import io.veltedor.android.dao.ListRow;
import io.veltedor.android.dao.MessageRowList;
import app.files.StreamProcessor;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Set;

public class ConversationListController  {
    private Logger logger = new Logger(getClass().getSimpleName());
    private final boolean includeArchived;
    private final boolean includeMuted;
    private final VeltedorApplication app;
    private final AccountSession dataAccess;

    private String searchQuery;
    private boolean destroyed = false;
    /**
     * Only the newest task is kept; starting another one cancels this one first.
     */
    private ConversationSearchTask currentTask;
    /**
     * Used only to suppress consecutive single-row results whose row is of type 3.
     */
    private MessageRowList lastResult;
    private ConversationListener listener;

    private Set<String> shownMutedIds;
    private HashMap<String, Integer> loadLimits;
    private HashMap<String, StreamProcessor.StreamResult[]> previews = new HashMap<>();

    /**
     * Orders rows by ascending label index, then by name, then by id, so rows with equal index and
     * name still get a fixed order. For example, indexes 5 and 2 put the 2 first; two rows with
     * index 5 and the same name are ordered by id.
     */
    public static class ConversationOrderComparator implements Comparator<ListRow.LabelRow> {

        @Override
        public int compare(ListRow.LabelRow lhs, ListRow.LabelRow rhs) {
            int compareDate = Long.compare(lhs.getItem().getLabelIndex(), rhs.getItem().getLabelIndex());

            if (compareDate != 0) {
                return compareDate;
            }

            int compareNames = lhs.getItem().getName().compareTo(rhs.getItem().getName());
            if (compareNames != 0) {
                return compareNames;
            }

            return lhs.getItem().getId().compareTo(rhs.getItem().getId());
        }
    }

    public interface ConversationListener {
        void onConversationsLoaded(MessageRowList row);
    }

    public ConversationListController(VeltedorApplication app, AccountSession dataAccess, String searchQuery,
        boolean includeArchived, boolean includeMuted, ConversationListener listener, Set<String> shownMutedIds) {
        this.app = app;
        this.dataAccess = dataAccess;
        this.includeArchived = includeArchived;
        this.includeMuted = includeMuted;
        this.listener = listener;
        this.shownMutedIds = shownMutedIds;
        this.loadLimits = new HashMap<>();
        onSearch2(searchQuery);
    }

    private synchronized void restartLoad() {
        startLoadInBackground2(null);
    }

    /**
     * activeOrgId is null for plain reloads and the expanded label's id for load-more.
     * Synchronized so that cancelling the old task and replacing currentTask happen together.
     * After destroy2 the old task is still cancelled, but no new one starts.
     */
    private synchronized void startLoadInBackground2(final String activeOrgId) {
        logger.debug("startLoadInBackground()");

        if (currentTask != null) {
            currentTask.cancelSearch();
        }

        if (!destroyed) {
            ConversationSearchTask task = currentTask = new ConversationSearchTask(
                app, dataAccess, searchQuery, activeOrgId, includeArchived, includeMuted, this);
            try {
                // The thread pool executor lets this task run alongside other AsyncTasks instead
                // of waiting in the default serial queue. A failure to start is only logged.
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[]{});
            } catch (Exception ex) {
                logger.error(ex);
            }
        }
    }

    /**
     * The listener is called later on the main thread, and not at all if destroy2 has run by the
     * time the posted runnable executes.
     */
    public void deliverResult(final MessageRowList result) {
        logger.debug("deliverToMain(): " + result.getRows().size());

        if (lastResult != null) {
            if (lastResult.getRows().size() == 1 && result.getRows().size() == 1) {
                // skip when both the previous and the new result are a single row of type 3
                if (lastResult.getRows().get(0).getType() == 3
                    && result.getRows().get(0).getType() == 3) {
                    return;
                }
            }
        }

        app.postMain(new Runnable() {
            @Override
            public void run() {
                if (!destroyed) {
                    listener.onConversationsLoaded(result);
                }
            }
        });

        // Stored right away, even though delivery happens later, so the next call compares against
        // this result.
        lastResult = result;
    }

    /**
     * Leaves the listener in place; late deliveries are stopped by the destroyed check inside the
     * posted runnable.
     */
    public void destroy2() {
        logger.debug("destroy()");
        destroyed = true;
        if (currentTask != null) {
            currentTask.cancelSearch();
        }
    }

    public HashMap<String, Integer> getLoadLimits() {
        return loadLimits;
    }

    public HashMap<String, StreamProcessor.StreamResult[]> getPreviews() {
        return previews;
    }

    public Set<String> getShownMutedIds() {
        return shownMutedIds;
    }

    public void onConversationListChanged2() {
        logger.debug("onConversationListChanged()");
        restartLoad();
    }

    public void onUnmute(ConversationLabel label) {
        logger.debug("onShowMuted(): " + label.getName());
        // This is the same set object the constructor received, so the caller's set changes too.
        shownMutedIds.remove(label.getId());
        restartLoad();
    }

    public void onLoadMore2(ConversationLabel org) {
        logger.debug("onLoadMore(): " + org.getName());

        // A missing entry reads as 0, becomes 20, then 40 after the step below; the next call
        // reads 40 and stores 60. So the first expansion jumps to 40, and each later one adds 20.
        int currentLoadLimit = loadLimits.get(org.getId()) == null ? 0 : loadLimits.get(org.getId());

        if (currentLoadLimit == 0) {
            currentLoadLimit = 20;
        }

        currentLoadLimit += 20;
        String activeOrgId = org.getId();
        loadLimits.put(org.getId(), currentLoadLimit);
        // The push helper is told the new limit before the reload starts.
        dataAccess.getPushHelper().onLabelExpanded(org, currentLoadLimit);
        startLoadInBackground2(activeOrgId);
    }

    public void onSearch2(final String query) {
        logger.debug("onSearch(): " + query);
        searchQuery = query;
        restartLoad();
    }

    public void onMute(ConversationLabel label) {
        logger.debug("onShowMuted(): " + label.getName());
        shownMutedIds.add(label.getId());
        restartLoad();
    }

    public void onSingleConversationChanged2(String conversationId) {
        logger.debug("onSingleConversationChanged(): " + conversationId);
        restartLoad();
    }
}
