/*
 * Shows the conversation list together with local and server search results, and applies the
 * actions chosen in the conversation and contact dialogs. onCreate builds the adapter and applies
 * any selection ids stored before it existed. onCreateView wires clicks and shows either the list
 * or a progress view, depending on whether the conversations manager is ready. onSearch filters
 * locally at once and, after a one-second pause in typing, starts a loader-based server search
 * whose results go back into the adapter. Each conversation action edits the ConversationDao, sets
 * a dirty flag, notifies ConversationHandler, refreshes the adapter and records an analytics
 * event.
 */
package io.veltedor.android.fragment;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.Intent;
import android.content.Loader;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import io.veltedor.android.R;
import io.veltedor.android.activity.CreateConversationActivity;
import io.veltedor.android.activity.VeltedorActivity;
import io.veltedor.android.adapter.ConversationListAdapter;
import io.veltedor.android.analytics.Track;
import io.veltedor.android.dao.ContactDao;
import io.veltedor.android.dao.ConversationDao;
import io.veltedor.android.dao.MessageDao;
import io.veltedor.android.dialog.ContactDialogActionsDialog;
import io.veltedor.android.dialog.ConversationActionsDialog;
import io.veltedor.android.dialog.SnoozeDialog;
import io.veltedor.android.handler.ConversationHandler;
import io.veltedor.android.provider.SearchLoader;
import io.veltedor.android.tools.Utils;

import java.util.Timer;
import java.util.TimerTask;

public class ConversationListFragment extends BaseFragment
        implements ConversationActionsDialog.OnConversationActionsListener,
        LoaderManager.LoaderCallbacks<SearchLoader.SearchData>, ContactDialogActionsDialog.OnContactDaoActionsListener {
    /**
     * Bundle key that carries the keyword from startServerSearch to onCreateLoader.
     */
    private static final String EXTRA_KEYWORD = "io.veltedor.android.fragment.ConversationListFragment.EXTRA_KEYWORD";

    /**
     * The only loader id that onCreateLoader and onLoadFinished act on.
     */
    private static final int LOADER_SEARCH = 1;

    private ConversationListAdapter adapter;

    /**
     * Holds a selection set before the adapter exists; onCreate applies it and it is not read
     * afterwards.
     */
    private String selectedAccountId = null;
    private String selectedConversationId = null;
    /**
     * Pending delayed server search; each onSearch replaces it, and resetTimer cancels it.
     */
    private Timer searchInputTimer;
    private ListView list;
    private View progressContainer;

    @Override public void onAttach(Activity activity) {
        super.onAttach(activity);

        // onAttach runs before onCreate, so on the first attach the adapter is still null; on a
        // later attach the existing adapter is pointed at the new activity.
        if (adapter != null) adapter.setContext(activity);
    }

    @Override public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);

        adapter = new ConversationListAdapter(getActivity());

        // Null and empty ids are both skipped, leaving the adapter's default selection.
        if (!TextUtils.isEmpty(selectedConversationId))
            adapter.setSelectedConversationId(selectedConversationId);
        if (!TextUtils.isEmpty(selectedAccountId))
            adapter.setSelectedAccountId(selectedAccountId);
    }

    /**
     * Every call first cancels a pending server search and drops old server results, so a null
     * keyword only clears them. For example, "ab" filters locally with loading off, while "abc"
     * also turns loading on and schedules the server search for 1000 ms later.
     */
    public void onSearch(final String keyword) {
        resetTimer();
        adapter.setSearchData(null);

        if (null != keyword) {
            adapter.search(keyword);

            if (keyword.length() > 2) {
                adapter.setSearchLoading(true);
                adapter.update();

                // Delay the server search until typing pauses
                searchInputTimer = new Timer();
                searchInputTimer.schedule(new TimerTask() {
                    @Override public void run() {
                        // The timer fires on its own thread after a delay, so the search is handed
                        // to the main thread. The fragment may have been detached by then, so the
                        // search starts only while it is still added.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override public void run() {
                                if (isAdded()) startServerSearch(keyword);
                            }
                        });
                    }
                }, 1000);
            } else {
                adapter.setSearchLoading(false);
                adapter.update();
            }
        }
    }

    /**
     * Cancels a pending search so it cannot fire while paused; the adapter's loading flag stays
     * set, so onResume can restart the search.
     */
    @Override public void onPause() {
        super.onPause();
        resetTimer();
    }

    /**
     * A cancelled Timer cannot schedule new tasks, which is why onSearch creates a new one each
     * time; the field is left pointing at the cancelled timer.
     */
    private void resetTimer() {
        if (searchInputTimer != null) {
            searchInputTimer.cancel();
            searchInputTimer.purge();
        }
    }

    private void startServerSearch(final String keyword) {
        log.debug("startServerSearch()");

        final Bundle extras = new Bundle();
        extras.putString(EXTRA_KEYWORD, keyword);
        // initLoader would reuse a live loader with its old keyword, so restartLoader is used when
        // one exists, making the new keyword take effect.
        if (null == getLoaderManager().<SearchLoader.SearchData>getLoader(LOADER_SEARCH)) {
            getLoaderManager().initLoader(LOADER_SEARCH, extras, this);
        } else {
            getLoaderManager().restartLoader(LOADER_SEARCH, extras, this);
        }
    }

    @Override public void onResume() {
        super.onResume();

        // A search that was still waiting or running when the fragment paused is restarted at
        // once, without the typing delay, using the adapter's current search string.
        if (adapter.isSearchLoading()) {
            startServerSearch(adapter.getSearchString());
        }
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
        final ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_conv_list, container, false);

        list = Utils.find(root, R.id.list);
        progressContainer = Utils.find(root, R.id.progressContainer);

        list.setBackgroundColor(getResources().getColor(android.R.color.white));

        list.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Items that match none of the instanceof branches below are ignored on click.
                final ConversationListAdapter.Item item = (ConversationListAdapter.Item) adapter.getItem(position);

                if (item instanceof ConversationListAdapter.ArchiveItem) {
                    // After the adapter rebuilds its rows, the first ArchiveItem is scrolled to 40
                    // pixels below the top of the list, so the toggled row stays in view.
                    adapter.toggleArvhice(new ConversationListAdapter.ListUpdatedListener() {
                        @Override
                        public void onListUpdated() {
                            for (int i = 0; i < adapter.getCount(); i++) {
                                Object arch = adapter.getItem(i);
                                if (arch instanceof ConversationListAdapter.ArchiveItem) {
                                    list.setSelectionFromTop(i, 40);
                                    break;
                                }
                            }
                        }
                    });
                } else if (item instanceof ConversationListAdapter.ConversationItem) {
                    final ConversationDao conv = ((ConversationListAdapter.ConversationItem) item).getConversation();
                    log.debug("clicked on: " + conv.toString());
                    ((VeltedorActivity) getActivity()).showConversation(conv);
                } else if (item instanceof ConversationListAdapter.MessageItem) {
                    final MessageDao message = ((ConversationListAdapter.MessageItem) item).getMessage();
                    ((VeltedorActivity) getActivity()).showMessage(message);
                } else if (item instanceof ConversationListAdapter.ContactDialogItem) {
                    final ContactDao contact = ((ConversationListAdapter.ContactDialogItem) item).getContact();
                    log.debug("clicked on: " + contact.getEmail());
                    ((VeltedorActivity) getActivity()).showContactCreateConv(contact);
                }
            }
        });

        // A long press opens an actions dialog for conversation or contact rows only, yet returns
        // true for every row, so it always consumes the long click.
        list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                final ConversationListAdapter.Item item = (ConversationListAdapter.Item) adapter.getItem(position);
                if (item instanceof ConversationListAdapter.ConversationItem) {
                    final ConversationDao conv = ((ConversationListAdapter.ConversationItem) item).getConversation();
                    final ConversationActionsDialog convActDialog = new ConversationActionsDialog();
                    convActDialog.setConversation(conv, ConversationListFragment.this);
                    convActDialog.show(getFragmentManager(), "conversationActionsDialog");
                } else if (item instanceof ConversationListAdapter.ContactDialogItem) {
                    final ContactDao contact = ((ConversationListAdapter.ContactDialogItem) item).getContact();
                    ContactDialogActionsDialog contactDailogActDialog = new ContactDialogActionsDialog();
                    contactDailogActDialog.setContact(contact, ConversationListFragment.this);
                    contactDailogActDialog.show(getFragmentManager(), "contactDialogActionsDialog");
                }

                return true;
            }
        });

        list.setAdapter(adapter);

        // The manager may be missing or not yet initiated; the progress view then stays up until
        // onConversationsUpdated fills the list.
        final boolean initiated = null != veltedorApp.getConversationsManager()
                && veltedorApp.getConversationsManager().isInitiated();
        if (initiated) {
            adapter.setItems(veltedorApp.getConversationsManager().getAllConversations());
            makeListShown(true);
        } else {
            makeListShown(false);
        }

        return root;
    }

    /**
     * Shows exactly one of the list and the progress view; it needs the views that onCreateView
     * sets.
     */
    private void makeListShown(boolean shown) {
        if (shown) {
            list.setVisibility(View.VISIBLE);
            progressContainer.setVisibility(View.GONE);
        } else {
            list.setVisibility(View.GONE);
            progressContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * With an adapter present, the id goes straight to it and the field is not updated; otherwise
     * the id is stored for onCreate.
     */
    public void setSelectedConversationId(String conversationId) {
        if (adapter != null) {
            adapter.setSelectedConversationId(conversationId);
        } else {
            selectedConversationId = conversationId;
        }
    }

    public void setSelectedAccountId(String accountId) {
        if (adapter != null) {
            adapter.setSelectedAccountId(accountId);
        } else {
            selectedAccountId = accountId;
        }
    }

    /**
     * Requires onCreate and onCreateView to have run, since it uses the adapter and the list
     * views; it replaces all rows with the manager's current conversations.
     */
    public void onConversationsUpdated() {
        log.debug("onConversationsUpdated()");
        adapter.setItems(veltedorApp.getConversationsManager().getAllConversations());
        makeListShown(true);
    }

    public String getSearchString() {
        return adapter.getSearchString();
    }

    /**
     * Sets the hide marker to the last message number, for example 57, and flags it dirty so the
     * change is sent on with the conversation.
     */
    @Override
    public void archive(ConversationDao conversation) {
        conversation.setHideMessageNr(conversation.getLastMessageNr());
        conversation.setHideMessageDirty(true);
        ConversationHandler.getInstance().conversationChanged(conversation);
        adapter.update();
        Track.event("conversation", "Archive", "archive");
    }

    /**
     * Resets the hide marker to 0 and flags it dirty, the reverse of archive.
     */
    @Override
    public void unarchive(ConversationDao conversation) {
        conversation.setHideMessageNr(0);
        conversation.setHideMessageDirty(true);
        ConversationHandler.getInstance().conversationChanged(conversation);
        adapter.update();
        Track.event("conversation", "Archive", "unarchive");
    }

    /**
     * Moves the read marker up to the last message and zeroes the unread count.
     */
    @Override
    public void markRead(ConversationDao conversation) {
        conversation.setReadMessageNr(conversation.getLastMessageNr());
        conversation.setUnreadMessagesCount(0);
        conversation.setReadMsgNrDirty(true);
        ConversationHandler.getInstance().conversationChanged(conversation);
        adapter.update();
        Track.event("conversation", "Mark read", "conversation");
    }

    /**
     * Steps the read marker back by one, for example from 10 to 9, and sets the unread count to
     * exactly 1.
     */
    @Override
    public void markUnread(ConversationDao conversation) {
        long lastNr = conversation.getReadMessageNr();
        conversation.setReadMessageNr(lastNr - 1);
        conversation.setUnreadMessagesCount(1);
        conversation.setReadMsgNrDirty(true);
        ConversationHandler.getInstance().conversationChanged(conversation);
        adapter.update();
        Track.event("conversation", "Mark unread", "conversation");
        // In case we've been reading the conversation when we recieved this action from menu,
        // then we have to close it now
        ((VeltedorActivity) getActivity()).onConversationNotAvailable(conversation.getConversationId());
    }

    /**
     * Only sets the deleted flag and notifies the handler; the conversation is not removed from
     * the adapter here.
     */
    @Override
    public void delete(ConversationDao conversation) {
        conversation.setDeletedDirty(true);
        ConversationHandler.getInstance().conversationChanged(conversation);
        adapter.update();
        Track.event("conversation", "Delete", "conversation");
        // In case we've been reading the conversation when we recieved this action from menu,
        // then we have to close it now
        ((VeltedorActivity) getActivity()).onConversationNotAvailable(conversation.getConversationId());
    }

    /**
     * Returns null for any unknown id; the extras always come from startServerSearch, so the
     * keyword is present.
     */
    @Override
    public Loader<SearchLoader.SearchData> onCreateLoader(int id, Bundle extras) {
        log.debug("onCreateLoader(): " + id);
        final SearchLoader loader;

        if (id == LOADER_SEARCH) {
            loader = new SearchLoader(veltedorApp, null, extras.getString(EXTRA_KEYWORD));
        } else {
            loader = null;
        }

        return loader;
    }

    /**
     * The loader is destroyed once its results are stored, so the next search takes the initLoader
     * path with a fresh keyword.
     */
    @Override
    public void onLoadFinished(Loader<SearchLoader.SearchData> loader, SearchLoader.SearchData data) {
        final int id = loader.getId();
        log.debug("onLoadFinished(): " + id);

        if (id == LOADER_SEARCH) {
            adapter.setSearchData(data);
            adapter.setSearchLoading(false);
            adapter.update();
            getLoaderManager().destroyLoader(id);
        }
    }

    /**
     * Nothing to release, because the results were already copied into the adapter in
     * onLoadFinished.
     */
    @Override
    public void onLoaderReset(Loader<SearchLoader.SearchData> loader) {
    }

    /**
     * Makes no local change; it opens the create screen with the source conversation's id so that
     * screen can copy from it.
     */
    @Override
    public void cloneConversation(ConversationDao conversation) {
        Track.event("conversation", "Clone", "clone conversations");
        log.debug("cloneConversation()");
        Intent intent = new Intent(veltedorApp, CreateConversationActivity.class);
        intent.putExtra("io.veltedor.android.activity.CreateConversationActivity.EXTRA_CLONE_FROM_CONV_ID",
                conversation.getConversationId());
        startActivity(intent);
    }

    /**
     * Adds the "starred" label and flags the labels dirty so the change is sent on.
     */
    @Override
    public void starConversation(ConversationDao conversation) {
        conversation.addLabel("starred");
        conversation.setLabelsDirty(true);
        ConversationHandler.getInstance().conversationChanged(conversation);
        adapter.update();
        Track.event("conversation", "Star", "star conversation");
    }

    @Override
    public void unstarConversation(ConversationDao conversation) {
        // Removes the "starred" label and flags the labels dirty, the reverse of starConversation.
        conversation.removeLabel("starred");
        conversation.setLabelsDirty(true);
        ConversationHandler.getInstance().conversationChanged(conversation);
        adapter.update();
        Track.event("conversation", "Star", "unstar conversation");
    }

    /**
     * SnoozeDialog performs the snooze itself, so the adapter is not refreshed here.
     */
    @Override
    public void snooze(ConversationDao conversation) {
        log.debug("snooze()");
        SnoozeDialog snoozeDialog = new SnoozeDialog();
        snoozeDialog.init(conversation);
        snoozeDialog.show(getFragmentManager(), "snoozeDialog");
    }

    /**
     * Asks the service, with request code 34 and the contact's account id, to remove the
     * placeholder, then hides it locally at once by clearing its listed flag and refreshing the
     * adapter.
     */
    @Override
    public void deleteDialog(ContactDao contact) {
        Track.event("conversation", "1-1 placeholders", "remove 1-1 placeholder");
        log.debug("deleteDialog(): " + contact.getEmail());

        final Bundle extras = new Bundle();
        extras.putString("io.veltedor.android.service.VeltedorService.EXTRA_ACCOUNT_ID", contact.getAccountId());
        veltedorApp.sendToService(34, extras);

        contact.setDialogListed(false);
        adapter.update();
    }
}
