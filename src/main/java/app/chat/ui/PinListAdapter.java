/*
 * Extends MessageAdapter to list pinned messages taken from a PinnedMessagesLoader result.
 * setFilter supplies both the rows and the search patterns that decorateText highlights. Until
 * setFilter has run, isLayoutPending is true, and removePin, onMessageChanged and isDraggable
 * return early. During a drag, moveItem reorders the local list. onDragEnd then reports the
 * preceding message's number to PinCallbacks.onPinMoved. Tapping a row toggles its uid in
 * expandedPins and refreshes it. The pin button forwards to onPinClicked.
 */
package app.chat.ui;

import io.veltedor.android.R;

import android.app.Activity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.BackgroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.files.ConversationUtils;
import app.files.DragReorderTouchListener;
import app.format.MessageFormatter;
import app.logging.Logger;
import app.prefs.SharedPrefsStorage;
import io.veltedor.android.dao.AccountView;
import io.veltedor.android.dao.Attachment;
import io.veltedor.android.dao.ConversationInfo;
import io.veltedor.android.dao.FileRecord;
import io.veltedor.android.dao.MessageDao;
import io.veltedor.android.pin.PinView;
import io.veltedor.android.provider.PinnedMessagesLoader;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;

/**
 * Pinned message list with search highlighting and drag reordering. Rows are keyed by
 * getMessageUid throughout: lookup, expansion and change notifications all use it.
 */
public class PinListAdapter extends MessageAdapter implements DragReorderTouchListener.DragAdapter<MessageDao>
{

    /**
     * Null until setFilter; isLayoutPending uses this as its flag.
     */
    private PinnedMessagesLoader.PinnedMessagesResult filter;
    private PinCallbacks callbacks;

    private ConversationInfo pinRepository;
    protected final Logger logger2 = new Logger(getClass().getSimpleName());

    public interface PinCallbacks
    {
        void onPinToggled(MessageDao pin, boolean isPinned);

        void onPinMoved(MessageDao pin, long position);

        void onPinClicked(MessageDao pin);

        void onMessageSelected(FileRecord fileRecord);
    }

    /**
     * Returns -1 when no row has that uid.
     */
    private int indexOfId(String id)
    {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getMessageUid().equals(id)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Null for the first row, which onDragEnd turns into 0.
     */
    private MessageDao previousItem(int index)
    {
        if (index > 0) {
            return items.get(index - 1);
        }
        return null;
    }

    public PinListAdapter(Activity activity, PinCallbacks callbacks, ConversationInfo pinRepository,
                          SharedPrefsStorage settings)
    {
        super(activity, false, true, settings);
        this.callbacks = callbacks;
        this.pinRepository = pinRepository;
    }

    @Override
    public int getItemViewType(int position)
    {
        return 0;
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View itemView = LayoutInflater.from(activity)
                .inflate(R.layout.conversation_pin_row, parent, false);

        return new PinItemHolder(itemView);
    }

    /**
     * A local copy of the filter's messages, reordered by moveItem and pruned by removePin.
     */
    private ArrayList<MessageDao> items;

    public class PinItemHolder extends MessageViewHolder
    {
        private TextView titleView;
        private PinView pinView;
        private View pinButton;

        PinItemHolder(View itemView)
        {
            super(itemView);

            titleView = itemView.findViewById(R.id.title);
            pinView = ConversationUtils.findView(itemView, R.id.pin);
            pinButton = ConversationUtils.findView(itemView, R.id.button);
        }

        private void onFetchOneClicked(MessageDao item, View view)
        {
            callbacks.onPinClicked(item);
        }

        /**
         * Returns the "myself" string for the current account, the cached contact's display name
         * otherwise, or null for an id not in the cache.
         */
        private String resolveName(String id)
        {
            if (id.equals(account.getAccountId())) {
                return activity.getString(R.string.text_myself);
            } else {
                AccountView result = account.getLabelCache().getContact(id);
                if (result == null) {
                    return null;
                }
                return result.getDisplayName();
            }
        }

        private void onRowClick(MessageDao item, View view)
        {
            togglePinExpand(item.getMessageUid());
        }

        private boolean allowAll(View view)
        {
            return true;
        }

        @Override
        public void bindMessage(final MessageDao item)
        {
            super.bindMessage(item);

            // bind actions
            if (pinRepository != null && pinRepository.canPost()) {
                pinButton.setVisibility(View.VISIBLE);
                pinButton.setOnClickListener(view -> onFetchOneClicked(item, view));
            } else {
                pinButton.setVisibility(View.GONE);
            }
            // Re-applied on every bind because recycled holders keep the previous row's expanded
            // state.
            pinView.setExpanded(isExpanded(item.getMessageUid()));
            titleView.setText(MessageFormatter.buildTitle(activity, item, this::resolveName));

            setupGestures(pinView, view -> onRowClick(item, view), this::allowAll);
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position)
    {
        final MessageDao item = items.get(position);
        ((MessageViewHolder) holder).bindMessage(item);
    }

    public void setFilter(PinnedMessagesLoader.PinnedMessagesResult filter)
    {
        this.filter = filter;
        // Copied so local reordering and removal leave the loader's list untouched.
        this.items = new ArrayList<>(filter.getMessages());
        notifyDataSetChanged();
    }

    @Override
    protected int getStyleFor(String id)
    {
        return -1;
    }

    @Override
    protected void decorateText(SpannableStringBuilder builder)
    {
        // Matches are searched in a lowercased copy, and the spans are placed at the same offsets
        // in the original builder.
        String text = builder.toString().toLowerCase(java.util.Locale.getDefault());

        if (filter.getPrefixPattern() != null) {
            Matcher matcher = filter.getPrefixPattern().matcher(text);
            while (matcher.find()) {
                // Zero-length matches are skipped, since a span over them would be empty.
                if (matcher.end() - matcher.start() > 0) {
                    builder.setSpan(new BackgroundColorSpan(activity.getResources().getColor(R.color.search_highlight)),
                            matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        if (filter.getWordPattern() != null) {
            Matcher matcher = filter.getWordPattern().matcher(text);
            while (matcher.find()) {
                // The first matched character is left unhighlighted, so a match of offsets 4..9
                // highlights 5..9, and single-character matches are skipped.
                if (matcher.end() - matcher.start() > 1) {
                    builder.setSpan(new BackgroundColorSpan(activity.getResources().getColor(R.color.search_highlight)),
                            matcher.start() + 1, matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
    }

    @Override
    public int getItemCount()
    {
        return items.size();
    }

    @Override
    protected boolean isOutgoing(MessageDao item)
    {
        return false;
    }

    @Override
    protected void onMessageClicked(MessageDao item)
    {
        throw new RuntimeException("Shouldn't be able to assign pins");
    }

    @Override
    protected void onMessageLongClicked(MessageDao item)
    {
    }

    @Override
    protected void onAttachmentClicked(FileRecord file)
    {
        callbacks.onMessageSelected(file);
    }

    @Override
    protected void onLinkClicked(Attachment link)
    {

    }

    @Override
    protected boolean canShowPinIcon(MessageDao item)
    {
        return false;
    }

    @Override
    protected void onFetchRequested(MessageDao item, boolean setOneByOne)
    {
        // The flag is passed on as the isPinned argument.
        callbacks.onPinToggled(item, setOneByOne);
    }

    @Override
    public boolean isLayoutPending()
    {
        return filter == null;
    }

    /**
     * Moves a pin to a new position.
     */
    @Override
    public void moveItem(MessageDao pinnedMessage, int position)
    {
        // Both the old and new positions must lie inside the list. Example with 6 rows, moving
        // from 5 to 2: remove index 5, insert at 2, then animate the move. A position of 6 or more
        // is ignored.
        int oldPosition = indexOfId(pinnedMessage.getMessageUid());
        if (oldPosition >= 0) {
            int touchedHeight = Math.max(oldPosition, position);
            int touchedTop = Math.min(oldPosition, position);
            if (touchedTop >= 0 && touchedHeight < getItemCount()) {
                items.remove(oldPosition);
                items.add(position, pinnedMessage);
                notifyItemMoved(oldPosition, position);
            }
        }
    }

    /**
     * Removes a pin from the list.
     */
    public void removePin(String messageId)
    {
        // items is still null before setFilter.
        if (isLayoutPending()) {
            return;
        }
        int position = indexOfId(messageId);
        if (position >= 0) {
            items.remove(position);
            notifyItemRemoved(position);
        }
    }

    @Override
    public boolean tryMoveTo(Object item, int position, boolean notifyItemChanged)
    {
        return true;
    }

    @Override
    public Object getItem(int position)
    {
        return items.get(position);
    }

    @Override
    public boolean isDraggable(int position, MessageDao object)
    {
        if (isLayoutPending()) {
            return false;
        }
        // Dragging is disabled when both patterns are present, or when fewer than two pins exist.
        if (filter.getPrefixPattern() != null && filter.getWordPattern() != null) {
            return false;
        }
        return (items.size() >= 2);
    }

    @Override
    public void onDragEnd(MessageDao object, int position)
    {
        if (object == null) {
            return;
        }

        // Runs after moveItem, so it reads the new order. Dropping at 0 reports 0. Dropping at 3
        // reports the message number of the row now at 2.
        long putAfterNr = 0;
        MessageDao item = previousItem(position);
        if (item != null) {
            putAfterNr = item.getMessageNr();
        }

        callbacks.onPinMoved(object, putAfterNr);
    }

    @Override
    public int getPosition(MessageDao object)
    {
        // Uses MessageDao equality, not the uid match that indexOfId uses.
        return items.indexOf(object);
    }

    /**
     * Returns the live set, so the caller can read or change which pins are expanded.
     */
    public Set<String> getExpandedPins()
    {
        return expandedPins;
    }

    private boolean isExpanded(String pinId)
    {
        return expandedPins.contains(pinId);
    }

    // ids of expanded pins
    private Set<String> expandedPins = new HashSet<>();

    private void togglePinExpand(String pinId)
    {
        logger2.debug("togglePinExpand: " + pinId);
        // if not in expanded list, expand
        if (!expandedPins.remove(pinId)) {
            onExpandedChanged();
            expandedPins.add(pinId);
        }
        // Triggers a rebind so bindMessage applies the new expanded state.
        refreshMessageById(pinId, null);
    }

    @Override
    public void onMessageChanged(String id, MessageDao messageDao, View view)
    {
        if (isLayoutPending()) {
            return;
        }
        int i = indexOfId(id);
        if (i >= 0) {
            // A null message keeps the stored object but still redraws the row, as the expand
            // toggle needs.
            if (messageDao != null) {
                items.set(i, messageDao);
            }
            notifyItemChanged(i);
        }
    }
}
