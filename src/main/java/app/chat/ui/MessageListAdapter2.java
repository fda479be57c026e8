/*
 * Adapts a search/board result into a flat list of message, section, section-header and load-more
 * rows, and lets users drag, expand and act on them. setFilter stores the result and rebuildItems
 * derives the visible rows from its sections list, hiding rows under collapsed or id-less
 * sections. Row holders are chosen by each item's kind and forward user actions to ActionListener.
 * The drag helper asks isDraggable and tryMoveTo, reorders through moveItem and reports drops
 * through onDragEnd. The items list stays unset until setFilter has supplied a non-null result.
 */
package app.chat.ui;

import io.veltedor.android.R;

import android.app.Activity;
import android.database.Cursor;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.function.Function;
import app.logging.Logger;
import io.veltedor.android.VeltedorApplication;
import io.veltedor.android.dao.AccountView;
import io.veltedor.android.dao.Attachment;
import io.veltedor.android.dao.ConversationInfo;
import io.veltedor.android.dao.DataHelper;
import io.veltedor.android.dao.FileRecord;
import io.veltedor.android.dao.MessageDao;
import io.veltedor.android.provider.TaskBoardLoader.TaskBoardResult;
import io.veltedor.android.task.TaskView;
import io.veltedor.android.view.VeltedorTextView;
import app.prefs.SharedPrefsStorage;
import app.core.AppSettings;
import tasks.Formatter;
import app.files.DragReorderTouchListener;
import app.files.ThumbnailLoader;
import app.files.ConversationUtils;
import app.db.tables.SectionTable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;

/**
 * Implements the drag contract over ListItem rows: positions are found by matching kind and id
 * rather than object identity.
 */
public class MessageListAdapter2 extends MessageAdapter implements DragReorderTouchListener.DragAdapter<MessageListAdapter2.ListItem> {
    protected final Logger logger3 = new Logger(getClass().getSimpleName());

    /**
     * Message uids whose rows are currently expanded; toggled by tapping a message row and read by
     * bind and getStyleFor.
     */
    private Set<String> expandedIds = new HashSet<>();

    private TaskBoardResult searchFilter;
    /**
     * Rows currently shown, rebuilt from the filter's sections on every rebuildItems call, so
     * reorders made through moveItem are lost on the next rebuild.
     */
    private List<ListItem> items;
    private ActionListener listener;
    /**
     * Fallback owner for moved messages, and its canPost result decides whether menus, checkboxes
     * and section arrows are offered.
     */
    private ConversationInfo defaultSection;
    /**
     * When true, a clicked message takes its owner from its own row instead of defaultSection, and
     * formatting receives this flag.
     */
    private boolean sectioned;
    private ThumbnailLoader imageLoader;
    private final AppSettings session;

    /**
     * Receives every user action from the rows and drag operations; the adapter itself only
     * updates view state and section expandedState.
     */
    public interface ActionListener {
        void onMessageCheck(MessageDao message);

        void onAttachmentOpen(FileRecord f);

        void onMessageMark(MessageDao message, boolean read);

        void onMessageMove(MessageDao message, ConversationInfo owner);

        void onMessageBind(MessageDao message, MessageDao parent, SectionTable to);

        void onStateChanged(SectionTable section);

        void onItemSelect(ListItem item);

        void onSectionRetry(SectionTable section);

        void onMessageReply(SectionTable section, String preferredMessageId);

        void onItemMenu(ListItem item);
    }

    /**
     * One list row; kind selects both the view type and which of message or sectionData is set.
     */
    public static class ListItem {
        private ConversationInfo owner;
        private SectionTable sectionData;
        private MessageDao message;
        /**
         * Used by section rows to show the progress view and by load-more rows to mark a load in
         * progress.
         */
        boolean collapsed = false;
        private int unreadCount;

        private int kind; // 1 - message, 2 - section, 3 - section header, 4 - load more
        private boolean selected;

        public ListItem(MessageDao message) {
            this.kind = 1;
            this.message = message;
        }

        public ListItem(SectionTable section) {
            this(section, 2);
        }

        public ListItem(SectionTable section, int kind) {
            this.kind = kind;
            this.sectionData = section;
        }

        /**
         * The message key is tested before the section key, so a message row never reaches the
         * sectionId comparison.
         */
        private boolean matches(ListItem item) {
            if(this.kind == item.kind) {
                // Kinds must match first, so a message never matches a section. The key is
                // getMessageUid for message rows and sectionId for the others.
                if(this.message != null && this.message.getMessageUid().equals(item.message.getMessageUid())) {
                    return true;
                }

                if(this.sectionData != null && this.sectionData.sectionId.equals(item.sectionData.sectionId)) {
                    return true;
                }
            }

            return false;
        }

        public ConversationInfo getOwner() {
            return owner;
        }

        public SectionTable getSectionData() {
            return sectionData;
        }

        public MessageDao getMessage() {
            return message;
        }

        public int getUnreadCount() {
            return unreadCount;
        }

        public int getKind() {
            return kind;
        }

        public boolean isSelected() {
            return selected;
        }

        public boolean isCollapsed() {
            return collapsed;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public void setOwner(ConversationInfo owner) {
            this.owner = owner;
        }

        public void setCollapsed(boolean collapsed) {
            this.collapsed = collapsed;
        }

        public void setUnreadCount(int unreadCount) {
            this.unreadCount = unreadCount;
        }
    }

    /**
     * Example: sections [S1(id, state 1), M1, M2, S2(id, state 2), M3, L] gives [S1, M1, M2, S2];
     * M3 and L are hidden because S2 is collapsed. Rows before the first section are always
     * dropped since allowed starts false. Does nothing while no filter is set.
     */
    private void rebuildItems() {
        if (isLayoutPending()) {
            return;
        }
        ArrayList<ListItem> moveable = new ArrayList<ListItem>();

        // Items following a section are kept only while that section has an id and is not collapsed
        boolean allowed = false;
        for(ListItem item : this.searchFilter.getSections()) {
            if(item.kind == 2) {
                allowed = (item.sectionData.sectionId != null) && !isStateDone(item.sectionData);
                moveable.add(item);
            } else if(allowed) {
                moveable.add(item);
            }
        }

        this.items = moveable;
    }

    public MessageListAdapter2(Activity activity, AppSettings session, ActionListener listener, ConversationInfo defaultSection, boolean sectioned, SharedPrefsStorage prefs) {
        super(activity, true, true, prefs);

        this.session = session;
        this.listener = listener;
        this.defaultSection = defaultSection;
        this.sectioned = sectioned;

        this.imageLoader = new ThumbnailLoader((VeltedorApplication) activity.getApplication());
        this.imageLoader.setCornerRadius(ConversationUtils.dpToPx(activity, 24));
    }

    /**
     * Flips a section between state 1 and state 2 (state 2 collapses it, see rebuildItems), then
     * reports the new state to the listener; callers rebuild the rows themselves.
     */
    private void setMessageState(SectionTable section) {
        section.expandedState = isStateDone(section) ? 1L : 2L;
        this.listener.onStateChanged(section);
    }

    /**
     * Removes the key if present, otherwise adds it, so each call flips that message between
     * expanded and collapsed before asking for its row to be refreshed.
     */
    private void toggleExpanded(String key) {
        boolean found = false;
        for (String i : expandedIds) {
            if (i.equals(key)) {
                this.expandedIds.remove(i);
                found = true;
                break;
            }
        }

        if (!found) {
            this.expandedIds.add(key);
        }

        this.refreshMessageById(key, null);
    }

    /**
     * Linear search using ListItem.matches, so a different object with the same kind and id is
     * found; returns -1 when absent.
     */
    private int indexOfItem(ListItem item) {
        for (int i = 0 ; i < items.size() ; i++) {
            if (item.matches(items.get(i))) {
                return i;
            }
        }

        return -1;
    }

    private int indexOfMessage(String uuid) {
        for (int i = 0 ; i < items.size() ; i++) {
            ListItem item = items.get(i);
            if (item.message != null && item.message.getMessageUid().equals(uuid)) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Returns the message directly above index, or null when index is 0 or the row above is a
     * section, header or load-more row.
     */
    private MessageDao previousMessage(int index) {
        ListItem item;

        if (index > 0) {
            item = items.get(index - 1);
            if (item.message != null) {
                return item.message;
            }
        }

        return null;
    }

    /**
     * Walks backward from index, including index itself, to the nearest section row; headers are
     * skipped. Returns null for a negative index or when no section lies above.
     */
    private SectionTable findSectionAt(int index) {
        if (index >= 0) {
            while(index >= 0) {
                ListItem item = items.get(index);
                if(item.kind == 2) {
                    return item.sectionData;
                }

                index--;
            }
        }

        return null;
    }

    /**
     * True only for expandedState 2; a null state counts as not collapsed.
     */
    private boolean isStateDone(SectionTable section) {
        Long st = section.expandedState;
        return st != null && st == 2L;
    }

    private boolean isExpanded(String key) {
        return this.expandedIds.contains(key);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        ListItem item = items.get(position);
        ((Binder)holder).bind(item);
    }

    /**
     * viewType is the row kind from getItemViewType; an unknown kind yields null.
     */
    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder vh;

        if (viewType == 2) {
            View v = LayoutInflater.from(activity).inflate(R.layout.item_section, parent, false);
            vh = new SectionHolder(v);
        } else if (viewType == 1) {
            View v = LayoutInflater.from(activity).inflate(R.layout.item_message, parent, false);
            vh = new ConversationHolder(v);
        } else if (viewType == 3) {
            View v = LayoutInflater.from(activity).inflate(R.layout.item_section_header, parent, false);
            vh = new HeaderHolder(v);
        } else if (viewType == 4) {
            View v = LayoutInflater.from(activity).inflate(R.layout.item_load_more, parent, false);
            vh = new LoadMoreHolder(v);
        } else {
            vh = null;
        }

        return vh;
    }

    /**
     * Replacing the filter rebuilds all rows and redraws the whole list.
     */
    public void setFilter(TaskBoardResult searchFilter) {
        this.searchFilter = searchFilter;
        this.rebuildItems();
        this.notifyDataSetChanged();
    }

    /**
     * Updates the row of the given message uid, storing the new message when one is given; unknown
     * uids and calls before a filter is set are ignored.
     */
    @Override
    public void onMessageChanged(String messageId, MessageDao message, View view) {
        if (!isLayoutPending()) {
            int index = indexOfMessage(messageId);
            if (index >= 0) {
                if (message != null) {
                    this.items.get(index).message = message;
                }
                notifyItemChanged(index);
            }
        }
    }

    private interface Binder {
        void bind(ListItem item);
    }

    public class SectionHolder extends BaseViewHolder implements Binder {
        protected View rootView;
        protected TextView titleView;
        protected ImageView arrowView;
        private View expandView;

        public SectionHolder(View itemView) {
            super(itemView);

            rootView = (View)ConversationUtils.findView(itemView, R.id.content);
            titleView = (TextView)ConversationUtils.findView(itemView, R.id.title);
            arrowView = (ImageView)ConversationUtils.findView(itemView, R.id.more);
            expandView = (View)ConversationUtils.findView(itemView, R.id.progress);
        }

        private void onRetryClick(ListItem item, View v) {
            MessageListAdapter2.this.listener.onSectionRetry(item.sectionData);
        }

        /**
         * Toggles collapse state, then rebuilds, because collapsing changes which rows exist, not
         * just this row's look.
         */
        private void onSectionClick(ListItem item, View v) {
            setMessageState(item.sectionData);

            MessageListAdapter2.this.rebuildItems();
            MessageListAdapter2.this.notifyDataSetChanged();
        }

        @Override
        public void bind(ListItem item) {
            this.titleView.setText(item.sectionData.sectionName);

            // The retry arrow is hidden only when the list is unsectioned and there is no default
            // section that can post.
            if(!sectioned && (defaultSection == null || !defaultSection.canPost())) {
                this.arrowView.setVisibility(View.GONE);
            } else {
                this.arrowView.setVisibility(View.VISIBLE);
                this.arrowView.setOnClickListener((View v) -> onRetryClick(item, v));
            }

            // The progress view is shown while the row is marked collapsed.
            this.expandView.setVisibility(item.collapsed ? View.VISIBLE : View.GONE);

            // Sections without an id get no click handler, matching rebuildItems, which always
            // hides their rows.
            if (item.sectionData.sectionId != null) {
                this.rootView.setOnClickListener((View v) -> onSectionClick(item, v));
            } else {
                this.rootView.setOnClickListener(null);
            }
        }
    };

    public class ConversationHolder extends MessageViewHolder implements Binder {
        private SimpleDraweeView avatarView;
        private VeltedorTextView messageText2;
        private CheckBox checkBox;
        private View moreButton;
        private View taskView;

        public ConversationHolder(View itemView) {
            super(itemView);
            messageText2 = (VeltedorTextView)itemView.findViewById(R.id.message_text);
            checkBox = (CheckBox)ConversationUtils.findView(itemView, R.id.checkbox);
            moreButton = (View)ConversationUtils.findView(itemView, R.id.more);
            taskView = (View)ConversationUtils.findView(itemView, R.id.content);
            avatarView = (SimpleDraweeView)ConversationUtils.findView(itemView, R.id.avatar);
        }

        /**
         * The user's own account maps to the self_name string; other senders come from the label
         * cache, and an unknown sender gives null.
         */
        private String resolveSenderName(String senderId) {
            if(senderId.equals(account.getAccountId())) {
                return activity.getString(R.string.self_name);
            }

            AccountView acv = account.getLabelCache().getContact(senderId);
            if (acv == null) {
                return null;
            }

            return acv.getDisplayName();
        }

        private void onMoreClick(ListItem item, View v) {
            MessageListAdapter2.this.listener.onItemMenu(item);
        }

        private void onCheckClick(MessageDao message, View v) {
            MessageListAdapter2.this.listener.onMessageCheck(message);
        }

        /**
         * Returning true consumes the long press so no other long-click handling runs for the task
         * view.
         */
        private static boolean onTaskLongClick(View v) {
            // Do nothing.
            return true;
        }

        @Override
        public void bind(ListItem item) {
            MessageDao message = item.message;

            super.bindMessage(message);

            this.checkBox.setChecked(message.isDone());

            TaskView tv = (TaskView)this.taskView;
            // Only expanded rows get the formatted task text; a collapsed row just collapses the
            // task view.
            if(isExpanded(message.getMessageUid())) {
                tv.setExpanded(true);

                Function<String,String> senderResolver = (String x) -> resolveSenderName(x);
                this.messageText2.setText(Formatter.formatTask(activity, sectioned, message, item.owner, senderResolver));
            } else {
                tv.setExpanded(false);
            }

            bindAvatar(message, this.avatarView, imageLoader);

            // The menu and checkbox are active when the default section or the row's owner can
            // post, or when the message is edited; otherwise both are disabled and their listeners
            // cleared.
            if (((defaultSection != null) && defaultSection.canPost()) || ((item.owner != null) && item.owner.canPost()) || ((item.message != null) && item.message.isEdited())) {
                moreButton.setOnClickListener((View v) -> onMoreClick(item, v));
                moreButton.setVisibility(View.VISIBLE);

                checkBox.setOnClickListener((View v) -> onCheckClick(message, v));
                checkBox.setEnabled(true);
            } else {
                moreButton.setVisibility(View.GONE);

                checkBox.setOnClickListener(null);
                checkBox.setEnabled(false);
            }

            setupGestures(taskView, /* click */ new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Load the message's files before expanding it
                    if (!isExpanded(message.getMessageUid())) {
                        Cursor c;
                        // Non-edited messages find files in the "file" table by conversation id
                        // and message number; edited ones find them in "my_file" by message uid.
                        if (!message.isEdited()) {
                            String query = "conversation_id = ? AND message_nr = ?";
                            String[] args = { message.getConversationId(), String.valueOf(message.getMessageNr()) };

                            c = account.getMemoryCache().query("file", null, query, args);
                        } else {
                            String query = "message_id = ?";
                            String[] args = { message.getMessageUid() };

                            c = account.getMemoryCache().query("my_file", null, query, args);
                        }

                        List<FileRecord> fileNodes = new ArrayList<>();
                        if(c != null) {
                            while(c.moveToNext()) {
                                final FileRecord fr;
                                // The reader must match the table queried above: edited messages
                                // use readConversationRecord for "my_file" rows.
                                if(message.isEdited()) {
                                    fr = DataHelper.readConversationRecord(c);
                                } else {
                                    fr = DataHelper.readFile(c);
                                }

                                fileNodes.add(fr);
                            }

                            c.close();
                        }

                        // A null cursor still stores an empty list, so the message's file nodes
                        // are reset on every expand.
                        message.setNodes(fileNodes);
                    }

                    // Runs for both expand and collapse; files are loaded only on the
                    // collapsed-to-expanded step.
                    toggleExpanded(message.getMessageUid());
                }
            }, /* longclick */ (View v) -> onTaskLongClick(v));
        }
    }

    public class HeaderHolder extends BaseViewHolder implements Binder {
        protected VeltedorTextView titleText;

        public HeaderHolder(View itemView) {
            super(itemView);

            titleText = (VeltedorTextView)ConversationUtils.findView(itemView, R.id.label);
        }

        @Override
        public void bind(ListItem item) {
            Map<String, String> vars = new HashMap<String, String>();
            // The section name is upper-cased with the default locale before filling the header
            // template.
            vars.put("section_name", item.sectionData.sectionName.toUpperCase());

            titleText.setXmlResourceWithVariables(R.string.section_header, vars);
        }
    }

    public class LoadMoreHolder extends BaseViewHolder implements Binder {
        private ProgressBar loadingBar;
        private VeltedorTextView loadMoreText;
        private View loadingView;

        public LoadMoreHolder(View itemView) {
            super(itemView);

            this.loadingView = itemView;
            loadMoreText = (VeltedorTextView)ConversationUtils.findView(itemView, R.id.label);
            loadingBar = (ProgressBar)ConversationUtils.findView(itemView, R.id.progress);
        }

        /**
         * Marks the row as loading right after notifying the listener, so the redraw shows the
         * progress bar and drops the click handler, preventing a second request.
         */
        private void onLoadMoreClick(ListItem item, View v) {
            MessageListAdapter2.this.listener.onItemSelect(item);

            item.setCollapsed(true);
            // indexOf compares by identity here, since ListItem does not override equals.
            MessageListAdapter2.this.notifyItemChanged(MessageListAdapter2.this.items.indexOf(item));
        }

        @Override
        public void bind(ListItem item) {
            loadMoreText.setText(R.string.load_more);

            loadMoreText.setVisibility(item.collapsed ? View.GONE : View.VISIBLE);
            loadingBar.setVisibility(item.collapsed ? View.VISIBLE : View.GONE);

            // A loading row has no click handler.
            this.loadingView.setOnClickListener(item.collapsed ? null : (View v) -> onLoadMoreClick(item, v));
        }
    }

    @Override
    protected void onFetchRequested(MessageDao context, boolean success) {
        listener.onMessageMark(context, success);
    }

    /**
     * Default owner is defaultSection; when sectioned, the owner of the message's own row is used
     * instead.
     */
    @Override
    protected void onMessageClicked(MessageDao message) {
        ConversationInfo dstOwner = defaultSection;

        if(sectioned) {
            // The loop does not stop at the first match, so the last row with this uid decides the
            // owner, which may be null.
            for (ListItem item : items) {
                if ((item.message != null) && message.getMessageUid().equals(item.message.getMessageUid())) {
                    dstOwner = item.owner;
                }
            }
        }

        listener.onMessageMove(message, dstOwner);
    }

    @Override
    protected void onMessageLongClicked(MessageDao message) {
    }

    @Override
    protected void onLinkClicked(Attachment attachment) {
    }

    @Override
    protected void onAttachmentClicked(FileRecord node) {
        listener.onAttachmentOpen(node);
    }

    @Override
    protected boolean isOutgoing(MessageDao message) {
        return false;
    }

    @Override
    protected boolean canShowPinIcon(MessageDao message) {
        return false;
    }

    /**
     * Adds a background highlight for each search match, matching against a lower-cased copy so
     * pattern offsets apply to the original text.
     */
    @Override
    protected void decorateText(SpannableStringBuilder text) {
        String lowerCase = text.toString().toLowerCase(Locale.getDefault());

        if (this.searchFilter.getPrefixPattern() != null) {
            Matcher matches = this.searchFilter.getPrefixPattern().matcher(lowerCase);
            while (matches.find()) {
                // Empty matches are skipped, since a span over zero characters would highlight
                // nothing.
                if (matches.end() - matches.start() > 0) {
                    text.setSpan(new BackgroundColorSpan(activity.getResources().getColor(R.color.search_match_background)), matches.start(), matches.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }

        if (this.searchFilter.getWordPattern() != null) {
            Matcher matches = this.searchFilter.getWordPattern().matcher(lowerCase);
            while (matches.find()) {
                // Word matches skip their first character: a match covering indices 4 to 8
                // highlights 5 to 8, and matches of length 1 or less are ignored.
                if (matches.end() - matches.start() > 1) {
                    text.setSpan(new BackgroundColorSpan(activity.getResources().getColor(R.color.search_match_background)), matches.start() + 1, matches.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
    }

    /**
     * No dragging while no filter is set or when both prefix and word patterns are present.
     */
    @Override
    public boolean isDraggable(int position, ListItem item) {
        logger3.debug("canDraggingStart(): " + position);

        if (isLayoutPending()) {
            return false;
        }

        if ((this.searchFilter.getPrefixPattern() != null) && (this.searchFilter.getWordPattern() != null)) {
            return false;
        }

        if (item.kind == 2) {
            SectionTable section = item.getSectionData();

            if (!section.mkSectionSubtype.equals("urn:veltedor:section:mk_section_subtype:archived") && !section.mkSectionSubtype.equals("urn:veltedor:my_section:mk_section_subtype:archived")) {
                if (item.getSectionData().sectionId != null) {
                    // Collapses every section before a section drag starts, so sections are moved
                    // without their rows between them.
                    updateSectionState(null);
                    return true;
                }
            }
        } else if(item.kind == 1) {
            SectionTable section = findSectionAt(position);
            // A message can be dragged only if its nearest section above has an id, is not
            // archived, and the message number is positive.
            return section != null && section.sectionId != null && !"urn:veltedor:section:mk_section_subtype:archived".equals(section.mkSectionSubtype) && !"urn:veltedor:my_section:mk_section_subtype:archived".equals(section.mkSectionSubtype) && item.message.getMessageNr() > 0L;
        }

        return false;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return this.items.get(position).kind;
    }

    @Override
    public boolean isLayoutPending() {
        return this.searchFilter == null;
    }

    /**
     * Collapses every id-bearing section whose subtype differs from the given one and expands
     * those matching it; an empty or null subtype collapses all. Rebuilds only if some state
     * changed.
     */
    public void updateSectionState(String mkSectionSubtype) {
        boolean updated = false;

        for (ListItem item : this.items) {
            if ((item.kind == 2) && (item.sectionData.sectionId != null)) {
                if (TextUtils.isEmpty(mkSectionSubtype) || !item.sectionData.mkSectionSubtype.equals(mkSectionSubtype)) {
                    if (!isStateDone(item.sectionData)) {
                        setMessageState(item.sectionData);
                        updated = true;
                    }
                } else if (!(TextUtils.isEmpty(mkSectionSubtype) || !item.sectionData.mkSectionSubtype.equals(mkSectionSubtype) || !isStateDone(item.sectionData))) {
                    setMessageState(item.sectionData);
                    updated = true;
                }
            }
        }

        if (updated) {
            rebuildItems();
            notifyDataSetChanged();
        }
    }

    /**
     * A dropped message is bound after the message above it, or null, inside the nearest section,
     * which is expanded first if collapsed. A dropped section is reported with the id of the
     * section above it.
     */
    @Override
    public void onDragEnd(ListItem data, int position) {
        if (data.getMessage() != null) {
            SectionTable section = findSectionAt(position);

            if ((section != null) && isStateDone(section)) {
                setMessageState(section);
            }

            MessageDao parent = previousMessage(position);
            listener.onMessageBind(data.message, parent, section);
        } else if (data.sectionData != null) {
            SectionTable section;

            // position - 1 skips the dropped section itself and finds the section preceding it, or
            // null at the top.
            section = findSectionAt(position - 1);
            String preferredMessageId = (section != null) ? section.sectionId : null;

            listener.onMessageReply(data.sectionData, preferredMessageId);
        }
    }

    /**
     * Mirror of updateSectionState: expands every id-bearing section of a different subtype and
     * collapses those matching; an empty or null subtype expands all.
     */
    public void toggleSectionState(String mkSectionSubtype) {
        boolean updated = false;

        for (ListItem item : this.items) {
            if ((item.kind == 2) && (item.sectionData.sectionId != null)) {
                if (TextUtils.isEmpty(mkSectionSubtype) || !item.sectionData.mkSectionSubtype.equals(mkSectionSubtype)) {
                    if (isStateDone(item.sectionData)) {
                        setMessageState(item.sectionData);
                        updated = true;
                    }
                } else if (!(TextUtils.isEmpty(mkSectionSubtype) || !item.sectionData.mkSectionSubtype.equals(mkSectionSubtype) || isStateDone(item.sectionData))) {
                    setMessageState(item.sectionData);
                    updated = true;
                }
            }
        }

        if (updated) {
            rebuildItems();
            notifyDataSetChanged();
        }
    }

    public TaskBoardResult getFilter() {
        return this.searchFilter;
    }

    /**
     * Returns the adapter's own set, so changes made through it change which rows are expanded.
     */
    public Set<String> getExpandedIds() {
        return this.expandedIds;
    }

    @Override
    public int getPosition(ListItem object) {
        return indexOfItem(object);
    }

    /**
     * Ignores unknown items and targets outside the current rows.
     */
    @Override
    public void moveItem(ListItem object, int to) {
        int from = indexOfItem(object);

        if (from >= 0) {
            int lo = Math.max(from, to);
            int hi = Math.min(from, to);

            if ((hi < 0) || (lo >= this.getItemCount())) {
                // Index is out of adapter's bounds - ignore calls
                return;
            }

            // Removing first shifts later rows up, so adding at to places the item exactly at to:
            // moving from 2 to 5 leaves it at index 5.
            this.items.remove(from);
            this.items.add(to, object);

            notifyItemMoved(from, to);
        }
    }

    @Override
    public Object getItem(int index) {
        return items.get(index);
    }

    /**
     * Vetoes a move when the row would land outside an id-bearing, non-archived section, next to a
     * load-more row, or onto an archived section.
     */
    @Override
    public boolean tryMoveTo(Object object, int toPosition, boolean downward) {
        ListItem item = (ListItem)object;
        SectionTable section = null;

        if (item.kind == 1) {
            // Moving down, the row will sit after toPosition, so the section is searched from the
            // row above it; moving up, from toPosition itself.
            section = findSectionAt(downward ? toPosition - 1 : toPosition);
            if ((section == null) || (section.sectionId == null) || "urn:veltedor:section:mk_section_subtype:archived".equals(section.mkSectionSubtype) || "urn:veltedor:my_section:mk_section_subtype:archived".equals(section.mkSectionSubtype)) {
                return false;
            }

            // The neighbour checked is the row the moved row would follow (downward) or displace
            // (upward); at position 0 downward there is none.
            ListItem sitem = downward ? ((toPosition > 0) ? this.items.get(toPosition - 1) : null) : this.items.get(toPosition);
            if(sitem != null && sitem.kind == 4) {
                return false;
            }
        } else if (item.kind == 2) {
            // Only a section row at the target can veto; a message row there has no sectionData
            // and the move is allowed.
            if (toPosition < this.items.size()) {
                section = this.items.get(toPosition).sectionData;
            }

            if ((section != null) && (section.mkSectionSubtype.equals("urn:veltedor:section:mk_section_subtype:archived") || section.mkSectionSubtype.equals("urn:veltedor:my_section:mk_section_subtype:archived"))) {
                return false;
            }
        }

        return true;
    }

    /**
     * Expanded messages get style -1, all others 1.
     */
    @Override
    protected int getStyleFor(String u) {
        return this.isExpanded(u) ? -1 : 1;
    }
};
