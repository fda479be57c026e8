/*
 * Feeds a RecyclerView with a conversation flow built from MessageItem rows, choosing a holder
 * class for each view type and binding messages, date dividers, gaps, spacers, the new-messages
 * marker and loading rows. Item lists arrive through setData, which places the new-messages marker
 * after the last read message and then either refreshes everything or only the positions holding
 * new items. addMessage, setLoadingTop, setLoadingBottom and onMessageChanged edit the same list
 * in place and send matching change notifications. Expansion state lives in four id sets that
 * holders toggle before redrawing through refreshMessageById, and user actions are forwarded to a
 * FlowListener. Until setData supplies a list, most list operations return early and the adapter
 * reports no items.
 */
package app.chat.ui;

import io.veltedor.android.R;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.IntEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.TransitionDrawable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;

import app.download.HttpClient;
import app.files.ConversationUtils;
import app.files.ThumbnailLoader;
import app.format.MessageFormatter;
import app.logging.Logger;
import app.message2.DateChangeMessage;
import app.message2.EmptySpaceMessage;
import app.message2.LoadingMoreProgressMessage;
import app.message2.NewMessagesIndicatorMessage;
import app.prefs.SharedPrefsStorage;
import tasks.Formatter;
import app.text.UrlLinkifier;

import io.veltedor.android.VeltedorApplication;
import io.veltedor.android.activity.EmbeddedWebPageActivity;
import io.veltedor.android.dao.AccountView;
import io.veltedor.android.dao.Attachment;
import io.veltedor.android.dao.Author;
import io.veltedor.android.dao.ConversationInfo;
import io.veltedor.android.dao.FileRecord;
import io.veltedor.android.dao.MessageDao;
import io.veltedor.android.dao.MessageItem;
import io.veltedor.android.dao.MessageKey;
import io.veltedor.android.dao.Reaction;
import io.veltedor.android.pin.PinView;
import io.veltedor.android.provider.MessagesLoader;
import io.veltedor.android.provider.TextTemplate;
import io.veltedor.android.task.TaskView;
import io.veltedor.android.view.VeltedorTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FlowAdapter
        extends MessageAdapter {
    /**
     * Set by setRecyclerView. onMessageChanged needs it to post a scroll correction, and
     * scrollToPosition reads its layout manager.
     */
    private RecyclerView recyclerView;
    /**
     * Latest conversation given to setData, and null before that, which isNotReady treats as not
     * ready. Holders read it for posting permission and for the display-name check on subjects.
     */
    private ConversationInfo conversation;
    /**
     * Rows in display order, including non-message rows such as date dividers, the marker and the
     * loading rows. It is null until the first setData, and isLayoutPending reports exactly that.
     */
    private List<MessageItem> items;
    protected final Logger log = new Logger(getClass().getSimpleName());
    /**
     * Keys that decide whether canShowPinIcon answers true. setMessageKeys replaces the list and
     * redraws both the old and the new keys.
     */
    private List<MessageKey> membersNew = new ArrayList();
    /**
     * Ids of text rows toggled open by TextMessageHolder. isExpanded reads it to choose 50 visible
     * lines instead of 2.
     */
    private Set<String> expandedMessageIds2 = new HashSet();
    /**
     * Compared with a message uid in isOutgoing.
     */
    private String authorName = null;
    /**
     * Message number up to which the conversation counts as read. The value 0 disables the marker,
     * because findNewMessageIndex then returns -1.
     */
    private long lastReadMessageNr = 0L;
    /**
     * Thread ids toggled by ThreadHolder. Membership expands the quoted task and makes
     * getMessageStyleFor return -1.
     */
    private Set<String> expandedTargetIds = new HashSet();
    /**
     * Task ids toggled by TaskMessageHolder. Membership collapses the task view there and makes
     * getStyleFor return 1.
     */
    private Set<String> expandedContentIds = new HashSet();
    /**
     * Contact-card ids toggled by ContactHolder. Membership collapses the card's PinView.
     */
    private Set<String> expandedContactIds = new HashSet();
    /**
     * Receives the user actions reported by the base-class hooks and by the holders.
     */
    private FlowAdapter.FlowListener listener;
    /**
     * Reusable loading row that setLoadingTop inserts at index 0.
     */
    private MessageItem stateItem;
    /**
     * Reusable loading row that setLoadingBottom appends at the end.
     */
    private MessageItem stateLoadingOlder;
    /**
     * Single marker instance. setData inserts it into each new list, and newMessageLabelIndex
     * finds it again with indexOf.
     */
    private MessageItem markerItem;
    /**
     * Shared thumbnail loader handed to bindAvatar by the task and thread holders, with rounded
     * corners set in the constructor.
     */
    private ThumbnailLoader thumbnailLoader;

    /**
     * Passes false for both MessageAdapter flags and builds the three special rows once, so the
     * same instances can be found again later by contains, indexOf and remove. The thumbnail
     * corner radius is 24 dp converted to pixels for the activity's display.
     */
    public FlowAdapter(Activity paramActivity, FlowAdapter.FlowListener paramFlowListener, SharedPrefsStorage paramSharedPrefsStorage) {
        super(paramActivity, false, false, paramSharedPrefsStorage);
        this.listener = paramFlowListener;
        this.stateItem = new MessageItem(new LoadingMoreProgressMessage(true), false);
        this.stateLoadingOlder = new MessageItem(new LoadingMoreProgressMessage(false), false);
        this.markerItem = new MessageItem(new NewMessagesIndicatorMessage(), false);
        this.thumbnailLoader = new ThumbnailLoader((VeltedorApplication) paramActivity.getApplication());
        this.thumbnailLoader.setCornerRadius(ConversationUtils.dpToPx(paramActivity, 24));
    }

    /**
     * Flips a thread id in expandedTargetIds. remove returns false when the id was absent, and
     * only then is the id added. onExpandedChanged runs first, so the listener clears its
     * selection before the row is redrawn.
     */
    private void toggleAuthorExpanded(String paramString) {
        onExpandedChanged();
        if (!this.expandedTargetIds.remove(paramString)) {
            this.expandedTargetIds.add(paramString);
        }
        refreshMessageById(paramString, null);
    }

    /**
     * Same flip for task ids in expandedContentIds, again notifying onExpandedChanged before the
     * row is redrawn by id.
     */
    private void toggleSubjectExpanded(String paramString) {
        onExpandedChanged();
        if (!this.expandedContentIds.remove(paramString)) {
            this.expandedContentIds.add(paramString);
        }
        refreshMessageById(paramString, null);
    }

    /**
     * Same toggle for text rows, done with a linear scan. A match is removed and the loop stops at
     * once, so the iterator is not advanced after the removal; reaching the end without a match
     * adds the id. Unlike the other two toggles, this one does not call onExpandedChanged.
     */
    private void toggleMessageExpanded(String paramString) {
        Iterator<String> localIterator = this.expandedMessageIds2.iterator();
        while (true) {
            if (!localIterator.hasNext()) {
                this.expandedMessageIds2.add(paramString);
                break;
            }
            String messageId = localIterator.next();
            if (messageId.equals(paramString)) {
                this.expandedMessageIds2.remove(messageId);
                break;
            }
        }
        refreshMessageById(paramString, null);
    }

    /**
     * Shortens a body that wraps past two lines and reveals the expand icon. The kept text is
     * everything up to the end of the second line, minus five characters, followed by an ellipsis.
     * Example: if the second line ends at offset 80, characters 0 to 74 are kept and the ellipsis
     * is appended. The layout is read only after more than two lines were counted, which means a
     * layout exists.
     */
    private void ellipsizeText(TextView view, View tagIcon) {
        int endOfSecondLine;
        CharSequence string;
        if (view.getLineCount() > 2) {
            endOfSecondLine = view.getLayout().getLineEnd(1);
            // leave room for the ellipsis, but never cut before the start of the text
            string = view.getText().subSequence(0, Math.max(0, endOfSecondLine - 5));
            view.setText(new SpannableStringBuilder(string).append("\u2026"));
            tagIcon.setVisibility(View.VISIBLE);
        }
    }

    // Position of the first message newer than the last read one, or -1.
    private int findNewMessageIndex(List<MessageItem> list) {

        // Starred items are passed over even when their number is newer. Example: with
        // lastReadMessageNr 40 and message numbers 38, 40 and 41 at positions 0 to 2, the result
        // is 2. With lastReadMessageNr 0 the loop is skipped and -1 comes back.
        int idx = 0;
        if (lastReadMessageNr > 0L) {
            for (idx = 0; idx < list.size(); idx++) {
                MessageItem item = list.get(idx);
                if ((item.isMessage()) && (!item.getItem().isStarred()) && (item.getItem().getMessageNr() > lastReadMessageNr)) {
                    return idx;
                }
            }
        }
        return -1;
    }

    /**
     * Uses indexOf, so the result is -1 when the current list holds no marker.
     */
    private int newMessageLabelIndex() {
        return this.items.indexOf(this.markerItem);
    }

    /**
     * True while no list has been set or no conversation is known. setData takes the full-refresh
     * path in either case.
     */
    private boolean isNotReady() {
        if (isLayoutPending()) {
            return true;
        }
        return this.conversation == null;
    }

    /**
     * Linear membership test over expandedMessageIds2 using string equality.
     */
    private boolean isExpanded(String paramString) {
        Iterator localIterator = this.expandedMessageIds2.iterator();
        while (localIterator.hasNext()) {
            if (((String) localIterator.next()).equals(paramString)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Places the item at paramInt1 so its top sits paramInt2 pixels from the list's start edge.
     * Does nothing when no LinearLayoutManager is attached.
     */
    private void scrollToPosition(int paramInt1, int paramInt2) {
        LinearLayoutManager localLinearLayoutManager = (LinearLayoutManager) this.recyclerView.getLayoutManager();
        if (localLinearLayoutManager != null) {
            localLinearLayoutManager.scrollToPositionWithOffset(paramInt1, paramInt2);
        }
    }

    /**
     * Maps each view-type number to a layout and a holder. Types 7 and 11 share the task layout
     * but bind through TaskMessageHolder and ThreadHolder respectively. Types 9 and 10 differ only
     * in layout and the compact flag. Type 12 gets a plain BaseViewHolder, which onBindViewHolder
     * never fills. Any other number throws IllegalArgumentException.
     */
    @Override
    public MessageAdapter.BaseViewHolder onCreateViewHolder(ViewGroup paramViewGroup, int mesageType) {
        MessageAdapter.BaseViewHolder message = null;
        LayoutInflater inflaterLI = LayoutInflater.from(this.activity);
        if (mesageType == 1) {
            return new FlowAdapter.MessageHolder(inflaterLI.inflate(R.layout.item_flow_message, paramViewGroup, false));
        }
        if (mesageType == 2) {
            return new FlowAdapter.ActionHolder(inflaterLI.inflate(R.layout.item_flow_action, paramViewGroup, false));
        }
        if (mesageType == 20) {
            return new FlowAdapter.DateHeaderHolder(inflaterLI.inflate(R.layout.item_flow_date, paramViewGroup, false));
        }
        if (mesageType == 6) {
            return new FlowAdapter.ContactHolder(inflaterLI.inflate(R.layout.item_flow_contact, paramViewGroup, false));
        }
        if (mesageType == 7) {
            return new FlowAdapter.TaskMessageHolder(inflaterLI.inflate(R.layout.item_flow_task, paramViewGroup, false));
        }
        if (mesageType == 22) {
            return new FlowAdapter.InviteHolder(inflaterLI.inflate(R.layout.item_flow_gap, paramViewGroup, false));
        }
        if (mesageType == 5) {
            return new FlowAdapter.HtmlBodyHolder(inflaterLI.inflate(R.layout.item_flow_html, paramViewGroup, false));
        }
        if (mesageType == 21) {
            return new FlowAdapter.SpacerHolder(inflaterLI.inflate(R.layout.item_flow_spacer, paramViewGroup, false));
        }
        if (mesageType == 23) {
            return new FlowAdapter.MarkerHolder(inflaterLI.inflate(R.layout.item_flow_new_messages, paramViewGroup, false));
        }
        if (mesageType == 8) {
            return new EmptyHolder(inflaterLI.inflate(R.layout.item_flow_empty, paramViewGroup, false));
        }
        if (mesageType == 9) {
            message = new FlowAdapter.TextMessageHolder(inflaterLI.inflate(R.layout.item_flow_text, paramViewGroup, false), false);
        } else if (mesageType == 10) {
            message = new FlowAdapter.TextMessageHolder(inflaterLI.inflate(R.layout.item_flow_text_compact, paramViewGroup, false), true);
        } else if (mesageType == 11) {
            message = new FlowAdapter.ThreadHolder(inflaterLI.inflate(R.layout.item_flow_task, paramViewGroup, false));
        } else if (mesageType == 12) {
            message = new BaseViewHolder(inflaterLI.inflate(R.layout.item_flow_loading, paramViewGroup, false));
        } else {
            throw new IllegalArgumentException("Unknown view type " + mesageType + "!");
        }
        return message;
    }

    /**
     * Path HtmlBodyHolder uses to open a message through the listener.
     */
    protected void openMessageFromHolder(MessageDao paramMessage) {
        this.listener.openMessage(paramMessage);
    }

    /**
     * Hides the marker in place rather than removing it. The visibility flag is cleared, and the
     * row is notified with the payload string that NewMessageLabelAnimator looks for to record the
     * old label width. A second call while the marker is already hidden does nothing.
     */
    public void clearNewMessagesLabel() {
        if (!isLayoutPending()) {
            NewMessagesIndicatorMessage label = (NewMessagesIndicatorMessage) this.markerItem.getItem();
            if (label.isVisible()) {
                label.setVisible(false);
                int index = newMessageLabelIndex();
                if (index >= 0) {
                    // The payload must equal the string compared in recordPreLayoutInformation;
                    // otherwise the change goes to super.animateChange instead of the custom
                    // animation.
                    notifyItemChanged(index, "io.veltedor.android.adapter.FlowAdapter.NewMessageLabelAnimator.ANIMATE_NEW_MESSAGES_LABEL");
                }
            }
        }
    }

    /**
     * Installs a freshly loaded list. The read position is taken only on the first call or when
     * forceRefresh is set: it comes from getResolvedPosition when getSeqStart is positive, and is
     * 0 otherwise. Later loads therefore keep the marker at the same message. The marker is
     * inserted into the incoming list before that list is compared with the current one.
     */
    public void setData(MessagesLoader.LoadResult loadResult, ConversationInfo paramConversationInfo,
                          boolean forceRefresh) {
        List<MessageItem> list = loadResult.getItems();
        int i = 0;
        // A first call, or a call before a conversation is known, has nothing to compare against,
        // so it forces a full refresh. This also keeps the size check below from reading a null
        // list.
        if (isNotReady()) {
            i = 1;
        }
        if ((this.conversation == null) || (forceRefresh)) {
            if (paramConversationInfo.getSeqStart() > 0L) {
                this.lastReadMessageNr = paramConversationInfo.getResolvedPosition();
            } else {
                this.lastReadMessageNr = 0L;
            }
        }
        this.conversation = paramConversationInfo;
        int newIndex = findNewMessageIndex(list);
        if (newIndex >= 0) {
            // Only a forced refresh makes the marker visible again. Otherwise the flag keeps
            // whatever clearNewMessagesLabel left.
            if (forceRefresh) {
                ((NewMessagesIndicatorMessage) this.markerItem.getItem()).setVisible(true);
            }
            list.add(newIndex, this.markerItem);
        }
        // Compared with the label in place, so a label that comes or goes counts as a change in size.
        if ((i == 0) && (this.items.size() != list.size())) {
            i = 1;
        }
        int position;
        if (i != 0) {
            this.items = list;
            notifyDataSetChanged();
        } else {
            // Same-size path: every position whose item the old list does not contain is
            // collected. Example: if 3 of 50 positions hold unseen items, only those 3 get
            // notifyItemChanged. With 30 or more, the whole list is refreshed instead.
            ArrayList<Integer> locations = new ArrayList<>();
            position = 0;
            while (position < list.size()) {
                MessageItem item = list.get(position);
                if (!this.items.contains(item)) {
                    locations.add(Integer.valueOf(position));
                }
                position++;
            }
            // The new list is stored before notifying, so the rebinds read the new items.
            this.items = list;
            this.log.debug("setItems() count: " + locations.size());
            if (locations.size() < 30) {
                for (Integer local : locations) {
                    notifyItemChanged(local);
                }
            } else {
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Adds or removes the bottom loading row, but only while a non-empty list exists. The contains
     * check keeps at most one copy. On removal, the position notified is the new size, the slot
     * the row held as the final entry.
     */
    public void setLoadingBottom(boolean visible) {
        if ((!isLayoutPending()) && (this.items.size() > 0)) {
            if (visible) {
                if (!this.items.contains(this.stateLoadingOlder)) {
                    this.items.add(this.stateLoadingOlder);
                    notifyItemInserted(this.items.size() - 1);
                }
            } else if (this.items.contains(this.stateLoadingOlder)) {
                this.items.remove(this.stateLoadingOlder);
                notifyItemRemoved(this.items.size());
            }
        }
    }

    /**
     * Mirror of setLoadingBottom at index 0. The top loading row is inserted or removed at the
     * first position, and nothing happens while the list is missing or empty.
     */
    public void setLoadingTop(boolean visible) {
        if ((!isLayoutPending()) && (this.items.size() > 0)) {
            if (visible) {
                if (!this.items.contains(this.stateItem)) {
                    this.items.add(0, this.stateItem);
                    notifyItemInserted(0);
                }
            } else if (this.items.contains(this.stateItem)) {
                this.items.remove(this.stateItem);
                notifyItemRemoved(0);
            }
        }
    }

    /**
     * Collects the message ids of the previous keys, then adds each new key's id that is not
     * already listed. After swapping the field, it redraws every collected id once. Redrawing both
     * sets lets canShowPinIcon's answer change for rows that gained or lost a key. Example: old
     * keys a and b with new keys b and c redraw a, b and c.
     */
    public void setMessageKeys(List<MessageKey> membersNew) {
        Object refreshIds = new ArrayList();
        Iterator memberIds;
        if (this.membersNew != null) {
            memberIds = this.membersNew.iterator();
            while (memberIds.hasNext()) {
                ((List) refreshIds).add(((MessageKey) memberIds.next()).getMessageId());
            }
        }
        this.membersNew = membersNew;
        if (membersNew != null) {
            memberIds = membersNew.iterator();
            while (memberIds.hasNext()) {
                String memberId = ((MessageKey) memberIds.next()).getMessageId();
                boolean found = false;
                Iterator refreshIdsIt = ((List) refreshIds).iterator();
                while (refreshIdsIt.hasNext()) {
                    if (((String) refreshIdsIt.next()).equals(memberId)) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    ((List) refreshIds).add(memberId);
                }
            }
        }
        // Before the first setData there are no rows to refresh, but the keys are still stored for
        // later binds.
        if (!isLayoutPending()) {
            memberIds = ((List) refreshIds).iterator();
            while (memberIds.hasNext()) {
                refreshMessageById((String) memberIds.next(), null);
            }
        }
    }

    public void setRecyclerView(RecyclerView paramRecyclerView) {
        this.recyclerView = paramRecyclerView;
    }

    /**
     * Searches from the end for the row whose message uid matches, rebuilds it with its neighbours
     * and refreshes up to three rows. Then, for an actionable message, it copies state, mentions,
     * sender and text into every template record that refers to that uid, and refreshes those
     * rows. Nothing happens before the first setData.
     */
    @Override
    public void onMessageChanged(String messageId, MessageDao paramMessage, View view) {
        if (!isLayoutPending()) {
            for (int i = this.items.size() - 1; i >= 0; i--) {
                MessageItem item = this.items.get(i);
                MessageDao dao = item.getItem();
                if ((dao != null) && (dao.getMessageUid() != null) && (dao.getMessageUid().equals(messageId))) {
                    int offset = -1;
                    // For a row taller than 1.5 screen heights, its current top is remembered so
                    // the list can be pinned back after the rebind. Example: with screenHeight
                    // 2000, a 3200 px row qualifies because 3200 > 3000, but a 2900 px row does
                    // not.
                    if ((view != null) && (this.recyclerView != null) && ((double) view.getHeight() > 1.5D * this.screenHeight)) {
                        offset = view.getTop();
                    }
                    MessageItem previous = null;
                    MessageItem next = null;
                    int startIndex = i;
                    int count = 1;
                    // The range takes in the previous and next rows when they exist, so the
                    // neighbours handed to update are rebound as well. Example: for the last of 5
                    // rows, i = 4 gives startIndex 3 and count 2; a middle row gives count 3.
                    if (i > 0) {
                        startIndex = i - 1;
                        previous = this.items.get(startIndex);
                        count = 2;
                    }
                    if (i < this.items.size() - 1) {
                        next = this.items.get(i + 1);
                        count++;
                    }
                    item.update(previous, next, paramMessage, this.conversation);
                    notifyItemRangeChanged(startIndex, count);
                    if (offset != -1) {
                        int index = i;
                        int top = offset;
                        // Posted so the scroll runs after the changed rows are laid out again. An
                        // offset of -1 means no correction is needed.
                        this.recyclerView.post(() -> {
                            FlowAdapter.this.scrollToPosition(index, top);
                        });
                    }
                    // Only the last matching row, found first by the backward scan, is updated.
                    break;
                }
            }
            // The second pass needs a non-null actionable message and a non-null id. It looks at
            // rows whose template record refers to that uid, not at the message rows themselves.
            if ((paramMessage != null) && (paramMessage.isActionable()) && (messageId != null)) {
                for (int j = 0; j < this.items.size(); j++) {
                    TextTemplate template = this.items.get(j).getDataSource();
                    if (template != null) {
                        MessageDao record = template.getRecord();
                        if ((record != null) && (record.isActionable()) && (messageId.equals(record.getMessageUid()))) {
                            record.setMkMessageState(paramMessage.getMkMessageState());
                            record.setMentions(paramMessage.getMentions());
                            record.setSender(paramMessage.getSender());
                            record.setMessage(paramMessage.getMessage());
                            notifyItemChanged(j);
                        }
                    }
                }
            }
        }
    }

    /**
     * Base-class attachment hook, forwarded to the listener's onLinkTap.
     */
    @Override
    protected void onAttachmentClicked(FileRecord paramFileRecord) {
        this.listener.onLinkTap(paramFileRecord);
    }

    /**
     * Called by the thread and task toggles, and by ContactHolder when an id leaves
     * expandedContactIds; the listener then clears its selection.
     */
    @Override
    protected void onExpandedChanged() {
        this.listener.onSelectionCleared();
    }

    /**
     * Fetch requests from the base class go to the listener's onRequestAction with the same flag.
     */
    @Override
    protected void onFetchRequested(MessageDao paramMessage, boolean paramBoolean) {
        this.listener.onRequestAction(paramMessage, paramBoolean);
    }

    /**
     * Label taps are forwarded with the message and reaction to onMessageAuthorTap.
     */
    @Override
    protected void onLabelClicked(MessageDao paramMessage, Reaction paramReaction) {
        this.listener.onMessageAuthorTap(paramMessage, paramReaction);
    }

    @Override
    protected void onLabelLongClicked(MessageDao paramMessage, Reaction paramReaction) {
        this.listener.onMessageAuthorLongTap(paramMessage, paramReaction);
    }

    /**
     * Message clicks from the base class go to the listener's onMessageDelete.
     */
    @Override
    protected void onMessageClicked(MessageDao paramMessage) {
        this.listener.onMessageDelete(paramMessage);
    }

    /**
     * Base-class link hook, forwarded to the listener's onAttachmentClick.
     */
    @Override
    protected void onLinkClicked(Attachment paramAttachment) {
        this.listener.onAttachmentClick(paramAttachment);
    }

    /**
     * Long clicks from the base class go to onMessageStarChanged.
     */
    @Override
    protected void onMessageLongClicked(MessageDao paramMessage) {
        this.listener.onMessageStarChanged(paramMessage);
    }

    /**
     * A message counts as outgoing only when its uid equals authorName. A null uid or any other
     * name gives false.
     */
    @Override
    protected boolean isOutgoing(MessageDao paramMessage) {
        if ((paramMessage.getMessageUid() != null) && (paramMessage.getMessageUid().equals(this.authorName))) {
            return true;
        }
        return false;
    }

    /**
     * Returns 1 for ids in expandedContentIds and -1 otherwise.
     */
    @Override
    protected int getStyleFor(String paramString) {
        if (this.expandedContentIds.contains(paramString)) {
            return 1;
        }
        return -1;
    }

    /**
     * Reports zero rows until a list exists, so RecyclerView has nothing to bind before setData.
     */
    @Override
    public int getItemCount() {
        if (isLayoutPending()) {
            return 0;
        }
        return this.items.size();
    }

    /**
     * Stable ids come from the message number of each row's item.
     */
    @Override
    public long getItemId(int paramInt) {
        return this.items.get(paramInt).getItem().getMessageNr();
    }

    /**
     * Returns 1 only when the flag is set and the target has not been expanded through
     * ThreadHolder; otherwise returns -1.
     */
    @Override
    protected int getMessageStyleFor(boolean paramBoolean, String targetId) {
        if ((paramBoolean) && (!this.expandedTargetIds.contains(targetId))) {
            return 1;
        }
        return -1;
    }

    /**
     * The MessageItem decides its own view type, which must be one that onCreateViewHolder
     * handles.
     */
    @Override
    public int getItemViewType(int paramInt) {
        return this.items.get(paramInt).getViewType();
    }

    /**
     * Readiness test used by the public methods: a null list means no data has arrived yet.
     */
    @Override
    public boolean isLayoutPending() {
        return this.items == null;
    }

    /**
     * A message qualifies when one key matches both its uid and its conversation id. Matching only
     * one of the two is not enough.
     */
    @Override
    protected boolean canShowPinIcon(MessageDao paramMessage) {
        Iterator participants = this.membersNew.iterator();
        while (participants.hasNext()) {
            MessageKey key = (MessageKey) participants.next();
            if ((key.getMessageId().equals(paramMessage.getMessageUid())) && (key.getConversationId().equals(paramMessage.getConversationId()))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Always reports preview mode to the base class.
     */
    @Override
    protected boolean isPreviewMode() {
        return true;
    }

    /**
     * Appends a live message at the bottom and is ignored before the first setData. If the last
     * row is a message from a different day, a date divider is appended first and becomes the row
     * that canMergeWith is asked about; otherwise the last row itself is asked. A positive answer
     * refreshes that row and creates the new item with its merge flag set.
     */
    public void addMessage(MessageDao paramMessage) {
        if (!isLayoutPending()) {
            int size = this.items.size();
            boolean bool = false;
            MessageItem item;
            MessageItem item2;
            if (size > 0) {
                item = this.items.get(this.items.size() - 1);
                // The day comparison happens only against a message row, so a trailing loading row
                // or divider leads to no extra divider.
                if ((item.isMessage()) && (!ConversationUtils.isSameDay(item.getItem().getPostedTime(), paramMessage.getPostedTime()))) {
                    item = new MessageItem(new DateChangeMessage(paramMessage.getPostedTime()), false);
                    this.items.add(item);
                    notifyItemInserted(this.items.size() - 1);
                }
                if (item.canMergeWith(paramMessage, this.conversation)) {
                    notifyItemChanged(this.items.size() - 1);
                    bool = true;
                }
            }
            item2 = new MessageItem(paramMessage, bool);
            this.items.add(item2);
            notifyItemInserted(this.items.size() - 1);
        }
    }

    /**
     * Returns the number of the first row that is a message, skipping leading non-message rows
     * such as the top loading row and dates. Returns 0 when there is no such row or no list.
     */
    public long getFirstMessageNr() {
        if (isLayoutPending()) {
            return 0L;
        }
        Iterator titer = this.items.iterator();
        while (titer.hasNext()) {
            MessageItem item = (MessageItem) titer.next();
            if (item.isMessage()) {
                return item.getItem().getMessageNr();
            }
        }
        return 0L;
    }

    /**
     * No bounds or readiness check is made, so callers must pass a position below getItemCount.
     */
    public MessageItem getItem(int paramInt) {
        return this.items.get(paramInt);
    }

    /**
     * Scans backwards past loading rows and other non-message rows. Returns null when no message
     * row exists or before setData.
     */
    public MessageDao getLastMessage() {
        if (!isLayoutPending()) {
            for (int i = getItemCount() - 1; i >= 0; i--) {
                MessageItem item = this.items.get(i);
                if (item.isMessage()) {
                    return item.getItem();
                }
            }
        }
        return null;
    }

    /**
     * Same backward scan as getLastMessage, but returns the number, or 0 when nothing is found.
     */
    public long getLastMessageNr() {
        if (isLayoutPending()) {
            return 0L;
        }
        for (int i = this.items.size() - 1; i >= 0; i--) {
            MessageItem item = getItem(i);
            if (item.isMessage()) {
                return item.getItem().getMessageNr();
            }
        }
        return 0L;
    }

    /**
     * MessageViewHolder subclasses receive the row's MessageDao, and BindableHolder subclasses
     * receive the whole MessageItem. Other holders, such as the spacer and the plain loading
     * holder, are left as inflated.
     */
    @Override
    public void onBindViewHolder(MessageAdapter.BaseViewHolder holder, int paramInt) {
        MessageItem item = this.items.get(paramInt);
        if ((holder instanceof MessageAdapter.MessageViewHolder)) {
            ((MessageAdapter.MessageViewHolder) holder).bindMessage(item.getItem());
        } else if ((holder instanceof FlowAdapter.BindableHolder)) {
            ((FlowAdapter.BindableHolder) holder).bind(item);
        }
    }

    /**
     * Item animator that plays a custom change animation for the new-messages marker and defers to
     * DefaultItemAnimator for everything else. Before the change it records the count label's
     * width; afterwards it resizes the icon from that width to its own laid-out width while moving
     * the side bars to the divider colour.
     */
    public static class NewMessageLabelAnimator
            extends DefaultItemAnimator {
        /**
         * Animation set per holder, kept so a new change can cancel the previous one first.
         */
        Map<RecyclerView.ViewHolder, AnimatorSet> animators = new HashMap();
        private Context context;

        public NewMessageLabelAnimator(Context paramContext) {
            this.context = paramContext;
        }

        /**
         * Builds a 200 ms set that animates the icon width and the bar colour together, and starts
         * a 200 ms background transition on the icon. If either width is still 0, the set stays
         * empty but is started anyway, so its end listener still reports the change finished.
         * Example: a 120 px count label and a 24 px icon move the icon's layout width from 120
         * down to 24.
         */
        private void animateExpansion(FlowAdapter.MarkerHolder holder, FlowAdapter.WidthPayload paramWidthPayload) {
            AnimatorSet animatorSet = new AnimatorSet();
            int currentBackground = this.context.getResources().getColor(R.color.new_messages_color);
            int newBackground = this.context.getResources().getColor(R.color.divider_color);
            int startWidth = paramWidthPayload.width;
            int finalWidth = holder.iconView.getWidth();
            if ((startWidth > 0) && (finalWidth > 0)) {
                ValueAnimator localValueAnimator1 = ValueAnimator.ofObject(new IntEvaluator(), new Object[]{Integer.valueOf(startWidth), Integer.valueOf(finalWidth)});
                localValueAnimator1.setDuration(200L);
                localValueAnimator1.addUpdateListener((valueAnimator) -> {
                    setWidthFromAnimation(holder, valueAnimator);
                });

                TransitionDrawable localTransitionDrawable = (TransitionDrawable) this.context.getResources().getDrawable(R.drawable.new_messages_transition);
                holder.iconView.setBackground(localTransitionDrawable);
                localTransitionDrawable.startTransition(200);

                ValueAnimator localValueAnimator2 = ValueAnimator.ofObject(new ArgbEvaluator(), new Object[]{Integer.valueOf(currentBackground), Integer.valueOf(newBackground)});
                localValueAnimator2.setDuration(200L);
                localValueAnimator2.addUpdateListener((valueAnimator) -> {
                    setColorFromAnimation(holder, valueAnimator);
                });

                animatorSet.play(localValueAnimator1).with(localValueAnimator2);
            }
            // dispatchChangeFinished has to be called for each change that animateChange takes
            // over; otherwise RecyclerView treats that change as still running.
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    dispatchChangeFinished(holder, true);
                }
            });
            animatorSet.start();
            this.animators.put(holder, animatorSet);
        }

        /**
         * Cancelling an Animator also fires its end callback, so the earlier change is reported
         * finished before the new animation starts.
         */
        private void cancelAnimation(RecyclerView.ViewHolder holder) {
            if (this.animators.containsKey(holder)) {
                AnimatorSet animator = this.animators.get(holder);
                animator.cancel();
            }
        }

        /**
         * Writes the animated value into the icon's layout width and requests a layout so the new
         * width takes effect on the next pass.
         */
        private static void setWidthFromAnimation(MarkerHolder holder, ValueAnimator valueAnimator) {

            holder.iconView.getLayoutParams().width = ((Integer) valueAnimator.getAnimatedValue()).intValue();
            holder.iconView.requestLayout();
        }

        /**
         * Both side bars take the same interpolated colour on each frame.
         */
        private static void setColorFromAnimation(MarkerHolder holder, ValueAnimator valueAnimator) {
            int colorValue = (Integer) valueAnimator.getAnimatedValue();
            holder.leftBar.setBackgroundColor(colorValue);
            holder.rightBar.setBackgroundColor(colorValue);
        }

        /**
         * Only changes recorded with a WidthPayload get the custom animation; returning false
         * tells RecyclerView that no runPendingAnimations call is needed for this change. That
         * payload is sent only by clearNewMessagesLabel for the marker position, so the cast to
         * MarkerHolder matches the row.
         */
        @Override
        public boolean animateChange(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder,
                                     RecyclerView.ItemAnimator.ItemHolderInfo preInfo,
                                     RecyclerView.ItemAnimator.ItemHolderInfo postInfo) {
            cancelAnimation(newHolder);
            if ((preInfo instanceof FlowAdapter.WidthPayload)) {
                animateExpansion((FlowAdapter.MarkerHolder) newHolder, (FlowAdapter.WidthPayload) preInfo);
                return false;
            }
            return super.animateChange(oldHolder, newHolder, preInfo, postInfo);
        }

        /**
         * Reusing the holder makes the old and new holders the same object, so the marker view
         * measured before the change is the one that animates.
         */
        @Override
        public boolean canReuseUpdatedViewHolder(RecyclerView.ViewHolder holder) {
            return true;
        }

        /**
         * For change flags equal to 2 that carry the marker payload, returns the count label's
         * width wrapped in a WidthPayload instead of the default info. That object reaches
         * animateChange as preInfo.
         */
        @Override
        public RecyclerView.ItemAnimator.ItemHolderInfo recordPreLayoutInformation(RecyclerView.State state, RecyclerView.ViewHolder holder, int changeFlags, List<Object> payloads) {

            if (changeFlags == 2) {
                Iterator listIter = payloads.iterator();
                while (listIter.hasNext()) {
                    Object payload = listIter.next();
                    if (((payload instanceof String)) && ("io.veltedor.android.adapter.FlowAdapter.NewMessageLabelAnimator.ANIMATE_NEW_MESSAGES_LABEL".equals((String) payload))) {
                        return new FlowAdapter.WidthPayload(((FlowAdapter.MarkerHolder) holder).countView.getWidth());
                    }
                }
            }
            return super.recordPreLayoutInformation(state, holder, changeFlags, payloads);
        }
    }

    /**
     * Callbacks through which the adapter and its holders pass user actions to the hosting screen.
     */
    public interface FlowListener {
        void onAttachmentClick(Attachment attachment);

        void onMessageDelete(MessageDao message);

        /**
         * newer is false for the older side of a gap, sent with the message before it, and true
         * for the newer side, sent with the message after it.
         */
        void onGapLoadRequested(MessageDao message, boolean newer);

        void openMessage(MessageDao message);

        void onRecordTap(Author author);

        void onMessageAuthorTap(MessageDao message, Reaction reaction);

        void onMessageChecked(MessageDao message);

        void onRequestAction(MessageDao message, boolean flag);

        void onLinkTap(FileRecord file);

        void onMessageAuthorLongTap(MessageDao message, Reaction reaction);

        void onMessageStarChanged(MessageDao message);

        void onSelectionCleared();
    }

    /**
     * Holders that need the whole MessageItem, including its template, rather than only the
     * MessageDao.
     */
    private abstract class BindableHolder
            extends MessageAdapter.BaseViewHolder {
        BindableHolder(View paramView) {
            super(paramView);
        }

        protected abstract void bind(MessageItem paramMessageItem);
    }

    /**
     * Contact card row with a title built from the author's name, a formatted body, an avatar that
     * is dimmed unless pinned, and a PinView whose expansion follows expandedContactIds.
     */
    public class ContactHolder
            extends MessageAdapter.MessageViewHolder {
        private TextView authorView;
        private VeltedorTextView subjectView;
        private ImageView avatarView;
        private PinView pinView;

        ContactHolder(View view) {
            super(view);
            authorView = ((TextView) view.findViewById(R.id.body_text));
            pinView = ((PinView) view.findViewById(R.id.expandable_view));
            avatarView = ((ImageView) view.findViewById(R.id.icon));
            subjectView = (VeltedorTextView) view.findViewById(R.id.title_text);
        }

        /**
         * Toggles the card's id. Adding it collapses the card, and only the removal path, which
         * expands the card again, calls onExpandedChanged.
         */
        private void onFetchAllClicked(MessageDao paramMessageDao, View paramView) {
            if (!expandedContactIds.remove(paramMessageDao.getMessageUid())) {
                expandedContactIds.add(paramMessageDao.getMessageUid());
            } else {
                onExpandedChanged();
            }
            refreshMessage(paramMessageDao);
        }

        /**
         * Resolves ids for MessageFormatter: the signed-in account becomes the localized "you"
         * string, anyone else becomes the cached contact's display name, and an unknown id becomes
         * null.
         */
        private String getAuthorName(String paramString) {
            String str;
            if (paramString.equals(account.getAccountId())) {
                str = activity.getString(R.string.you);
            } else {
                AccountView accountView = account.getLabelCache().getContact(paramString);
                if (accountView == null) {
                    str = null;
                } else {
                    str = accountView.getDisplayName();
                }
            }
            return str;
        }

        private boolean onOpenClick(MessageDao paramMessageDao, View paramView) {
            listener.openMessage(paramMessageDao);
            return true;
        }

        /**
         * Expansion is the inverse of set membership. Gestures are rebound on every bind, so the
         * lambdas capture the message now shown rather than one from a recycled row.
         */
        @Override
        public void bindMessage(MessageDao paramMessageDao) {
            super.bindMessage(paramMessageDao);
            HashMap<String, String> localHashMap = new HashMap<>();
            localHashMap.put("author", account.getLabelCache().resolveUiName(paramMessageDao.getProfileId(), R.string.default_author));
            subjectView.setXmlResourceWithVariables(R.string.contact_title, localHashMap);
            authorView.setText(MessageFormatter.format(activity, paramMessageDao, (authorName) -> {
                return getAuthorName(authorName);
            }));
            // Pinned messages show the avatar at full opacity, all others at half.
            if (paramMessageDao.isPinned()) {
                avatarView.setAlpha(1.0F);
            } else {
                avatarView.setAlpha(0.5F);
            }
            pinView.setExpanded(!expandedContactIds.contains(paramMessageDao.getMessageUid()));
            setupGestures(pinView, (view) -> {
                onFetchAllClicked(paramMessageDao, view);
            }, (view) -> {
                return onOpenClick(paramMessageDao, view);
            });
        }
    }

    /**
     * Date divider that shows its timestamp as a relative date.
     */
    public class DateHeaderHolder
            extends FlowAdapter.BindableHolder {
        private TextView titleView;

        DateHeaderHolder(View view) {
            super(view);
            titleView = ((TextView) ConversationUtils.findView(view, R.id.date_text));
        }

        @Override
        public void bind(MessageItem paramMessageItem) {
            DateChangeMessage localDateChangeMessage = (DateChangeMessage) paramMessageItem.getItem();
            titleView.setText(ConversationUtils.formatRelativeDate(activity, localDateChangeMessage.getTimestamp()));
        }
    }

    /**
     * Placeholder row with nothing to bind.
     */
    public class EmptyHolder
            extends FlowAdapter.BindableHolder {
        EmptyHolder(View view) {
            super(view);
        }

        @Override
        public void bind(MessageItem paramMessageItem) {
        }
    }

    /**
     * Renders a message's HTML body in a WebView, reloading only when the holder is bound to a
     * different message number.
     */
    public class HtmlBodyHolder
            extends FlowAdapter.BaseMessageHolder {
        private WebView webView;
        private View clickTarget;

        HtmlBodyHolder(View view) {
            super(view);
            webView = ((WebView) view.findViewById(R.id.web_view));
            clickTarget = ((View) ConversationUtils.findView(view, R.id.message_container));
        }

        /**
         * Returning true consumes the WebView's own long click, so it triggers no default action;
         * long presses are handled by the gesture detector instead.
         */
        private static boolean ignoreLongClick(View paramView) {
            return true;
        }

        /**
         * Feeds each touch to the detector and returns its result, where true keeps that event
         * from the WebView.
         */
        private static boolean onWebTouch(GestureDetector paramGestureDetector, View paramView, MotionEvent paramMotionEvent) {
            return paramGestureDetector.onTouchEvent(paramMotionEvent);
        }

        private boolean onBodyClick(MessageDao paramMessageDao, View paramView) {
            openMessageFromHolder(paramMessageDao);
            return true;
        }

        @Override
        public void bindMessage(MessageDao paramMessageDao) {
            super.bindMessage(paramMessageDao);
            Object localObject1;
            // The view tag caches the loaded message number. Rebinding the same message skips the
            // settings and the reload.
            if ((this.webView.getTag() == null) || (((Long) this.webView.getTag()).longValue() != paramMessageDao.getMessageNr())) {
                this.webView.setTag(Long.valueOf(paramMessageDao.getMessageNr()));
                // The body is placed unchanged inside a minimal page with a device-width viewport
                // and zero margin and padding.
                String str = "<html>" + "<head>" + "<meta name=\"viewport\" content=\"width=device-width" + ", user-scalable=yes\" />" + "</head>" + "<body style=\"margin: 0; padding: 0\">" + paramMessageDao.getBody() + "</body>" + "</html>";

                localObject1 = new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public void onLongPress(MotionEvent ev) {
                        super.onLongPress(ev);
                        openMessageFromHolder(paramMessageDao);
                    }
                };

                GestureDetector localGestureDetector = new GestureDetector(activity, (GestureDetector.OnGestureListener) localObject1);
                this.webView.setOnLongClickListener((v) -> {
                    return ignoreLongClick(v);
                });

                this.webView.setWebViewClient(new EmbeddedWebPageActivity.CookieWebViewClient(activity, account));
                this.webView.getSettings().setDefaultTextEncodingName("utf-8");
                // Cache mode -1 is the value of WebSettings.LOAD_DEFAULT.
                this.webView.getSettings().setCacheMode(-1);
                this.webView.getSettings().setLoadWithOverviewMode(true);
                this.webView.getSettings().setUseWideViewPort(true);
                this.webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
                this.webView.setVerticalScrollBarEnabled(false);
                this.webView.setHorizontalScrollBarEnabled(false);
                this.webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
                this.webView.setOnTouchListener((v, e) -> {
                    return onWebTouch(localGestureDetector, v, e);
                });
                // Loading with the service base URL lets relative links and resources in the body
                // resolve against it.
                this.webView.loadDataWithBaseURL(HttpClient.getBaseUrl(), str, "text/html", "utf-8", null);
            }
            // Runs on every bind, including when the page was not reloaded, so the handler refers
            // to the message that is now bound.
            setupGestures(this.clickTarget, null, (view) -> {
                return onBodyClick(paramMessageDao, view);
            });
        }
    }

    /**
     * Gap row with one button to load older messages and another to load newer ones across a break
     * in the loaded history.
     */
    public class InviteHolder
            extends FlowAdapter.BindableHolder {
        private TextView LeaveButton;
        private TextView renewButton;

        public InviteHolder(View paramView) {
            super(paramView);
            LeaveButton = ((TextView) paramView.findViewById(R.id.load_previous_button));
            renewButton = ((TextView) paramView.findViewById(R.id.load_next_button));
        }

        /**
         * Switches the button to its loading text and removes its listener before asking the
         * listener for more, so a second tap cannot send another request.
         */
        private void onAcceptClick(EmptySpaceMessage paramEmptySpaceMessage, View paramView) {
            LeaveButton.setText(R.string.loading);
            LeaveButton.setOnClickListener(null);
            listener.onGapLoadRequested(paramEmptySpaceMessage.getPreviousMessage(), false);
        }

        private void onDeclineClick(EmptySpaceMessage paramEmptySpaceMessage, View paramView) {
            renewButton.setText(R.string.loading);
            renewButton.setOnClickListener(null);
            listener.onGapLoadRequested(paramEmptySpaceMessage.getNextMessage(), true);
        }

        @Override
        public void bind(MessageItem paramMessageItem) {
            MessageDao localMessageDao = paramMessageItem.getItem();
            // Only EmptySpaceMessage items are bound here.
            if ((localMessageDao instanceof EmptySpaceMessage)) {
                EmptySpaceMessage localEmptySpaceMessage = (EmptySpaceMessage) localMessageDao;
                // A side already marked visible shows the loading text with no listener; otherwise
                // it offers load_more and requests that side when tapped.
                if (localEmptySpaceMessage.isPreviousVisible()) {
                    LeaveButton.setText(R.string.loading);
                    LeaveButton.setOnClickListener(null);
                } else {
                    LeaveButton.setText(R.string.load_more);
                    LeaveButton.setOnClickListener((paramView) -> {
                        onAcceptClick(localEmptySpaceMessage, paramView);
                    });
                }
                if (localEmptySpaceMessage.isNextVisible()) {
                    renewButton.setText(R.string.loading);
                    renewButton.setOnClickListener(null);
                } else {
                    renewButton.setText(R.string.load_more);
                    renewButton.setOnClickListener((paramView) -> {
                        onDeclineClick(localEmptySpaceMessage, paramView);
                    });
                }
            }
        }
    }

    /**
     * New-messages divider. The visible state shows the count label between accent-coloured bars;
     * the hidden state shows the icon between divider-coloured bars, the end state that the
     * animator moves toward.
     */
    public class MarkerHolder
            extends MessageAdapter.MessageViewHolder {
        private View leftBar;
        private View rightBar;
        private TextView countView;
        private ImageView iconView;

        MarkerHolder(View view) {
            super(view);
            leftBar = ((View) ConversationUtils.findView(view, R.id.left_line));
            rightBar = ((View) ConversationUtils.findView(view, R.id.right_line));
            countView = ((TextView) ConversationUtils.findView(view, R.id.new_messages_text));
            iconView = ((ImageView) ConversationUtils.findView(view, R.id.icon));
        }

        @Override
        public void bindMessage(MessageDao paramMessageDao) {
            if (((NewMessagesIndicatorMessage) paramMessageDao).isVisible()) {
                leftBar.setBackgroundColor(activity.getResources().getColor(R.color.new_messages_color));
                rightBar.setBackgroundColor(activity.getResources().getColor(R.color.new_messages_color));
                countView.setVisibility(View.VISIBLE);
                iconView.setVisibility(View.GONE);
            } else {
                leftBar.setBackgroundColor(activity.getResources().getColor(R.color.divider_color));
                rightBar.setBackgroundColor(activity.getResources().getColor(R.color.divider_color));
                countView.setVisibility(View.GONE);
                iconView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Message row that adds, on top of the base binding, a gesture handler on the container that
     * opens the message through the listener.
     */
    public class MessageHolder
            extends BaseMessageHolder {
        private View rootView;

        MessageHolder(View view) {
            super(view);
            rootView = view.findViewById(R.id.message_container);
        }

        private boolean onOpenClick(MessageDao paramMessageDao, View paramView) {
            listener.openMessage(paramMessageDao);
            return true;
        }

        @Override
        public void bindMessage(MessageDao paramMessageDao) {
            super.bindMessage(paramMessageDao);
            setupGestures(rootView, null, (view) -> {
                return onOpenClick(paramMessageDao, view);
            });
        }
    }

    /**
     * Action row with the same container gesture as MessageHolder, on top of MessageViewHolder's
     * binding.
     */
    public class ActionHolder
            extends MessageAdapter.MessageViewHolder {
        private View contentView;

        ActionHolder(View paramView) {
            super(paramView);
            contentView = paramView.findViewById(R.id.message_container);
        }

        private boolean onOpenClick(MessageDao paramMessageDao, View paramView) {
            listener.openMessage(paramMessageDao);
            return true;
        }

        @Override
        public void bindMessage(MessageDao paramMessageDao) {
            super.bindMessage(paramMessageDao);
            setupGestures(contentView, null, (view) -> {
                return onOpenClick(paramMessageDao, view);
            });
        }
    }

    /**
     * Shared binding for the sender, time, forwarded-from subject line, flagged-sender indicator
     * and the tap target on the name and avatar.
     */
    public abstract class BaseMessageHolder
            extends MessageAdapter.MessageViewHolder {
        protected View itemView;
        private TextView titleView;
        private TextView dateView;
        private SimpleDraweeView avatarView;
        private VeltedorTextView subjectView;
        private View dividerView;

        BaseMessageHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            titleView = ((TextView) itemView.findViewById(R.id.author_name));
            dateView = ((TextView) itemView.findViewById(R.id.time_text));
            avatarView = ((SimpleDraweeView) itemView.findViewById(R.id.avatar));
            subjectView = ((VeltedorTextView) itemView.findViewById(R.id.subject_text));
            dividerView = itemView.findViewById(R.id.sender_indicator);
        }

        private void onAttachmentTap(Author author, View paramView) {
            listener.onRecordTap(author);
        }

        @Override
        public void bindMessage(MessageDao messageDao) {
            super.bindMessage(messageDao);
            bindSender(messageDao, titleView, avatarView);
            dateView.setText(ConversationUtils.formatRelativeTime(activity, messageDao.getPostedTime()));
            String subject = null;
            // The forwarded-from text shows only for messages that are not deleted, and only when
            // it is non-empty and equals neither the conversation's display name nor the default
            // subject, ignoring case. The assignment inside the condition keeps the value for the
            // lines below.
            if ((!messageDao.isDeleted()) && (!TextUtils.isEmpty(subject = messageDao.getForwardedFrom())) && (!subject.equalsIgnoreCase(conversation.getDisplayName())) && (!subject.equalsIgnoreCase(activity.getString(R.string.default_subject)))) {
                subjectView.setVisibility(View.VISIBLE);
                // Example: a 450-character value is cut to its first 300 characters plus an
                // ellipsis, 301 characters in all.
                if (subject.length() > 300) {
                    subject = subject.substring(0, 300) + "\u2026";
                }
                HashMap<String, String> localHashMap = new HashMap<>();
                localHashMap.put("subject", subject);
                subjectView.setXmlResourceWithVariables(R.string.subject_format, localHashMap);
            } else {
                subjectView.setVisibility(View.GONE);
            }
            // Layouts without the indicator skip this step; otherwise the indicator shows only for
            // a flagged sender.
            if (this.dividerView != null) {
                if ((messageDao.getSender() != null) && (messageDao.getSender().isFlagged())) {
                    this.dividerView.setVisibility(View.VISIBLE);
                } else {
                    this.dividerView.setVisibility(View.GONE);
                }
            }
            // This local hides the adapter's listener field inside this method, but
            // onAttachmentTap still reaches the adapter field.
            View.OnClickListener listener = null;

            Author author = messageDao.getSender();
            // The name and avatar become tappable only for a known, unflagged sender with a
            // contact id, in a conversation that allows posting. Otherwise both are disabled and
            // their handler is cleared.
            if ((author != null) && (!author.isFlagged()) && (conversation.canPost()) && (author.getContactId() != null)) {
                listener = v -> {
                    onAttachmentTap(author, v);
                };
            }
            titleView.setEnabled(listener != null);
            titleView.setOnClickListener(listener);
            if (this.avatarView != null) {
                this.avatarView.setEnabled(listener != null);
                this.avatarView.setOnClickListener(listener);
            }
        }
    }

    /**
     * Fixed-layout spacer. It is neither a MessageViewHolder nor a BindableHolder, so
     * onBindViewHolder leaves it untouched.
     */
    public class SpacerHolder
            extends MessageAdapter.BaseViewHolder {
        SpacerHolder(View view) {
            super(view);
        }
    }

    /**
     * Task row with an author title, avatar, done checkbox, and a TaskView whose body text is
     * filled only while it is expanded.
     */
    public class TaskMessageHolder
            extends MessageAdapter.MessageViewHolder {
        private VeltedorTextView subjectView;
        private View dividerView;
        private SimpleDraweeView avatarView;
        private VeltedorTextView bodyView;
        private VeltedorTextView timeView;
        private View taskView;
        private CheckBox checkBox;

        TaskMessageHolder(View paramView) {
            super(paramView);
            subjectView = (VeltedorTextView) paramView.findViewById(R.id.title_text);
            dividerView = paramView.findViewById(R.id.task_container);
            avatarView = ((SimpleDraweeView) paramView.findViewById(R.id.avatar));
            bodyView = (VeltedorTextView) paramView.findViewById(R.id.body_text);
            timeView = (VeltedorTextView) paramView.findViewById(R.id.time_text);
            taskView = paramView.findViewById(R.id.expandable_view);
            checkBox = (CheckBox) paramView.findViewById(R.id.done_checkbox);
        }

        /**
         * Checkbox taps are only reported to the listener; the shown state comes from isDone on
         * the next bind.
         */
        private void onFetchOneClicked(MessageDao paramMessageDao, View paramView) {
            listener.onMessageChecked(paramMessageDao);
        }

        private String getAuthorName(String paramString) {
            String str;
            if (paramString.equals(account.getAccountId())) {
                str = activity.getString(R.string.you);
            } else {
                AccountView accountView = account.getLabelCache().getContact(paramString);
                if (accountView == null) {
                    str = null;
                } else {
                    str = accountView.getDisplayName();
                }
            }
            return str;
        }

        private void onSubjectClick(MessageDao paramMessageDao, View paramView) {
            toggleSubjectExpanded(paramMessageDao.getMessageUid());
        }

        private boolean onLongClick(MessageDao paramMessageDao, View paramView) {
            listener.openMessage(paramMessageDao);
            return true;
        }

        @Override
        public void bindMessage(MessageDao paramMessageDao) {
            super.bindMessage(paramMessageDao);
            HashMap<String, String> localHashMap = new HashMap<>();
            localHashMap.put("author", account.getLabelCache().resolveUiName(paramMessageDao.getProfileId(), R.string.default_author));
            subjectView.setXmlResourceWithVariables(R.string.task_title, localHashMap);
            dividerView.setVisibility(View.VISIBLE);
            bindAvatar(paramMessageDao, avatarView, thumbnailLoader);
            checkBox.setChecked(paramMessageDao.isDone());
            // The checkbox responds only when a conversation is known and allows posting.
            // Otherwise it is disabled and its listener removed, so a listener from a recycled row
            // does not stay attached.
            if ((conversation != null) && (conversation.canPost())) {
                checkBox.setOnClickListener((view) -> {
                    onFetchOneClicked(paramMessageDao, view);
                });
                checkBox.setEnabled(true);
            } else {
                checkBox.setEnabled(false);
                checkBox.setOnClickListener(null);
            }

            // Ids absent from expandedContentIds show the expanded view with freshly formatted
            // task text. Ids present collapse it and leave the body text as it was.
            if (!expandedContentIds.contains(paramMessageDao.getMessageUid())) {
                ((TaskView) taskView).setExpanded(true);
                bodyView.setText(Formatter.formatTask(activity, false, paramMessageDao, conversation, (authorName) -> {
                    return getAuthorName(authorName);
                }));
            } else {
                ((TaskView) taskView).setExpanded(false);
            }
            bindAvatar(paramMessageDao, avatarView, thumbnailLoader);
            // A tap toggles the task id through toggleSubjectExpanded, and a long press opens the
            // message.
            setupGestures(taskView, (view) -> {
                onSubjectClick(paramMessageDao, view);
            }, (view) -> {
                return onLongClick(paramMessageDao, view);
            });
            String time = ConversationUtils.formatRelativeTime(activity, paramMessageDao.getPostedTime());
            timeView.setText(time);
        }
    }

    /**
     * Plain text row built from the item's template, held to two lines with an expand icon unless
     * its id is in expandedMessageIds2.
     */
    public class TextMessageHolder
            extends FlowAdapter.BindableHolder {
        private VeltedorTextView bodyText;
        private TextView timeView;
        private ImageView tagIcon;
        private boolean compact;

        public TextMessageHolder(View paramView, boolean b) {
            super(paramView);
            bodyText = (VeltedorTextView) paramView.findViewById(R.id.message_text);
            timeView = (TextView) paramView.findViewById(R.id.time_text);
            tagIcon = (ImageView) paramView.findViewById(R.id.expand_icon);
            compact = b;
        }

        /**
         * Deferred form of ellipsizeText, run once the text view has been laid out.
         */
        private void ellipsizeLater() {
            ellipsizeText(bodyText, tagIcon);
        }

        private void onTagClick(MessageDao paramMessageDao, View paramView) {
            toggleMessageExpanded(paramMessageDao.getMessageUid());
        }

        @Override
        public void bind(MessageItem paramMessageItem) {
            MessageDao messageDao = paramMessageItem.getItem();
            // The body comes from the item's template text and variables, so the item must carry a
            // template.
            this.bodyText.setXmlStringWithVariables(paramMessageItem.getDataSource().getText(), paramMessageItem.getDataSource().getVars());

            this.bodyText.setMovementMethod(LinkMovementMethod.getInstance());
            // The icon starts invisible. It becomes visible only for an expanded row or once
            // ellipsizeText finds more than two lines.
            this.tagIcon.setVisibility(View.INVISIBLE);
            this.tagIcon.setTag(Long.valueOf(messageDao.getMessageNr()));
            // Rows with content type "hangout" or "fork" have no expand toggle at all.
            if (("hangout".equals(messageDao.getContentType())) || ("fork".equals(messageDao.getContentType()))) {
                this.tagIcon.setVisibility(View.GONE);
            } else {
                if (isExpanded(messageDao.getMessageUid())) {
                    this.bodyText.setMaxLines(50);
                    this.tagIcon.setVisibility(View.VISIBLE);
                    this.tagIcon.setImageResource(R.drawable.ic_collapse);
                } else {
                    this.bodyText.setMaxLines(2);
                    this.tagIcon.setImageResource(R.drawable.ic_expand);
                    // A positive line count means layout has already happened, so the text can be
                    // shortened now; otherwise the work is posted to run after layout.
                    if (this.bodyText.getLineCount() > 0) {
                        ellipsizeText(this.bodyText, this.tagIcon);
                    } else {
                        this.bodyText.post(() -> {
                            ellipsizeLater();
                        });

                    }
                }
            }
            String str = ConversationUtils.formatRelativeTime(activity, messageDao.getPostedTime());
            // Compact rows leave the time view untouched.
            if (!compact) {
                this.timeView.setText(str);
            }
            this.tagIcon.setOnClickListener((view) -> {
                onTagClick(messageDao, view);
            });

        }
    }

    /**
     * Row summarising a referenced task from the item's template. It shows a title from the
     * template variables, the record's body, avatar and done state, and a TaskView expanded
     * through expandedTargetIds.
     */
    public class ThreadHolder
            extends FlowAdapter.BindableHolder {
        private VeltedorTextView subjectView;
        private LinearLayout senderRow;
        private View expandArea;
        private VeltedorTextView bodyView;
        private SimpleDraweeView avatarView;
        private VeltedorTextView timeView;
        private VeltedorTextView dateView;
        private View taskView;
        private CheckBox checkBox;
        private View dividerView1;
        private View dividerView2;
        private View footer;

        public ThreadHolder(View paramView) {
            super(paramView);
            subjectView = ((VeltedorTextView) paramView.findViewById(R.id.title_text));
            senderRow = ((LinearLayout) paramView.findViewById(R.id.task_content));
            expandArea = paramView.findViewById(R.id.task_container);
            bodyView = ((VeltedorTextView) paramView.findViewById(R.id.message_text));
            avatarView = ((SimpleDraweeView) paramView.findViewById(R.id.avatar));
            timeView = ((VeltedorTextView) paramView.findViewById(R.id.body_text));
            dateView = ((VeltedorTextView) paramView.findViewById(R.id.time_text));
            taskView = paramView.findViewById(R.id.expandable_view);
            checkBox = ((CheckBox) paramView.findViewById(R.id.done_checkbox));
            dividerView1 = paramView.findViewById(R.id.task_placeholder);
            dividerView2 = paramView.findViewById(R.id.top_divider);
            footer = paramView.findViewById(R.id.bottom_divider);
        }

        private String getAuthorName(String paramString) {
            String str;
            if (paramString.equals(account.getAccountId())) {
                str = activity.getString(R.string.you);
            } else {
                AccountView accountView = account.getLabelCache().getContact(paramString);
                if (accountView == null) {
                    str = null;
                } else {
                    str = accountView.getDisplayName();
                }
            }
            return str;
        }

        private void onExpandClick(MessageDao paramMessageDao, View paramView) {
            toggleAuthorExpanded(paramMessageDao.getMessageUid());
        }

        private static boolean onLongClickNoop(View paramView) {
            return true;
        }

        @Override
        public void bind(MessageItem paramMessageItem) {
            MessageDao messageDao = paramMessageItem.getItem();
            dividerView2.setVisibility(View.GONE);
            footer.setVisibility(View.GONE);
            TextTemplate textTemplate = paramMessageItem.getDataSource();
            subjectView.setXmlResourceWithVariables(R.string.thread_title, textTemplate.getVars());
            // A missing or deleted record hides the whole task area, but the date line is still
            // set.
            if ((textTemplate.getRecord() != null) && (!textTemplate.getRecord().isDeleted())) {
                expandArea.setVisibility(View.VISIBLE);
                dividerView1.setVisibility(View.GONE);
                checkBox.setChecked(textTemplate.getRecord().isDone());
                // The checkbox mirrors isDone but cannot be toggled from this row.
                checkBox.setClickable(false);
                UrlLinkifier.linkify(bodyView);
                bindMessageBody(expandArea, senderRow, bodyView, textTemplate.getRecord(), null, messageDao.getMessageUid(), null);
                bindAvatar(textTemplate.getRecord(), avatarView, thumbnailLoader);
                // When expanded, the formatted task text goes into the view held as timeView.
                if (expandedTargetIds.contains(messageDao.getMessageUid())) {
                    ((TaskView) taskView).setExpanded(true);
                    timeView.setText(Formatter.formatTask(activity, false, textTemplate.getRecord(), conversation, (authorName) -> {
                        return getAuthorName(authorName);
                    }));
                } else {
                    ((TaskView) taskView).setExpanded(false);
                }
                bindAvatar(textTemplate.getRecord(), avatarView, thumbnailLoader);
                // A tap toggles the thread id, and a long press is consumed without any action.
                setupGestures(taskView, (view) -> {
                    onExpandClick(messageDao, view);
                }, (view) -> {
                    return onLongClickNoop(view);
                });
            } else {
                expandArea.setVisibility(View.GONE);
            }
            String str = ConversationUtils.formatRelativeTime(activity, messageDao.getPostedTime());
            dateView.setText(str);
        }
    }

    // Width of the new messages label before the change animation starts.
    private static class WidthPayload
            extends RecyclerView.ItemAnimator.ItemHolderInfo {
        /**
         * Pixel width of the count label captured before the change. A value of 0 means it had not
         * been laid out, which leaves the animation set empty.
         */
        private int width;

        private WidthPayload(int paramInt) {
            this.width = paramInt;
        }
    }
}
