/*
 * Shows one list of conversations and labels in a RecyclerView, fed by a
 * ConversationListController that reports each composed MessageRowList back through
 * onConversationsLoaded. Row taps, long presses, label toggles and load-more requests from the
 * adapter are routed to dialogs, to the host activity, or back into the controller as mute,
 * unmute, search or reload calls. The controller is built by initConversationLoader, which
 * onCreateView calls directly unless the fragment sits in a view pager; there the pager calls it
 * once scrolling settles, and a call made before the fragment is added is held in pendingLoad
 * until onCreateView. The search keyword, selected id and the three mode flags survive recreation
 * through the saved-state bundle, and swiping a row toggles that conversation's read state.
 */
package app.conversation;

import io.veltedor.android.R;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.veltedor.android.activity.ChooseConvoModeActivity;
import io.veltedor.android.activity.VeltedorActivity;
import io.veltedor.android.dao.AccountView;
import io.veltedor.android.dao.ConversationInfo;
import io.veltedor.android.dao.ConversationLabel;
import io.veltedor.android.dao.ListRow;
import io.veltedor.android.dao.MessageDao;
import io.veltedor.android.dao.MessageRowList;
import io.veltedor.android.provider.ConversationListController;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.chat.ui.ConversationListAdapter;
import app.dialog.ConfirmationDialog;
import app.dialog.ConversationActionsDialog;
import app.dialog.SuggestionActionsDialog;
import app.files.ConversationUtils;
import app.main.EventBus;
import app.ui.decor.DividerDecoration;

import analytics.Analytics;
import app.logging.Log2;
import io.veltedor.android.activity.BaseVeltedorActivity;

public class ConversationListFragment extends BaseFragment implements ConversationListAdapter.ConversationListener, ConversationListController.ConversationListener, SuggestionActionsDialog.Listener {
    /**
     * The host activity must implement this: onConversationClick, onMyTasksClick and the pager's
     * new-conversation button cast getActivity() to it without a check, so any other host throws
     * ClassCastException.
     */
    public interface ActivityCallbacks {
        void openConversation(ConversationInfo conversationInfo);
        void onNewConversationClicked();
        void showTaskboard();
    }

    /**
     * Request code sent by onAttachmentClick and matched in onActivityResult to tell the
     * mode-chooser result apart from others.
     */
    private static final int REQUEST_CHOOSE_MODE = 15;

    /**
     * Bundle keys written in onSaveInstanceState and read back in onCreate.
     */
    private static final String KEY_SEARCH_KEYWORD = "io.veltedor.android.fragment.ConversationListFragment.KEY_SEARCH_KEYWORD";
    private static final String KEY_SELECTED_CONVERSATION_ID = "io.veltedor.android.fragment.ConversationListFragment.KEY_SELECTED_CONVERSATION_ID";
    private static final String KEY_IS_PICKER_MODE = "io.veltedor.android.fragment.ConversationListFragment.KEY_IS_PICKER_MODE";
    private static final String KEY_IS_SHOW_ALL = "io.veltedor.android.fragment.ConversationListFragment.KEY_IS_SHOW_ALL";
    private static final String KEY_IS_VIEWPAGER_MODE = "io.veltedor.android.fragment.ConversationListFragment.KEY_IS_VIEWPAGER_MODE";

    /**
     * Created empty in onCreate and passed by reference to every controller built in
     * initConversationLoader; it is not saved to the bundle, so it starts empty after recreation.
     */
    private Set<String> selectedConversationIds;
    /**
     * Set only from saved state in onCreate, where a non-empty value is marked selected in the
     * adapter.
     */
    private String selectedConversationId = null;
    /**
     * The three flags are set by the setters before the fragment is created. pickerMode is applied
     * when onCreate builds the adapter; showAll also picks the swipe direction and the empty-list
     * display; all three are read again when a controller is built.
     */
    private boolean pickerMode = false;
    private boolean showAll = true;
    private boolean viewPagerMode = false;

    private ConversationListAdapter conversationAdapter;

    private RecyclerView recyclerView;
    private View emptyView;
    private View progressView;
    private View unreadHintView;

    /**
     * Null until initConversationLoader runs while the fragment is added; most callers skip their
     * work while it is null.
     */
    private ConversationListController conversationLoader;
    private String searchKeyword;
    /**
     * Set when initConversationLoader is called before the fragment is added, so that onCreateView
     * builds the controller even in view-pager mode.
     */
    private boolean pendingLoad = false;

    /**
     * Treats a tap on the unread banner as checking the "unread" label, which ends in the
     * controller's onMute; nothing happens when storage has no label of that name.
     */
    private void onUnreadBannerClicked(View v) {
        ConversationLabel unread = dataStore.getMessageStorage().findLabelByName("unread");
        if (unread != null) {
            onTaskCheckChanged(unread, true);
        }
    }

    /**
     * Opens a new conversation with the contact as its only participant and the type
     * "cct_no_mail", cast to the host's activity base class.
     */
    private void openContactConversationMode(AccountView contact, Bundle result, boolean doAction) {
        List<String> participants = Collections.singletonList(contact.getAccountId());
        ConversationUtils.createConversationWith((BaseVeltedorActivity) getActivity(), Collections.emptyList(), participants, Collections.emptyList(), "cct_no_mail");
    }

    /**
     * Chooses among three displays. With no items, only the empty view shows. With items, the list
     * shows if this is the show-all page or the rows are not empty; otherwise the progress view
     * replaces the list and the unread hint follows hasUnread. Example: showAll false,
     * isEmptyConversations true, hasUnread true gives progress and hint visible, list gone. The
     * hint's visibility is left as it was in every other case.
     */
    private void updateListVisibility(boolean hasItems, boolean isEmptyConversations, boolean hasUnread) {
        if (hasItems) {
            emptyView.setVisibility(View.GONE);
            if (showAll || !isEmptyConversations) {
                recyclerView.setVisibility(View.VISIBLE);
                progressView.setVisibility(View.GONE);
            } else {
                progressView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                unreadHintView.setVisibility(hasUnread ? View.VISIBLE : View.GONE);
            }
        } else {
            recyclerView.setVisibility(View.GONE);
            progressView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRemoveSuggestion(AccountView contact) {
        conversationAdapter.notifyDataSetChanged();
    }

    /**
     * The dialog gets this fragment as its target with request code 0, so it can report the chosen
     * action back here.
     */
    @Override
    public void onConversationLongClick(ConversationInfo conversation) {
        ConversationActionsDialog conversationActionsDialog = new ConversationActionsDialog();
        conversationActionsDialog.setConversation(conversation);
        conversationActionsDialog.setTargetFragment(ConversationListFragment.this, 0);
        ConversationUtils.showDialog(conversationActionsDialog, getFragmentManager(), "conversationActionsDialog");
    }

    @Override
    public void onLabelToggled(final ConversationLabel label, boolean isChecked) {
        logger.debug("onLabelClicked(): " + label.getLabel());

        // A checked label is stored with state 1 and an unchecked one with state 2; the in-memory
        // label is changed first so the controller sees the new state before the database write.
        final int expandedState = isChecked ? 1 : 2;

        label.setExpandedState(expandedState);

        if (isChecked) {
            // Notifies the push helper of the expanded label before asking the controller to
            // recompose.
            dataStore.getPushHelper().onLabelExpanded(label, 20);
            // A load already under way was built with the label collapsed and would hide its rows again.
            conversationLoader.onConversationListChanged2();
        } else {
            // Collapsing hands the label to the controller's onUnmute, and no full reload is
            // requested here.
            conversationLoader.onUnmute(label);
        }

        // Persists the new state to the label table row whose label_id matches, off the main
        // thread; the label is final so the Runnable can capture it.
        app.postBackground(new Runnable() {
            @Override
            public void run() {
                String[] args = {label.getId()};
                ContentValues cv = new ContentValues();
                cv.put("expanded_state", expandedState);

                dataStore.getMemoryCache().update("label", cv, "label_id = ?", args);
            }
        });

        // Only an archived label being expanded scrolls the list 200 dp further down; the scroll
        // is posted so it runs after the list has laid out the new rows. The label type must be
        // non-null here.
        if (isChecked && label.getType().equals("archived")) {
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    recyclerView.smoothScrollBy(0, ConversationUtils.dpToPx(getActivity(), 200));
                }
            });
        }
    }

    public String getSearchKeyword() {
        return searchKeyword;
    }

    /**
     * Called by the pager on the other page; it hands the "unread" label to the controller's
     * onUnmute and does nothing if the label or controller is missing.
     */
    public void showUnreadConversation() {
        ConversationLabel unread = dataStore.getMessageStorage().findLabelByName("unread");
        if (unread != null) {
            if (conversationLoader != null) {
                conversationLoader.onUnmute(unread);
            }
        }
    }

    /**
     * Each call builds a new controller from the current keyword, modes and selection set, with
     * this fragment as its listener, and replaces the field; the pager calls it whenever scrolling
     * settles.
     */
    public void initConversationLoader() {
        if (isAdded()) {
            conversationLoader = new ConversationListController(app, dataStore, searchKeyword, pickerMode, showAll, this, selectedConversationIds);
        } else {
            pendingLoad = true;
        }
    }

    public boolean isShowAll() {
        return showAll;
    }

    /**
     * The isAdded guard drops results that arrive after the fragment has left its activity, since
     * the views and adapter calls below need it attached.
     */
    @Override
    public void onConversationsLoaded(MessageRowList messageRowList) {
        logger.debug("onConversationListComposed()");
        if (isAdded()) {
            // No rows, or one row of type 10, counts as an empty conversation list. hasItems is
            // always true here, so after any load the empty view stays hidden and the progress
            // view or list is shown instead; isCollapsed is passed through as the unread-hint
            // flag.
            if (messageRowList.getRows().size() == 0 || (messageRowList.getRows().size() == 1 && messageRowList.getRows().get(0).getType() == 10)) {
                updateListVisibility(true, true, messageRowList.isCollapsed());
            } else {
                updateListVisibility(true, false, messageRowList.isCollapsed());
            }

            conversationAdapter.setData(messageRowList);
        }
    }

    @Override
    public void onAttachmentClick(AccountView contact) {
        logger.debug("onContactClicked(): " + contact.getDisplayName());

        AccountView myAccount = dataStore.getLabelCache().getSelfContact();
        if (myAccount != null && ! myAccount.isEmailIntegrationDisabled() && contact.isAutogenAddress()) {
            Intent chooseModeIntent = new Intent(requireActivity(), ChooseConvoModeActivity.class);
            chooseModeIntent.putExtra("veltedor.android.ChooseConvoMode.ACCOUNT_ID", contact.getAccountId());

            startActivityForResult(chooseModeIntent, REQUEST_CHOOSE_MODE);
        } else {
            List<String> participants = Collections.singletonList(contact.getAccountId());
            ConversationUtils.createConversationWith((BaseVeltedorActivity) requireActivity(), Collections.emptyList(), participants, Collections.emptyList(), "cct_no_mail");
        }
    }

    /**
     * The keyword is stored even when the fragment is not added, so the next controller is built
     * with it; when added the list also jumps to the top before the controller searches.
     */
    public void setSearchKeyword(String searchKeyword) {
        this.searchKeyword = searchKeyword;
        if (isAdded()) {
            recyclerView.scrollToPosition(0);
            if (conversationLoader != null) {
                conversationLoader.onSearch2(this.searchKeyword);
            }
        }
    }

    @Override
    public void onConversationClick(ConversationInfo conversationInfo) {
        logger.debug("clicked on: " + conversationInfo.toString());
        ((ConversationListFragment.ActivityCallbacks) getActivity()).openConversation(conversationInfo);
    }

    /**
     * Only stores the flag; it reaches the adapter on the next onCreate and the controller on the
     * next initConversationLoader.
     */
    public void setPickerMode(boolean pickerMode) {
        this.pickerMode = pickerMode;
    }

    /**
     * The dialog targets this fragment with request code request_suggestion_actions; replies come
     * back through the SuggestionActionsDialog.Listener methods this class implements.
     */
    @Override
    public void onAttachmentLongClick(AccountView contact) {
        SuggestionActionsDialog suggestionActionsDialog = new SuggestionActionsDialog();
        suggestionActionsDialog.setContact(contact);
        suggestionActionsDialog.setTargetFragment(ConversationListFragment.this, R.id.request_suggestion_actions);
        ConversationUtils.showDialog(suggestionActionsDialog, getFragmentManager(), "suggestionActionsDialog");
    }

    /**
     * Only stores the flag; it takes effect at the next controller build, swipe and load result.
     */
    public void setShowAll(boolean showAll) {
        this.showAll = showAll;
    }

    @Override
    public void onMyTasksClick() {
        logger.debug("onTaskboardClicked()");
        ((ConversationListFragment.ActivityCallbacks) getActivity()).showTaskboard();
    }

    public void setViewPagerMode(boolean viewPagerMode) {
        this.viewPagerMode = viewPagerMode;
    }

    /**
     * Reloads only for the account the data store is on; accountId must be non-null because equals
     * is called on it.
     */
    public void onUpdateConversationList(String accountId) {
        if (accountId.equals(dataStore.getAccountId())) {
            logger.debug("updateConversationList()");
            if (isAdded()) {
                if (conversationLoader != null) {
                    conversationLoader.onConversationListChanged2();
                }
            }
        }
    }

    public void updateSingleConversation(final String singleId) {
        logger.debug("updateSingleConversation(): " + singleId);
        if (isAdded()) {
            if (conversationLoader != null) {
                conversationLoader.onSingleConversationChanged2(singleId);
            }
        }
    }

    @Override
    public void onLoadMoreTasks(ConversationLabel label) {
        logger.debug("onLoadMoreClicked(): " + label);
        if (conversationLoader != null) {
            conversationLoader.onLoadMore2(label);
        }
    }

    /**
     * On Android 13 and later asks for the runtime notification permission with request code 29
     * each time the activity is created while it is still not granted.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (androidx.core.content.ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                String[] notificationPermissions = new String[] { Manifest.permission.POST_NOTIFICATIONS };

                requestPermissions(notificationPermissions, 29);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful mode-chooser result is handled here: the account id and the chosen
        // conversation type are read from the result intent and a one-person conversation of that
        // type is created. Every other result goes to the superclass.
        if (requestCode == REQUEST_CHOOSE_MODE && resultCode == Activity.RESULT_OK) {

            String accountId = ChooseConvoModeActivity.Companion.getAccountId(data);
            String type  = ChooseConvoModeActivity.Companion.getConversationType(data);

            List<String> participants = Collections.singletonList(accountId);
            ConversationUtils.createConversationWith((BaseVeltedorActivity) requireActivity(), Collections.emptyList(), participants, Collections.emptyList(), type);

            return;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // State is restored before the adapter is built, so a restored pickerMode reaches
        // setSelectMode; reversing these steps would build the adapter with the default mode.
        if (savedInstanceState != null) {
            searchKeyword = savedInstanceState.getString(KEY_SEARCH_KEYWORD);
            selectedConversationId = savedInstanceState.getString(KEY_SELECTED_CONVERSATION_ID);
            pickerMode = savedInstanceState.getBoolean(KEY_IS_PICKER_MODE);
            showAll = savedInstanceState.getBoolean(KEY_IS_SHOW_ALL);
            viewPagerMode = savedInstanceState.getBoolean(KEY_IS_VIEWPAGER_MODE);
        }

        conversationAdapter = new ConversationListAdapter(getActivity(), this);
        conversationAdapter.setSelectMode(pickerMode);
        // A null or empty restored id leaves the adapter without a selection.
        if (!TextUtils.isEmpty(selectedConversationId)) {
            conversationAdapter.setSelectedLabel(selectedConversationId);
        }
        selectedConversationIds = new HashSet<String>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.fragment_conversation_list, container, false);

        recyclerView = (RecyclerView) ConversationUtils.findView(view, R.id.conversation_list);
        emptyView = ConversationUtils.findView(view, R.id.empty_view);
        progressView = ConversationUtils.findView(view, R.id.progress_view);
        unreadHintView = ConversationUtils.findView(view, R.id.unread_hint);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(conversationAdapter);
        recyclerView.addItemDecoration(new DividerDecoration((getActivity())));
        // Starts on the empty view until the first load result switches the display.
        updateListVisibility(false, false, false);

        // In view-pager mode the controller waits for the pager's idle callback, unless an earlier
        // call came before the fragment was added.
        if (! viewPagerMode || pendingLoad) {
            initConversationLoader();
        }

        // Swipe a conversation row to toggle its read state
        new ItemTouchHelper(new ItemTouchHelper.Callback() {
            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                final int swipeFlags;
                ConversationListAdapter.ItemViewHolder holder = (ConversationListAdapter.ItemViewHolder) viewHolder;
                if (showAll) {
                    swipeFlags = holder.isSelectable() ? ItemTouchHelper.RIGHT : 0;
                } else {
                    swipeFlags = holder.isSelectable() ? ItemTouchHelper.LEFT : 0;
                }
                return makeMovementFlags(0, swipeFlags);
            }

            // Toggles read state from the unread count at swipe time. Unread rows are marked read
            // and read rows are marked unread; only the latter is posted on the event bus.
            // Non-conversation rows keep their state. The swiped row is then removed from the
            // adapter, unless its position is unknown while the adapter refreshes.
            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
                int adapterPosition = viewHolder.getAdapterPosition();
                if (adapterPosition >= 0) {
                    ListRow row = conversationAdapter.getItem(adapterPosition);
                    if (row instanceof ListRow.ConversationRow) {
                        final ConversationInfo conversation = ((ListRow.ConversationRow) row).getConversation();
                        if (conversation.getUnreadCount() > 0) {
                            dataStore.getConversationRepo().markConversationRead(conversation);
                            Analytics.trackEvent("Conversation list screen", "Conversation swipe", "mark read");
                        } else {
                            dataStore.getConversationRepo().markConversationUnread(conversation);
                            Analytics.trackEvent("Conversation list screen", "Conversation swipe", "mark unread");
                            EventBus.getInstance().onConversationMarkedUnread(conversation.getConversationId());
                        }
                    }
                    conversationAdapter.removeItemAt(adapterPosition);
                }
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder viewHolder1) {
                return false;
            }

            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                // Background and icon are drawn only during a swipe of a conversation row; other
                // rows go straight to the default drawing.
                if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
                    int adapterPosition = viewHolder.getAdapterPosition();
                    if (adapterPosition >= 0) {
                        ListRow row = conversationAdapter.getItem(adapterPosition);
                        if (row instanceof ListRow.ConversationRow) {
                            View itemView = viewHolder.itemView;
                            Paint p = new Paint();
                            p.setColor(getResources().getColor(R.color.swipe_background));
                            // A right swipe fills from the row's left edge to x = dX; a left swipe
                            // fills the strip of width -dX at the right edge. Example: dX = -100
                            // on a row spanning 0..1080 fills 980..1080.
                            if (dX > 0) {
                                c.drawRect(itemView.getLeft(), itemView.getTop(), dX, itemView.getBottom(), p);
                            } else {
                                c.drawRect(itemView.getRight() + dX, itemView.getTop(), itemView.getRight(), itemView.getBottom(), p);
                            }
                            // The icon is skipped once the row has moved its full width. It is
                            // chosen by the same unread-count test onSwiped uses, so it shows the
                            // action the swipe will take.
                            if (Math.abs(dX) < itemView.getWidth()) {
                                //draw Bitmap
                                final ListRow.ConversationRow conversationRow = ((ListRow.ConversationRow) row);
                                Bitmap icon;

                                if (conversationRow.getConversation().getUnreadCount() > 0) {
                                    icon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_mark_read);
                                } else {
                                    icon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_mark_unread);
                                }

                                // SRC_IN with white paints every opaque pixel of the icon white
                                // and keeps its transparency.
                                p.setColorFilter(new PorterDuffColorFilter(getResources().getColor(android.R.color.white), PorterDuff.Mode.SRC_IN));

                                // The icon sits 28 dp in from the left on a right swipe and 48 dp
                                // in from the right on a left swipe, centred vertically: with a 72
                                // px row and a 24 px icon its top is row top + 24.
                                if (dX > 0) {
                                    c.drawBitmap(icon,
                                            itemView.getLeft() + ConversationUtils.dpToPx(getActivity(), 28),
                                            itemView.getTop() + ((itemView.getHeight() - icon.getHeight()) / 2), p);
                                } else {
                                    c.drawBitmap(icon,
                                            itemView.getRight() - ConversationUtils.dpToPx(getActivity(), 48),
                                            itemView.getTop() + ((itemView.getHeight() - icon.getHeight()) / 2), p);
                                }
                            }
                            // dX is clamped to ±72 dp before the default drawing, so the row stops
                            // moving there while the background above used the unclamped dX.
                            // Example: if dpToPx returns 144 for 72, a dX of 300 becomes 144.
                            final float itemSwipeThreshold = ConversationUtils.dpToPx(getActivity(), 72);
                            if (Math.abs(dX) > itemSwipeThreshold) {
                                if (dX > 0) {
                                    dX = itemSwipeThreshold;
                                } else {
                                    dX = -itemSwipeThreshold;
                                }
                            }

                        }
                    }
                }
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }

            @Override
            public float getSwipeThreshold(RecyclerView.ViewHolder viewHolder) {
                // Returns the same 72 dp as a fraction of the row width, so a swipe commits at the
                // distance where the row stops; with 144 px on a 1080 px row that is about 0.133.
                return ConversationUtils.dpToPx(getActivity(), 72) / (float) viewHolder.itemView.getWidth();
            }
        }).attachToRecyclerView(recyclerView);

        unreadHintView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onUnreadBannerClicked(v);
            }
        });

        return view;
    }

    @Override
    public void onDestroyView() {
        // The view fields are cleared so the destroyed view is not held, and the controller is
        // told to stop.
        super.onDestroyView();
        recyclerView = null;
        emptyView = null;
        progressView = null;
        if (conversationLoader != null) {
            conversationLoader.destroy2();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Log2.debug("ConversationListFragment onPause all? %s", showAll);
    }

    @Override
    public void onResume() {
        super.onResume();
        // An existing list is redrawn after the next layout, then the controller is asked to
        // recompose, so data changed while paused shows on return.
        if (conversationAdapter != null) {
            if (conversationAdapter.getItemCount() > 0) {
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        conversationAdapter.notifyDataSetChanged();
                    }
                });
            }
        }
        if (conversationLoader != null) {
            conversationLoader.onConversationListChanged2();
        }
    }

    /**
     * Only these five values survive recreation; the selected-id set and controller are rebuilt.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString(KEY_SEARCH_KEYWORD, searchKeyword);
        outState.putString(KEY_SELECTED_CONVERSATION_ID, selectedConversationId);
        outState.putBoolean(KEY_IS_PICKER_MODE, pickerMode);
        outState.putBoolean(KEY_IS_SHOW_ALL, showAll);
        outState.putBoolean(KEY_IS_VIEWPAGER_MODE, viewPagerMode);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onTaskCheckChanged(ConversationLabel label, boolean checked) {
        logger.debug("onShowMutedClicked(): " + label);
        if (conversationLoader != null) {
            if (checked) {
                conversationLoader.onMute(label);
            } else {
                conversationLoader.onUnmute(label);
            }
        }
    }

    @Override
    public void onContactClick(MessageDao message) {
        ((VeltedorActivity) getActivity()).openConversationFromMessage(message);
    }

    @Override
    public void onAttachmentOpen(final AccountView contact) {
        // The dialog gets its title, message and button text from string resources and the
        // contact's display name under contact_name; confirming creates a one-person conversation
        // through openContactConversationMode.
        ConfirmationDialog confirmationDialog = new ConfirmationDialog();
        Bundle arguments = new Bundle();
        HashMap<String, String> variables = new HashMap<String, String>();
        variables.put("contact_name", contact.getDisplayName());
        arguments.putString("io.veltedor.android.dialog.ConfirmationDialog.EXTRA_MESSAGE", getString(R.string.create_conversation_message));
        arguments.putSerializable("io.veltedor.android.dialog.ConfirmationDialog.EXTRA_VARIABLES", variables);
        arguments.putString("io.veltedor.android.dialog.ConfirmationDialog.EXTRA_POS_BUTTON", getString(R.string.create_conversation_button));
        arguments.putString("io.veltedor.android.dialog.ConfirmationDialog.EXTRA_TITLE", getString(R.string.create_conversation_title));
        confirmationDialog.setArguments(arguments);
        confirmationDialog.setListener(new ConfirmationDialog.ConfirmationListener() {
            @Override
            public void onConfirmed(Bundle result, boolean doAction) {
                openContactConversationMode(contact, result, doAction);
            }
        });
        ConversationUtils.showDialog(confirmationDialog, getFragmentManager(), "createConversationConfirmationDialog");
    }
}
