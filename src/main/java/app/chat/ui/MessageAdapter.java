/*
 * Renders chat messages into RecyclerView rows. A concrete subclass supplies the click callbacks,
 * line-limit styles and pin/outgoing checks, and this abstract adapter binds message text, status
 * icons, reaction chips, attachments, upload rows and link previews. MessageViewHolder.bindMessage
 * drives each row and calls bindMessageBody, which parses the message source with
 * XmlToMessageParser and falls back to plain source text if parsing throws. Link spans and
 * attachment views do not click directly: on touch down they record a pendingClick and a copy of
 * the down event, and the row's GestureDetector fires that click on single tap up only if both
 * belong to the same gesture. Expansion state survives rebinds in three sets keyed by message uid,
 * and every toggle asks the subclass to refresh the row through onMessageChanged.
 */
package app.chat.ui;

import io.veltedor.android.R;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.view.Display;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;

import app.util.DateFormatter;


import io.veltedor.android.VeltedorApplication;
import io.veltedor.android.dao.AccountSession;
import io.veltedor.android.dao.AccountView;
import io.veltedor.android.dao.Attachment;
import io.veltedor.android.dao.Author;
import io.veltedor.android.dao.FileRecord;
import io.veltedor.android.dao.FileUpload;
import io.veltedor.android.dao.MessageDao;
import io.veltedor.android.dao.Reaction;
import io.veltedor.android.message.XmlToMessageParser;
import io.veltedor.android.view.AutoColumnGridLayout;
import io.veltedor.android.view.SpandoLayout;
import io.veltedor.android.view.UrlSpanNoUnderline;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.logging.Logger;

import app.prefs.SharedPrefsStorage;



import app.text.UrlLinkifier;


import app.files.ConversationUtils;
import app.files.FileDisplayHelper;
import app.files.FileUtils;
import app.files.ThumbnailLoader;

/**
 * Subclasses provide the click handlers, getStyleFor (whose int result is used as a line limit),
 * isOutgoing, canShowPinIcon, isLayoutPending and onMessageChanged. The holders are inner classes
 * so they can reach this adapter's account, preview flags and the touch and expansion state shared
 * by all rows.
 */
public abstract class MessageAdapter
        extends RecyclerView.Adapter<MessageAdapter.BaseViewHolder> {

    /**
     * The tag is the runtime subclass's simple name, so log lines name the concrete adapter rather
     * than MessageAdapter.
     */
    protected final Logger logger = new Logger(this.getClass().getSimpleName());

    /**
     * A click captured at ACTION_DOWN and run later. runClick performs it when the gesture
     * detector sees a matching tap, and resetPress removes the pressed feedback when the touch
     * ends or is cancelled.
     */
    private interface PendingClick {
        void runClick();
        void resetPress();
    }

    /**
     * A copy made with MotionEvent.obtain, so it stays readable after the framework reuses the
     * original. triggerPendingClick compares its down time and raw position with the tap-up event
     * and then clears both pending fields. Each new ACTION_DOWN replaces the previous pair, so at
     * most one click is pending at a time.
     */
    private MotionEvent pendingEvent = null;
    private PendingClick pendingClick = null;
    /**
     * Uids of messages whose quoted body is shown. toggleQuote2 flips them, and bindMessageBody
     * reads them through isQuoted.
     */
    private Set<String> quotedMessageIds = new HashSet<>();
    /**
     * Uids whose SpandoLayout the user expanded. bindSpando restores this state, so a recycled row
     * does not carry another message's expansion.
     */
    private Set<String> expandedMessageIds = new HashSet<>();
    /**
     * Uids whose attachment list shows every file instead of the default three, plus any quoted
     * files.
     */
    private Set<String> expandedQuoteIds = new HashSet<>();

    /**
     * Read once in the constructor. setScreenWidth changes it and rebinds rows, because
     * getAvailableWidth is derived from it.
     */
    private int screenWidth;
    protected final Activity activity;
    /**
     * Set only in the constructor. Half of it caps preview image height through getPreviewMaxSize.
     */
    int screenHeight;
    /**
     * Both flags are fixed at construction and are true only when the caller did not disable them
     * and the stored setting, which defaults to true, is on.
     */
    private final boolean imagePreviewEnabled;
    private final boolean urlPreviewEnabled;
    private final SharedPrefsStorage settings;
    private ThumbnailLoader previewLoader;
    protected AccountSession account;

    /**
     * The application context must be a VeltedorApplication, or the cast throws
     * ClassCastException. With disableImagePreview false and setting_image_preview never stored,
     * imagePreviewEnabled is true. Passing true for disableImagePreview turns previews off
     * whatever the setting says.
     */
    MessageAdapter(Activity context, boolean disableImagePreview, boolean disableUrlPreview,
                   SharedPrefsStorage settings) {
        this.activity = context;
        this.settings = settings;

        account = ((VeltedorApplication) context.getApplicationContext()).getCurrentAccount();
        // Takes the pixel size of the default display at construction. The height is never read
        // again, and the width changes later only through setScreenWidth.
        Display display = context.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        screenWidth = size.x;
        screenHeight = size.y;

        imagePreviewEnabled = !disableImagePreview &&
                settings.getBoolean("setting_image_preview", true);
        urlPreviewEnabled = !disableUrlPreview &&
                settings.getBoolean("setting_url_preview", true);
        // Used only by bindSender. bindAvatar takes its loader as a parameter.
        previewLoader = new ThumbnailLoader((VeltedorApplication) context.getApplication());
    }

    /**
     * The common type the adapter is parameterised on. MessageViewHolder extends it, and it holds
     * no state of its own.
     */
    public class BaseViewHolder extends RecyclerView.ViewHolder {

        public BaseViewHolder(View itemView) {
            super(itemView);
        }

    }

    /**
     * Looks up the child views once per inflated row. The layout must contain message_text,
     * message_content, fetch_row, sending_progress, status_icon, fetch_label, fetch_one and
     * fetch_all, because bindMessage uses them without null checks; reaction_grid and spando may
     * be absent.
     */
    public abstract class MessageViewHolder extends BaseViewHolder {

        private View root;
        private TextView messageText;
        private LinearLayout contentLayout;
        private AutoColumnGridLayout imageGrid;
        private View expandRow;
        private ProgressBar progressBar;
        private ImageView statusIcon;
        private TextView expandLabel;
        private TextView fetchOneButton;
        private TextView fetchAllButton;
        private SpandoLayout spandoLayout;

        MessageViewHolder(View view) {
            super(view);

            root = view;

            messageText = (TextView) view.findViewById(R.id.message_text);
            contentLayout = (LinearLayout) view.findViewById(R.id.message_content);
            imageGrid = (AutoColumnGridLayout) view.findViewById(R.id.reaction_grid);
            expandRow = view.findViewById(R.id.fetch_row);
            progressBar = (ProgressBar) view.findViewById(R.id.sending_progress);
            statusIcon = (ImageView) view.findViewById(R.id.status_icon);
            expandLabel = (TextView) view.findViewById(R.id.fetch_label);
            fetchOneButton = (TextView) view.findViewById(R.id.fetch_one);
            fetchAllButton = (TextView) view.findViewById(R.id.fetch_all);
            // Optional. bindMessage skips bindSpando when it is null, and bindMessageBody checks
            // it before forcing expansion.
            spandoLayout = view.findViewById(R.id.spando);
        }

        /**
         * The fetch-one button requests a limited fetch with unlimited false, and fetch-all passes
         * true.
         */
        private void onFetchOneClicked(MessageDao message, View view) {
            MessageAdapter.this.onFetchRequested(message, false);
        }

        private void onFetchAllClicked(MessageDao message, View view) {
            MessageAdapter.this.onFetchRequested(message, true);
        }

        /**
         * The holder is reused for many messages, so every bind reassigns the listeners,
         * visibilities and icons, and each lambda captures the message currently bound.
         */
        public void bindMessage(MessageDao message) {
            // The fetch row shows only for sent messages. A positive message number gives
            // fetch_deleted_message for a deleted message and fetch_message otherwise. A number of
            // zero or below gives fetch_new_message.
            if (message.isSent()) {
                expandRow.setVisibility(View.VISIBLE);
                fetchOneButton.setOnClickListener(v -> onFetchOneClicked(message, v));
                fetchAllButton.setOnClickListener(v -> onFetchAllClicked(message, v));
                if (message.getMessageNr() > 0) {
                    if (message.isDeleted())
                        expandLabel.setText(R.string.fetch_deleted_message);
                    else
                        expandLabel.setText(R.string.fetch_message);
                } else
                    expandLabel.setText(R.string.fetch_new_message);
            } else
                expandRow.setVisibility(View.GONE);

            // A starred message shows the spinner and no icon. Otherwise a deleted message shows
            // no icon, and a plain one shows the pin when the subclass allows it. Failing that, it
            // shows the edit icon when an edit account id is set, and no icon in any other case.
            if (message.isStarred()) {
                progressBar.setVisibility(View.VISIBLE);
                statusIcon.setVisibility(View.GONE);
            } else {
                progressBar.setVisibility(View.GONE);

                if (!message.isDeleted()) {
                    if (message.isPlain() && MessageAdapter.this.canShowPinIcon(message)) {
                        statusIcon.setImageResource(R.drawable.ic_pin);
                        statusIcon.setVisibility(View.VISIBLE);
                    } else if (!TextUtils.isEmpty(message.getEditAccountId()) &&
                            message.isPlain()) {
                        statusIcon.setImageResource(R.drawable.ic_edit);
                        statusIcon.setVisibility(View.VISIBLE);
                    } else
                        statusIcon.setVisibility(View.GONE);
                }
                else {
                    statusIcon.setVisibility(View.GONE);
                }
            }

            UrlLinkifier.linkify(messageText);

            // A deleted message edited by an account other than its profile is rendered with that
            // editor's display name as messageOverride, which reaches the parser through
            // setNameFallback. If the label cache has no such contact, no override is passed.
            if (message.isDeleted() && !TextUtils.isEmpty(message.getEditAccountId()) &&
                    !message.getEditAccountId().equals(message.getProfileId())) {
                AccountView accountView =
                        account.getLabelCache().getContact(message.getEditAccountId());
                if (accountView != null) {
                    bindMessageBody(root, contentLayout, messageText, message,
                            accountView.getDisplayName(), null, spandoLayout);
                } else
                    bindMessageBody(root, contentLayout, messageText, message, null, null,
                            spandoLayout);
            } else
                bindMessageBody(root, contentLayout, messageText, message, null, null, spandoLayout);

            bindLabels(message, imageGrid);

            SpandoLayout spando = spandoLayout;
            if (spando != null)
                bindSpando(message, spando);
        }

    }


    /**
     * Keyed by getMessageUid(), the same key read from expandedQuoteIds in bindMessageBody. The
     * message is refreshed by that key so the new state is rendered.
     */
    private void toggleMessageExpanded(boolean isExpanded, MessageDao message, View v) {
        // isExpanded is the state captured when the expand link was built, so each click flips it.
        // onExpandedChanged fires only on the expand side.
        if (isExpanded)
            expandedQuoteIds.remove(message.getMessageUid());
        else {
            expandedQuoteIds.add(message.getMessageUid());
            onExpandedChanged();
        }
        // Rebinds with the message object and a null view; onMessageChanged must accept that.
        refreshMessageById(message.getMessageUid(), message);
    }


    /**
     * refreshMessage and refreshMessageById both go through onMessageChanged with a null view, and
     * the subclass decides how to find and rebind the row.
     */
    public void refreshMessage(MessageDao message) {
        refreshMessageById(message.getMessageUid(), message);
    }

    public void refreshMessageById(String messageId, MessageDao message) {
        onMessageChanged(messageId, message, null);
    }


    /**
     * On up or cancel it clears the pressed feedback before the detector sees the event, so the
     * highlight goes away whether or not a tap is recognised. resetPress leaves pendingClick set,
     * so onSingleTapUp can still run it. Returning false lets the view's own touch handling
     * continue.
     */
    private boolean handleGestureTouch(GestureDetector gestureDetector, View view,
                                       MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_CANCEL ||
                event.getAction() == MotionEvent.ACTION_UP) {
            if (pendingClick != null)
                pendingClick.resetPress();
        }
        gestureDetector.onTouchEvent(event);
        return false;
    }

    /**
     * Used on attachment views. On ACTION_DOWN it marks the view pressed and stores a pending
     * click that calls onClickListener with this view. The listener never runs here; it runs only
     * if triggerPendingClick later matches a tap-up from the same gesture.
     */
    private boolean handlePressTouch(View.OnClickListener onClickListener, View view,
                                     MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            view.setPressed(true);
            pendingClick = new PendingClick() {
                @Override
                public void runClick() {
                    onClickListener.onClick(view);
                }
                @Override
                public void resetPress() {
                    view.setPressed(false);
                }
            };
            pendingEvent = MotionEvent.obtain(event);
        }
        return false;
    }

    /**
     * Avatar taps forward to onMessageClicked; the tapped view is not used.
     */
    private void onMessageTapped(MessageDao message, View receiver) {
        MessageAdapter.this.onMessageClicked(message);
    }

    /**
     * On ACTION_DOWN the touch point is turned into a character offset: the Layout gives the line
     * for y, then the offset for x on that line. If a ClickableSpan covers that offset, the text
     * is copied and a pressed background is laid over the first span's range. For example,
     * touching inside a link that runs from 6 to 18 highlights 6 to 18 until resetPress removes
     * it.
     */
    private boolean handleSpanTouch(TextView messageText, View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // bindTextBody installs this listener on body itself, so v and messageText are the
            // same TextView.
            TextView widget = (TextView) v;
            int x = (int) event.getX();
            int y = (int) event.getY();
            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);
            SpannableStringBuilder buffer = new SpannableStringBuilder(widget.getText());
            // A zero-length range returns every ClickableSpan touching the offset; when several
            // match, only the first is highlighted and clicked.
            final ClickableSpan[] clickSpans = buffer.getSpans(off, off, ClickableSpan.class);

            if (clickSpans.length != 0) {
                final BackgroundColorSpan pressedSpan = new BackgroundColorSpan(
                        activity.getResources().getColor(R.color.link_pressed_background));

                pendingClick = new PendingClick() {
                    @Override
                    public void runClick() {
                        clickSpans[0].onClick(widget);
                    }

                    @Override
                    public void resetPress() {
                        buffer.removeSpan(pressedSpan);
                        // The highlighted copy is swapped in or out only if the view still shows
                        // the same characters, so a row rebound to other text in the meantime is
                        // left alone.
                        if (messageText.getText().toString().equals(buffer.toString())) {
                            messageText.setText(buffer);
                        }
                    }
                };
                pendingEvent = MotionEvent.obtain(event);

                int start = buffer.getSpanStart(clickSpans[0]);
                int end = buffer.getSpanEnd(clickSpans[0]);

                logger.debug("click start " + start + ", click end " + end);

                // highlight the touched link until the touch ends
                buffer.setSpan(pressedSpan, start, end,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                if (messageText.getText().toString().equals(buffer.toString())) {
                    messageText.setText(buffer);
                }
            }
        }
        return false;
    }

    /**
     * Records user expansion of the SpandoLayout. onExpandedChanged is called only when expanding,
     * before the uid is added.
     */
    private void onSpandoStateChanged(MessageDao message, SpandoLayout.ExpandState state) {
        if (state == SpandoLayout.ExpandState.EXPANDED) {
            onExpandedChanged();
            expandedMessageIds.add(message.getMessageUid());
        } else
            expandedMessageIds.remove(message.getMessageUid());
    }

    /**
     * Routes the view's touches through handlePressTouch, so its click is deferred to the row's
     * gesture detector instead of firing from the view directly.
     */
    private void bindTouchListener(View v, View.OnClickListener onClickListener) {
        v.setOnTouchListener((view, event) ->
                handlePressTouch(onClickListener, view, event));
    }

    /**
     * A no-op hook. It is called when a quote, a SpandoLayout or an attachment list expands, and
     * never on collapse.
     */
    protected void onExpandedChanged() {}

    /**
     * Empty text hides the view. A limit of -1 sets 2000 lines; 1 gives one ellipsized line with
     * span taps turned off; a value above 1 becomes the line limit. With 0 or any other negative
     * value, the reused TextView keeps whatever line limit it had before. Every limit except 1
     * gets the span-touch listener.
     */
    private void bindTextBody(SpannableStringBuilder text, TextView body, int maxLines) {
        if (text.length() == 0)
            body.setVisibility(View.GONE);
        else {
            body.setVisibility(View.VISIBLE);

            if (maxLines == -1) {
                body.setMaxLines(2000);
            }

            if (maxLines == 1) {
                body.setEllipsize(TextUtils.TruncateAt.END);
                body.setMaxLines(1);
                body.setOnTouchListener(null);
            } else {
                body.setEllipsize(null);
                body.setSingleLine(false);

                if (maxLines > 1)
                    body.setMaxLines(maxLines);

                body.setOnTouchListener((view, event) ->
                        handleSpanTouch(body, view, event));
            }

            // Runs before the URLSpan swap, so any URLSpan this hook adds is converted too.
            decorateText(text);

            // Each URLSpan is replaced by a UrlSpanNoUnderline with the same URL and range.
            // getSpans returns an array, so replacing spans inside the loop does not disturb the
            // iteration.
            for (URLSpan span : text.getSpans(0, text.length(), URLSpan.class)) {
                int start = text.getSpanStart(span);
                int end = text.getSpanEnd(span);
                text.removeSpan(span);
                text.setSpan(new UrlSpanNoUnderline(span.getURL()), start, end, 0);
            }
            body.setText(text);
        }
    }

    /**
     * A no-op by default. It is applied to message text and to attachment file names.
     */
    protected void decorateText(SpannableStringBuilder code) {}

    /**
     * Skipped when the row layout has no reaction_grid, and hidden when the reaction list is null
     * or empty. Otherwise the old chips are removed first, so a reused row does not pile up
     * duplicates.
     */
    private void bindLabels(MessageDao message, ViewGroup imageGrid) {
        List<Reaction> labels = message.getReactions();

        if (imageGrid != null) {
            if (labels != null && labels.size() > 0) {
                imageGrid.setVisibility(View.VISIBLE);
                imageGrid.removeAllViews();
                addLabelViews(imageGrid, message);
            } else {
                imageGrid.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Set.remove returns true when the uid was present, which means the quote is collapsing. The
     * return value is the new shown state: the first call for a uid returns true and adds it, and
     * the second removes it and returns false. The refresh passes a null message with the row
     * view.
     */
    private boolean toggleQuote2(View view, String messageId) {
        logger.debug("toggleQuote(): messageId: " + messageId);

        boolean result;
        if (quotedMessageIds.remove(messageId))
            result = false;
        else {
            result = true;
            onExpandedChanged();
            quotedMessageIds.add(messageId);
        }

        onMessageChanged(messageId, null, view);

        return result;
    }

    /**
     * Each chip shows the emoji, a space and the number of reacting accounts, so an emoji from
     * three accounts reads as that emoji followed by 3. Chips are inflated fresh, so only chips
     * including the current account need restyling. A long press is consumed by returning true.
     */
    private void addLabelViews(ViewGroup imageGrid, MessageDao message) {
        List<Reaction> labels = message.getReactions();
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(
                Activity.LAYOUT_INFLATER_SERVICE);

        for (Reaction label : labels) {
            TextView textView = (TextView) inflater.inflate(R.layout.reaction_item, imageGrid, false);
            textView.setText(label.getEmoji() + " " + label.getAccountIds().size());
            if (label.getAccountIds().contains(account.getAccountId())) {
                textView.setTextColor(
                        activity.getResources().getColor(R.color.reaction_own_text));
                textView.setBackgroundResource(R.drawable.reaction_own_background);
            }
            textView.setOnClickListener(v -> MessageAdapter.this.onLabelTapped(message, label, v));
            textView.setOnLongClickListener(v -> MessageAdapter.this.onLabelLongTapped(message, label, v));
            imageGrid.addView(textView);
        }
    }

    /**
     * The listener list is replaced with one listener bound to this message, so a recycled layout
     * stops reporting to the previous one. The state is then set from expandedMessageIds.
     */
    private void bindSpando(MessageDao message, SpandoLayout layout) {
        layout.setListeners(Collections.singletonList(state -> onSpandoStateChanged(message, state)));

        if (expandedMessageIds.contains(message.getMessageUid()))
            layout.setState(SpandoLayout.ExpandState.EXPANDED);
        else
            layout.setState(SpandoLayout.ExpandState.COLLAPSED);
    }

    /**
     * Italic placeholder text shown in place of an attachment whose file reports isCached().
     */
    private View createPlaceholderView() {
        SpannableStringBuilder text = new SpannableStringBuilder(
                activity.getString(R.string.attachment_placeholder));
        text.setSpan(new StyleSpan(Typeface.ITALIC), 0, text.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        TextView placeholder = new TextView(activity);

        placeholder.setText(text);
        return placeholder;
    }

    /**
     * Fires only if both pending fields are set and the tap has the same down time, meaning the
     * same gesture. Each raw axis must also have moved less than 10 pixels: a down at (100, 200)
     * and an up at (108, 195) fires, but an up at (112, 200) does not. The finally block clears
     * both fields even if runClick throws, so a pending click runs at most once.
     */
    private boolean triggerPendingClick(MotionEvent event) {
        logger.debug("triggerLastPendingClickEvent()");
        try {
            // only fire when the tap belongs to the same gesture and barely moved
            if (pendingEvent != null && pendingClick != null &&
                    pendingEvent.getDownTime() == event.getDownTime() &&
                    (Math.abs(pendingEvent.getRawX() - event.getRawX()) < 10) &&
                    (Math.abs(pendingEvent.getRawY() - event.getRawY()) < 10)) {
                pendingClick.runClick();
                return true;
            }
            else
                return false;
        } finally {
            pendingClick = null;
            pendingEvent = null;
        }
    }

    protected abstract void onMessageClicked(MessageDao message);

    /**
     * Reaction chip hooks, no-op by default. They receive the message and reaction; the tapped
     * view is dropped.
     */
    protected void onLabelClicked(MessageDao message, Reaction label) {
    }

    protected void onLabelLongClicked(MessageDao message, Reaction label) {
    }

    /**
     * unlimited is true from the fetch-all button and false from fetch-one.
     */
    protected abstract void onFetchRequested(MessageDao message, boolean unlimited);


    private String extractHost(String url) {
        try {
            URI uri = new URI(url);
            String host = uri.getHost();
            if (!TextUtils.isEmpty(host)) {
                if (host.startsWith("www."))
                    return host.substring(4);
                else
                    return host;
            }
        } catch (URISyntaxException e) {
            logger.error(e);
        }
        return null;
    }

    /**
     * Builds an in-progress upload row with the file name, the size formatted by
     * DateFormatter.format, the current progress and 10dp of vertical padding.
     */
    private View createFileView(FileUpload file) {
        View view = View.inflate(activity, R.layout.upload_item, null);
        TextView title = (TextView) view.findViewById(R.id.file_name);
        TextView subtitle = (TextView) view.findViewById(R.id.file_size);
        SimpleDraweeView icon = (SimpleDraweeView) ConversationUtils.findView(view, R.id.file_icon);
        FileUtils.loadMessageThumbnail(activity, file, icon);
        ProgressBar progress = (ProgressBar) view.findViewById(R.id.upload_progress);
        title.setText(file.getName());
        subtitle.setText(DateFormatter.format(file.getSize()));
        progress.setProgress(file.getProgress());
        int padding = ConversationUtils.dpToPx(activity, 10);
        view.setPadding(0, padding, 0, padding);
        return view;
    }

    /**
     * Uses the image layout only when image previews are on, FileUtils.getFileType returns 1 or 2
     * for the name, both dimensions are positive and thumbnail URLs exist; otherwise the file
     * layout. The same condition picks the bindings, so preview_image is looked up only in the
     * image layout. Both tap paths end in onAttachmentClicked through the deferred touch handling.
     */
    private View createAttachmentView(FileRecord file, boolean toRight, final FileDisplayHelper fileHelper) {
        if (file.isCached())
            return createPlaceholderView();

        long height = file.getSortTime();
        long width = file.getWidth();

        boolean isThumb = imagePreviewEnabled &&
                (FileUtils.getFileType(file.getFileName()) == 2 ||
                        FileUtils.getFileType(file.getFileName()) == 1) &&
                width > 0 && height > 0;
        List<String> thumbUrls = file.getThumbUrls();

        View view = isThumb & thumbUrls != null ? View.inflate(activity, R.layout.image_attachment_item, null) :
                View.inflate(activity, R.layout.file_attachment_item, null);
        View icon = view.findViewById(R.id.file_container);
        TextView title = (TextView) view.findViewById(R.id.file_name);
        TextView subtitle = (TextView) view.findViewById(R.id.file_size);

        SpannableStringBuilder builder = new SpannableStringBuilder(file.getFileName());
        decorateText(builder);
        title.setText(builder);

        if (isThumb & thumbUrls != null) {
            subtitle.setText(DateFormatter.format(file.getFileSize()));
            SimpleDraweeView image = (SimpleDraweeView)
                    view.findViewById(R.id.preview_image);
            fileHelper.bindImage(image, height, width, thumbUrls);
            bindTouchListener(image, v -> MessageAdapter.this.onAttachmentTapped(file,  v));
        }
        else {
            subtitle.setText(DateFormatter.format(file.getFileSize()));
            SimpleDraweeView third =
                    (SimpleDraweeView) view.findViewById(R.id.file_icon);
            FileUtils.loadFileThumbnail(activity, file, third);
            bindTouchListener(icon, v -> MessageAdapter.this.onImageTapped(file, v));
        }

        // toRight receives inset, which is isOutgoing, from bindMessageBody. For outgoing messages
        // with a non-empty title, the parsed title replaces the decorated file name.
        if (toRight && !TextUtils.isEmpty(file.getTitle()))
            title.setText(
                    ConversationUtils.parseMessageToSpannable(activity, account, file.getTitle()));

        return view;
    }

    abstract protected void onAttachmentClicked(FileRecord file);

    /**
     * onAttachmentTapped and onImageTapped both forward to onAttachmentClicked and ignore the
     * view.
     */
    private void onAttachmentTapped(final FileRecord file, View view) {
        MessageAdapter.this.onAttachmentClicked(file);
    }

    private void onImageTapped(final FileRecord file, View view) {
        MessageAdapter.this.onAttachmentClicked(file);
    }

    /**
     * Half the screen height at construction: a 2000 px height gives 1000.
     */
    private long getPreviewMaxSize() {
        return (long) (screenHeight * .5);
    }

    /**
     * Subtracts the left and right margin dimens and inner_inset from the screen width. It adds
     * 56dp for leading, otherwise 24dp for inset, and 20dp more for trailing. With 1080 px width,
     * 64 px of margins, 32 px inset, and dpToPx giving 48 for 24 and 40 for 20, inset plus
     * trailing yields 1080 - 64 - 48 - 40 - 32 = 896.
     */
    private long getAvailableWidth(boolean inset, boolean trailing, boolean leading) {
        float leftmargin = activity.getResources().getDimension(R.dimen.message_margin_left);
        float rightmargin = activity.getResources().getDimension(R.dimen.message_margin_right);
        float margin = leftmargin + rightmargin;
        float inner_inset = activity.getResources().getDimension(R.dimen.inner_inset);
        if (leading)
            margin += ConversationUtils.dpToPx(activity, 56);
        else if (inset)
            margin += ConversationUtils.dpToPx(activity, 24);
        if (trailing)
            margin += ConversationUtils.dpToPx(activity, 20);
        return (long) (screenWidth - margin - inner_inset);
    }

    /**
     * With neither title nor summary, it builds an image-only card, but only for an image of file
     * type 2 with positive dimensions and thumbnail URLs. With either text, it builds a preview
     * card whose image is hidden unless those same image conditions hold. Either card needs a host
     * from extractHost. Otherwise it returns null, and the caller skips it.
     */
    private View createLinkPreview(MessageDao message, Attachment content) {
        long height = content.getHeight();
        long width = content.getWidth();
        boolean isThumb = content.isImage() &&
                FileUtils.getFileType(content.getFileName()) == 2 &&
                        width > 0 && height > 0 &&
                        content.getThumbUrls() != null;

        // Link previews use trailing margin and never leading margin. The colour argument is a
        // resource id from getMessageColor.
        int messageColor = getMessageColor(message);
        FileDisplayHelper fileHelper = new FileDisplayHelper(activity,
                getAvailableWidth(!message.isPlain(), true, false),
                getPreviewMaxSize(), messageColor);

        if (TextUtils.isEmpty(content.getTitle()) && TextUtils.isEmpty(content.getSummary())) {
            if (isThumb) {
                View content_view = View.inflate(activity, R.layout.link_image_item, null);
                TextView file_field = (TextView) content_view.findViewById(R.id.file_name);
                TextView size_field = (TextView) content_view.findViewById(R.id.file_size);
                TextView host_field = (TextView) content_view.findViewById(R.id.link_host);

                file_field.setText(content.getFileName());
                size_field.setText(DateFormatter.format(content.getFileSize()));
                View content_container = content_view.findViewById(R.id.file_container);
                content_container.setOnClickListener(v -> onLinkTapped(content, v));
                content_container.setOnLongClickListener(v -> onLinkLongTapped(message, v));

                String host = extractHost(content.getUrl());
                if (host != null) {
                    host_field.setText(host);

                    SimpleDraweeView image = (SimpleDraweeView)
                            content_view.findViewById(R.id.preview_image);
                    List<String> thumb_urls = content.getThumbUrls();
                    if (thumb_urls != null) {
                        fileHelper.bindImage(image, height, width, thumb_urls);
                        return content_view;
                    }
                }
            }
        } else {
            View content_view = View.inflate(activity, R.layout.link_preview_item, null);

            View content_container = content_view.findViewById(R.id.file_container);
            content_container.setOnClickListener(v -> MessageAdapter.this.onPreviewTapped(content, v));
            content_container.setOnLongClickListener(v -> onPreviewLongTapped(message, v));

            TextView title_field = (TextView) content_view.findViewById(R.id.link_summary);
            TextView subtitle_field = (TextView) content_view.findViewById(R.id.link_title);
            TextView host_field = (TextView) content_view.findViewById(R.id.link_host);

            // The summary goes into the link_summary view and the title into link_title. Each is
            // hidden when its text is empty.
            if (!TextUtils.isEmpty(content.getSummary()))
                title_field.setText(content.getSummary());
            else
                title_field.setVisibility(View.GONE);

            if (!TextUtils.isEmpty(content.getTitle()))
                subtitle_field.setText(content.getTitle());
            else
                subtitle_field.setVisibility(View.GONE);

            String host = extractHost(content.getUrl());
            if (host != null) {
                host_field.setText(host);
                SimpleDraweeView image = (SimpleDraweeView)
                        content_view.findViewById(R.id.preview_image);
                if (isThumb)
                    fileHelper.bindImage(image, height, width, content.getThumbUrls());
                else
                    image.setVisibility(View.GONE);
                return content_view;
            }
        }
        return null;
    }

    /**
     * The result is used as the maxLines value in bindMessageBody: -1 for no limit, 1 for one
     * ellipsized line, above 1 for that many lines.
     */
    protected abstract int getStyleFor(String accountId);

    /**
     * By default the actionable flag is ignored and the account's style is used.
     */
    protected int getMessageStyleFor(boolean actionable, String accountId) {
        return getStyleFor(accountId);
    }

    /**
     * Returns a colour resource id, not a resolved colour. A pin change takes precedence over
     * actionable.
     */
    private int getMessageColor(MessageDao message) {
        final int colorId;
        if (message.isPinChanged())
            colorId = R.color.message_pin;
        else if (message.isActionable())
            colorId = R.color.message_actionable;
        else
            colorId = R.color.message_default;
        return colorId;
    }

    protected abstract boolean isOutgoing(MessageDao message);

    protected abstract boolean canShowPinIcon(MessageDao message);

    abstract protected void onLinkClicked(Attachment content);
    abstract protected void onMessageLongClicked(MessageDao message);

    /**
     * When true, non-actionable messages without an account override get no line limit, and the
     * parser may enlarge a single emoji.
     */
    protected boolean isPreviewMode() {
        return false;
    }

    private void onLabelTapped(MessageDao message, Reaction label, View v) {
        onLabelClicked(message, label);
    }

    /**
     * Returning true consumes the long click, so no further long-click handling runs.
     * onLinkLongTapped and onPreviewLongTapped do the same for previews.
     */
    private boolean onLabelLongTapped(MessageDao message, Reaction label, View v) {
        onLabelLongClicked(message, label);
        return true;
    }

    private void onLinkTapped(Attachment content, View view) {
        MessageAdapter.this.onLinkClicked(content);
    }

    private boolean onLinkLongTapped(MessageDao message, View view) {
        onMessageLongClicked(message);
        return true;
    }

    private void onPreviewTapped(Attachment content, View view) {
        MessageAdapter.this.onLinkClicked(content);
    }

    private boolean onPreviewLongTapped(MessageDao message, View view) {
        onMessageLongClicked(message);
        return true;
    }

    private boolean isQuoted(String sent) {
        return quotedMessageIds.contains(sent);
    }

    /**
     * level is not used. The SpandoLayout is forced open while the quote body is shown and
     * released when it is hidden.
     */
    private void onQuoteToggled(View view, MessageDao message, SpandoLayout layout,
                                int level) {
        boolean show = toggleQuote2(view, message.getMessageUid());
        if (layout != null)
            layout.setForceExpand(show);
    }

    /**
     * For outgoing messages, a non-empty marked message replaces the plain source. The line limit
     * is -1 in preview mode unless the message is actionable or the override is non-empty.
     * Otherwise it comes from getMessageStyleFor when accountIdOverride is not null, and from
     * getStyleFor with the message uid when it is null.
     */
    void bindMessageBody(View root, LinearLayout contentLayout, final TextView messageText,
                         MessageDao message, String messageOverride, String accountIdOverride,
                         SpandoLayout spandoLayout) {
        String messageSource;
        messageSource = message.getMessage();

        boolean inset = isOutgoing(message);

        if (inset && !TextUtils.isEmpty(message.getMarkedMessage()))
            messageSource = message.getMarkedMessage();

        // -1 means no line limit, 1 renders a single ellipsized line
        final int maxLines;
        if (isPreviewMode() && !(message.isActionable() || !TextUtils.isEmpty(accountIdOverride)))
            maxLines = -1;
        else {
            if (accountIdOverride != null) {
                maxLines = getMessageStyleFor(message.isActionable(),
                        accountIdOverride);
            } else {
                maxLines = getStyleFor(message.getMessageUid());
            }
        }

        // True only with no line limit, a message body and no text view. In that case link
        // previews are not added.
        boolean hasUndoPlaceholder = maxLines == -1 && message.hasBody() && messageText == null;

        List<FileRecord> messageNodes = message.getNodes(false);
        List<FileUpload> uploads = message.getUploads();

        // The message's file nodes are handed to the parser only when there is no line limit;
        // otherwise setFiles receives null.
        boolean poker = maxLines == -1;
        try {
            // Quotes collapse for content type "email" or forwarded messages. Links are collected
            // only when URL previews are on and the message is not mutable. A line limit of 1
            // selects the ONELINER level.
            XmlToMessageParser parser = XmlToMessageParser
                    .create(activity, account, messageSource)
                    .setCollapseQuotes(message.getContentType().equals("email") ||
                            !TextUtils.isEmpty(message.getForwardedFrom()))
                    .setHighlightMarks(isOutgoing(message))
                    .setCollectContacts(urlPreviewEnabled && !message.isMutable())
                    .setSingleEmojiBig(account.isLargeEmoticonsEnabled() && isPreviewMode() &&
                            !(message.isActionable() || message.isPinChanged()))
                    .setContacts(message.getLinks())
                    .setNameFallback(message.isDeleted(), messageOverride)
                    .setSkipPlaceholder(
                            message.getUploads() != null && message.getUploads().size() > 0)
                    .setLevel(maxLines == 1 ?
                            XmlToMessageParser.Level.ONELINER :
                            XmlToMessageParser.Level.FULL)
                    .setShowQuoteBody(isQuoted(message.getMessageUid()))
                    .setQuoteListener(index -> onQuoteToggled(root, message, spandoLayout, index))
                    .setFiles(poker ? messageNodes : null);
            // The SpandoLayout is forced open whenever this message's quote body is shown,
            // matching setShowQuoteBody.
            if (spandoLayout != null)
                spandoLayout.setForceExpand(isQuoted(message.getMessageUid()));
            XmlToMessageParser.ParsedMessage parsedMessage = parser.parse();

            if (messageText != null) {
                SpannableStringBuilder text = parsedMessage.getText();
                bindTextBody(text, messageText, maxLines);
            }

            // Attachments get the inset width for non-plain messages, plus the leading margin when
            // an account override is present.
            final FileDisplayHelper fileHelper = new FileDisplayHelper(activity,
                    getAvailableWidth(!message.isPlain(), false, accountIdOverride != null),
                    getPreviewMaxSize(), getMessageColor(message));

            // Counts every child added, including the expand link and previews. If it stays zero,
            // the content area is hidden.
            int attachment_count = 0;
            contentLayout.setVisibility(View.VISIBLE);
            contentLayout.removeAllViews();

            int total_count = parsedMessage.getFiles().size();
            if (uploads != null)
                total_count += uploads.size();

            // Read once per bind, so the attachment cap and the expand link's label and action all
            // use the same state.
            boolean isExpanded = expandedQuoteIds.contains(message.getMessageUid());

            int quotedCount = 0;

            // collapsed messages show at most three attachments
            for (FileRecord file : parsedMessage.getFiles()) {
                if (parsedMessage.getFileKeys().contains(file.getPreviewUrl())) {
                    quotedCount++;
                } else {
                    if (isExpanded || attachment_count != 3) {
                        contentLayout.addView(createAttachmentView(
                                file, inset, fileHelper));
                        attachment_count++;
                    }
                }
            }

            if (isExpanded && quotedCount > 0)
                for (FileRecord file : parsedMessage.getFiles()) {
                    if (parsedMessage.getFileKeys().contains(file.getPreviewUrl())) {
                        contentLayout.addView(createAttachmentView(
                                file, inset, fileHelper));
                        attachment_count++;
                    }
                }

            if (uploads != null)
                for (FileUpload upload : uploads)
                    if (isExpanded || attachment_count != 3) {
                        contentLayout.addView(createFileView(upload));
                        attachment_count++;
                    }

            // The link appears when there are more than three items or any quoted file. The
            // quoted-files wording is used when every counted item is quoted. Clicking flips the
            // expansion state captured above and refreshes the row.
            if (total_count > 3 || quotedCount > 0) {
                TextView expand_link = new TextView(activity, null, R.attr.link_style);
                View.OnClickListener listener =
                        v -> MessageAdapter.this.toggleMessageExpanded(isExpanded, message, v);
                expand_link.setOnClickListener(listener);
                if (total_count != quotedCount)
                    expand_link.setText(isExpanded ? R.string.collapse_files : R.string.expand_files);
                else
                    expand_link.setText(isExpanded ? R.string.collapse_quoted_files : R.string.expand_quoted_files);
                expand_link.setLayoutParams(
                        new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT));
                contentLayout.addView(expand_link);
                attachment_count++;
            }

            // Link previews come after all attachments. Null results, such as URLs with no host,
            // are skipped.
            if (!hasUndoPlaceholder)
                for (Attachment content : parsedMessage.getContacts()) {
                    View content_view = createLinkPreview(message, content);
                    if (content_view != null) {
                        contentLayout.addView(content_view);
                        attachment_count++;
                    }
                }

            if (attachment_count == 0)
                contentLayout.setVisibility(View.GONE);

        } catch (XmlToMessageParser.MessageParseException e) {
            // If parsing fails, the raw source is bound as plain text with the same line limit,
            // and the attachment and preview area is not rebuilt.
            if (messageText != null) {
                SpannableStringBuilder text = new SpannableStringBuilder(messageSource);
                bindTextBody(text, messageText, maxLines);
            }
        }
    }

    /**
     * Without a sender, the name is cleared and the photo gets the placeholder hierarchy with an
     * empty name and the profile id. A non-bot sender with a status emoji shows as the name, a
     * space and the emoji.
     */
    void bindSender(MessageDao forMessage, TextView senderNameView, SimpleDraweeView photoView) {
        Author sender = forMessage.getSender();
        if (sender == null) {
            senderNameView.setText("");
            if (photoView != null) {
                photoView.setImageURI((String) null);
                previewLoader.applyHierarchy(photoView, "", forMessage.getProfileId());
            }
            return;
        }

        String senderName = sender.getName();
        AccountView sessionApp = sender.getSender();
        if (sessionApp != null && !sender.isBot() && !TextUtils.isEmpty(sessionApp.getStatusEmoji()))
            senderName = senderName + " " + sessionApp.getStatusEmoji();
        senderNameView.setText(senderName);
        if (photoView != null) {
            previewLoader.loadFromJson(photoView, sender.getAvatarKey(), sender.getAvatarUrl(),
                    forMessage.getProfileId());
        }
    }

    /**
     * Does nothing when the width is unchanged. Otherwise every row is rebound, but only when
     * isLayoutPending returns false.
     */
    public void setScreenWidth(int screenWidth) {
        if (this.screenWidth != screenWidth) {
            this.screenWidth = screenWidth;

            if (!isLayoutPending())
                notifyDataSetChanged();
        }
    }


    /**
     * The local account shadows the field; the lookup uses this.account. An edited message hides
     * the avatar. A single mention found in the label cache shows that contact's avatar, and more
     * than one shows a placeholder with the count, so four mentions give "4". Anything else shows
     * start_app_icon. The image is cleared first, so a reused view starts empty.
     */
    void bindAvatar(MessageDao message, SimpleDraweeView imageView, ThumbnailLoader thumbnailLoader) {
        imageView.setOnClickListener(v -> onMessageTapped(message, v));

        AccountView account;
        if (message.getMentions() != null && message.getMentions().size() == 1)
            account = this.account.getLabelCache().getContact(message.getMentions().get(0));
        else
            account = null;

        imageView.setImageURI((String) null);
        if (message.isEdited())
            imageView.setVisibility(View.GONE);
        else if (account != null) {
            imageView.setVisibility(View.VISIBLE);
            thumbnailLoader.loadFromJson(imageView,
                    account.getDisplayName(), account.getAvatarUrls(), account.getAccountId());
        } else if (message.getMentions() != null && message.getMentions().size() > 1) {
            imageView.setVisibility(View.VISIBLE);
            thumbnailLoader.applyHierarchy(imageView, String.valueOf(message.getMentions().size()), null);
        } else {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(R.drawable.start_app_icon);
        }
    }

    /**
     * All row touches go through a GestureDetector. On single tap up, a pending span or attachment
     * click wins, and otherwise the row's click listener runs. A long press calls the long-click
     * listener. The row is made clickable or long-clickable only when the matching listener is
     * given.
     */
    void setupGestures(final View itemView, View.OnClickListener onClickListener,
                               View.OnLongClickListener onLongClickListener) {
        GestureDetector.SimpleOnGestureListener gestureListener =
                new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                super.onLongPress(e);

                if (onLongClickListener != null)
                    onLongClickListener.onLongClick(itemView);
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (triggerPendingClick(e))
                    return true;
                else if (onClickListener != null) {
                        onClickListener.onClick(itemView);
                    return true;
                }
                else
                    return false;
            }
        };
        GestureDetector gestureDetector = new GestureDetector(activity, gestureListener);

        if (onLongClickListener != null)
            itemView.setLongClickable(true);
        if (onClickListener != null)
            itemView.setClickable(true);
        itemView.setOnTouchListener((view, ev) ->
                handleGestureTouch(gestureDetector, view, ev));
    }

    /**
     * Checked by setScreenWidth before calling notifyDataSetChanged.
     */
    public abstract boolean isLayoutPending();

    /**
     * message is null when a quote is toggled, and view is null on refresh and
     * attachment-expansion paths. Implementations must handle both.
     */
    public abstract void onMessageChanged(String messageId, MessageDao message, View view);

}
