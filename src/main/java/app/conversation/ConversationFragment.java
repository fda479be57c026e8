/*
 * Shows one conversation: a message list fed by a MessagesLoader, plus the compose area with
 * input, pending attachments, a forward bar and a typing banner. Each load result goes through
 * onMessagesLoaded. That method fills the FlowAdapter, picks a scroll action, then refreshes the
 * banner, the seen-by decorations, attachments, the send button, the topic and the input state.
 * When scrolling stops, pagination runs and a 500 ms timer starts that marks the last visible
 * message read. Two Rx chains on the input toggle the send button and store a debounced draft that
 * drives the writing state. Lifecycle order matters: onCreate builds the adapters, onCreateView
 * binds views, onViewCreated subscribes, onActivityCreated starts the loader, and onDestroyView
 * drops views and subscriptions.
 */
package app.conversation;

import io.veltedor.android.R;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.disposables.Disposable;

import app.chat.MessageActionService;

import veltedor.data.event.Contact_SyncActivity;
import veltedor.status.SetStatusActivity;

import io.veltedor.android.VeltedorApplication;
import io.veltedor.android.activity.FilePickerActivity;
import io.veltedor.android.activity.VeltedorShareActivity;
import io.veltedor.android.activity.SearchInConversationActivity;
import io.veltedor.android.adapter.FlowLayoutManager;
import io.veltedor.android.dao.AccountView;
import io.veltedor.android.dao.Attachment;
import io.veltedor.android.dao.Author;
import io.veltedor.android.dao.ConversationInfo;
import io.veltedor.android.dao.ConversationItem;
import io.veltedor.android.dao.DataHelper;
import io.veltedor.android.dao.FileRecord;
import io.veltedor.android.dao.FileUpload;
import io.veltedor.android.dao.MessageDao;
import io.veltedor.android.dao.MessageDraft;
import io.veltedor.android.dao.MessageKey;
import io.veltedor.android.dao.MessageItem;
import io.veltedor.android.dao.Reaction;
import io.veltedor.android.fragment.AddReactionRequest;
import io.veltedor.android.message.XmlToPlainTextParser;
import io.veltedor.android.parser.Syntax;
import io.veltedor.android.provider.MessagesLoader;
import io.veltedor.android.view.ConversationInput;
import io.veltedor.android.view.ConversationRecyclerView;
import io.veltedor.android.view.VeltedorTextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import app.attachment.AttachmentManager;

import app.chat.ui.ItemPickerAdapter;
import app.chat.ui.FlowAdapter;

import app.main.EventBus;

import analytics.Analytics;

import app.ui.decor.DividerDecoration;
import app.ui.decor.SeenByDecoration;

import app.dialog.MemberActionsDialog;
import app.dialog.EditMessageDialog;
import app.dialog.FilePreviewDialog;
import app.dialog.VeltedorAlertDialog;
import app.dialog.MessageActionsDialog;
import app.dialog.SeenByDialog;
import app.dialog.ConfirmationDialog;
import app.dialog.UrlPreviewActionsDialog;
import app.dialog.PickMembersDialog;

import app.emoji.EmojiPickerDialog;

import app.text.FontManager;
import app.text.TextFormatter;

import app.message.MarkupPayload;
import app.message.MessageQuoter;

import app.message2.FileInfo;

import app.files.FileUtils;
import app.files.ConversationUtils;

import app.db.tables.MemberTable;

import app.prefs.SharedPrefsStorage;

import com.google.gson.Gson;



import app.logging.Log2;

import app.command.Command;

/**
 * Implements many listener interfaces so the adapters, input view, attachment menu and dialogs
 * (given this as target fragment) call back here. The fields conversation, dataStore, app, active
 * and logger are not declared in this class, so they come from the superclass. Most handlers below
 * read and write conversation directly.
 */
public class ConversationFragment extends ConversationSubScreenFragment implements AttachmentManager.AttachmentListener,
        FlowAdapter.FlowListener, MessageActionsDialog.Listener, LoaderManager.LoaderCallbacks<MessagesLoader.LoadResult>,
        ConversationRecyclerView.SizeChangeListener, ConversationInput.ConversationHost, ItemPickerAdapter.ItemSelectionListener,
        FilePreviewDialog.FilePreviewListener, UrlPreviewActionsDialog.UrlPreviewActionsListener, EmojiPickerDialog.OnReactionAddedListener {

    private static final long MINUTE_MS = 60 * 1000;
    /**
     * Minimum gap between two initActivityIfNeeded calls that actually reach updateActivity.
     */
    private static final long FIVE_MINUTES_MS = 5 * MINUTE_MS;
    /**
     * Delay in milliseconds after the last scroll-position update before the mark-read check runs.
     * Each new update restarts it.
     */
    private static final long AUTO_MARK_READ_INTERVAL = 500L;

    /**
     * Log texts written when the stored draft changes between empty and non-empty.
     */
    private static final String WRITING_MODE_STARTED = "writing started";
    private static final String WRITING_MODE_ENDED = "writing ended";

    /**
     * Request codes for FilePickerActivity. Each is sent both as an extra and as the result
     * request code, and onActivityResult handles all three the same way.
     */
    private static final int ATTACH_PICK_IMAGE = 1;
    private static final int ATTACH_TAKE_IMAGE = 0;
    private static final int ATTACH_PICK_FILE = 2;

    /**
     * The only loader id this fragment creates. onCreateLoader throws for any other id.
     */
    private static final int MESSAGE_LOADER = 10;

    /**
     * Request code for SearchInConversationActivity. Its result carries a message number to scroll
     * to.
     */
    private static final int SEARCH_REQUEST_CODE = 462;

    // dependencies
    Gson apiClient;
    /**
     * Filled by VeltedorApplication.graph.inject in onCreate. apiClient and messageFormatter are
     * passed to each MessagesLoader, and messageFormatter also goes to the FlowAdapter.
     */
    Syntax syntax;
    SharedPrefsStorage messageFormatter;

    private View messagesView;
    private View touchOverlay;
    private View loadingView;
    private TextView topicName;
    private View topicContainer;
    private View typingBanner;
    private View topicBar;
    private TextView topicAuthor;
    private TextView topicSubject;
    private TextView topicTime;
    private View clearButton;

    private FlowAdapter messageAdapter;
    private ConversationRecyclerView messageList;
    private FlowLayoutManager layoutManager;
    private ConversationInput inputField;
    private RecyclerView attachmentList;
    private ItemPickerAdapter attachmentAdapter;
    ImageView sendButton;
    private ImageView attachButton;
    private View attachMenuAnchor;
    private View jumpToEndButton;
    private View emptyStateView;
    private RecyclerView reactionList;

    /**
     * Scroll target saved by setScrollPosition while no loader exists yet. onCreateLoader consumes
     * it and resets it to 0.
     */
    private long pendingScrollMessageNr = 0L;
    /**
     * Exists only between onResume and onPause. notifyActivityUpdated and retryWriting do nothing
     * while it is null, so writing state is reported only while resumed.
     */
    private Handler writingHandler;
    private AttachmentManager attachmentDialog;

    /**
     * Starts at 0, so the first initActivityIfNeeded call always passes the five-minute gate.
     */
    private long lastMarkedTime = 0L;

    /**
     * Decorations currently added to messageList. They are kept so updateReactionOverlays can
     * remove them before adding new ones, and so touches can be hit-tested against them.
     */
    private List<SeenByDecoration> reactionOverlays;
    /**
     * Item count of the previous load result. An automatic scroll to the last message happens only
     * when the count grows.
     */
    private int lastMessageCount = 0;
    /**
     * Set by ACTION_DOWN on a seen-by marker. ACTION_UP counts as a click only while it is set.
     */
    private boolean overlayPressed = false;
    /**
     * Presence entries for this conversation only. onConversationsChanged filters by conversation
     * id before adding.
     */
    private List<ConversationItem> presences = new ArrayList<>();

    /**
     * Lock keys for messages that currently have a lock account. onMessageLockChanged keeps at
     * most one entry per message id.
     */
    private List<MessageKey> pendingAttachments = new ArrayList<>();
    /**
     * Last visibility the jump button was animated to, so a fade runs only when the state flips.
     */
    private boolean jumpToEndVisible;
    /**
     * Set by a first tap on the jump button while unread messages exist. The next tap then marks
     * everything read.
     */
    private boolean awaitingJumpConfirm = false;

    /**
     * -1 means unknown, which makes isAtBottom return false until the next position update.
     */
    private int lastVisiblePosition = -1;

    /**
     * Cleared by onPause and onFlag, set again by every markMessagesRead call. While false, the
     * timer does not mark messages read and the adapter receives true as its third setData
     * argument.
     */
    private boolean autoMarkRead = true;

    /**
     * A java.util.Timer runs its task on its own thread, so the task posts back to the main thread
     * through app.postMain.
     */
    private Timer markReadTimer;
    /**
     * True only when created without saved state. attachAdapter then jumps to the last item on the
     * first attach.
     */
    private boolean isInitialLoad;

    /**
     * Rx subscriptions made in onViewCreated. They are disposed and cleared in onDestroyView, so
     * each view gets fresh ones.
     */
    private List<Disposable> subscriptions = new ArrayList<>();

    public ConversationFragment() {
        // Required empty public constructor
    }

    ///////////////////////////////////////////////////
    // input ui - reply, attach, write
    ///////////////////////////////////////////////////

    /**
     * Open menu for image or document attachment.
     *
     * @param anchorView
     */
    private void onAttachClicked(View anchorView) {
        // Focus goes to the input before the menu opens. The menu is anchored to attachMenuAnchor,
        // not to the tapped view.
        inputField.requestFocus();
        attachmentDialog.show(attachMenuAnchor);
    }

    private void repositionAttachMenu() {
        // Used after the list resizes, because the menu position depends on the keyboard height
        // given to setKeyboardHeight.
        attachmentDialog.reposition(attachMenuAnchor);
    }

    private void onClearClicked(View view) {
        // A null sender ends a pending forward. The three updates then re-enable the input,
        // recompute the send button and hide the forward bar.
        conversation.setSender(null);
        updateInputState();
        updateSendButton();
        updateTopicBar();
    }

    /**
     * Show the topic field, when the message field gets focus.
     *
     * @param view
     * @param hasFocus
     */
    private void onInputFocusChanged(View view, boolean hasFocus) {
        // canWrite returns the conversation's isMuted value, so the topic field appears only when
        // that flag is set. Nothing here hides it again on focus loss.
        if (isAdded() && hasFocus && canWrite()) {
            topicContainer.setVisibility(View.VISIBLE);
            topicName.setVisibility(View.VISIBLE);
        }
    }

    private boolean onInputKey(View v, int keyCode, KeyEvent event) {
        // Only the key-down of Enter is handled. Key-up events and other keys return false and
        // keep their default behaviour.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {

            if (event.isShiftPressed()) {
                // allow to write multiline message
                return false;
            }

            // The self contact's client flags decide whether a plain Enter sends.
            AccountView account = dataStore.getLabelCache().getSelfContact();

            // enter key as send depends on ctrl key, settings and keyboard type
            boolean noSendOnEnter = account != null && account.hasClientFlag("no_send_on_enter");
            boolean isSoftKeyboard = (event.getFlags() & KeyEvent.FLAG_SOFT_KEYBOARD) != 0;

            // Sends only from a hardware keyboard, and then when Ctrl is held or the
            // no_send_on_enter flag is absent. Example: hardware keyboard, flag set, no Ctrl gives
            // false here, so the event returns false and Enter inserts a newline. Soft-keyboard
            // Enter never sends through this path.
            if ((event.isCtrlPressed() || !noSendOnEnter) && !isSoftKeyboard) {
                // The event is consumed even when canSend is false, so Enter on empty input
                // inserts nothing.
                if (canSend(inputField.getText())) {
                    sendMessage();
                }
                // return true, to prevent from the default implementation
                return true;
            }
        }

        return false;
    }

    private void onInputTextChanged(CharSequence charSequence) {
        updateSendButton();
    }

    /**
     * Delay for the writing state; empty text is passed on at once.
     */
    private static io.reactivex.ObservableSource<Long> writingDelay(String text) {
        // Used as the per-item debounce window. Observable.empty completes at once, so an empty
        // text passes immediately. Any other text waits until one second passes with no newer
        // text.
        if (TextUtils.isEmpty(text)) {
            return io.reactivex.Observable.empty();
        }

        return io.reactivex.Observable.timer(1L, TimeUnit.SECONDS, io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * Store the text being written and notify about writing state changes.
     */
    private void updateDraftText(String text) {
        // Compares the emptiness of the stored draft before and after the update, so only
        // empty-to-text and text-to-empty transitions report writing state. Example: "a" to "ab"
        // reports nothing, while "ab" to "" logs writing ended and calls notifyActivityUpdated.
        boolean isWriting2 = !TextUtils.isEmpty(conversation.getDescription());
        conversation.setDescription(text);
        boolean isWriting = !TextUtils.isEmpty(conversation.getDescription());
        if (isWriting != isWriting2) {
            Log2.d(isWriting ? WRITING_MODE_STARTED : WRITING_MODE_ENDED);
            notifyActivityUpdated();

            if (isWriting) {
                // if writing started, then update sort order
                updateInboxTime();
            }
        }

        // notify inbox
        EventBus.getInstance().notifyDraftChanged(conversation.getConversationId());
    }

    /**
     * Holds its target only weakly, so a pending post does not keep it alive.
     */
    private static final class WeakRunnable implements Runnable {
        private WeakReference<Runnable> target;

        WeakRunnable(Runnable runnable) {
            target = new WeakReference<>(runnable);
        }

        @Override
        public final void run() {
            Runnable runnable = target.get();
            if (runnable == null) return;
            runnable.run();
        }
    }

    /**
     * Periodically refresh the typing banner.
     */
    private void scheduleWritingCheck() {
        // new Handler() binds to the calling thread's looper, which is the main thread when called
        // from onCreate. The posted lambda holds the fragment until it runs 20 seconds later.
        new Handler().postDelayed(() -> onWritingCheck(), 20000L);
    }

    private void onWritingCheck() {
        // The banner refresh is skipped while detached. The chain continues only while active is
        // true, and once it stops, only onCreate starts it again.
        if (isAdded()) {
            updateTypingBanner();
        }

        if (active) {
            scheduleWritingCheck();
        }
    }

    /**
     * Start new activity, to reset the setwriting timestamp.
     */
    public void initActivityIfNeeded() {
        // Passes only when app and conversation exist, more than five minutes have elapsed since
        // the last successful call, and the conversation allows posting. Example: with
        // lastMarkedTime 0, the first call passes whenever canPost is true.
        if (app != null && conversation != null && System.currentTimeMillis() - lastMarkedTime > FIVE_MINUTES_MS
                && conversation.canPost()) {
            Log2.d("initing new activity");
            // Same updateActivity call as notifyActivityUpdated with isWriting false, except the
            // fourth argument is true here.
            dataStore.getConversationRepo().updateActivity(conversation.getConversationId(), false, 0L, true, false);
            // Restarts the five-minute window only when the update was actually requested.
            lastMarkedTime = System.currentTimeMillis();
        }
    }

    /**
     * Check that user has rights to edit the topic of this conversation.
     *
     * @return true if can write, false otherwise.
     */
    private boolean canWrite() {
        // Without a conversation or app nothing is writable. That hides the topic field and sends
        // a null subject.
        if (conversation == null || app == null) {
            return false;
        }

        // Result is the conversation's isMuted flag. onInputFocusChanged, onMessagesLoaded and
        // sendMessage all rely on it.
        return conversation.isMuted();
    }

    /**
     * Update input state. If can't write, then disable it and shows string, why
     * it's disabled.
     */
    private void updateInputState() {
        // Called from setConversation before any view exists, so missing views make this a no-op.
        if (attachButton != null && inputField != null) {
            boolean canPost = conversation != null && conversation.canPost();
            boolean hasReply = false;
            // A sender FileInfo with a positive file size marks a pending forward. canSend,
            // updateTopicBar and sendMessage use the same test, and typing is disabled while it is
            // set.
            if (canPost && conversation.getSender() != null && conversation.getSender().getFileSize() > 0L) {
                hasReply = true;
            }

            if (canPost && !hasReply) {
                attachButton.setEnabled(true);
                attachButton.setAlpha(1.0f);
                inputField.setEnabled(true);
                inputField.setHint(R.string.input_hint);
                inputField.setSingleLine(false);
                // The stored draft is restored only after the adapter has laid out and only into
                // an empty field, so it never overwrites text the user already typed.
                if (!messageAdapter.isLayoutPending() && !TextUtils.isEmpty(conversation.getDescription()) && inputField.getText().length() == 0) {
                    inputField.setText(conversation.getDescription());
                    inputField.requestFocus();
                }
            } else {
                // do not allow to send
                attachButton.setEnabled(false);
                attachButton.setAlpha(0.3f);
                // Clearing the text feeds the text-change chains. Once subscribed, the empty text
                // passes the debounce at once and clears the stored draft.
                inputField.getText().clear();
                inputField.setEnabled(false);
                if (hasReply) {
                    // A blank hint keeps the disabled-input message hidden while the forward bar
                    // is shown.
                    inputField.setHint(" ");
                } else {
                    inputField.setHint(R.string.input_disabled_hint);
                }
                inputField.setSingleLine(true);
            }
        }
    }

    @Override
    public void onViewSizeChanged(int height, int oldHeight) {
        Log2.d("onListSizeChanged()");
        // The new list height goes both to the attachment menu as keyboard height and to the
        // adapter's setScreenWidth.
        attachmentDialog.setKeyboardHeight(height);

        if (attachmentDialog.isShowing()) {
            // resize menu to new size
            attachMenuAnchor.post(() -> repositionAttachMenu());
        }
        messageAdapter.setScreenWidth(height);
    }

    /**
     * Update send button state.
     */
    private void updateSendButton() {
        if (sendButton == null) {
            return;
        }

        // The old state counts as enabled only when the button is both visible and enabled.
        boolean oldEnabled = sendButton.getVisibility() == View.VISIBLE && sendButton.isEnabled();
        boolean newEnabled = canSend(inputField.getText());

        Log2.d("enableSend(): oldenable: %s, newEnable: %s", oldEnabled, newEnabled);
        if (oldEnabled != newEnabled) {
            // When the button turns on, it is hidden first and the slide-in runs on the next
            // frame. The enabled flag below changes immediately either way.
            if (!oldEnabled) {
                sendButton.setVisibility(View.INVISIBLE);
            }
            sendButton.post(() -> animateSendButton(newEnabled));
        }

        sendButton.setEnabled(newEnabled);
    }

    /**
     * Check whether send button should be enabled.
     *
     * @param text
     * @return
     */
    private boolean canSend(Editable text) {
        // Checks run in order: without post rights send is off; any pending attachment or a
        // pending forward turns it on even with empty text; otherwise it depends on non-empty
        // text. Example: empty input with one attachment gives true.
        if (conversation == null || !conversation.canPost()) {
            return false;
        } else if (conversation.getMessages() != null && conversation.getMessages().size() > 0) {
            return true;
        } else if (conversation.getSender() != null && conversation.getSender().getFileSize() > 0L) {
            return true;
        } else {
            return !TextUtils.isEmpty(text);
        }
    }

    /**
     * animate send button
     *
     * @param showButton
     */
    private void animateSendButton(boolean showButton) {
        if (sendButton == null) {
            return;
        }

        if (showButton) {
            // Slides in from one button width to the right over 200 ms. The listener gets this
            // fragment.
            Animation slideIn = new TranslateAnimation(sendButton.getWidth(), 0, 0, 0);
            slideIn.setDuration(200);
            slideIn.setAnimationListener(new SlideInListener(this));
            sendButton.startAnimation(slideIn);
        } else {
            // Mirror of the slide-in: moves one button width to the right over 200 ms.
            Animation slideOut = new TranslateAnimation(0, sendButton.getWidth(), 0, 0);
            slideOut.setDuration(200);
            slideOut.setAnimationListener(new SlideOutListener(this));
            sendButton.startAnimation(slideOut);
        }
    }

    private void scrollToTop() {
        Log2.d("scrollToPos(0)");
        // Jump without animation. The jump-button update is posted so it sees the new scroll
        // state.
        layoutManager.scrollToPosition(0);
        updateJumpToEndButton();
    }

    private void scrollToEnd() {
        Log2.d("scrollToPos(end)");
        // Targets the adapter's final position.
        layoutManager.scrollToPosition(layoutManager.getItemCount() - 1);
        updateJumpToEndButton();
    }

    /**
     * show/hide typing banner with the names of people who are writing.
     */
    private void updateTypingBanner() {
        if (typingBanner == null) {
            return;
        }

        // Names are built only from presences flagged as writing whose contact is known and has a
        // non-empty short name. Others are skipped and not counted.
        if (presences.size() > 0) {
            VeltedorTextView titleText = (VeltedorTextView) typingBanner.findViewById(R.id.typing_text);
            StringBuilder names = new StringBuilder();
            int count = 0;
            for (ConversationItem presence : presences) {
                if (presence.isWriting()) {
                    AccountView account = dataStore.getLabelCache().getContact(presence.getAccountId());
                    if (account != null) {
                        String contactName = account.getShortDisplayName(syntax);
                        if (!TextUtils.isEmpty(contactName)) {
                            // Separator goes before every name except the first, so count doubles
                            // as an is-first flag.
                            if (count > 0) {
                                names.append(", ");
                            }
                            names.append(contactName);
                            count++;
                        }
                    }
                }
            }

            // Example: two writers A and B give names "A, B" and names_count "2" for the
            // typing_names resource. If every presence is filtered out, the banner hides.
            if (count > 0) {
                typingBanner.setVisibility(View.VISIBLE);
                HashMap<String, String> variables = new HashMap<>();
                variables.put("names_count", String.valueOf(count));
                variables.put("names", names.toString());
                titleText.setXmlResourceWithVariables(R.string.typing_names, variables);
                ImageView writingAnim = (ImageView) typingBanner.findViewById(R.id.typing_animation);
                ((AnimationDrawable) writingAnim.getBackground()).start();
            } else {
                typingBanner.setVisibility(View.GONE);
            }
        } else {
            typingBanner.setVisibility(View.GONE);
        }
    }

    ///////////////////////////////////////////////////
    // attachments - camera, gallery, paste
    ///////////////////////////////////////////////////

    @Override
    public void attachFiles(List<FileRecord> files) {
        // Pasted files already have server thumbnails. The thumb becomes the upload URL with
        // progress 100, and unlike onFileAttached nothing is registered with SyncState.
        Log2.d("onFilesPasted(): %d", files.size());
        for (FileRecord info : files) {
            FileUpload upload = new FileUpload(info.getPreviewThumb(), info.getFileName(), info.getFileSize(),
                    conversation.getConversationId(), UUID.randomUUID().toString());
            upload.setUploadUrl(info.getPreviewThumb());
            upload.setThumbUrls(info.getThumbSizesJson());
            upload.setProgress(100);
            conversation.getMessages().add(upload);
        }

        updateAttachments();
        updateSendButton();

        Analytics.trackEvent("Conversation screen", "Add file", "from clipboard");
    }

    @Override
    public void onAttachmentClick(Attachment conversationRecord) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The attachment URL opens through whatever app handles ACTION_VIEW for it.
        intent.setData(Uri.parse(conversationRecord.getUrl()));
        startActivity(intent);
    }

    @Override
    public void onMessageLockChanged(MessageKey key) {
        super.onMessageLockChanged(key);

        // Lock changes for other conversations are ignored after the superclass sees them.
        if (conversation == null || !key.getConversationId().equals(conversation.getConversationId())) {
            // not interested about this conversation
            return;
        }

        // Any older key for the same message is removed first, so each message id appears at most
        // once. The break leaves the loop right after the removal, before the iterator advances
        // again.
        for (MessageKey existing : pendingAttachments) {
            if (key.getMessageId().equals(existing.getMessageId())) {
                pendingAttachments.remove(existing);
                break;
            }
        }

        // An empty lock account id means the lock was released, so the key is dropped rather than
        // re-added.
        if (!TextUtils.isEmpty(key.getLockAccountId())) {
            pendingAttachments.add(key);
        }

        if (isAdded()) {
            // The list is always updated, but the adapter is told only while attached.
            updatePendingAttachments();
        }
    }

    private void updatePendingAttachments() {
        if (messageAdapter != null) {
            // The adapter receives a copy, so later edits to pendingAttachments do not change its
            // data.
            messageAdapter.setMessageKeys(new ArrayList<>(pendingAttachments));
        }
    }

    /**
     * Update visibility of the list of attachments.
     */
    private void updateAttachments() {
        if (attachmentList == null) {
            return;
        }

        // Picker items are rebuilt from conversation.getMessages() on every call. An empty or
        // missing list hides the strip.
        if (conversation != null && conversation.getMessages() != null && conversation.getMessages().size() != 0) {
            attachmentList.setVisibility(View.VISIBLE);

            List<ItemPickerAdapter.PickerItem> items = new ArrayList<>();
            for (FileUpload fileUpload : conversation.getMessages()) {
                items.add(new ItemPickerAdapter.PickerItem(fileUpload));
            }

            attachmentAdapter.setItems(items);
        } else {
            attachmentList.setVisibility(View.GONE);
        }
    }

    ////////////////////////////////
    ///// data loading and refresh
    ////////////////////////////////

    @Override
    public void setSearchKeyword(String keyword) {
        // An empty keyword does nothing. The chosen result comes back in onActivityResult under
        // SEARCH_REQUEST_CODE.
        if (!TextUtils.isEmpty(keyword)) {
            Intent intent = new Intent(getActivity(), SearchInConversationActivity.class);
            intent.putExtra("io.veltedor.android.activity.SearchInConversationActivity.EXTRA_CONVERSATION_ID", getConversationId());
            intent.putExtra("io.veltedor.android.activity.SearchInConversationActivity.EXTRA_KEYWORD", keyword);
            startActivityForResult(intent, SEARCH_REQUEST_CODE);
        }
    }

    /**
     * scroll to the first loaded message after the given message number.
     */
    private void scrollToMessageNr(long messageNr) {
        Log2.d("scrollToMessageNr() messagesloader: %d", messageNr);

        // Non-positive numbers and a missing adapter or conversation are ignored.
        if (messageNr > 0L && messageAdapter != null && conversation != null) {
            int count = messageAdapter.getItemCount();
            for (int i = 0; i < count; i++) {
                MessageItem conversationItem = messageAdapter.getItem(i);
                if (conversationItem.isMessage()) {
                    MessageDao message = conversationItem.getItem();
                    // Picks the first message item numbered above the target, or the final item
                    // when it is a message numbered exactly the target. Example: numbers 5, 7, 9
                    // with target 7 scroll to 9; with target 9, the final 9 matches by equality.
                    // With no match, nothing scrolls.
                    if (message.getMessageNr() > messageNr || i == count - 1 && message.getMessageNr() == messageNr) {
                        int position = i;
                        // Posted so the scroll runs after the current layout. The index is copied
                        // into an effectively final local for the lambda.
                        messageList.post(() -> scrollToItem(position));
                        return;
                    }
                }
            }
        }
    }

    /**
     * Reset state of the loader, so it will reload data.
     */
    private void loadMessageData() {
        Log2.d("loadMessageData()");
        if (isAdded() && conversation != null) {
            MessagesLoader loader = getMessageLoader();
            if (loader != null) {
                // Loader.onContentChanged reloads right away if the loader is started, and
                // otherwise flags the change for when it starts.
                loader.onContentChanged();
            }
        }
    }

    @Override
    public void onLoadFinished(Loader<MessagesLoader.LoadResult> loader, MessagesLoader.LoadResult result) {
        // Only results from MESSAGE_LOADER are handled.
        switch (loader.getId()) {
            case MESSAGE_LOADER:
                onMessagesLoaded(result);
                break;
        }
    }

    private void onMessagesLoaded(MessagesLoader.LoadResult result) {
        Log2.d("onMessagesLoadFinished()");
        if (!isAdded()) {
            Log2.d("onMessagesLoadFinished: not attached to activity");
            return;
        }
        int messageCount = result.getItems().size();
        // A small result still waiting on a sync is dropped without touching the UI, and the
        // loading view stays until a later delivery. Example: 10 items with needsSync are ignored,
        // while 30 items are shown with a loading row.
        if (messageCount < 25 && (result.getNeedsForwardSync() || result.getNeedsSync())) {
            return;
        }
        showMessages(true);

        // Follows new messages only when no explicit target was given and the previous layout left
        // the list at the bottom. That check happens before setData changes the item count.
        boolean scrollToLastMessage = result.getScrollToMessageNr() <= 0L && isAtBottom();
        boolean scrollToBottom = result.getScrollToBottom();
        Log2.d("onMessagesLoadFinished: scroll to last message - %s", scrollToLastMessage);
        Log2.d("onMessagesLoadFinished: scroll to bottom - %s", scrollToBottom);

        // The third argument is the inverse of autoMarkRead.
        messageAdapter.setData(result, conversation, !autoMarkRead);

        if (result.getNeedsSync()) {
            messageAdapter.setLoadingTop(true);
        }
        if (result.getNeedsForwardSync()) {
            messageAdapter.setLoadingBottom(true);
        }

        // On the first delivery the adapter is attached and the target scroll waits for the first
        // global layout. The listener removes itself after one run. Later deliveries choose a
        // single scroll action in priority order.
        if (messageList.getAdapter() == null) {
            attachAdapter();
            messageList.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    Log2.d("list ready to be shown, scrollToMessageNr: %d", pendingScrollMessageNr);

                    if (messageList != null) {
                        scrollToMessageNr(result.getScrollToMessageNr());
                        messageList.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                }
            });
        } else if (scrollToLastMessage && messageCount > lastMessageCount) {
            scrollToLast(false);
        } else if (scrollToBottom) {
            scrollToBottomLater();
        } else if (result.getScrollToMessageNr() != 0L) {
            scrollToMessageNr(result.getScrollToMessageNr());
        }

        // Stored after the scroll decision, so the next result compares against this one.
        lastMessageCount = messageCount;

        if (isAdded()) {
            updateTypingBanner();
            updateReactionOverlays();
            updateAttachments();
            updateSendButton();

            // The topic is updated only when writable and neither text field has focus, so text
            // being edited is never replaced.
            if (topicName != null && topicContainer != null && canWrite()
                    && !topicName.isFocused() && !inputField.isFocused()) {
                // Priority is summary, then display name when the preview is empty, then the
                // preview text unless it equals the untitled placeholder. The preview is also
                // stored as the display name.
                if (!TextUtils.isEmpty(conversation.getSummary())) {
                    topicName.setText(conversation.getSummary());
                } else if (TextUtils.isEmpty(result.getPreviewText())) {
                    // fall back to conversation name
                    if (!TextUtils.isEmpty(conversation.getDisplayName())) {
                        topicName.setText(conversation.getDisplayName());
                    }
                } else if (!result.getPreviewText().equals(getString(R.string.untitled_topic))) {
                    topicName.setText(result.getPreviewText());
                    conversation.setDisplayName(result.getPreviewText());
                }
            }

            updateInputState();
            updateEmptyState();
            updateJumpToEndButton();

            // Delayed 200 ms so the new layout settles before the last visible position is
            // measured and the mark-read timer restarts.
            messageList.postDelayed(() -> updateLastVisibleScrollPosition(), 200L);
        }
    }

    /**
     * Attach adapter to messageList.
     */
    private void attachAdapter() {
        // While the adapter reports a pending layout nothing is attached. getAdapter then stays
        // null and the next delivery tries again.
        if (!messageAdapter.isLayoutPending() && messageList.getAdapter() == null) {
            messageList.setAdapter(messageAdapter);
            if (isInitialLoad) {
                // Only on a fresh creation, the list starts at its last item.
                layoutManager.scrollToPosition(messageAdapter.getItemCount() - 1);
            }

            // The scroll listener is installed once, together with the adapter.
            setupScrollListener();
        }
    }

    private void setupScrollListener() {
        // setOnScrollListener replaces any earlier listener. Only the idle state, when a scroll
        // has come to rest, triggers work.
        messageList.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    updateLastVisibleScrollPosition();

                    // Read state moves only when the list rests at the bottom, while pagination
                    // and the jump button are checked after every stop.
                    if (isAtBottom()) {
                        Log2.d("scrolled to bottom");
                        markMessagesRead(false);
                    }
                    checkPagination();
                    updateJumpToEndButton();
                }
            }
        });
    }

    private void updateLastVisibleScrollPosition() {
        // Position saved here is what isAtBottom compares against the item count.
        lastVisiblePosition = findLastVisiblePosition();
        Log2.d("updateLastVisibleScrollPosition(): %d, isMarkReadAutomatically: %s", lastVisiblePosition, autoMarkRead);

        if (autoMarkRead) {
            // Each call cancels the previous timer, so only the last call within 500 ms fires. A
            // cancelled Timer cannot be reused, hence the new instance.
            cancelMarkReadTimer();
            markReadTimer = new Timer();
            markReadTimer.schedule(new TimerTask() {
                private void checkMarkRead() {
                    markMessagesRead(false);
                }

                @Override
                public void run() {
                    // Checked again on the timer thread because the fragment may detach or pause
                    // during the delay. The actual marking is posted to the main thread.
                    if (isAdded() && autoMarkRead) {
                        Log2.d("updateLastVisibleScrollPosition(): check mark read");
                        app.postMain(() -> checkMarkRead());
                    }
                }
            }, AUTO_MARK_READ_INTERVAL);
        }
    }

    private void cancelMarkReadTimer() {
        // Local copy so the null check and cancel act on the same timer.
        Timer timer = markReadTimer;
        if (timer != null) {
            timer.cancel();
            markReadTimer.purge();
        }
    }

    /**
     * Show the seen-by markers of the presences next to their messages.
     */
    private void updateReactionOverlays() {
        if (messageAdapter == null) {
            return;
        }

        // Names and avatars are refreshed before the presences are grouped.
        updatePresenceNames();
        // Presences are grouped by read message number, one decoration per number. Example: two
        // presences at 42 and one at 0 give a single decoration for 42 holding two entries, and 0
        // is skipped below.
        Map<Long, List<ConversationItem>> presenceMap = new HashMap<>();
        if (presences != null) {
            for (ConversationItem presence : presences) {
                List<ConversationItem> items = presenceMap.get(presence.getReadMessageNr());
                if (items == null) {
                    items = new ArrayList<>();
                    presenceMap.put(presence.getReadMessageNr(), items);
                }
                items.add(presence);
            }
        }

        // remove existing overlays
        if (reactionOverlays != null) {
            for (RecyclerView.ItemDecoration decoration : reactionOverlays) {
                messageList.removeItemDecoration(decoration);
            }
        }

        reactionOverlays = new ArrayList<>();

        for (Long messageNr : presenceMap.keySet()) {
            if (messageNr <= 0) {
                // skip messages without number
                continue;
            }

            List<ConversationItem> items = presenceMap.get(messageNr);
            SeenByDecoration decoration = new SeenByDecoration(messageNr, items, app);
            messageList.addItemDecoration(decoration);
            reactionOverlays.add(decoration);
        }
    }

    /**
     * check whether we need to load more messages.
     */
    private void checkPagination() {
        LinearLayoutManager layoutManager = this.layoutManager;
        if (layoutManager == null) {
            return;
        }

        // Both partial and complete visibility bounds are read once and used by the two checks
        // below.
        int first = layoutManager.findFirstVisibleItemPosition();
        int firstVisible = layoutManager.findFirstCompletelyVisibleItemPosition();
        int last = layoutManager.findLastVisibleItemPosition();
        int lastVisible = layoutManager.findLastCompletelyVisibleItemPosition();

        // The top check runs when position 0 or 1 is on screen and the adapter's first message
        // number exceeds conversation.getMinCreateTime().
        if (first != -1 && first < 2) {
            MessagesLoader loader = getMessageLoader();
            if (loader != null && messageAdapter.getFirstMessageNr() > conversation.getMinCreateTime()) {
                messageAdapter.setLoadingTop(true);
                // If the first item is fully visible, a posted scrollToTop keeps the list pinned
                // at the top while the loading row is inserted.
                boolean isCompletelyVisible = firstVisible == 0;
                if (isCompletelyVisible) {
                    messageList.post(() -> scrollToTop());
                }
                loader.loadMoreFromStart();
            }
        }

        // True only when the final position is visible. Example: with 50 items, last 49 triggers
        // and last 48 does not.
        if (last != -1 && last > layoutManager.getItemCount() - 2) {
            MessagesLoader loader = getMessageLoader();
            if (loader != null) {
                // More at the bottom if either the sync time or the adapter's last message number
                // is below conversation.getFallbackSize().
                boolean hasMoreNetwork = conversation.getLastSyncTime() < conversation.getFallbackSize();
                boolean hasMoreLocal = messageAdapter.getLastMessageNr() < conversation.getFallbackSize();
                if (hasMoreNetwork || hasMoreLocal) {
                    messageAdapter.setLoadingBottom(true);
                    // Same pinning as at the top: if the final item is fully visible, the list
                    // stays at the end while loading.
                    boolean isCompletelyVisible = lastVisible == layoutManager.getItemCount() - 1;
                    if (isCompletelyVisible) {
                        messageList.post(() -> scrollToEnd());
                    }
                    loader.loadMoreFromEnd();
                }
            }
        }
    }

    /**
     * Fill in presence names and avatars from the conversation members.
     */
    private void updatePresenceNames() {
        if (presences == null || conversation == null) {
            return;
        }

        // Contacts are fetched before the isAdded check, so detaching during the lookup skips the
        // updates.
        List<AccountView> accounts = dataStore.getLabelCache().getConversationContacts(conversation.getConversationId(), false);
        if (!isAdded()) {
            return;
        }
        // Linear match by account id. Name and avatar are set only when the short name is
        // non-empty, so unmatched presences keep earlier values.
        for (ConversationItem presence : presences) {
            AccountView match = null;
            for (AccountView account : accounts) {
                if (account.getAccountId().equals(presence.getAccountId())) {
                    match = account;
                    break;
                }
            }

            if (match != null) {
                String userName = match.getShortDisplayName(syntax);
                if (!TextUtils.isEmpty(userName)) {
                    presence.setName(userName);
                    presence.setAvatarUrl(match.getAvatarUrls());
                }
            }
        }
    }

    /**
     * Scroll ui to bottom as soon as it's ready.
     */
    private void scrollToBottomLater() {
        // Posted so it runs after pending layout, when the children exist.
        messageList.post(() -> scrollToBottom());
    }

    /**
     * Force scroll to bottom of the list.
     */
    private void scrollToBottom() {
        if (layoutManager != null) {
            Log2.d("scrollToBottom()");
            // The negative height of the last attached child is the offset for the final position.
            View child = messageList.getChildAt(messageList.getChildCount() - 1);
            layoutManager.scrollToPositionWithOffset(layoutManager.getItemCount() - 1, -child.getHeight());
            updateJumpToEndButton();
            // Refreshes the saved position and restarts the mark-read timer from the new spot.
            updateLastVisibleScrollPosition();
        }
    }

    /**
     * scroll to last position.
     *
     * @param withAnimation
     */
    private void scrollToLast(final boolean withAnimation) {
        // The index is captured now, before the post. An empty list posts nothing.
        final int lastIndex = layoutManager.getItemCount() - 1;
        if (lastIndex >= 0) {
            messageList.post(() -> scrollToLastMessage(lastIndex, withAnimation));
        }
    }

    /**
     * scroll to specific message.
     *
     * @param position
     */
    private void scrollToLastMessage(int position, boolean withAnimation) {
        if (layoutManager != null) {
            Log2.d("scrollToLastMessage()");
            layoutManager.scrollToPosition(position);
            updateJumpToEndButton();

            // Messages are marked read when the scroll is animated, as after the user's own new
            // message in onMessageSaved, or when automatic marking is on.
            if (withAnimation || autoMarkRead) {
                markMessagesRead(false);
            }
        }
    }

    /**
     * scroll to specific message.
     *
     * @param position
     */
    private void scrollToItem(int position) {
        if (getActivity() == null)
            return;

        // Places the target 150 dp below the top edge.
        int offsetValue = ConversationUtils.dpToPx(getActivity(), 150);
        layoutManager.scrollToPositionWithOffset(position, offsetValue);
        updateJumpToEndButton();
    }

    private void updateJumpToEndButton() {
        if (jumpToEndButton != null) {
            // Posted so canScrollVertically sees the layout after the scroll that triggered this
            // call.
            jumpToEndButton.post(new Runnable() {
                @Override
                public void run() {
                    if (messageList != null) {
                        // check if we can scroll down
                        boolean canScrollDown = messageList.canScrollVertically(1);
                        if (jumpToEndVisible != canScrollDown) {
                            Log2.d("showJumpToEnd(): %s", canScrollDown);
                            jumpToEndVisible = canScrollDown;
                            if (jumpToEndButton != null) {
                                if (canScrollDown) {
                                    // Fades over 200 ms. Visibility is set only when each fade
                                    // ends, VISIBLE after fading in and GONE after fading out.
                                    jumpToEndButton.animate().alpha(1.0f).setDuration(200).setListener(new AnimatorListenerAdapter() {
                                        @Override
                                        public void onAnimationEnd(Animator animation) {
                                            super.onAnimationEnd(animation);
                                            if (jumpToEndButton != null) {
                                                jumpToEndButton.setVisibility(View.VISIBLE);
                                            }
                                        }
                                    });

                                } else {
                                    jumpToEndButton.animate().alpha(0.0f).setDuration(200).setListener(new AnimatorListenerAdapter() {
                                        @Override
                                        public void onAnimationEnd(Animator animation) {
                                            super.onAnimationEnd(animation);
                                            if (jumpToEndButton != null) {
                                                jumpToEndButton.setVisibility(View.GONE);
                                            }
                                        }
                                    });
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Mark messages up to the last visible one as read.
     *
     * @param skipUiUpdate true if the new messages indicator should not be updated.
     */
    private void markMessagesRead(boolean skipUiUpdate) {
        if (conversation == null) {
            return;
        }

        // restart automatic checking
        autoMarkRead = true;

        // Messages at or below this number already count as read, so marking never moves backward.
        long readMessageNr = conversation.getResolvedPosition();
        Log2.d("checkMessagesReadStatus(), readMessageNr: %d", readMessageNr);

        int position = findLastVisiblePosition();
        Log2.d("checkMessagesReadStatus(), last visible position: %d", position);

        if (position >= 0 && position < messageAdapter.getItemCount()) {
            MessageDao lastVisibleMessage = null;
            // Walks back from the last visible position to the nearest message item with a
            // positive number, skipping non-message rows.
            for (int i = position; i >= 0; i--) {
                MessageItem conversationItem = messageAdapter.getItem(i);
                if (conversationItem.isMessage()) {
                    MessageDao message = conversationItem.getItem();
                    if (message.getMessageNr() > 0) {
                        lastVisibleMessage = message;
                        break;
                    }
                }
            }

            if (lastVisibleMessage != null) {
                // A message with attachments counts as pending. It is marked using
                // conversation.getLastSyncTime(), and the unread indicator is set to 0.
                boolean lastVisibleItemIsPending = !lastVisibleMessage.getAttachments().isEmpty();
                long messageNr;

                if (lastVisibleItemIsPending) {
                    messageNr = conversation.getLastSyncTime();
                } else {
                    messageNr = lastVisibleMessage.getMessageNr();
                }

                Log2.d("checkMessagesReadStatus() messageNr: %d, isPending: %s", messageNr, lastVisibleItemIsPending);

                if (messageNr > readMessageNr) {
                    // mark last visible message
                    dataStore.getConversationRepo().markMessageRead(conversation, messageNr);
                    int indicatorValue = 0;
                    // if last read message is not pending, then calculate unread
                    // message count.
                    if (!lastVisibleItemIsPending) {
                        // Unread equals the conversation's last edit time minus the absolute inbox
                        // number of that message, cast to int. Example: 120 and inbox number 117
                        // give 3 unread.
                        indicatorValue = (int) (conversation.getLastEditTime() - Math.abs(lastVisibleMessage.getInboxNr()));
                    }

                    conversation.setUnreadCount(indicatorValue);

                    // The new-messages label is cleared only once the count reaches 0 and the
                    // caller did not ask to skip UI work.
                    if (isAdded() && !skipUiUpdate && conversation.getUnreadCount() == 0L) {
                        Log2.d("checkMessagesReadStatus() all messages have been read");
                        if (messageAdapter != null && messageList != null) {
                            messageAdapter.clearNewMessagesLabel();
                            messageList.invalidateItemDecorations();
                        }
                    }
                }
            }
        }
    }

    private int findLastVisiblePosition() {
        if (layoutManager == null) {
            return -1;
        }

        // Holds findLastVisibleItemPosition, the last item at least partly on screen.
        int lastCompletelyVisibleItem = layoutManager.findLastVisibleItemPosition();
        // check if the last item is an email, which counts when enough of it is visible
        if (lastCompletelyVisibleItem != RecyclerView.NO_POSITION && lastCompletelyVisibleItem < messageAdapter.getItemCount()
                && messageAdapter.getItem(lastCompletelyVisibleItem).getItem().getContentType().equals("email")) {
            // An email item counts as visible when more than 100 dp of it shows. Example:
            // container 1000 px and child top 700 px give 300 px, which passes at density 2 where
            // the threshold is 200 px.
            int containerHeight = messageList.getHeight();
            if (containerHeight > 0) {
                View lastChild = layoutManager.findViewByPosition(lastCompletelyVisibleItem);
                if (lastChild != null) {
                    int lastVisibleHeight = containerHeight - lastChild.getTop();
                    if (lastVisibleHeight > ConversationUtils.dpToPx(app, 100)) {
                        Log2.d("lastVisibleItem is email and visible by: %dpx", lastVisibleHeight);
                        return lastCompletelyVisibleItem;
                    }
                }
            }
        }

        // Otherwise the last fully visible item is used.
        int last = layoutManager.findLastCompletelyVisibleItemPosition();
        if (last != RecyclerView.NO_POSITION) {
            return last;
        }

        // With no fully visible item, for example one tall message, the partly visible item counts
        // only if it is the final one. Otherwise the one before it is returned.
        if (lastCompletelyVisibleItem == layoutManager.getItemCount() - 1) {
            return lastCompletelyVisibleItem;
        } else {
            return lastCompletelyVisibleItem - 1;
        }
    }

    ///////////////////////////////////////////////////
    // message events
    ///////////////////////////////////////////////////

    @Override
    public void onMessageAction(MessageDao message) {
        // The archive service reports the changed message and only that row is refreshed.
        dataStore.getMessageActionService().archiveTask2(message, updated -> updateMessage(updated));
    }

    private void updateMessage(MessageDao message) {
        if (messageAdapter != null) {
            messageAdapter.refreshMessage(message);
        }
    }

    @Override
    public void onReply(MessageDao message) {
        // Refused when the user cannot edit the message and either the conversation is not
        // archived or the user cannot post there. Otherwise a confirmation dialog leads to
        // onDeleteConfirmed.
        if (!message.canEdit(dataStore.getAccountId())
                && (!conversation.isArchived() || !ConversationUtils.canUserPost(dataStore, conversation))) {
            ConversationUtils.showDialog(VeltedorAlertDialog.builder(getContext())
                            .setTitleRes(R.string.delete_denied_title)
                            .setMessageRes(R.string.delete_denied_message)
                            .setButtonRes(R.string.ok)
                            .build(),
                    requireFragmentManager(),
                    "deleteMessageDenied");
            return;
        }
        ConversationUtils.showDialog(ConfirmationDialog.builder(getContext())
                        .setTitleRes(R.string.delete_message_title)
                        .setMessageRes(R.string.delete_message_body)
                        .setPositiveButtonRes(R.string.delete_action)
                        .setListener((bundle, action) -> onDeleteConfirmed(message, bundle, action))
                        .build(),
                requireFragmentManager(),
                "deleteMessageDialog");
    }

    private void onDeleteConfirmed(MessageDao message, Bundle data, boolean isPositive) {
        Analytics.trackEvent("Conversation screen", "Message actions", "delete");
        // The deleted message comes back through the callback and is broadcast so every listener
        // refreshes.
        dataStore.getMessageActionService().deleteMessage2(message, deleted -> onMessageDeleted(deleted));
    }

    private static void onMessageDeleted(MessageDao updated) {
        // Static because it only uses the event bus.
        EventBus.getInstance().notifyMessageUpdated(updated.getConversationId(), updated.getMessageUid(), updated);
    }

    @Override
    public void onLinkTap(FileRecord fileRef) {
        downloadFile(fileRef);
        Analytics.trackEvent("Conversation screen", "open file", "");
    }

    @Override
    public void onGapLoadRequested(MessageDao message, boolean mark) {
        Log2.d("onLoadMore(): messageNr: %d, backward: %s", message.getMessageNr(), mark);
        MessagesLoader loader = getMessageLoader();
        if (loader != null) {
            // The two flags are always opposite; mark is logged as the backward direction.
            loader.loadMoreFromEmptySpace(message.getMessageNr(), mark, !mark);
        }
    }

    @Override
    public void onFileSelected(ItemPickerAdapter.PickerItem item) {
        // Removes the upload from the pending list and cancels its transfer, then refreshes the
        // strip and send button.
        conversation.getMessages().remove(item.getContact());
        dataStore.getSyncState().cancelUpload(item.getContact());
        updateAttachments();
        updateSendButton();
    }

    @Override
    public void openMessage(MessageDao message) {
        Log2.d("onMessageLongClicked()");
        if (!isAdded()) {
            return;
        }

        // The dialog reports back through this fragment as its target.
        MessageActionsDialog dialog = new MessageActionsDialog();
        dialog.setMessageAndConversation(message, conversation);
        dialog.setTargetFragment(this, 0);

        ConversationUtils.showDialog(dialog, requireFragmentManager(), "messageActionsDialog");
    }

    @Override
    public void onMessageChecked(MessageDao message) {
        // Without post rights, taps on the task box do nothing.
        if (conversation.canPost()) {
            Log2.d("onToggleTaskStatus()");
            Analytics.trackEvent("Conversation screen", "Message", "toggle task status in flow");
            dataStore.getMessageActionService().toggleTaskStatus2(message, updated -> onTaskToggled(updated));
        }
    }

    private void onTaskToggled(MessageDao updated) {
        if (messageAdapter != null) {
            messageAdapter.refreshMessage(updated);
        }
    }

    @Override
    public void onForward(MessageDao message) {
        Analytics.trackEvent("Conversation screen", "Message actions", "pin");
        dataStore.getMessageActionService().createPinFromMessage(message, saved -> onMessageSaved(saved));
    }

    /**
     * Shared by the pin, task and send callbacks. The new message is appended, the list scrolls
     * with animation, which also marks it read, and decorations are recomputed for the shifted
     * rows.
     */
    private void onMessageSaved(MessageDao message) {
        if (messageAdapter != null) {
            messageAdapter.addMessage(message);
            scrollToLast(true);
            messageList.invalidateItemDecorations();
        }
    }

    @Override
    public void onQuote(MessageDao message) {
        Analytics.trackEvent("Conversation screen", "Message actions", "create task");
        dataStore.getMessageActionService().createTaskFromMessage(message, saved -> onMessageSaved(saved));
    }

    @Override
    public void onEdit(MessageDao message) {
        if ("email".equals(message.getContentType())) {
            ConversationUtils.showDialog(VeltedorAlertDialog.builder(getContext())
                            .setTitleRes(R.string.cannot_edit_email_title)
                            .setMessageRes(R.string.cannot_edit_email_message)
                            .setButtonRes(R.string.ok)
                            .build(),
                    requireFragmentManager(),
                    "cannotEditEmailDialog");
        } else {
            Analytics.trackEvent("Conversation screen", "Message actions", "edit message");

            EditMessageDialog editMessageDialog = new EditMessageDialog();
            editMessageDialog.initialize(EditMessageDialog.Mode.fromMessage(message), conversation.getConversationId(), message);
            ConversationUtils.showDialog(editMessageDialog, requireFragmentManager(), "editMessageDialog");
        }
    }

    @Override
    public void onStar(MessageDao message) {
        if (getView() != null) {
            Log2.d("onMessageReaction()");
            Analytics.trackEvent("Conversation screen", "Message actions", "add reaction");

            // Missing reactions count as none. The emojis the user already gave are collected and
            // passed to the picker.
            Collection<Reaction> reactions = message.getReactions();
            if (reactions == null) {
                reactions = Collections.emptyList();
            }

            // reactions the current user has already given
            Collection<String> ownedReactions = new ArrayList<>();
            for (Reaction reaction : reactions) {
                if (reaction.getAccountIds().contains(dataStore.getAccountId())) {
                    ownedReactions.add(reaction.getEmoji());
                }
            }
            // The request travels through the picker and comes back as the Parcelable in
            // onReactionAdded or onReactionRemoved.
            AddReactionRequest reactionRequest = new AddReactionRequest(message.getConversationId(),
                    message.getMessageNr(), message.getMessageUid());
            EmojiPickerDialog dialog = EmojiPickerDialog.Companion.newInstance(this, 2, reactionRequest, ownedReactions);
            dialog.show(requireFragmentManager(), "reactionDialog");
        }
    }

    @Override
    public void onDelete(MessageDao message) {
        Log2.d("onMessageDisclose(): %d", message.getMessageNr());
        // Only messages numbered at or after getMinCreateTime can be disclosed. Older ones just
        // log.
        if (message.getMessageNr() >= conversation.getMinCreateTime()) {
            List<MemberTable> members = dataStore.getProfileStorage().getMemberStore().getMembers(conversation.getConversationId());
            String ownAccountId = dataStore.getAccountId();
            // members who joined after the message and can't see it
            List<AccountView> hiddenFrom = new ArrayList<>();
            for (MemberTable member : members) {
                AccountView account = dataStore.getLabelCache().getContact(member.accountId);
                // A member qualifies when they are not the user and their join number is above the
                // message number. longOrZero turns a missing join number into 0, which never
                // qualifies.
                if (account != null && !account.getAccountId().equals(ownAccountId)
                        && DataHelper.longOrZero(member.joinMessageNr) > message.getMessageNr()) {
                    hiddenFrom.add(account);
                }
            }

            if (hiddenFrom.size() > 0) {
                Log2.d("onMessageDisclose(): can do");
                PickMembersDialog dialog = new PickMembersDialog();
                dialog.setTitleAndDescription(getString(R.string.disclose_title), getString(R.string.disclose_button));
                dialog.setMembers(hiddenFrom, null, new PickMembersDialog.SelectionListener() {
                    @Override
                    public void onIdsPicked(List<String> accountIds) {
                        Log2.d("onMembersPicked(): %s", accountIds);
                        // An empty pick does nothing.
                        if (!accountIds.isEmpty()) {
                            dataStore.getConversationRepo().discloseMessage(accountIds,
                                    conversation.getConversationId(), message.getMessageNr());
                            Analytics.trackEvent("Conversation screen", "Message actions", "disclose");
                        }
                    }

                    @Override
                    public void onNamesPicked(String accountIds) {}
                });
                ConversationUtils.showDialog(dialog, requireFragmentManager(), "pickMembersDialog");
            } else {
                Log2.d("onMessageDisclose(): visible to everyone");
                // The dialog reads its text from the arguments bundle under the message key.
                VeltedorAlertDialog alertDialog = new VeltedorAlertDialog();
                Bundle args = new Bundle();
                args.putString("io.veltedor.android.dialog.VeltedorAlertDialog.EXTRA_MESSAGE",
                        getString(R.string.disclose_visible_to_everyone));
                alertDialog.setArguments(args);
                ConversationUtils.showDialog(alertDialog, requireFragmentManager(), "discloseErrorDialogEveryone");
            }
        } else {
            Log2.d("trying to disclose message before my join message");
        }
    }

    @Override
    public void onMessageAuthorTap(MessageDao message, Reaction reaction) {
        Log2.d("onReactionClicked()");
        MessageActionService.Callback cb = updated -> saveMessageChange(updated);
        // Tapping a reaction the user already gave calls addReaction2. Otherwise addReactionNotify
        // adds the user's +1. Both broadcast the result.
        if (reaction.getAccountIds().contains(dataStore.getAccountId())) {
            dataStore.getMessageActionService().addReaction2(message, reaction.getEmoji(), cb);
        } else {
            // add +1
            dataStore.getMessageActionService().addReactionNotify(message, reaction.getEmoji(), cb);
        }
    }

    @Override
    public void onMessageAuthorLongTap(MessageDao message, Reaction reaction) {
        Log2.d("onReactionLongClicked()");
        SeenByDialog seenByDialog = new SeenByDialog();
        // The people list comes from the reaction's account ids, with true as the second lookup
        // argument.
        List<AccountView> people = dataStore.getLabelCache().getContacts(reaction.getAccountIds(), true);
        HashMap<String, String> variables = new HashMap<>();
        variables.put("reaction", reaction.getEmoji());
        TextFormatter formatter = new TextFormatter(getActivity());
        formatter.setVariables(variables);
        // The title resource is formatted with the emoji as its reaction variable.
        seenByDialog.setPeopleAndTitle(people, formatter.toSpannable(getString(R.string.reaction_people_title)).toString());
        seenByDialog.show(requireFragmentManager(), "reactionDialog");
    }

    @Override
    public void onReactionAdded(Parcelable message, String reaction) {
        // The Parcelable is the AddReactionRequest built in onStar.
        AddReactionRequest req = (AddReactionRequest) message;
        dataStore.getMessageActionService().addReactionAsync(req.getConversationId(), req.getMessageNr(), reaction)
                .as(com.uber.autodispose.AutoDispose.autoDisposable(com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider.from(this)))
                .subscribe(result -> onReactionAddCompleted(req, result),
                        error -> Log2.d("onReactionAdded() failed: %s", error));
    }

    private static void onReactionAddCompleted(AddReactionRequest req, String result) {
        // A null message tells listeners to reload this message by id rather than use a supplied
        // copy.
        EventBus.getInstance().notifyMessageUpdated(req.getConversationId(), req.getMessageId(), null);
    }

    @Override
    public void onReactionRemoved(Parcelable message, String reaction) {
        AddReactionRequest req = (AddReactionRequest) message;
        dataStore.getMessageActionService().removeReactionAsync(req.getConversationId(), req.getMessageNr(), reaction)
                .as(com.uber.autodispose.AutoDispose.autoDisposable(com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider.from(this)))
                .subscribe(result -> onReactionRemoveCompleted(req, result),
                        error -> Log2.d("onReactionRemoved() failed: %s", error));
    }

    private static void onReactionRemoveCompleted(AddReactionRequest req, String result) {
        EventBus.getInstance().notifyMessageUpdated(req.getConversationId(), req.getMessageId(), null);
    }

    @Override
    public void onRequestAction(MessageDao message, boolean isStarred) {
        Log2.d("onMessageRetry: %s", isStarred);
        MessageActionService.Callback cb = updated -> onMessageRetried(updated);
        // True resends the message and false cancels the pending resend. Both paths redraw every
        // row and reload through the loader.
        if (isStarred) {
            dataStore.getMessageActionService().resendMessage2(message, cb);
        } else {
            dataStore.getMessageActionService().cancelResendMessage2(message, cb);
        }
    }

    private void onMessageRetried(MessageDao message) {
        messageAdapter.notifyDataSetChanged();
        refreshContent();
    }

    ///////////
    // Ui state - loading, error, conversation banners and typing indicator
    ///////////

    /**
     * Show and hide the bar of the message being replied to.
     */
    private void updateTopicBar() {
        // Uses the same pending-forward test as canSend. The bar shows the sender's preview URL,
        // MIME type and relative modification time in the author, text and time views.
        if (conversation != null && conversation.getSender() != null && conversation.getSender().getFileSize() > 0L) {
            topicBar.setVisibility(View.VISIBLE);
            topicAuthor.setText(conversation.getSender().getPreviewUrl());
            topicSubject.setText(conversation.getSender().getMimeType());
            topicTime.setText(ConversationUtils.formatRelativeTime(getActivity(), conversation.getSender().getLastModified()));
        } else {
            topicBar.setVisibility(View.GONE);
        }
    }

    /**
     * Show loading or list
     *
     * @param isLoaded
     */
    private void showMessages(boolean isLoaded) {
        // Before onCreateView binds the views, this does nothing.
        if (loadingView == null || messagesView == null) {
            return;
        }
        if (isLoaded) {
            loadingView.setVisibility(View.GONE);
            messagesView.setVisibility(View.VISIBLE);
        } else {
            loadingView.setVisibility(View.VISIBLE);
            messagesView.setVisibility(View.GONE);
        }
    }

    /**
     * Show empty state view, if there are no valid messages.
     */
    private void updateEmptyState() {
        if (emptyStateView == null || conversation == null) {
            return;
        }

        // there is always one join message, so the conversation is empty when it is the only one.
        if (conversation.getFallbackSize() == 1L && messageAdapter.getItemCount() <= 1) {
            emptyStateView.setVisibility(View.VISIBLE);
        } else {
            emptyStateView.setVisibility(View.GONE);
        }
    }

    /**
     * Pause mark read timer
     */
    @Override
    public void onPause() {
        super.onPause();

        // Hides the keyboard. Dropping the handler stops writing reports, and clearing
        // autoMarkRead keeps a pending timer from marking messages while paused.
        ConversationUtils.setSoftInputVisible(requireContext(), false, inputField);
        writingHandler = null;
        autoMarkRead = false;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (conversation != null) {
            // Records this conversation as the open one until onStop clears it.
            app.setOpenConversationId(conversation.getConversationId());

            // resolve open conversation to contact. For one to one or self conversations.
            List<String> accountIds = dataStore.getProfileStorage().getMemberStore().getAccountIds(conversation.getConversationId());
            // Matches a single member who is not the user, or two members including the user.
            // Example: [me, X] and [X] both resolve to X, while [me] alone is skipped.
            if (accountIds.size() == 1 && !accountIds.contains(dataStore.getAccountId())
                    || accountIds.size() == 2 && accountIds.contains(dataStore.getAccountId())) {

                String accountId = accountIds.get(0).equals(dataStore.getAccountId()) ? accountIds.get(1) : accountIds.get(0);
                // request account, if it's not persisted yet
                dataStore.getEventsHelper().addEvent2(new Contact_SyncActivity(Collections.singletonList(accountId)), "request");
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // Update global state. No conversation is open anymore.
        app.setOpenConversationId(null);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (conversation == null) {
            // Execution continues after finish. initActivityIfNeeded checks for a null
            // conversation on its own.
            requireActivity().finish();
        }

        initActivityIfNeeded();
        // Writing reports are posted on the main looper from now until onPause.
        writingHandler = new Handler(Looper.getMainLooper());
    }

    private void updateInboxTime() {
        // Read timestamp and current time are both in seconds here, compared in float. The inbox
        // time is refreshed only when the read timestamp is more than an hour old.
        if (conversation.getReadTimestamp() < System.currentTimeMillis() / 1000L - 3600.0F) {
            Log2.d("checkConversationTimestamp(): update inbox time");
            ConversationUtils.updateInboxTime(app, dataStore, conversation);
        }
    }

    @Override
    public Loader<MessagesLoader.LoadResult> onCreateLoader(int mode, Bundle args) {
        if (mode != MESSAGE_LOADER) {
            throw new RuntimeException("Unexpected loader id=" + mode + "!");
        }
        Log2.d("onCreateLoader(): scrollToMessageNr: %d, bwMessageNr: %d", pendingScrollMessageNr,
                conversation.getMinEventTime());
        // With unread messages the loader starts at the resolved read position. An explicit
        // pending scroll overrides that and is reset so it is used only once.
        long bwMessageNr = conversation.getUnreadCount() > 0L ? conversation.getResolvedPosition() : 0L;
        long messageNr = pendingScrollMessageNr > 0L ? pendingScrollMessageNr : bwMessageNr;
        pendingScrollMessageNr = 0L;
        return new MessagesLoader(app, conversation, messageNr, apiClient, messageFormatter);
    }

    @Override
    public void onLoaderReset(Loader<MessagesLoader.LoadResult> loader) {
    }

    private void enableLayoutScroll() {
        if (layoutManager != null) {
            // Re-enables bottom snapping 500 ms after onSelectionCleared suppressed it.
            layoutManager.setSuppressBottomSnap(false);
        }
    }

    /**
     * Check whether message list is scrolled down to the last message.
     *
     * @return
     */
    private boolean isAtBottom() {
        // While the adapter is still laying out, the list is never treated as at the bottom.
        if (messageAdapter == null || messageAdapter.isLayoutPending()) {
            return false;
        }

        // Uses the saved position, not a fresh measurement. Example: with 40 items, a saved 39 or
        // higher counts as the bottom, and -1 never does.
        if (layoutManager != null && lastVisiblePosition >= layoutManager.getItemCount() - 1) {
            return true;
        }

        return false;
    }

    /**
     * Return the seen-by decoration which contains the coordinates, otherwise
     * return null.
     */
    private SeenByDecoration findReactionAt(float x, float y) {
        if (reactionOverlays != null) {
            for (SeenByDecoration decoration : reactionOverlays) {
                if (decoration.contains(x, y)) {
                    return decoration;
                }
            }
        }

        return null;
    }

    private boolean onOverlayTouch(View view, MotionEvent event) {
        // ACTION_DOWN on a marker claims the gesture and sets overlayPressed. A later ACTION_UP
        // over a marker clicks it. Other events outside any marker clear the flag. Returning false
        // lets the touch continue to the views below.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (findReactionAt(event.getX(), event.getY()) != null) {
                overlayPressed = true;
                return true;
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP && overlayPressed) {
            SeenByDecoration decoration = findReactionAt(event.getX(), event.getY());
            if (decoration != null) {
                decoration.onClick(this);
                return true;
            }
        } else if (findReactionAt(event.getX(), event.getY()) == null) {
            overlayPressed = false;
        }
        return false;
    }

    private void retryWriting() {
        // The periodic repeat continues only while a handler exists, which means between onResume
        // and onPause.
        if (writingHandler != null) {
            notifyActivityUpdated();
        }
    }

    private void notifyActivityUpdated() {
        Handler handler = writingHandler;
        if (handler != null) {
            // Clears any pending repeat, so at most one 20-second chain is queued.
            handler.removeCallbacksAndMessages(null);

            // Writing state comes from the live input text, not the stored draft.
            boolean isWriting = !TextUtils.isEmpty(inputField.getText());
            Log2.d("activityUpdated(), isWriting: %s", isWriting);

            dataStore.getConversationRepo().updateActivity(conversation.getConversationId(), isWriting, 0L, false, false);

            // if user has entered text, then schedule another update
            if (isWriting) {
                // While text remains, the state is re-sent every 20 seconds through retryWriting.
                writingHandler.postDelayed(() -> retryWriting(), 20000L);
            }
        }
    }

    private void markConversationOpened() {
        dataStore.getPushHelper().onConversationOpened2(conversation);
    }

    private void onJumpToEndClicked(View view) {
        MessagesLoader loader = getMessageLoader();
        if (loader != null) {
            Log2.d("jumpToEnd(): %s", awaitingJumpConfirm);
            // With unread messages the first tap only arms the button. The second marks the
            // conversation read, zeroes the count and scrolls to bottom. Without unread messages
            // one tap scrolls. Every tap also asks the loader for the resolved read position.
            if (awaitingJumpConfirm) {
                conversation.setUnreadCount(0L);
                dataStore.getConversationRepo().markConversationRead(conversation);
                Analytics.trackEvent("Conversation screen", "Jump to end", "mark read and jump to end");
                loader.setScrollToBottom2(true);
                awaitingJumpConfirm = false;
            } else {
                if (conversation.getUnreadCount() > 0L) {
                    awaitingJumpConfirm = true;
                } else {
                    loader.setScrollToBottom2(true);
                }
                Analytics.trackEvent("Conversation screen", "Jump to end", "just jump to end");
            }
            loader.scrollToMessage(conversation.getResolvedPosition());
        }
    }

    @Override
    public void onRecordTap(Author author) {
        Analytics.trackEvent("Conversation screen", "Message author clicked", null);
        Log2.d("onMessageAuthorClicked(): %s", author.getName());

        // Authors without a sender record open nothing.
        if (author.getSender() != null) {
            MemberActionsDialog dialog = new MemberActionsDialog();
            dialog.setMemberAndConversation(author.getSender(), conversation);
            dialog.setTargetFragment(this, 0);
            ConversationUtils.showDialog(dialog, requireFragmentManager(), "memberActionsDialog");
        }
    }

    @Override
    public void onMessageStarChanged(MessageDao message) {
        Log2.d("onUrlPreviewLongClicked()");
        // Without post rights, no preview actions are offered.
        if (!conversation.canPost()) {
            return;
        }

        UrlPreviewActionsDialog dialog = new UrlPreviewActionsDialog();
        dialog.setMessage(message);
        dialog.setTargetFragment(this, 0);
        ConversationUtils.showDialog(dialog, requireFragmentManager(), "urlPreviewActionsDialog");
    }

    @Override
    public String getConversationId() {
        if (conversation != null) {
            return conversation.getConversationId();
        }

        return null;
    }

    /**
     * get message loader.
     *
     * @return initialised message loader and null if loader is not initialized.
     */
    private MessagesLoader getMessageLoader() {
        // Null until onActivityCreated calls initLoader, which is why callers null-check the
        // result.
        Loader<?> loader = getLoaderManager().getLoader(MESSAGE_LOADER);
        if (loader != null) {
            return (MessagesLoader) loader;
        }

        return null;
    }

    @Override
    public int getTabIndex() {
        return 0;
    }

    @Override
    public RecyclerView getSuggestionView() {
        return reactionList;
    }

    ///////////////////////////////////////////////////
    // Ui event handlers
    ///////////////////////////////////////////////////

    /**
     * ui thread callback.
     *
     * @param conversationId
     */
    @Override
    public void onConversationUpdated(String conversationId) {
        super.onConversationUpdated(conversationId);

        // Updates for other conversations are left to the superclass.
        if (conversation != null && conversationId.equals(conversation.getConversationId())) {
            messageAdapter.notifyDataSetChanged();
            updateAttachments();
        }
    }

    @Override
    public void onAddFromCamera() {
        // The camera path goes through FilePickerActivity too. The menu closes once the picker
        // starts.
        Intent intent = new Intent(getActivity(), FilePickerActivity.class);
        intent.putExtra("io.veltedor.android.activity.FilePickerActivity.EXTRA_REQUEST_CODE", ATTACH_TAKE_IMAGE);
        startActivityForResult(intent, ATTACH_TAKE_IMAGE);
        attachmentDialog.dismiss();

        Analytics.trackEvent("Conversation screen", "Add file", "from camera");
    }

    @Override
    public void onAddFromGallery() {
        Intent intent = new Intent(getActivity(), FilePickerActivity.class);
        intent.putExtra("io.veltedor.android.activity.FilePickerActivity.EXTRA_REQUEST_CODE", ATTACH_PICK_IMAGE);
        startActivityForResult(intent, ATTACH_PICK_IMAGE);
        attachmentDialog.dismiss();

        Analytics.trackEvent("Conversation screen", "Add file", "from gallery");
    }

    @Override
    public void onAddFromAnyFile() {
        Intent intent = new Intent(getActivity(), FilePickerActivity.class);
        intent.putExtra("io.veltedor.android.activity.FilePickerActivity.EXTRA_REQUEST_CODE", ATTACH_PICK_FILE);
        startActivityForResult(intent, ATTACH_PICK_FILE);
        attachmentDialog.dismiss();

        Analytics.trackEvent("Conversation screen", "Add file", "from any file");
    }

    @Override
    public void onItemSelected(ItemPickerAdapter.PickerItem item) {
        Log2.d("onInputFileClicked()");
        FilePreviewDialog dialog = new FilePreviewDialog();
        dialog.setFile(item);
        dialog.setTargetFragment(this, 0);
        ConversationUtils.showDialog(dialog, requireFragmentManager(), "filePreviewDialog");
    }

    @Override
    public void onConversationsChanged(List<ConversationItem> itemList) {
        // The superclass receives this fragment's presence list, not the incoming itemList.
        super.onConversationsChanged(presences);

        Log2.d("onPresencesReceived(): %d", itemList.size());
        if (conversation == null) {
            return;
        }

        // remove old
        presences.removeAll(itemList);
        // insert new
        for (ConversationItem item : itemList) {
            if (item.getConversationId().equals(conversation.getConversationId())) {
                presences.add(item);
            }
        }

        if (isAdded()) {
            updateTypingBanner();
            updateReactionOverlays();
        }
    }

    public void onMessageScrolledTo(String conversationId, long messageNr) {
        // Assumes a conversation is set.
        if (conversationId.equals(conversation.getConversationId())) {
            scrollToMessageNr(messageNr);
        }
    }

    @Override
    public void onEmoticonSelected(MarkupPayload emoticon) {
        if (inputField != null) {
            String emoticonText = emoticon.getDescription() + " ";
            // Negative selection values become 0. Sorting start and end lets a backward selection
            // be replaced too, and the emoticon text always ends with a space.
            int cursorStart = Math.max(inputField.getSelectionStart(), 0);
            int cursorEnd = Math.max(inputField.getSelectionEnd(), 0);
            // replace the selection, or insert at the cursor
            inputField.getText().replace(Math.min(cursorStart, cursorEnd), Math.max(cursorStart, cursorEnd), emoticonText, 0, emoticonText.length());
            Analytics.trackEvent("Conversation screen", "Add emoticon", emoticon.getDescription());
        }
    }

    @Override
    public void onMessageDelete(MessageDao message) {
        // Opens the assign-task dialog for the message.
        showAssignTaskDialog(message, conversation);
    }

    @Override
    public void onPin(MessageDao messageDao) {
        // Messages without a body take the plain-text path below. Others are forwarded as HTML
        // through a FileInfo.
        if (!messageDao.hasBody()) {

            Analytics.trackEvent("Conversation screen", "Message actions", "forward message");
            Author author = messageDao.getSender();
            String from = author != null ? author.getName() : "";

            try {
                Intent forwardIntent = new Intent(getActivity(), VeltedorShareActivity.class);

                String dateText = ConversationUtils.formatDate(app, messageDao.getPostedTime());
                String timeText = ConversationUtils.formatTime(app, messageDao.getPostedTime());
                HashMap<String, String> variables = new HashMap<String, String>();
                variables.put("date", dateText);
                variables.put("time", timeText);
                variables.put("name", from);

                StringBuilder forwardedText = new StringBuilder();
                forwardedText.append("\n");
                // The text starts with a newline and the forward_header line filled with date,
                // time and author name, then an optional subject line. Example: body "hi\nthere"
                // adds "\n> hi\n> there".
                forwardedText.append(TextFormatter.formatResource(getActivity(), R.string.forward_header, variables).toString());
                if (!TextUtils.isEmpty(messageDao.getSubject())) {
                    forwardedText.append("\n");
                    forwardedText.append("> Subject: ");
                    forwardedText.append(messageDao.getSubject());
                    forwardIntent.putExtra(Intent.EXTRA_SUBJECT, "FWD: " + messageDao.getSubject());
                }
                // The message is turned into plain text and re-read line by line. The IOException
                // from readLine is caught and logged below.
                BufferedReader reader = new BufferedReader(new StringReader(
                        XmlToPlainTextParser.parseWithOptions(messageDao.getMessage(), false, false)));
                String line;
                while ((line = reader.readLine()) != null) {
                    forwardedText.append("\n");
                    forwardedText.append("> ");
                    forwardedText.append(line);
                }

                forwardIntent.putExtra(Intent.EXTRA_TEXT, forwardedText.toString());
                forwardIntent.setAction(Intent.ACTION_SEND);

                List<FileRecord> files = messageDao.getNodes(true);
                if (files != null) {
                    ArrayList<Integer> fileIds = new ArrayList<Integer>();
                    for (FileRecord fileRef : files) {
                        // Each file's folder id is narrowed to int. The extra is added only when
                        // at least one file exists.
                        fileIds.add(fileRef.getFolderId().intValue());
                    }
                    if (fileIds.size() > 0) {
                        forwardIntent.putIntegerArrayListExtra("io.veltedor.android.activity.VeltedorShareActivity.EXTRA_VELTEDOR_FILES", fileIds);
                    }
                }

                startActivity(forwardIntent);
            } catch (IOException e_) {
                logger.error(e_);
            }
        } else {
            // html message
            Analytics.trackEvent("Conversation screen", "Message actions", "forward html message");

            Intent forwardIntent = new Intent(getActivity(), VeltedorShareActivity.class);
            forwardIntent.setAction(Intent.ACTION_SEND);

            List<FileRecord> files = messageDao.getNodes(true);
            if (files != null) {
                ArrayList<Integer> fileIds = new ArrayList<Integer>();
                for (FileRecord fileRef : files) {
                    fileIds.add(fileRef.getFolderId().intValue());
                }
                if (fileIds.size() > 0) {
                    forwardIntent.putIntegerArrayListExtra("io.veltedor.android.activity.VeltedorShareActivity.EXTRA_VELTEDOR_FILES", fileIds);
                }
            }

            // The HTML message is described through FileInfo fields: file name holds the
            // conversation id, size the message number, last modified the posted time, preview URL
            // "name - email", and MIME type the subject.
            FileInfo fileInfo = new FileInfo();
            fileInfo.setFileName(messageDao.getConversationId());
            fileInfo.setFileSize(messageDao.getMessageNr());
            fileInfo.setLastModified(messageDao.getPostedTime());
            Author author = messageDao.getSender();
            if (author != null) {
                StringBuilder previewText = new StringBuilder(author.getName());
                if (!TextUtils.isEmpty(author.getEmail())) {
                    previewText.append(" - ");
                    previewText.append(author.getEmail());
                }
                fileInfo.setPreviewUrl(previewText.toString());
            }
            if (!TextUtils.isEmpty(messageDao.getSubject())) {
                String subject = "Fwd: " + messageDao.getSubject();
                forwardIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                fileInfo.setMimeType(subject);
            }
            forwardIntent.putExtra("io.veltedor.android.activity.VeltedorShareActivity.EXTRA_VELTEDOR_HTML_MESSAGE", fileInfo);
            if (!TextUtils.isEmpty(messageDao.getSubject())) {
                forwardIntent.putExtra(Intent.EXTRA_SUBJECT, "Fwd: " + messageDao.getSubject());
            }
            startActivity(forwardIntent);
        }
    }

    @Override
    public void onMessageChangedHere(String conversationId, String messageId, MessageDao message) {
        super.onMessageChangedHere(conversationId, messageId, message);
        // Only for the current conversation and after the adapter has laid out. The row is
        // refreshed by message id.
        if (messageAdapter != null && !messageAdapter.isLayoutPending() && conversation != null
                && conversation.getConversationId().equals(conversationId)) {
            // update recycler view item
            messageAdapter.refreshMessageById(messageId, message);
        }
    }

    @Override
    public void setConversation(ConversationInfo conversationItemInfo) {
        this.conversation = conversationItemInfo;
        // Safe to call before views exist, because updateInputState checks for them.
        updateInputState();
    }

    @Override
    public void onFlag(MessageDao messageDao) {
        // A -1 position makes isAtBottom false, and with autoMarkRead off the pending timer does
        // nothing, so the unread mark is not undone right away.
        lastVisiblePosition = -1;
        autoMarkRead = false;

        Analytics.trackEvent("Conversation screen", "Message actions", "mark unread");
        dataStore.getConversationRepo().markMessageUnread(conversation, messageDao.getMessageNr());
        EventBus.getInstance().notifyMarkedUnread(messageDao.getConversationId());
    }

    @Override
    public void onShare(MessageDao messageDao) {
        try {
            // A quoting failure is only logged and the input stays unchanged.
            quoteText(MessageQuoter.quoteMessage(app, messageDao));
        } catch (IOException e_) {
            logger.error(e_);
        }
    }

    public void onShowInConversation(MessageDao messageDao) {
        Log2.d("onShowInConversation()");
        scrollToMessageNr(messageDao.getMessageNr());
    }

    public void quoteText(CharSequence text) {
        Analytics.trackEvent("Conversation screen", "Message actions", "quote");

        String currentText = inputField.getText().toString();
        if (TextUtils.isEmpty(currentText)) {
            inputField.setText(text);
        } else {
            // Existing text is kept, with a blank line before the quote.
            inputField.setText(currentText + "\n\n" + text);
        }
        inputField.requestFocus();

        // The cursor moves to the end, then the soft keyboard is toggled with SHOW_FORCED (2) and
        // no hide flags.
        inputField.setSelection(inputField.getText().length());
        ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
                .toggleSoftInputFromWindow(inputField.getApplicationWindowToken(), 2, 0);
    }

    public void setScrollPosition(long messageNr) {
        Log2.d("setScrollPosition(): %d", messageNr);
        MessagesLoader loader = getMessageLoader();
        // Before the loader exists, the target waits for onCreateLoader.
        if (loader == null) {
            pendingScrollMessageNr = messageNr;
        } else {
            loader.scrollToMessage(messageNr);
        }
    }

    /**
     * Content shared in through VeltedorShareActivity (ACTION_SEND, ACTION_SEND_MULTIPLE): the text
     * goes into the input and the streams are attached as picked files are; the user sends them.
     */
    public void onSharedIn(Intent intent) {
        List<Uri> uris = new ArrayList<>();
        // ACTION_SEND carries one stream and ACTION_SEND_MULTIPLE a list. Any other action
        // attaches nothing.
        if (Intent.ACTION_SEND.equals(intent.getAction()) && intent.getParcelableExtra(Intent.EXTRA_STREAM) != null) {
            uris.add((Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM));
        } else if (Intent.ACTION_SEND_MULTIPLE.equals(intent.getAction()) && intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM) != null) {
            uris.addAll(intent.<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM));
        }
        if (!TextUtils.isEmpty(intent.getCharSequenceExtra(Intent.EXTRA_TEXT))) {
            // Shared text replaces whatever is in the input.
            inputField.setText(intent.getCharSequenceExtra(Intent.EXTRA_TEXT));
        }
        for (Uri uri : uris) {
            // Name and size come from FileUtils, then each stream goes through the same path as
            // picked files.
            FileUtils.FileInfo details = FileUtils.getFileInfo(uri, app);
            onFileAttached(uri, details.getName(), details.getSize());
        }
    }

    public void onFileAttached(Uri uri, String fileName, long fileSize) {
        Log2.d("onFileAttached(): " + fileName + ", size: " + fileSize + ", " + uri);
        // The URI string becomes the upload source with a random UUID. The upload is registered
        // with SyncState before being added to the pending list.
        FileUpload fileUpload = new FileUpload(uri.toString(), fileName, fileSize, conversation.getConversationId(),
                UUID.randomUUID().toString());

        dataStore.getSyncState().addUpload(fileUpload);
        conversation.getMessages().add(fileUpload);
        updateSendButton();
        updateAttachments();
    }

    public void sendMessage() {
        String messageText = inputField.getText().toString();

        // "+1" as a reaction to the last message
        if (messageText.startsWith("+1")) {
            MessageDao lastMessage = messageAdapter.getLastMessage();
            if (lastMessage != null && ("text".equals(lastMessage.getContentType()) || "url".equals(lastMessage.getContentType()) || "file".equals(lastMessage.getContentType()))) {
                String toReact;
                if (messageText.equals("+1")) {
                    toReact = "\ud83d\udc4d";
                } else if (messageText.startsWith("+1 ") && messageText.length() > 3) {
                    toReact = messageText.substring(3);
                    if (!ConversationUtils.isSyntaxMatch(toReact, syntax) || !TextUtils.isEmpty(ConversationUtils.stripLeadingSyntaxTag(toReact, syntax))) {
                        toReact = null;
                    }
                } else {
                    toReact = null;
                }

                // If the user already gave that reaction, the loop sets alreadyReacted and the
                // text is sent as an ordinary message instead.
                if (!TextUtils.isEmpty(toReact)) {
                    boolean alreadyReacted = false;
                    if (lastMessage.getReactions() != null) {
                        for (Reaction reaction : lastMessage.getReactions()) {
                            if (reaction.getEmoji().equals(toReact) && reaction.getAccountIds().contains(dataStore.getAccountId())) {
                                // user has given this reaction already, send the text as a message
                                alreadyReacted = true;
                                break;
                            }
                        }
                    }
                    if (!alreadyReacted) {
                        final MessageDao finalMessage = lastMessage;
                        dataStore.getMessageActionService().addReactionNotify(finalMessage, toReact, updated -> onPlusOneAdded(finalMessage, updated));

                        // Only the text is cleared on this path. Attachments, the forward and the
                        // topic stay as they were.
                        inputField.getText().clear();
                        inputField.setText("");
                        return;
                    }
                }
            }
        }

        String sourceConversationId;
        // The subject comes from the topic field when canWrite is true, defaulting to the untitled
        // string. Otherwise it is null.
        if (canWrite()) {
            sourceConversationId = topicName.getText().toString();
            if (TextUtils.isEmpty(sourceConversationId)) {
                sourceConversationId = getString(R.string.untitled_topic);
            }
        } else {
            sourceConversationId = null;
        }

        Analytics.trackEvent("Conversation screen", "Send message", "");
        MessageDraft draft;
        // A pending forward takes priority over the typed text. Otherwise the text is parsed as a
        // command, and a status command opens the status screen (if enabled) and sends nothing.
        if (conversation.getSender() != null && conversation.getSender().getFileSize() > 0L) {
            draft = MessageDraft.Factory.ofForward(dataStore, conversation.getSender(), conversation.getConversationId());
        } else {
            Command command = Command.Companion.parse(messageText);
            if (command instanceof Command.SetStatus) {
                if (dataStore.getSettingsStore().isStatusEnabled()) {
                    SetStatusActivity.start(requireContext(), dataStore.getAccountId());
                }
                draft = null;
            } else {
                if (command instanceof Command.Debug && "bandicoot".equals(((Command.Debug) command).getValue())) {
                    throw new IllegalStateException("Synthetic crash");
                }
                draft = MessageDraft.Factory.create(dataStore, messageText, conversation.getConversationId());
            }
        }
        if (draft != null) {
            draft.setSourceConversationId(sourceConversationId);
            // Attachments are copied here because the list is cleared right after.
            draft.setAttachments(new ArrayList<>(conversation.getMessages()));
            dataStore.getMessageActionService().sendNewMessage(draft, saved -> onMessageSaved(saved));
        }

        // The compose state is reset even when no draft was built: forward, text, attachments and
        // display name.
        conversation.setSender(null);
        inputField.getText().clear();
        inputField.setText("");

        if (conversation.getMessages() != null && conversation.getMessages().size() > 0) {
            conversation.getMessages().clear();
            updateAttachments();
        }

        conversation.setDisplayName("");

        updateInputState();
        updateSendButton();
        updateTopicBar();
    }

    private static void onPlusOneAdded(MessageDao messageDao, MessageDao updated) {
        // Broadcasts the original message, not the updated one the callback received.
        EventBus.getInstance().notifyMessageUpdated(messageDao.getConversationId(), messageDao.getMessageUid(), messageDao);
    }

    private static void saveMessageChange(MessageDao updated) {
        EventBus.getInstance().notifyMessageUpdated(updated.getConversationId(), updated.getMessageUid(), updated);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Injection runs before super.onCreate so the injected fields are ready for the adapter
        // and loader code.
        VeltedorApplication.graph.inject(this);
        super.onCreate(savedInstanceState);
        isInitialLoad = savedInstanceState == null;
        // Adapters and the attachment menu live as long as the fragment, across view recreation.
        messageAdapter = new FlowAdapter(getActivity(), this, messageFormatter);
        attachmentAdapter = new ItemPickerAdapter(getActivity(), this);
        // Starts the 20-second typing-banner refresh chain.
        scheduleWritingCheck();
        attachmentDialog = new AttachmentManager(dataStore, getActivity());
        attachmentDialog.setListener(this);
        if (savedInstanceState == null) {
            // Only on a fresh creation, on a background thread.
            app.postBackground(() -> markConversationOpened());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Must run before messageAdapter is nulled below, since markMessagesRead reads it. UI
        // updates are skipped.
        markMessagesRead(true);

        // release deps
        messageAdapter = null;
        attachmentAdapter = null;
        attachmentDialog = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Ends both input chains. onViewCreated subscribes new ones for the next view.
        for (Disposable disposable : subscriptions) {
            disposable.dispose();
        }
        subscriptions.clear();

        inputField = null;
        touchOverlay = null;
        messageList = null;
        // The adapter survives the view, so its list reference is detached. messageAdapter is
        // still set here because onDestroy runs later.
        messageAdapter.setRecyclerView(null);
        layoutManager = null;
        attachmentList = null;
        sendButton = null;
        attachButton = null;
        attachMenuAnchor = null;
        emptyStateView = null;
        reactionList = null;
        messagesView = null;
        touchOverlay = null;
        loadingView = null;
        topicName = null;
        topicContainer = null;
        typingBanner = null;
        topicTime = null;
        topicSubject = null;
        topicAuthor = null;
        topicBar = null;
        clearButton = null;
        jumpToEndButton = null;
    }

    /**
     * check whether we need create new activity. Done only after sync, so
     * conversation-setwriting is not called before activity or user has been synced.
     */
    @Override
    public void onConnectionChanged() {
        super.onConnectionChanged();
        // New activity is requested only once some account is connected.
        if (app.isAnyAccountConnected()) {
            initActivityIfNeeded();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (conversation != null) {
            // The loader starts only with a conversation, since onCreateLoader reads it.
            getLoaderManager().initLoader(MESSAGE_LOADER, null, this);
        } else {
            // restored from killed state, return to inbox.
            requireActivity().finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log2.d("onActivityResult()");
        switch (requestCode) {
            // All three picker codes share one handler.
            case ATTACH_PICK_IMAGE: // FALLTHROUGH
            case ATTACH_TAKE_IMAGE: // FALLTHROUGH
            case ATTACH_PICK_FILE:
                if (resultCode == Activity.RESULT_OK) {
                    Log2.d("onActivityResult() RESULT_OK");
                    List<Uri> uris = new ArrayList<>();
                    // Results may carry a single URI string, a list of URIs, or both, and all of
                    // them are attached.
                    if (data.hasExtra("io.veltedor.android.activity.FilePickerActivity.RESULT_FILE_URI")) {
                        uris.add(Uri.parse(data.getStringExtra("io.veltedor.android.activity.FilePickerActivity.RESULT_FILE_URI")));
                    }

                    if (data.hasExtra("io.veltedor.android.activity.FilePickerActivity.RESULT_FILE_URIS")) {
                        uris.addAll(data.getParcelableArrayListExtra("io.veltedor.android.activity.FilePickerActivity.RESULT_FILE_URIS"));
                    }

                    for (Uri uri : uris) {
                        FileUtils.FileInfo details = FileUtils.getFileInfo(uri, app);
                        String fileName = details.getName();
                        long size = details.getSize();

                        Log2.d("file uri: %s", uri);
                        onFileAttached(uri, fileName, size);
                    }
                } else if (resultCode == 1) {
                    Log2.d("onActivityResult() RESULT_LOADING_FAILED");
                    Toast.makeText(getActivity(), R.string.file_loading_failed, Toast.LENGTH_SHORT).show();
                }
                break;

            case SEARCH_REQUEST_CODE:
                // A non-OK search result skips the break and falls into default, so super handles
                // it. An OK result without a number (-1) does nothing.
                if (resultCode == Activity.RESULT_OK) {
                    long messageNr = data.getLongExtra("io.veltedor.android.activity.SearchInConversationActivity.RESULT_CLICKED_MESSAGE_NR", -1L);
                    if (messageNr > -1L) {
                        Log2.d("onActivityResult() messageNr: %d", messageNr);
                        setScrollPosition(messageNr);
                    }
                    break;
                }
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.fragment_conversation, container, false);

        attachMenuAnchor = view.findViewById(R.id.attach_menu_anchor);
        messagesView = view.findViewById(R.id.messages_container);
        touchOverlay = view.findViewById(R.id.touch_overlay);
        loadingView = view.findViewById(R.id.loading_view);
        topicName = (TextView) ConversationUtils.findView(view, R.id.topic_input);
        jumpToEndButton = (View) ConversationUtils.findView(view, R.id.jump_to_end);
        topicName.setTypeface(FontManager.getInstance().getOpenSans400());
        topicContainer = view.findViewById(R.id.topic_container);
        emptyStateView = view.findViewById(R.id.empty_state);

        reactionList = (RecyclerView) ConversationUtils.findView(view, R.id.reaction_list);
        // The reaction list is a vertical list with dividers.
        reactionList.addItemDecoration(new DividerDecoration(requireContext()));
        LinearLayoutManager reactionLayoutManager = new LinearLayoutManager(getActivity());
        reactionList.setLayoutManager(reactionLayoutManager);
        attachmentList = (RecyclerView) ConversationUtils.findView(view, R.id.attachment_list);
        // Pending attachments scroll horizontally.
        LinearLayoutManager attachmentLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        attachmentList.setLayoutManager(attachmentLayoutManager);
        attachmentList.setAdapter(attachmentAdapter);

        // view for messages.
        messageList = (ConversationRecyclerView) view.findViewById(R.id.message_list);
        messageList.setListener(this);
        // The adapter needs the list before the layout manager and item animator are set.
        messageAdapter.setRecyclerView(messageList);
        layoutManager = new FlowLayoutManager(getActivity());
        messageList.setLayoutManager(layoutManager);
        messageList.setItemAnimator(new FlowAdapter.NewMessageLabelAnimator(getActivity()));

        // typing indicator
        typingBanner = view.findViewById(R.id.typing_banner);

        // input ui
        inputField = (ConversationInput) view.findViewById(R.id.conversation_input);
        // The input receives this fragment as its host.
        inputField.setup(this, app, dataStore);
        inputField.setTypeface(FontManager.getInstance().getOpenSans400());
        sendButton = (ImageView) view.findViewById(R.id.send_button);
        inputField.setOnFocusChangeListener((v, hasFocus) -> onInputFocusChanged(v, hasFocus));
        inputField.setOnKeyListener((v, keyCode, event) -> onInputKey(v, keyCode, event));
        jumpToEndButton.setOnClickListener(v -> onJumpToEndClicked(v));

        // The send button is updated before attachButton is bound. updateInputState runs after
        // binding, since it needs attachButton.
        updateSendButton();
        if (isAdded()) {
            updateTypingBanner();
        }

        attachButton = (ImageView) view.findViewById(R.id.attach_button);
        attachButton.setOnClickListener(v -> onAttachClicked(v));

        updateInputState();

        if (conversation != null) {
            // While the adapter layout is pending, the loading view shows instead of the list.
            if (messageAdapter.isLayoutPending()) {
                showMessages(false);
            } else {
                showMessages(true);
            }
        }

        setupTouchOverlay();
        updateEmptyState();
        // Re-adds the seen-by markers for the current presences on the new list.
        updateReactionOverlays();

        // reply header
        topicBar = (View) ConversationUtils.findView(view, R.id.reply_bar);
        topicAuthor = (TextView) ConversationUtils.findView(view, R.id.reply_author);
        topicSubject = (TextView) ConversationUtils.findView(view, R.id.reply_text);
        topicTime = (TextView) ConversationUtils.findView(view, R.id.reply_time);
        clearButton = (View) ConversationUtils.findView(view, R.id.reply_close);
        clearButton.setOnClickListener(v -> onClearClicked(v));

        // Called only after the forward-bar views are bound, because updateTopicBar uses them
        // without null checks.
        updateTopicBar();

        return view;
    }

    /**
     * Listen to touches on the view below the message list, for the seen-by markers.
     */
    private void setupTouchOverlay() {
        // Touches on the overlay are checked against the seen-by markers before reaching the list.
        touchOverlay.setOnTouchListener((v, event) -> onOverlayTouch(v, event));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Listen to input field and toggle send button status.
        subscriptions.add(com.jakewharton.rxbinding2.widget.RxTextView.textChanges(inputField).subscribe((CharSequence charSequence) -> onInputTextChanged(charSequence)));

        // conversation writing state indicator
        Disposable disposable = com.jakewharton.rxbinding2.widget.RxTextView.textChanges(inputField)
                .skipInitialValue()
                .map(CharSequence::toString)
                .debounce((final String text) -> writingDelay(text))
                .distinctUntilChanged()
                .subscribe((String text) -> updateDraftText(text));
        subscriptions.add(disposable);
    }

    @Override
    public void onSelectionCleared() {
        // Bottom snapping is suppressed for 500 ms after a text selection is cleared.
        layoutManager.setSuppressBottomSnap(true);
        messageList.postDelayed(() -> enableLayoutScroll(), 500L);
    }

    /**
     * ui thread callback
     */
    @Override
    public void refreshContent() {
        Log2.d("onUpdated()");
        // Triggers a loader reload only when attached and a conversation is set.
        if (isAdded() && conversation != null) {
            loadMessageData();
        }
    }
}
