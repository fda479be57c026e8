/*
 * Shows a conversation's pinned messages in a RecyclerView fed by a PinnedMessagesLoader under
 * loader id 1000, and turns pin taps, edits, drags, toggles and deletes into dialogs or
 * MessageActionService calls. The loader starts in onActivityCreated, after onCreate has built the
 * adapter. Each finished load filters the adapter, may send a pin sync event, and switches between
 * the empty, content and progress views. Search changes and pin-toggle results restart the same
 * loader through refreshContent. Change events for this conversation patch single adapter rows,
 * but not while the adapter's layout is pending.
 */
package app.conversation;

import io.veltedor.android.R;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import app.chat.MessageActionService;
import app.chat.ui.PinListAdapter;
import app.clipboard.ClipboardHolder;
import app.dialog.ConfirmationDialog;
import app.dialog.EditMessageDialog;
import app.dialog.PinActionsDialog;
import app.files.ConversationUtils;
import app.files.DragReorderTouchListener;
import app.injection.InjectionHelper;
import app.main.EventBus;
import app.prefs.SharedPrefsStorage;
import veltedor.data.event.Conv_Pin_Sync;
import io.veltedor.android.activity.BaseVeltedorActivity;
import io.veltedor.android.dao.ConversationInfo;
import io.veltedor.android.dao.ConversationMetadata;
import io.veltedor.android.dao.FileRecord;
import io.veltedor.android.dao.MessageDao;
import io.veltedor.android.provider.PinnedMessagesLoader;
import java.util.Set;
import analytics.Analytics;

/**
 * Collaborators store, presenter and callbacks are filled by injection in onAttach before super
 * runs, so onCreate can already pass presenter to the adapter.
 */
public class PinboardFragment extends ConversationSubScreenFragment implements LoaderManager.LoaderCallbacks<PinnedMessagesLoader.PinnedMessagesResult>, PinActionsDialog.PinActionsListener, PinListAdapter.PinCallbacks {
    @Override
    public Loader<PinnedMessagesLoader.PinnedMessagesResult> onCreateLoader(
            int id,
            Bundle args) {
        // Only loader 1000 is created here; any other id throws, so every initLoader and getLoader
        // call in this class must use 1000.
        if (id != 1000) {
            throw new RuntimeException("Unexpected loader id=" + id + "!");
        }
        // The loader gets the adapter's expanded-pin set, or null if no adapter exists yet;
        // adapter is built in onCreate, before onActivityCreated starts the loader.
        Set<String> expandedPins = adapter != null ? adapter.getExpandedPins() : null;
        return new PinnedMessagesLoader(app, conversation, getSearchKeyword(), expandedPins, store);
    }

    @Override
    public int getTabIndex() {
        // Returns a string resource id, not a position.
        return R.string.pinboard;
    }

    @Override
    public void refreshContent() {
        logger.log("onUpdated()");
        if (isAdded() && conversation != null) {
            // Before initLoader has run there is no loader and nothing happens; the first load
            // then comes from onActivityCreated.
            Loader loader = getLoaderManager().getLoader(1000);
            if (loader != null) {
                ((PinnedMessagesLoader) loader).setQuery(getSearchKeyword());
                loader.onContentChanged();
            }
        }
    }

    @Override
    public void onLoadFinished(
            Loader<PinnedMessagesLoader.PinnedMessagesResult> loader,
            PinnedMessagesLoader.PinnedMessagesResult data) {
        if (loader.getId() == 1000) {
            adapter.setFilter(data);
            syncMorePinsFromServer2();
            progressView.setVisibility(View.GONE);
            // The empty view appears only with no messages and no search patterns. A search with
            // zero hits keeps the content view visible.
            if (data.getMessages().size() == 0 &&
                    data.getPrefixPattern() == null &&
                    data.getWordPattern() == null) {
                emptyView.setVisibility(View.VISIBLE);
                contentView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.GONE);
                contentView.setVisibility(View.VISIBLE);
            }
        }

        // Runs for any loader id, so the adapter gets attached on the first finished load if
        // onResume could not attach it.
        refreshAdapter();
    }

    @Override
    public void onLoaderReset(Loader<PinnedMessagesLoader.PinnedMessagesResult> loader) {
    }

    @Override
    public void onPinClicked(final MessageDao m) {
        if (conversation.canPost()) {
            // Only messages with a positive number get the actions dialog; a pin with number 0
            // gets none, even when posting is allowed.
            if (m.getMessageNr() > 0) {
                PinActionsDialog dialog = new PinActionsDialog();
                dialog.setMessage(m);
                // The target is this fragment, which implements
                // PinActionsDialog.PinActionsListener for the dialog's actions.
                dialog.setTargetFragment(this, 0);

                ConversationUtils.showDialog(dialog, getFragmentManager(), "pinActionsDialog");
            }
        }
    }

    @Override
    public void onEditMessage(MessageDao m) {
        logger.log("onEdit()");
        Analytics.trackEvent("Pinboard screen", "Message", "edit message");
        EditMessageDialog dialog = new EditMessageDialog();
        dialog.initialize(EditMessageDialog.Mode.fromMessage(m), conversation.getConversationId(), m);
        ConversationUtils.showDialog(dialog, getFragmentManager(), "editPinDialog");
    }

    @Override
    public void onCopyMessage(MessageDao m) {
        Analytics.trackEvent("Pinboard screen", "Message", "copy pin text");
        // Copying goes through the injected ClipboardHolder.
        dataStore.getMessageActionService().copyToClipboard(callbacks, m);
    }

    @Override
    public void onMessageChangedHere(String conversationId, String message_id, MessageDao message) {
        super.onMessageChangedHere(conversationId, message_id, message);
        // Updates are dropped while the adapter's layout is pending or when they belong to another
        // conversation. A dropped change appears only after the next reload.
        if (adapter != null && !adapter.isLayoutPending() &&
                conversation != null &&
                conversation.getConversationId().equals(conversationId)) {
            adapter.refreshMessageById(message_id, message);
        }
    }

    @Override
    public void onPinRemoved(String conversationId, String message_id) {
        if (adapter != null && !adapter.isLayoutPending() &&
                conversation != null &&
                conversation.getConversationId().equals(conversationId)) {
            adapter.removePin(message_id);
        }
    }

    @Override
    public void onPinMoved(final MessageDao m, long pos) {
        // Without canPost the drag is ignored. The drag listener is only added in onCreateView
        // when canPost holds.
        if (conversation.canPost()) {
            Analytics.trackEvent("Pinboard screen", "pin", "drag and drop");

            dataStore.getMessageActionService().positionPin2(m,
                    pos,
                    new MessageActionService.Callback() {
                        @Override
                        public void onResult(MessageDao fileRecord) {
                            // Only the row for the record the service returns is refreshed, keyed
                            // by its message uid.
                            adapter.refreshMessageById(fileRecord.getMessageUid(), fileRecord);
                        }
                    });
        }
    }

    @Override
    public void onPinToggled(final MessageDao m, boolean isMuted) {
        logger.log("onMessageRetry: " + isMuted);
        MessageActionService.Callback callback = new MessageActionService.Callback() {
            @Override
            public void onResult(MessageDao fileRecord) {
                // force reloading, so the data are correct...
                refreshContent();
            }
        };
        // isMuted true cancels a pending resend and false resends. Either way the callback reloads
        // the whole list instead of patching one row.
        if (isMuted) {
            dataStore.getMessageActionService().cancelResendMessage2(m, callback);
        } else {
            dataStore.getMessageActionService().resendMessage2(m, callback);
        }
    }

    @Override
    public void onMoveToTaskboard(final MessageDao m) {
        ConfirmationDialog dialog = new ConfirmationDialog();
        Bundle data = new Bundle();
        // The three Bundle keys are the ConfirmationDialog extras for message, positive button and
        // title. This action asks before deleting the pin.
        String s = getString(R.string.delete_pin_message);
        data.putString("io.veltedor.android.dialog.ConfirmationDialog.EXTRA_MESSAGE", s);
        data.putString("io.veltedor.android.dialog.ConfirmationDialog.EXTRA_POS_BUTTON", getString(R.string.delete));
        data.putString("io.veltedor.android.dialog.ConfirmationDialog.EXTRA_TITLE", getString(R.string.delete_pin_title));
        dialog.setArguments(data);

        dialog.setListener(new ConfirmationDialog.ConfirmationListener() {
            @Override
            public void onConfirmed(
                    @NonNull
                    Bundle args,
                    boolean isSelected) {
                Analytics.trackEvent("Pinboard screen", "Message", "delete");
                // The isSelected flag from the dialog is ignored. The deleted message's
                // conversation id and uid are then published through EventBus.onPinRemoved, and
                // the adapter is not edited here.
                dataStore.getMessageActionService().deleteMessage2(m,
                        new MessageActionService.Callback() {
                            @Override
                            public void onResult(MessageDao m) {
                                EventBus.getInstance().onPinRemoved(m.getConversationId(), m.getMessageUid());
                            }
                        });
            }
        });
        ConversationUtils.showDialog(dialog, getFragmentManager(), "deleteMessageDialog");
    }

    @Override
    public void setSearchKeyword(String keyword) {
        super.setSearchKeyword(keyword);
        // Storing the keyword alone has no effect on the list; the reload makes the loader pick it
        // up.
        refreshContent();
    }

    @Override
    public void setConversation(ConversationInfo conversation) {
        super.setConversation(conversation);
    }

    @Override
    public void onMessageSelected(FileRecord file) {
        downloadFile(file);
        Analytics.trackEvent("Pinboard screen", "File", "open file");
    }

    private void refreshAdapter() {
        if (recyclerView != null) {
            // The adapter is attached once, the first time this runs with a view and no pending
            // layout. Later calls leave the RecyclerView untouched.
            if (!adapter.isLayoutPending()) {
                if (recyclerView.getAdapter() == null) {
                    recyclerView.setAdapter(adapter);
                }
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        // Injection runs before super.onAttach, so injected fields are set before any later
        // lifecycle step reads them.
        InjectionHelper.injectSupportFragment(this);
        super.onAttach(context);
    }

    /**
     * Package-private so PinboardFragmentSetters can assign it; it is handed to every
     * PinnedMessagesLoader.
     */
    Gson store;
    SharedPrefsStorage presenter;

    ClipboardHolder callbacks;


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getLoaderManager().initLoader(1000, null, this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The adapter captures the conversation as it is at onCreate, which may be null if
        // setConversation runs later.
        adapter = new PinListAdapter(getActivity(), this, conversation, presenter);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        ViewGroup v = (ViewGroup) inflater.inflate(R.layout.fragment_pinboard, container, false);
        // These view references are read by onLoadFinished, so the view must exist before a load
        // finishes.
        recyclerView = (RecyclerView) v.findViewById(R.id.pin_list);
        placeholderImage = (ImageView) ConversationUtils.findView(v, R.id.placeholder_image);
        emptyView = ConversationUtils.findView(v, R.id.empty_view);
        contentView = ConversationUtils.findView(v, R.id.content_view);
        progressView = ConversationUtils.findView(v, R.id.progress_view);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        // Drag reordering and both pin buttons are enabled only when the conversation is already
        // set when the view is created and canPost holds; otherwise both buttons are hidden.
        if (conversation != null && conversation.canPost()) {
            // add drag&drop listener
            DragReorderTouchListener listener = new DragReorderTouchListener(recyclerView,
                    placeholderImage);
            listener.setDrawBorder(false);
            recyclerView.addOnItemTouchListener(listener);
        }

        View pinButton = v.findViewById(R.id.new_pin_button);
        if (conversation != null && conversation.canPost()) {
            pinButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showNewPinDialog();
                }
            });
        } else {
            pinButton.setVisibility(View.GONE);
        }

        TextView t = (TextView) ConversationUtils.findView(v, R.id.empty_text);
        t.setText(R.string.no_pins);

        TextView addPinButton = (TextView) ConversationUtils.findView(v, R.id.add_pin_button);
        addPinButton.setText(R.string.add_pin);
        if (conversation != null && conversation.canPost()) {
            addPinButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showNewPinDialog();
                }
            });
        } else {
            addPinButton.setVisibility(View.GONE);
        }

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshAdapter();
    }

    /**
     * conversation must be non-null. Both buttons that call this are wired only when conversation
     * is set and canPost holds.
     */
    private void showNewPinDialog() {
        logger.log("onNewPin()");
        Analytics.trackEvent("Pinboard screen", "pin", "new pin");
        EditMessageDialog dialog = new EditMessageDialog();
        // NEW_PIN mode with a null message opens the editor for a fresh pin.
        dialog.initialize(EditMessageDialog.Mode.NEW_PIN, conversation.getConversationId(), null);
        ConversationUtils.showDialog(dialog, getFragmentManager(), "newPinDialog");
    }

    private void syncMorePinsFromServer2() {
        // A sync is sent only while searching and while attached to an activity. The activity must
        // be a BaseVeltedorActivity, since it is cast to one to flag sync progress.
        if (isSearchActive() && getActivity() != null) {
            // The conversation is dereferenced here, so it must be set whenever a load finishes
            // during a search.
            if (conversation.canPost()) {
                ConversationMetadata metadata = conversation.getMetadata();
                if (metadata != null) {
                    logger.log("syncMorePinsFromServer(): " + metadata);
                    // The event carries the conversation id, the metadata id and a fixed 30L. It
                    // is sent on every finished load while searching, so each search refresh sends
                    // another sync.
                    Conv_Pin_Sync data = new Conv_Pin_Sync(conversation.getConversationId(),
                            metadata.getId(), 30L);
                    dataStore.getEventsHelper().addEvent2(data, "conversation");
                    ((BaseVeltedorActivity) getActivity()).setProgressVisible(true);
                } else {
                    ((BaseVeltedorActivity) getActivity()).setProgressVisible(false);
                }
            }
        }
    }

    private PinListAdapter adapter;
    private RecyclerView recyclerView;

    private ImageView placeholderImage;

    private View emptyView;
    private View contentView;
    private View progressView;
}
