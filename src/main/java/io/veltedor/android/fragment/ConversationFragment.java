/*
 * Shows one conversation's messages, lets the user write, quote, attach and send, and tracks the
 * read position and which members are typing. Messages come from a MessagesLoader built in
 * onCreateLoader, whose deliverResult override calls onMessagesLoadFinished to fill the adapter,
 * restore the scroll position and redraw pending uploads. Outside events such as onUpdated,
 * onUploadsChanged and the send, upload and delete callbacks all lead into loadMessageData, which
 * reruns that loader. Requests for older or newer history go to the app service through
 * startSyncMore, and firstPositionBeforeLoadMore records which message to keep in view when the
 * reload arrives. setConversation must be called before the fragment resumes, because onResume
 * closes the screen when no conversation is set.
 */
package io.veltedor.android.fragment;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import io.veltedor.android.R;
import io.veltedor.android.activity.BaseConversationActivity;
import io.veltedor.android.activity.FilePickerActivity;
import io.veltedor.android.activity.InAppPurcaseActivity;
import io.veltedor.android.adapter.ConversationAdapter;
import io.veltedor.android.analytics.Track;
import io.veltedor.android.dao.ContactDao;
import io.veltedor.android.dao.ConversationDao;
import io.veltedor.android.dao.ConversationItemDao;
import io.veltedor.android.dao.FileDao;
import io.veltedor.android.dao.MemberDao;
import io.veltedor.android.dao.MessageDao;
import io.veltedor.android.dao.Presence;
import io.veltedor.android.dialog.ConfirmationDialog;
import io.veltedor.android.dialog.DownloaderDialog;
import io.veltedor.android.dialog.EditMessageDialog;
import io.veltedor.android.dialog.VeltedorAlertDialog;
import io.veltedor.android.dialog.MessageActionsDialog;
import io.veltedor.android.dialog.PickMembersDialog;
import io.veltedor.android.handler.ConversationHandler;
import io.veltedor.android.handler.FileUploadHandler;
import io.veltedor.android.handler.MessageHandler;
import io.veltedor.android.message.Emoticon;
import io.veltedor.android.message.XmlToMessageParser;
import io.veltedor.android.message.XmlToPlainTextParser;
import io.veltedor.android.popup.AttachmentPopup;
import io.veltedor.android.provider.MessagesLoader;
import io.veltedor.android.storage.PS;
import io.veltedor.android.tools.Utils;
import io.veltedor.android.view.ConversationInput;
import io.veltedor.android.view.ConversationListView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

//------------------------------------------------------------

public class ConversationFragment extends BaseFragment implements AttachmentPopup.AttachmentPopupListener, ConversationAdapter.ConversationAdapterListener, MessageActionsDialog.OnMessageActionsListener, LoaderManager.LoaderCallbacks<MessagesLoader.MessagesData>, ConversationListView.ListSizeChangeListener, ConversationInput.FilesPasteListener {

//-------------------------------------------------------------

    private static final int LOADER_MESSAGES = 10;

//-------------------------------------------------------------

    private ImageButton sendButton;
    private ImageButton attachButton;
    private PullToRefreshLayout pullToRefreshLayout;
    private ConversationInput input;
    private ConversationListView list;
    private ConversationAdapter adapter;
    private ConversationDao conversation;
    private View writingPen;
    private View inputContainer;
    private AttachmentPopup popup;
    private LinearLayout  filesContainer;
    /**
     * Message number to jump to once the list is first laid out; -1 or any value of 0 or less
     * means no target. setScrollPosition sets it, initList's layout listener uses it once and
     * resets it, and onCreateLoader also reads it.
     */
    private long scrollToMessageNr = -1;
    /**
     * Message number to keep in view after a history load finishes; -1 means no load is pending.
     * Pull-to-refresh, onLoadMore and scrollToMessageNr set it, and maintainPosAfterAddingHistory
     * consumes it.
     */
    private long firstPositionBeforeLoadMore = -1;
    /**
     * Total messages across all items at the previous load, so auto-scroll happens only when the
     * count grows.
     */
    private int lastMessagesCount = 0;
    /**
     * Last typing state sent to the service, so activityUpdated sends a message only when the
     * state flips.
     */
    private boolean lastIsWriting = false;
    /**
     * One-shot timer that marks messages read after scrolling stops; a new Timer is built each
     * time because a cancelled one cannot be scheduled again.
     */
    private Timer markReadTimer;
    private View progressLayout;
    /**
     * Files attached to the input and not yet sent; each load replaces this from the loader data,
     * and enableSend counts them.
     */
    private Vector<FileDao> inputFiles = new Vector<FileDao>();
    /**
     * Latest presence per account; onPresence keeps at most one entry for each account id.
     */
    private Vector<Presence> presences = new Vector<Presence>();
    /**
     * Set after scrollToMessageNr jumps to a highlighted message, so the next idle scroll clears
     * the highlight.
     */
    private boolean shouldDisableHighlight = false;
    /**
     * Time the last initial presence was sent; at 0 the first onResume with a postable
     * conversation always qualifies.
     */
    private long startUpTime = 0;

//------------------------------------------------------------

    public void setConversation(ConversationDao conversation) {
        // enableInput does nothing until onCreateView has created the views, which is why
        // onCreateView calls it again.
        this.conversation = conversation;
        enableInput();
    }

//------------------------------------------------------------

    public void setScrollPosition(long messageNr) {
        // Only stored here; it takes effect on the next initList layout pass and when the loader
        // is created.
        scrollToMessageNr = messageNr;
    }

//------------------------------------------------------------

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter is created once and outlives view recreation; onAttach gives it the new
        // activity as its context.
        adapter = new ConversationAdapter(getActivity(), this);
        // Starts a loop that refreshes the typing indicator every 20 seconds for as long as the
        // fragment is alive.
        startWritingPenTimer();
    }

//------------------------------------------------------------

    private void enableInput() {
        // Both views are null before onCreateView, so calls made earlier change nothing.
        if (attachButton != null && input != null) {
            // Input is locked when there is no conversation or the user cannot post in it.
            boolean disable = conversation == null || !conversation.isCanPost();
            if (disable) {
                attachButton.setEnabled(false);
                // Clearing fires the TextWatcher, which then stores the empty text as the
                // conversation's draft when a conversation is set.
                input.getText().clear();
                input.setEnabled(false);
                input.setHint(R.string.you_are_not_member);
                input.setSingleLine(true);
                input.setHintTextColor(veltedorApp.getResources().getColor(R.color.message_input_hint_color));
            } else {
                attachButton.setEnabled(true);
                input.setEnabled(true);
                input.setHint(null);
                input.setSingleLine(false);
                // The stored draft is restored only into an empty field, so text the user is
                // already typing is never overwritten.
                if (!TextUtils.isEmpty(conversation.getInputText()) && input.getText().length() == 0) {
                    input.setText(conversation.getInputText());
                }
            }
        }
    }

//------------------------------------------------------------

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (adapter != null) {
            adapter.setContext(activity);
        }
        // A new popup is built for every attach so that it belongs to the current activity.
        popup = new AttachmentPopup(activity);
        popup.setAttachmentPopupListener(this);
    }

//------------------------------------------------------------

    private void onMessagesLoadFinished(MessagesLoader.MessagesData data) {
        log.debug("onMessagesLoadFinished()");

        // The progress view is hidden before the isAdded check, so a result that arrives while
        // detached still removes the spinner.
        setListShown(true);

        if (!isAdded()) {
            log.debug("onMessagesLoadFinished: not attached to activity");
            return;
        }

        int size = 0;

        // Passing -1 removes any "loading more" marker that startSyncMore placed in the adapter.
        adapter.setLoadingMessage(-1, false, false);

        // Counts individual messages rather than list items; for example, items holding 2, 1 and 4
        // messages give a size of 7.
        for (ConversationItemDao convItem : data.getMessages()) {
            size += convItem.getMessages().size();
        }

        pullToRefreshLayout.setRefreshComplete();

        // Must be measured before setItems changes the item count; it records whether the user was
        // at the bottom before the new data arrived.
        boolean scrollToBottom = isLastItemVisible();

        adapter.setItems(data.getMessages(), conversation);

        // On the first load the list has no adapter yet, so initList attaches it and chooses the
        // starting position.
        if (list.getAdapter() == null) {
            initList();
        } else {
            if (scrollToBottom) {
                // Follows new messages only when the count grew; a reload that goes from 7 to 8
                // messages scrolls, while an edit that keeps 7 does not.
                if (size > lastMessagesCount) {
                    scrollToBottom();
                }
            } else if (firstPositionBeforeLoadMore != -1) {
                maintainPosAfterAddingHistory();
            }
        }

        lastMessagesCount = size;
        // Pending uploads come with the loader data, so the upload rows and send button are
        // redrawn from it below.
        inputFiles = data.getInputFiles();

        // Checked again because the work above can run while the fragment is being detached.
        if (isAdded()) {
            updateWritingPen();
            updateReadHorizons();
            drawFileUploads();
            // enableSend depends on inputFiles, so it is rechecked after they were replaced.
            sendButton.setEnabled(enableSend(input.getText()));
        }
    }

//------------------------------------------------------------

    public void onFileAttached(Uri uri, String filename, long filesize) {
        // Builds an upload entry for a file chosen in the picker; it starts with status 1 and is
        // tied to the current conversation.
        final FileDao file = new FileDao();
        file.setFileName(filename);
        file.setFileLocalUri(uri);
        file.setFileSize(filesize);
        file.setStatus(1);
        file.setConversationId(conversation.getConversationId());

        // The reload in the callback makes the new upload row and the send button state appear.
        FileUploadHandler.getInstance().upload(file, new Runnable() {
            @Override
            public void run() {
                loadMessageData();
            }
        });
    }

//------------------------------------------------------------

    public ConversationDao getConversation() {
        return conversation;
    }

//------------------------------------------------------------

    public void onUploadsChanged(String conversationId) {
        // Ignores upload changes for other conversations; conversationId must not be null here.
        if (isAdded() && conversationId.equals(conversation.getConversationId())) {
            loadMessageData();
        }
    }

//------------------------------------------------------------

    private void startWritingPenTimer() {
        // The Handler binds to the looper of the thread that calls this, which is the main thread
        // when onCreate starts the loop; each run reschedules itself while isAlive is true.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isAdded()) {
                    updateWritingPen();
                }
                if (isAlive) {
                    startWritingPenTimer();
                }
            }
        }, 20 * 1000);
    }

//------------------------------------------------------------

    private void drawFileUploads() {
        // Upload rows are rebuilt from scratch on each call, so stale rows never remain.
        filesContainer.removeAllViews();
        if (conversation != null && inputFiles != null) {
            for (final FileDao file : inputFiles) {
                final View view = View.inflate(getActivity(), R.layout.file_upload_item, null);
                TextView fileNameText = (TextView) view.findViewById(R.id.fileNameText);
                TextView fileSizeText = (TextView) view.findViewById(R.id.fileSizeText);
                final ProgressBar progressbar = (ProgressBar) view.findViewById(R.id.progressbar);
                final View closeButton = view.findViewById(R.id.closeButton);

                closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FileUploadHandler.getInstance().cancel(file, new Runnable() {
                            @Override
                            public void run() {
                                loadMessageData();
                            }
                        });
                    }
                });

                // Posted so the hit rect is read after layout; the touch area grows 20 px to the
                // left and 10 px on the other sides, turning a rect of (100,10,140,50) into
                // (80,0,150,60).
                closeButton.post(new Runnable() {
                    @Override
                    public void run() {
                        Rect delegateArea = new Rect();
                        closeButton.getHitRect(delegateArea);

                        delegateArea.left -= 20;
                        delegateArea.bottom += 10;
                        delegateArea.top -= 10;
                        delegateArea.right += 10;

                        TouchDelegate touchDelegate = new TouchDelegate(delegateArea, closeButton);
                        view.setTouchDelegate(touchDelegate);
                    }
                });

                // Files with status 0 or 3 show a full bar; any other status shows the file's
                // stored progress.
                if (file.getStatus() != 0 && file.getStatus() != 3) {
                    progressbar.setProgress(file.getProgress());
                } else {
                    progressbar.setProgress(100);
                }

                fileNameText.setText(file.getFileName());
                fileSizeText.setText(Utils.formatFilesize(file.getFileSize()));

                filesContainer.addView(view);
            }
        }
    }

//------------------------------------------------------------

    @Override
    public void onResume() {
        super.onResume();

        // initList does nothing if the list already has its adapter or the adapter is still
        // loading.
        initList();

        // Without a conversation the activity is told that the conversation is not available.
        if (conversation == null) {
            close();
        } else {
            adapter.setAlive(true);
        }

         // Five minutes in milliseconds, 300000.
         long PRESENCE_GAP = 5 * 60 * 1000;

        // Resends the initial presence to the service only when more than five minutes have passed
        // since the last one, and only if the user can post.
        if (conversation != null && System.currentTimeMillis() - startUpTime > PRESENCE_GAP && conversation.isCanPost()) {
            log.debug("onResume() initing new activity");

            Bundle args = new Bundle();
            args.putString("io.veltedor.android.service.VeltedorService.EXTRA_CONVERSATION_ID", conversation.getConversationId());
            args.putBoolean("io.veltedor.android.service.VeltedorService.EXTRA_IS_WRITING", false);
            args.putBoolean("io.veltedor.android.service.VeltedorService.EXTRA_IS_INITIAL", true);
            args.putBoolean("io.veltedor.android.service.VeltedorService.EXTRA_IS_EDIT", false);
            veltedorApp.sendToService(22, args);
            startUpTime = System.currentTimeMillis();
        }
    }

//------------------------------------------------------------

    @Override
    public void onStart() {
        super.onStart();
        if (conversation != null) {
            // onStart registers this conversation as the open one and onStop clears it, so the app
            // knows which conversation is on screen.
            veltedorApp.setOpenConversation(conversation.getConversationId());
        }
    }

//------------------------------------------------------------

    @Override
    public void onStop() {
        super.onStop();
        veltedorApp.setOpenConversation(null);
    }

//------------------------------------------------------------

    private void close() {
        // Assumes the host activity is a BaseConversationActivity; the cast fails for any other
        // host.
        if (isAdded()) {
            ((BaseConversationActivity) getActivity()).onConversationNotAvailable();
        }
    }

//------------------------------------------------------------

    private void initList() {
        // Attaches the adapter only once and only after data has been loaded, so the first layout
        // sees real items.
        if (!adapter.isLoading() && list.getAdapter() == null) {
            // Stacking from the bottom makes a short conversation start at the newest message.
            list.setStackFromBottom(true);
            list.setAdapter(adapter);
            // One-shot listener that picks the starting position after the first layout, then
            // removes itself so later layouts do not move the list.
            list.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    log.debug("list ready to be shown, scrollToMessageNr: " + scrollToMessageNr);

                    // An explicit target wins over the first unread message; resetting it to -1
                    // makes later calls fall back to the unread position.
                    if (scrollToMessageNr > 0) {
                        scrollToMessageNr(scrollToMessageNr);
                        scrollToMessageNr = -1;
                    } else {
                        scrollToFirstUnread();
                    }

                    list.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            });

            initScrollListener();
        }
    }

//------------------------------------------------------------

    private void initScrollListener() {
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Read status is checked only when scrolling stops; any other scroll state cancels
                // a pending mark, so a fling does not mark passed messages read.
                if (scrollState == SCROLL_STATE_IDLE) {
                    checkMessagesReadStatus();

                    if (shouldDisableHighlight) { // message got highlighted on load, after first scroll disable it
                        shouldDisableHighlight = false;
                        adapter.setHighLightedMessage(-1);
                    }
                } else {
                    resetTimer();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

//------------------------------------------------------------

    private void resetTimer() {
        // cancel stops the pending task and purge drops it from the queue; the Timer cannot be
        // reused afterwards.
        if (markReadTimer != null) {
            markReadTimer.cancel();
            markReadTimer.purge();
        }
    }

//------------------------------------------------------------

    private void checkMessagesReadStatus() {
        // Any earlier pending mark is cancelled first, so only the latest visible position counts.
        log.debug("checkMessagesReadStatus(): " + conversation.getReadMessageNr());

        resetTimer();

        // Position of the last visible item without footers; it is negative when nothing is
        // visible, and then nothing is marked.
        int pos = list.getLastVisiblePosition() - list.getFooterViewsCount();
        if (pos >= 0) {
            // Uses the last message of the last visible item, that is, the newest message the user
            // can see.
            final MessageDao message = ((ConversationAdapter.ConversationItem) adapter.getItem(pos)).getConversationItemDao().getMessages().lastElement();
            // A pending message (dirty type above 0) has no final number yet, so the
            // conversation's forward message number is used instead.
            final boolean isPending = message.getDirtyType() > 0;

            final long messageNr = isPending ? conversation.getFwMessageNr() : message.getMessageNr();

            log.debug("messageNr: " + messageNr + ", isPending: " + isPending);

            // The read horizon only moves forward; the mark is delayed by 800 ms so a brief stop
            // does not count.
            if (messageNr > conversation.getReadMessageNr()) {
                markReadTimer = new Timer();
                markReadTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // This is checked again when the timer fires. The read horizon may have
                        // moved during the 800 ms delay, and it must never go backwards.
                        // TimerTask runs on the Timer's own thread, so the work is posted to
                        // the UI thread.
                        final Activity activity = getActivity();
                        if (activity == null) {
                            return;
                        }
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (isAdded() && messageNr > conversation.getReadMessageNr()) {
                                    conversation.setReadMessageNr(messageNr);
                                    conversation.setReadMsgNrDirty(true);
                                    if (isPending) {
                                        conversation.setUnreadMessagesCount(0);
                                    } else {
                                        // Unread count is the messages after this one in the
                                        // inbox; for example, a last inbox number of 50 and an
                                        // inbox number of 45 give 5.
                                        conversation.setUnreadMessagesCount((int) (conversation.getLastInboxMessageNr() - Math.abs(message.getInboxNr())));
                                    }
                                    ConversationHandler.getInstance().conversationChanged(conversation);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        });
                    }
                }, 800);
            }
        }
    }

//------------------------------------------------------------

    @Override
    public void onPause() {
        super.onPause();

        // Cancels any pending read mark so nothing is marked while the screen is paused.
        resetTimer();

        // Hides the keyboard and drops focus so the keyboard does not come back on its own when
        // the screen returns.
        InputMethodManager imm = (InputMethodManager) veltedorApp.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
        input.clearFocus();

        adapter.setAlive(false);
    }

//------------------------------------------------------------

    private void maintainPosAfterAddingHistory() {
        // Consumes the anchor at once, so a later load without a history request does not jump
        // again.
        long messageNr = firstPositionBeforeLoadMore;
        firstPositionBeforeLoadMore = -1;

        // Finds the first item whose last message is at or past the anchor and puts it 40 px from
        // the top; with last numbers 100, 110 and 125 and an anchor of 120, index 2 is chosen. If
        // no item matches, the position is left alone.
        for (int i = 0; i < adapter.getCount(); i++) {
            final int scrollTo = i;

            MessageDao message = ((ConversationAdapter.ConversationItem) adapter.getItem(i)).getConversationItemDao().getMessages().lastElement();

            if (message.getMessageNr() >= messageNr) {
                list.post(new Runnable() {
                    @Override
                    public void run() {
                        list.setSelectionFromTop(scrollTo, 40);
                    }
                });
                break;
            }
        }
    }

//------------------------------------------------------------

    private void scrollToFirstUnread() {
        // Jumps to the first item whose last message is newer than the read number, 40 px from the
        // top.
        int totalCount = adapter.getCount();

        long lastReadMessage = conversation.getReadMessageNr();

        boolean scrolled = false;
        for (int i = 0; i < totalCount; i++) {
            final int scrollTo = i;
            MessageDao message = ((ConversationAdapter.ConversationItem) adapter.getItem(i)).getConversationItemDao().getMessages().lastElement();
            if (message.getMessageNr() > lastReadMessage) {
                list.post(new Runnable() {
                    @Override
                    public void run() {
                        list.setSelectionFromTop(scrollTo, 40);
                        // Posted again so the read check runs after the new selection has been
                        // laid out and sees the right last visible item.
                        list.post(new Runnable() {
                            @Override
                            public void run() {
                                checkMessagesReadStatus();
                            }
                        });
                    }
                });
                scrolled = true;
                break;
            }
        }

        // With no unread messages the read status is still checked, so a pending message at the
        // bottom can still move the horizon.
        if (!scrolled) {
            list.post(new Runnable() {
                @Override
                public void run() {
                    checkMessagesReadStatus();
                }
            });
        }
    }

//------------------------------------------------------------

    public void scrollToMessageNr(long messageNr) {
        log.debug("scrollToMessageNr(): " + messageNr);

        // The highlight is set even if the message is not found among the loaded items.
        adapter.setHighLightedMessage(messageNr);

        boolean syncBefore = false;
        boolean syncAfter = false;
        final int totalCount = adapter.getCount();

        // Searches every message in every item, not only the last one, because a grouped item can
        // hold the target message.
        for (int i = 0; i < totalCount; i++) {
            final int scrollTo = i;
            Vector<MessageDao> messages = ((ConversationAdapter.ConversationItem) adapter.getItem(i)).getConversationItemDao().getMessages();
            for (final MessageDao message : messages) {
                if (message.getMessageNr() == messageNr) {
                    // A match at the top of the list or right after an item of type 1 asks for
                    // older history; a match right before an item of type 1 asks for newer
                    // history.
                    if (i == 0 || ((ConversationAdapter.ConversationItem) adapter.getItem(i - 1)).getType() == 1) {
                        syncBefore = true;
                    }

                    if (i < totalCount - 1 && ((ConversationAdapter.ConversationItem) adapter.getItem(i + 1)).getType() == 1) {
                        syncAfter = true;
                    }

                    if (syncAfter || syncBefore) {
                        // Set as the anchor so maintainPosAfterAddingHistory keeps the target in
                        // view when the extra history arrives.
                        firstPositionBeforeLoadMore = messageNr;
                        startSyncMore(messageNr, syncBefore, syncAfter);
                    }

                    list.post(new Runnable() {
                        @Override
                        public void run() {
                            list.setSelectionFromTop(scrollTo, 40);
                            // The highlight stays until the next idle scroll, which clears it
                            // through shouldDisableHighlight.
                            shouldDisableHighlight = true;
                        }
                    });
                    // Stops at the first match, so only one sync request and one scroll are
                    // issued.
                    return;
                }
            }
        }
    }

//------------------------------------------------------------

    private void scrollToBottom() {
        log.debug("scrollToBottom()");
        // Uses the list count, which includes headers and footers, as the target position.
        final int scrollTo = list.getCount();

        list.post(new Runnable() {
            @Override
            public void run() {

                // Jumps when the target is more than 3 rows from the last visible row and scrolls
                // smoothly otherwise; with a last visible row of 10 and a target of 20 the list
                // jumps.
                if (Math.abs(list.getLastVisiblePosition() - list.getFooterViewsCount() - scrollTo) > 3) {
                    list.setSelection(scrollTo);
                } else {
                    list.smoothScrollToPosition(scrollTo);
                }
            }
        });
    }

//------------------------------------------------------------

    private boolean isLastItemVisible() {
        // True when the last adapter item is visible; false while the adapter is missing or still
        // loading.
        return adapter != null && !adapter.isLoading() ? list.getLastVisiblePosition() - list.getFooterViewsCount() >= adapter.getCount() - 1 : false;
    }

//------------------------------------------------------------

    public void onUpdated() {
        log.debug("onUpdated()");
        // Entry point for outside changes; it reloads only when attached and a conversation is
        // set.
        if (isAdded() && conversation != null) {
            loadMessageData();
        }
    }

//------------------------------------------------------------

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_conversation, container, false);

        inputContainer = root.findViewById(R.id.inputContainer);

        pullToRefreshLayout = (PullToRefreshLayout) root.findViewById(R.id.ptr_layout);
        progressLayout = root.findViewById(R.id.loading);

        // Pulling down asks for older history, so every child of the layout is pullable.
        ActionBarPullToRefresh.from(getActivity())
                .allChildrenArePullable()
                .listener(new OnRefreshListener() {
                    @Override
                    public void onRefreshStarted(View view) {
                        log.debug("onRefreshStarted()");

                        // Older history is refused, and the spinner stopped, when the conversation
                        // has skipped content and the user has neither a subscription nor a
                        // premium conversation.
                        if (conversation.isHasSkippedContent() && !Utils.hasSubscription() && !conversation.isPremium()) {
                            log.debug("onRefreshStarted() cancel");
                            pullToRefreshLayout.setRefreshComplete();
                        } else {
                            log.debug("onRefreshStarted() ok");

                            // The oldest loaded message is the anchor; an empty list uses 0.
                            if (adapter.getCount() > 0) {
                                firstPositionBeforeLoadMore = adapter.getFirstMessageNr();
                            } else {
                                firstPositionBeforeLoadMore = 0;
                            }

                            // Nothing older than the join message can be fetched, so the request
                            // ends there; an anchor of 0 stops here whenever the join number is 0
                            // or more.
                            if (firstPositionBeforeLoadMore <= conversation.getJoinMessageNr()) {
                                firstPositionBeforeLoadMore = -1;
                                pullToRefreshLayout.setRefreshComplete();
                            } else {
                                startSyncMore(firstPositionBeforeLoadMore, true, false);
                            }
                        }
                    }
                })
                .setup(pullToRefreshLayout);

        list = (ConversationListView) root.findViewById(R.id.list);
        // The list reports size changes back to onListSizeChanged.
        list.setListener(this);

        writingPen = root.findViewById(R.id.writingPen);

        input = (ConversationInput) root.findViewById(R.id.input);
        // The input reports pasted files back to onFilesPasted.
        input.setListener(this);

        filesContainer = (LinearLayout) root.findViewById(R.id.filesContainer);
        sendButton = ((ImageButton) root.findViewById(R.id.sendButton));
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit is saved as the conversation's draft, so it survives leaving the
                // screen.
                if (conversation != null) {

                    boolean oldEmpty = TextUtils.isEmpty(conversation.getInputText());

                    conversation.setInputText(s.toString());

                    boolean newEmpty = TextUtils.isEmpty(conversation.getInputText());

                    // enableSend takes the live Editable so the button follows each keystroke.
                    sendButton.setEnabled(enableSend(s));

                    // Sends a typing state only when the field switches between empty and
                    // non-empty, as activityUpdated filters repeats.
                    activityUpdated(s.length() > 0);

                    // The conversation list is resorted only when the draft flips between empty
                    // and non-empty; other edits only refresh the list.
                    if (oldEmpty != newEmpty) {
                        log.debug(newEmpty ? "writing ended" : "writing started");
                        veltedorApp.getConversationsManager().sortConversationsAsync();
                    } else {
                        veltedorApp.getConversationsManager().notifyConversationList(true);
                    }
                }
            }
        });
        sendButton.setEnabled(enableSend(input.getText()));

        if (isAdded()) {
            updateWritingPen();
        }

        attachButton = (ImageButton) root.findViewById(R.id.attachButton);

        attachButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popup.show(view);
            }
        });

        enableInput();

        // Only items of type 5 react to a click; they open the purchase screen.
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() { // for clicking banner
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ConversationAdapter.ConversationItem item = (ConversationAdapter.ConversationItem) adapter.getItem(position);
                if (item.getType() == 5) {
                    Intent intent = new Intent(getActivity(), InAppPurcaseActivity.class);
                    startActivity(intent);
                    Track.event("subscriptions", "Subscriptions limit", "clicked limit banner in conversation");
                }
            }
        });

        if (conversation != null) {
            // On first creation the adapter is still loading, so the loader is started and the
            // spinner shown; after the view is recreated the adapter already has data.
            if (adapter.isLoading()) {
                loadMessageData();
                setListShown(false);
            } else {
                setListShown(true);
            }
        }

        return root;
    }

//------------------------------------------------------------

    private void setListShown(boolean shown) {
        // Switches between the progress view and the list; exactly one of them is visible.
        if (shown) {
            progressLayout.setVisibility(View.GONE);
            pullToRefreshLayout.setVisibility(View.VISIBLE);
        } else {
            progressLayout.setVisibility(View.VISIBLE);
            pullToRefreshLayout.setVisibility(View.GONE);
        }
    }

//------------------------------------------------------------

    private void startSyncMore(long fromMessageNr, boolean syncBackward, boolean syncForward) {
        log.debug("startSyncMore(): " + fromMessageNr + ", back: " + syncBackward + ", forward: " + syncForward);

        // An existing loader has its data reset before the request, so the next delivery reflects
        // the sync.
        MessagesLoader loader = getMessagesLoader();

        if (loader != null) {
            getMessagesLoader().resetData();
        }
        // Puts a loading marker in the adapter at the message where more history will be inserted.
        adapter.setLoadingMessage(fromMessageNr, syncBackward, syncForward);

        Bundle args = new Bundle();
        args.putString("io.veltedor.android.service.VeltedorService.EXTRA_CONVERSATION_ID", conversation.getConversationId());
        args.putLong("io.veltedor.android.service.VeltedorService.EXTRA_FROM_MESSAGE_NR", fromMessageNr);
        args.putBoolean("io.veltedor.android.service.VeltedorService.EXTRA_SYNC_BACKWARD", syncBackward);
        args.putBoolean("io.veltedor.android.service.VeltedorService.EXTRA_SYNC_FORWARD", syncForward);
        // The request goes to the service under code 10 with the conversation, the start message
        // and the directions.
        veltedorApp.sendToService(10, args);
    }

//------------------------------------------------------------

    private void activityUpdated(boolean isWriting) {
        // Sends only on a change; repeated calls with the same state do nothing.
        if (isWriting != lastIsWriting) {
            log.debug("activityUpdated(), isWriting: " + isWriting);

            lastIsWriting = isWriting;

            Bundle args = new Bundle();
            args.putString("io.veltedor.android.service.VeltedorService.EXTRA_CONVERSATION_ID", conversation.getConversationId());
            args.putBoolean("io.veltedor.android.service.VeltedorService.EXTRA_IS_WRITING", isWriting);
            args.putBoolean("io.veltedor.android.service.VeltedorService.EXTRA_IS_INITIAL", false);
            args.putBoolean("io.veltedor.android.service.VeltedorService.EXTRA_IS_EDIT", false);
            // The message number is 0 because this is a plain typing update, not an edit.
            args.putLong("io.veltedor.android.service.VeltedorService.EXTRA_MESSAGE_NR", 0);
            veltedorApp.sendToService(22, args);
        }
    }

//------------------------------------------------------------

    private boolean enableSend(Editable text) {
        // Needs a conversation the user can post in; then any attached file is enough, otherwise
        // the text must not be empty. For example, empty text with one attached file gives true.
        return conversation != null && conversation.isCanPost() ? inputFiles != null && inputFiles.size() > 0 ? true : !TextUtils.isEmpty(text) : false;
    }

//------------------------------------------------------------

    private void loadMessageData() {
        log.debug("loadMessageData()");

        // The first call creates the loader and later calls ask the existing loader to reload;
        // either way results arrive through deliverResult.
        if (isAdded() && conversation != null) {
            MessagesLoader loader = getMessagesLoader();
            if (loader == null) {
                getLoaderManager().initLoader(LOADER_MESSAGES, null, this);
            } else {
                loader.onContentChanged();
            }
        }
    }

//------------------------------------------------------------

    private MessagesLoader getMessagesLoader() {
        Loader<MessagesLoader.MessagesData> loader = getLoaderManager().getLoader(LOADER_MESSAGES);
        // The cast is safe only because onCreateLoader builds a MessagesLoader for this id.
        return loader != null ? (MessagesLoader) loader : null;
    }

//------------------------------------------------------------

    @SuppressWarnings("unchecked")
    public void onSendClick() {
        // Checked again so a stale button press cannot send empty content.
        if (enableSend(input.getText())) {
            String message = input.getText().toString();

            Track.event("message", "Send message", "send");

            // The attached files are sent with the text; the callback scrolls to the bottom and
            // reloads so the new message appears.
            MessageHandler.getInstance().sendMessage(conversation.getConversationId(), message, inputFiles, new Runnable() {
                @Override
                public void run() {
                    scrollToBottom();
                    loadMessageData();
                }
            });

            // Clearing runs the TextWatcher with empty text, which stores an empty draft and
            // reports that typing stopped.
            input.getText().clear();
            input.setText("");
            lastIsWriting = false;
        }
    }

//------------------------------------------------------------

    public void onPresence(Presence presence) {
        // Presences for other conversations are ignored.
        if (presence.getConversationId().equals(conversation.getConversationId())) {

            // Removes the older entry for the same account; the break ends the loop right after
            // removal, so the vector is not iterated after it changes.
            for (Presence p : presences) {
                if (presence.getAccountId().equals(p.getAccountId())) {
                    presences.remove(p);
                    break;
                }
            }

            presences.add(presence);

            // The list is kept up to date even while detached, but the views are only touched when
            // attached.
            if (isAdded()) {
                updateWritingPen();
                updateReadHorizons();
            }
        }
    }

//------------------------------------------------------------

    public boolean isInitiated() {
        return conversation != null;
    }

//------------------------------------------------------------

    private void updateReadHorizons() {
        if (adapter != null) {
            // Passes the presences to the adapter, which uses them for the read markers.
            adapter.setPresences(presences);
        }
    }

//------------------------------------------------------------

    private void updateWritingPen() {
        if (writingPen != null) {
            // Lists the typing members whose contact is known, using the display name or the email
            // when the name is empty.
            if (presences.size() > 0) {

                TextView text = (TextView) writingPen.findViewById(R.id.writingPenText);
                StringBuilder builder = new StringBuilder();

                int writingUsersCount = 0;
                for (Presence presence : presences) {
                    if (presence.isWriting()) {
                        ContactDao contact = veltedorApp.getContactsManager().getContact(presence.getAccountId());
                        if (contact != null) {
                            String name = contact.getDisplayName();
                            if (TextUtils.isEmpty(name)) {
                                name = contact.getEmail();
                            }

                            // Names are joined with commas; two typing members give "A, B" with a
                            // count of 2 for the plural text.
                            if (writingUsersCount > 0) {
                                builder.append(", ");
                            }

                            builder.append(name);

                            writingUsersCount++;
                        }
                    }
                }

                // Only members with a known contact are counted, so typing presences without a
                // contact still hide the indicator.
                if (writingUsersCount > 0) {
                    writingPen.setVisibility(View.VISIBLE);
                    text.setText(Html.fromHtml(getResources().getQuantityString(R.plurals.writing_pen, writingUsersCount, builder.toString())));
                    ImageView anim = (ImageView) writingPen.findViewById(R.id.writingPenImg);
                    AnimationDrawable frameAnimation = (AnimationDrawable) anim.getBackground();
                    // Restarts the frame animation each time the indicator is shown.
                    frameAnimation.start();
                } else {
                    writingPen.setVisibility(View.GONE);
                }
            } else {
                writingPen.setVisibility(View.GONE);
            }
        }
    }

//------------------------------------------------------------

    @Override
    public void onEmoticonClicked(Emoticon emoticon) {
        String emoti = emoticon.getDesc() + " ";
        // Selection is -1 when the field has no cursor, so both ends are clamped to 0; min and max
        // also handle a selection made backwards.
        int startSelection = Math.max(input.getSelectionStart(), 0);
        int endSelection = Math.max(input.getSelectionEnd(), 0);
        // Replaces the selection with the emoticon text plus a space, or inserts it at the cursor.
        input.getText().replace(Math.min(startSelection, endSelection), Math.max(startSelection, endSelection), emoti, 0, emoti.length());
    }

//------------------------------------------------------------

    @Override
    public void onMessageLongClicked(MessageDao message) {
        log.debug("onMessageLongClicked()");
        MessageActionsDialog dialog = new MessageActionsDialog();
        dialog.setMessage(message, conversation, this);
        dialog.show(getFragmentManager(), "messageActionsDialog");
    }

//------------------------------------------------------------

    @Override
    public void onMessageEditStarted(MessageDao message) {
        EditMessageDialog dialog = new EditMessageDialog();
        dialog.init(message);
        dialog.show(getFragmentManager(), "editMessageDialog");
    }

//------------------------------------------------------------

    @Override
    public Loader<MessagesLoader.MessagesData> onCreateLoader(int id, Bundle args) {
        Loader<MessagesLoader.MessagesData> loader = null;

        if (id == LOADER_MESSAGES) {
            // Loads everything when the target message is at or before the backward message
            // number, so the target is among the loaded items.
            boolean includeEverything = scrollToMessageNr > 0 && scrollToMessageNr <= conversation.getBwMessageNr();
            loader = new MessagesLoader(veltedorApp, conversation, includeEverything) {
                @Override
                public void deliverResult(MessagesData messagesData) {
                    super.deliverResult(messagesData);
                    onMessagesLoadFinished(messagesData);
                }
            };
        }

        return loader;
    }

//------------------------------------------------------------

    @Override
    public void onLoadFinished(Loader<MessagesLoader.MessagesData> loader, MessagesLoader.MessagesData data) {
        // overriden delivery listener
    }

//------------------------------------------------------------

    @Override
    public void onLoaderReset(Loader<MessagesLoader.MessagesData> loader) {
    }

//------------------------------------------------------------

    @Override
    public void onMarkedUnread(MessageDao message) {

        Track.event("message", "Mark unread", "mark unread on message");

        // The read horizon moves back to the message before this one, so this message and all
        // after it count as unread.
        conversation.setReadMessageNr(message.getPrevMessageNr());
        // Counts this message as well; a last inbox number of 50 and an inbox number of 45 give 6.
        // The screen then closes.
        conversation.setUnreadMessagesCount((int) (conversation.getLastInboxMessageNr() - Math.abs(message.getInboxNr()) + 1));
        conversation.setReadMsgNrDirty(true);
        ConversationHandler.getInstance().conversationChanged(conversation);
        close();
    }

//------------------------------------------------------------

    @Override
    public void onMessageDeleted(final MessageDao message) {
        // Deleting needs confirmation; the delete runs only in onConfirmed.
        ConfirmationDialog dialog = new ConfirmationDialog();

        Bundle args = new Bundle();
        args.putString("io.veltedor.android.dialog.ConfirmationDialog.EXTRA_MESSAGE", getString(R.string.delete_message_confirmation));
        dialog.setArguments(args);

        dialog.setListener(new ConfirmationDialog.ConfirmationDialogListener() {
            @Override
            public void onConfirmed(Bundle extras) {

                Track.event("message", "Delete message", "delete message");

                MessageHandler.getInstance().deleteMessage(message, new Runnable() {
                    @Override
                    public void run() {
                        // Reloads after the delete completes so the message disappears from the
                        // list.
                        onUpdated();
                    }
                });
            }
        });
        dialog.show(getFragmentManager(), "deleteMessageDialog");
    }

//------------------------------------------------------------

    @Override
    public void onMessagePin(final MessageDao message) {

        Track.event("pinboard", "Pin message", "pin message");

        // After pinning, the activity shows the pinboard.
        MessageHandler.getInstance().pinMessage(message, new Runnable() {
            @Override
            public void run() {
                ((BaseConversationActivity) getActivity()).showPinboard();
            }
        });
    }

//------------------------------------------------------------

    @Override
    public void onMessageUnpin(final MessageDao message) {

        Track.event("pinboard", "Pin message", "unpin message");

        MessageHandler.getInstance().unpinMessage(message, new Runnable() {
            @Override
            public void run() {
                // Reloads after unpinning so the message's state is redrawn.
                onUpdated();
            }
        });
    }

//------------------------------------------------------------

    @Override
    public void onMessageDisclose(final MessageDao message) {
        log.debug("onMessageDisclose(): " + message.getMessageNr());

        // Disclosure is offered only for messages from the user's own join point onward; earlier
        // ones are only logged.
        if (message.getMessageNr() >= conversation.getJoinMessageNr()) { // disclose message only if youre member of conversation from messageNr

            Vector<MemberDao> members = veltedorApp.getConversationsManager().getMembersManager().getConvMembers(conversation.getConversationId(), true);

            String myAccount = PS.getInstance().loadAccountId();
            Vector<MemberDao> shownMembers = new Vector<MemberDao>();

            for (MemberDao member : members) {
                // Leaves out the user's own account and keeps only members who joined after the
                // message.
                if (!member.getContact().getAccountId().equals(myAccount)) {
                    if (member.getJoinMessageNr() > message.getMessageNr()) { // if member has joined after disclosed message
                        shownMembers.add(member);
                    }
                }
            }

            // With no such members everyone can already see the message, so an alert is shown
            // instead of the picker.
            if (shownMembers.size() > 0) {

                log.debug("onMessageDisclose(): can do");

                PickMembersDialog dialog = new PickMembersDialog();
                dialog.init(message, shownMembers, new PickMembersDialog.PickMembersListener() {
                    @Override
                    public void onMembersPicked(String emails) {
                        log.debug("onMembersPicked(): " + emails);

                        Bundle args = new Bundle();
                        args.putString("io.veltedor.android.service.VeltedorService.EXTRA_CONVERSATION_ID", conversation.getConversationId());
                        args.putString("io.veltedor.android.service.VeltedorService.EXTRA_EMAIL", emails);
                        args.putLong("io.veltedor.android.service.VeltedorService.EXTRA_MESSAGE_NR", message.getMessageNr());

                        // The picked emails go to the service under code 37 with the conversation
                        // and message number.
                        veltedorApp.sendToService(37, args);

                        Track.event("disclose", "Disclose message", "Disclose message");
                    }
                });
                dialog.show(getFragmentManager(), "pickMembersDialog");

            } else {
                log.debug("onMessageDisclose(): visible to everyone");
                VeltedorAlertDialog dialog = new VeltedorAlertDialog();
                Bundle args = new Bundle();
                args.putString("io.veltedor.android.dialog.VeltedorAlertDialog.EXTRA_MESSAGE", getString(R.string.disclose_error_everyone));
                dialog.setArguments(args);
                dialog.show(getFragmentManager(), "discloseErrorDialogEveryone");
            }
        } else {
            log.debug("trying to disclose message before my join message");
        }
    }

//------------------------------------------------------------

    @Override
    public void onMessageQuote(final MessageDao message) {
        // Only messages from this conversation are quoted.
        if (message.getConversationId().equals(conversation.getConversationId())) {
            try {

                final String name = message.getAuthor().getUIName();
                final String date = Utils.getDateString(veltedorApp, message.getPostedTime());
                final String time = Utils.getTimeString(veltedorApp, message.getPostedTime());

                // Starts with a header built from the quote pattern, then prefixes each plain-text
                // line with "> "; "hi" and "there" become "> hi" and "> there".
                StringBuilder builder = new StringBuilder(getString(R.string.quote_pattern, date, time, name) + "\n");

                BufferedReader bufReader = new BufferedReader(new StringReader(XmlToPlainTextParser.parse(message.getMessage(), true)));
                String line;
                while ((line = bufReader.readLine()) != null) {
                    builder.append("> " + line + "\n");
                }

                String currentText = input.getText().toString();

                // Appended after a blank line when the field already has text; otherwise it
                // replaces the empty field.
                if (TextUtils.isEmpty(currentText)) {
                    input.setText(builder.toString());
                } else {
                    input.setText(currentText + "\n\n" + builder.toString());
                }

                input.requestFocus();
                // Moves the cursor to the end and forces the keyboard open so the user can reply
                // below the quote.
                input.setSelection(input.getText().length());

                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInputFromWindow(input.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
            } catch (XmlToMessageParser.MessageParseException ex) {
                log.error(ex);
            } catch (IOException ex) {
                log.error(ex);
            }
        }
    }

//------------------------------------------------------------

    @Override
    public void onListSizeChanged(int width, int height) {
        log.debug("onListSizeChanged()");

        // The attachment popup matches the list width; if it is open it is moved after layout to
        // stay anchored to the attach button.
        popup.setPopupWidth(width);
        if (popup.isShowing()) {
            attachButton.post(new Runnable() {
                @Override
                public void run() {
                    popup.move(attachButton);
                }
            });
        }

        // The adapter gets the new width for laying out its items.
        adapter.setListWidth(width);
    }

//------------------------------------------------------------

    @Override
    public void onSendCameraClick() {
        // Request codes 0 to 3 pick the camera, image, audio or file mode; onActivityResult
        // handles the same four codes.
        Intent intent = new Intent(getActivity(), FilePickerActivity.class);
        intent.putExtra("io.veltedor.android.activity.FilePickerActivity.EXTRA_REQUEST_CODE", 0);
        startActivityForResult(intent, 0);
        popup.dismiss();
    }

//------------------------------------------------------------

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        log.debug("onActivityResult()");
        if (requestCode == 0 ||
                requestCode == 1 ||
                requestCode == 2 ||
                requestCode == 3) {

            // On success the picker returns the file URI, name and size (0 if missing), which
            // start an upload through onFileAttached.
            if (resultCode == Activity.RESULT_OK) {
                log.debug("onActivityResult() RESULT_OK");
                Uri uri = Uri.parse(data.getStringExtra("io.veltedor.android.activity.FilePickerActivity.RESULT_FILE_URI"));
                String fileName = data.getStringExtra("io.veltedor.android.activity.FilePickerActivity.RESULT_FILE_NAME");
                long filesize = data.getLongExtra("io.veltedor.android.activity.FilePickerActivity.RESULT_FILE_SIZE", 0);
                log.debug("file uri: " + uri.toString());
                onFileAttached(uri, fileName, filesize);
            } else if (resultCode == 1) {
                log.debug("onActivityResult() RESULT_LOADING_FAILED");
                Toast.makeText(getActivity(), R.string.file_load_failed, Toast.LENGTH_SHORT).show();
            }

        } else {
            // Other request codes go to the base class.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

//------------------------------------------------------------

    @Override
    public void onSendImageClick() {
        Intent intent = new Intent(getActivity(), FilePickerActivity.class);
        intent.putExtra("io.veltedor.android.activity.FilePickerActivity.EXTRA_REQUEST_CODE", 1);
        startActivityForResult(intent, 1);
        popup.dismiss();
    }

//------------------------------------------------------------

    @Override
    public void onSendFileClick() {
        Intent intent = new Intent(getActivity(), FilePickerActivity.class);
        intent.putExtra("io.veltedor.android.activity.FilePickerActivity.EXTRA_REQUEST_CODE", 3);
        startActivityForResult(intent, 3);
        popup.dismiss();
    }

//------------------------------------------------------------

    @Override
    public void onRecordAudioClick() {
        Intent intent = new Intent(getActivity(), FilePickerActivity.class);
        intent.putExtra("io.veltedor.android.activity.FilePickerActivity.EXTRA_REQUEST_CODE", 2);
        startActivityForResult(intent, 2);
        popup.dismiss();
    }

//------------------------------------------------------------

    @Override
    public void onLoadMore(MessageDao message, boolean syncBackward) {
        log.debug("onLoadMore(): messageNr: " + message.getMessageNr() + ", backward: " + syncBackward);
        // The loaded message becomes the anchor, and exactly one direction is requested.
        firstPositionBeforeLoadMore = message.getMessageNr();
        startSyncMore(message.getMessageNr(), syncBackward, !syncBackward);
    }

//------------------------------------------------------------

    @Override
    public void onFileClicked(FileDao file) {
        // Opening a file goes through the downloader dialog.
        DownloaderDialog dialog = new DownloaderDialog();
        dialog.init(file, veltedorApp);
        dialog.show(getFragmentManager(), "downloaderDialog");

        Track.event("files", "conversation", "open");
    }

//------------------------------------------------------------

    @Override
    public void onFilesPasted(Vector<FileDao> files) {
        log.debug("onFilesPasted(): " + files.size());

        // Pasted files are tied to this conversation with message number 0 and status 3 before
        // upload; status 3 shows a full bar in drawFileUploads.
        for (FileDao file : files) {
            file.setConversationId(conversation.getConversationId());
            file.setMessageNr(0);
            file.setStatus(3);
        }

        // The callback reloads so the pasted files appear as upload rows.
        FileUploadHandler.getInstance().upload(files, new Runnable() {
            @Override
            public void run() {
                loadMessageData();
            }
        });
    }
}
