/*
 * Feeds a RecyclerView with a flat list of mixed rows (conversations, messages, collapsible label
 * sections, file rows, load-more, task, header and placeholder rows), picking a holder layout from
 * each row's type number and sending taps to a ConversationListener. setData swaps in a new row
 * list and a map from each label row to its child rows. When the label rows are unchanged, it
 * notifies only the rows added under the titled label; otherwise it refreshes the whole list.
 * Tapping a label splices its children from that map into the flat list, or takes them out.
 * Binding reads the selected label and the select mode, so a change to either shows only once the
 * affected rows are rebound.
 */
package app.chat.ui;

import io.veltedor.android.R;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;

import io.veltedor.android.VeltedorApplication;
import io.veltedor.android.dao.AccountView;
import io.veltedor.android.dao.ConversationInfo;
import io.veltedor.android.dao.ConversationLabel;
import io.veltedor.android.dao.ListRow;
import io.veltedor.android.dao.ListRow.AttachmentRow;
import io.veltedor.android.dao.ListRow.HeaderRow;
import io.veltedor.android.dao.ListRow.ConversationRow;
import io.veltedor.android.dao.ListRow.LabelRow;
import io.veltedor.android.dao.ListRow.MessageRow;
import io.veltedor.android.dao.ListRow.ProgressRow;
import io.veltedor.android.dao.ListRow.RangeRow;
import io.veltedor.android.dao.ListRow.SpanRow;
import io.veltedor.android.dao.ListRow.SpannedRow;
import io.veltedor.android.dao.MessageDao;
import io.veltedor.android.dao.MessageRowList;
import io.veltedor.android.view.VeltedorTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import app.files.ThumbnailLoader;
import app.logging.Logger;
import app.text.FontManager;

import static app.files.ConversationUtils.findView;
import static app.files.ConversationUtils.formatRelativeTime;
import static io.veltedor.android.R.id.*;

public class ConversationListAdapter extends RecyclerView.Adapter<ConversationListAdapter.ItemViewHolder> {

    private final Logger logger = new Logger(this.getClass().getSimpleName());

    /**
     * Used to inflate layouts and to look up strings and colors while binding. The constructor
     * sets it, and setActivity can replace it later.
     */
    private Activity activity;
    /**
     * Built once from the activity's application. It loads each avatar or thumbnail into a
     * SimpleDraweeView during bind.
     */
    private ThumbnailLoader imageLoader;
    /**
     * The rows shown right now, in display order. setData replaces this list. Label expand and
     * collapse, and removeItemAt, change it in place.
     */
    private List<ListRow> items = new ArrayList<>();
    /**
     * Maps each label row to the child rows inserted under it when it expands. Being a TreeMap,
     * lookups match keys by their ordering, not by equals. It stays null until setData supplies a
     * map; hasNoChildMap reports that.
     */
    private TreeMap<LabelRow, List<ListRow>> childItems;
    /**
     * Holds either a conversation id or the fixed ID_MY_TASKS string. The conversation and
     * my-tasks holders compare against it to pick a highlighted background.
     */
    private String selectedLabel = null;
    private ConversationListener listener;
    /**
     * When true, rows show their check controls and hide times, badges and several icons. Changing
     * it does not notify, so rows already on screen keep their old look until they are rebound.
     */
    private boolean selectMode = false;

    /**
     * Callbacks the holders fire on taps. Conversation rows use the two conversation methods. File
     * rows use onAttachmentClick, and attachment rows use open and long-click. Label, my-tasks,
     * task-action, load-more and message rows use the rest.
     */
    public interface ConversationListener {
        void onConversationClick(ConversationInfo conversation);
        void onConversationLongClick(ConversationInfo conversation);
        void onAttachmentClick(AccountView file);
        void onAttachmentLongClick(AccountView file);
        void onAttachmentOpen(AccountView file);
        void onLabelToggled(ConversationLabel label, boolean visible);
        void onMyTasksClick();
        void onTaskCheckChanged(ConversationLabel task, boolean checked);
        void onLoadMoreTasks(ConversationLabel label);
        void onContactClick(MessageDao message);
    }

    public ConversationListAdapter(Activity activity, ConversationListener listener) {
        setActivity(activity);
        this.listener = listener;
        // getApplication() must return a VeltedorApplication, or this cast throws.
        this.imageLoader = new ThumbnailLoader(((VeltedorApplication)activity.getApplication()));
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Only stores the flag; the caller has to trigger a rebind for visible rows to pick it up.
     */
    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The id is just the position, so it changes whenever rows shift.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getType();
    }


    /**
     * Both fields are replaced before comparing, because sameLabels and updateLabelItems read the
     * new rows from the items field and take the old rows as an argument. The partial path runs
     * only when the old list had at least two rows, the new list has a non-empty title, and its
     * label rows match the old ones in count and order. The title is then used as the id of the
     * label whose section grew. Afterwards every label row is rebound, even if updateLabelItems
     * already fell back to a full refresh.
     */
    public void setData(MessageRowList rowList) {

        List<ListRow> oldItems = items;
        childItems = rowList.getSectionMap();
        items = rowList.getRows();

        if (oldItems.size() > 1 && !TextUtils.isEmpty(rowList.getTitle()) && sameLabels(oldItems)) {
            updateLabelItems(rowList.getTitle(), oldItems);
            removeLabelItems();
        } else {
            notifyDataSetChanged();
        }
    }

    /**
     * Collects the type-6 rows from the old and new lists and compares them pairwise by position,
     * using equals on their items. A different count or order counts as different, and two lists
     * with no label rows count as the same.
     */
    private boolean sameLabels(List<ListRow> oldItems) {

        List<LabelRow> oldLabels = new ArrayList<>();
        List<LabelRow> newLabels = new ArrayList<>();
        for (ListRow row : oldItems) {
            if (row.getType() ==  6) {
                oldLabels.add((LabelRow) row);
            }
        }

        for (ListRow row : items) {
            if (row.getType() ==  6) {
                newLabels.add((LabelRow) row);
            }
        }

        if (newLabels.size() != oldLabels.size()) {
            return false;
        }

        for (int i=0; i<oldLabels.size(); i++) {
            if (!oldLabels.get(i).getItem().equals(newLabels.get(i).getItem())) {
                return false;
            }
        }

        return true;
    }

    /**
     * Stores the new value first, so the rebind shows it. Then it rebinds the row for the new
     * selection and the row for the old one, so one gains the highlight and the other loses it. It
     * does nothing visible before setData has supplied a non-null section map. Empty or null
     * values are skipped.
     */
    public void setSelectedLabel(String label) {

        String oldValue = this.selectedLabel;
        this.selectedLabel = label;
        if (!hasNoChildMap()) {
            if (!TextUtils.isEmpty(selectedLabel))
                removeConversationItem(selectedLabel);

            if (!TextUtils.isEmpty(oldValue))
                removeConversationItem(oldValue);
        }
    }


    public ListRow getItem(int position) {
        return items.get(position);
    }

    /**
     * Removes the row at the position, e.g. a swiped conversation, and tells the list.
     */
    public void removeItemAt(int position) {
        items.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Linear scan that returns the first label row whose item id matches, or null. Taps call it to
     * find the row in the current list, since setData may have replaced the row the holder was
     * bound to.
     */
    private LabelRow findLabelItem(String labelId) {

        for (ListRow item : items) {
            if (item instanceof LabelRow) {
                LabelRow row = (LabelRow) item;
                if (row.getItem().getId().equals(labelId)) {
                    return row;
                }
            }
        }

        return null;
    }

    /**
     * Returns the first ProgressRow whose label (getFile) has the given id, or null. The load-more
     * tap uses it to mark the live row as done.
     */
    private ProgressRow findTaskItem(String taskId) {

        for (ListRow item : items) {
            if (item instanceof ProgressRow) {
                ProgressRow row = (ProgressRow) item;
                if (row.getFile().getId().equals(taskId)) {
                    return row;
                }
            }
        }

        return null;
    }


    /**
     * Turns an unread count into badge text. For example, 999 gives "999", 1000 gives "1k", 1500
     * gives "1k+" (1500 / 1000 = 1, with a remainder), and 9999 gives "9k+". Anything from 10000
     * up is capped at "9k+".
     */
    private String formatCount(long number) {

        if (number < 1000) {
            return String.valueOf(number);
        } else if (number < 10000) {

            int modulo = (number % 1000 > 0 ? 1 : 0);
            return (number / 1000) + "k" + (modulo > 0 ? "+" : "");
        }
        return "9k+";
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    // view types are the values returned by ListRow.getType()
    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Types 8 and 11 both inflate file_row but get different holders. Type 8 reports a tap
        // through onAttachmentClick and can show a check control. Type 11 opens on tap and handles
        // long-press.
        if (viewType == 1) {
            View view = LayoutInflater.from(activity).inflate(R.layout.conversation_row, parent, false);
            return new ConversationViewHolder(view);
        }

        if (viewType == 2) {
            View view = LayoutInflater.from(activity).inflate(R.layout.email_row, parent, false);
            return new EmailViewHolder(view);
        }

        if (viewType == 6) {
            View view = LayoutInflater.from(activity).inflate(R.layout.label_row, parent, false);
            return new LabelViewHolder(view);
        }

        if (viewType == 8) {
            View view = LayoutInflater.from(activity).inflate(R.layout.file_row, parent, false);
            return new FileViewHolder(view);
        }

        if (viewType == 9) {
            View view = LayoutInflater.from(activity).inflate(R.layout.my_tasks_row, parent, false);
            return new MyTasksViewHolder(view);
        }

        if (viewType == 7) {
            View view = LayoutInflater.from(activity).inflate(R.layout.load_more_row, parent, false);
            return new LoadMoreViewHolder(view);
        }

        if (viewType == 10) {
            View view = LayoutInflater.from(activity).inflate(R.layout.task_action_row, parent, false);
            return new TaskActionViewHolder(view);
        }


        if (viewType == 11) {
            View view = LayoutInflater.from(activity).inflate(R.layout.file_row, parent, false);
            return new AttachmentViewHolder(view);
        }

        if (viewType == 3) {
            View view = LayoutInflater.from(activity).inflate(R.layout.placeholder_row, parent, false);
            return new PlaceholderViewHolder(view);
        }

        if (viewType == 5) {
            View view = LayoutInflater.from(activity).inflate(R.layout.header_row, parent, false);
            return new HeaderViewHolder(view);
        }


        return null;
    }

    /**
     * Base holder whose bind receives the row at its position. isSelectable is false unless a
     * subclass overrides it; here only the conversation holder does.
     */
    public abstract class ItemViewHolder extends RecyclerView.ViewHolder {

        public ItemViewHolder(View view) {
            super(view);
        }

        public abstract void bind(ListRow row);

        public boolean isSelectable() {
            return false;
        }
    }

    public boolean hasNoChildMap() {
        return childItems == null;
    }


    /**
     * Rebinds every label row in the current list by its index. setData calls it after the partial
     * update, so label text, counts and arrows redraw from the new rows.
     */
    private void removeLabelItems() {


        for (int i=0; i<items.size(); i++) {

            if (items.get(i) instanceof LabelRow) {
                notifyItemChanged(i);
            }
        }

    }

    /**
     * Finds where the section of the label with this id starts and ends in both the new and the
     * old list. A section runs from the label row to the row before the next label row. The scan
     * covers indices up to the new list's length and stops early once all four bounds are known.
     */
    private void updateLabelItems(String labelId, List<ListRow> oldItems) {

        logger.debug("notifyLabelItemsAdded() oldSize: " + oldItems.size() + ", newSize: " + items.size());

        int newStart = -1;
        int newEnd = -1;
        int oldStart = -1;
        int oldEnd = -1;

        for (int i=0; i<items.size(); i++) {

            ListRow item = items.get(i);
            if (item instanceof LabelRow && ((LabelRow) item).getItem().getId().equals(labelId)) {
                newStart = i;
            } else if (newEnd == -1 && item instanceof LabelRow && newStart > -1) {
                newEnd = i-1;
            }

            if (i < oldItems.size()) {
                ListRow oldItem = oldItems.get(i);
                if (oldItem instanceof LabelRow && ((LabelRow) oldItem).getItem().getId().equals(labelId)) {
                    oldStart = i;
                } else if (oldEnd == -1 && oldItem instanceof LabelRow && oldStart > -1) {
                    oldEnd = i-1;
                }
            }


            if (newStart > -1 && newEnd > -1 && oldStart > -1 && oldEnd > -1) {
                break;
            }
        }

        logger.debug("notifyLabelItemsAdded() newStart: " + newStart + ", newEnd: " + newEnd + ", oldStart: " + oldStart + ", oldEnd: " + oldEnd);

        // A section with no label row after it runs to the last row of its list.
        if (newStart > -1 && newEnd == -1) {
            newEnd = items.size()-1;
        }

        if (oldStart > -1 && oldEnd == -1) {
            oldEnd = oldItems.size() - 1;
        }

        if (newStart > -1 && oldStart > -1) {
            // The span sizes count rows after the label row, so the difference is the number of
            // rows added. The new rows go in before the section's trailing load-more row; for
            // example, an old span of 0..1 (label, load-more row) and a new span of 0..4 give
            // 4 - 1 = 3 added rows and start = 4 - 3 = 1. The row at newEnd is rebound, since the
            // load-more holder moved there still shows its spinner. If the span did not grow, or
            // the label is missing from either list, the method falls through to a full refresh.
            int addedItems = newEnd - newStart - (oldEnd - oldStart);
            if (addedItems > 0) {
                int start = newEnd - addedItems;
                notifyItemRangeInserted(start, addedItems);
                notifyItemChanged(newEnd);
                logger.debug("notifyLabelItemsAdded() start: " + start + ", added: " + addedItems);
                return;
            }
        }

        notifyDataSetChanged();
    }


    private class FileViewHolder extends ItemViewHolder {

        private View rootView;
        private TextView nameView;
        private TextView sizeView;
        private SimpleDraweeView thumbView;
        private View newBadge;
        private RadioButton checkBox;

        public FileViewHolder(View view) {
            super(view);
            this.rootView = view;
            nameView = findView(view, ID_TITLE);
            sizeView = findView(view, ID_SUBTITLE);
            thumbView = findView(view, ID_AVATAR);
            newBadge = findView(view, ID_BADGE);
            checkBox = findView(view, ID_SELECT);
        }

        @Override
        public void bind(ListRow row) {

            // Rows of type 8 must be SpanRow instances, or this cast throws.
            SpanRow spanRow = (SpanRow) row;
            AccountView file = spanRow.getSpan();

            // The row and the check control share one listener, so checking a file in select mode
            // reports the same onAttachmentClick as tapping the row.
            View.OnClickListener onClickListener = (v) -> onFileClick(file, v);

            rootView.setOnClickListener(onClickListener);

            // Both branches set visibility because holders are reused across rows. The check
            // control keeps any listener it had, but stays hidden outside select mode.
            if (selectMode) {
                checkBox.setVisibility(View.VISIBLE);
                checkBox.setOnClickListener(onClickListener);
            } else {
                checkBox.setVisibility(View.GONE);
            }

            nameView.setText(spanRow.getText());
            sizeView.setText(activity.getString(R.string.ATTACHMENT_TYPE));

            // The thumbnail is loaded from the file's display name, avatar URLs and account id.
            imageLoader.loadFromJson(thumbView, file.getDisplayName(), file.getAvatarUrls(), file.getAccountId());

            // The badge shows only for files that report a status message.
            if (file.hasStatusMessage()) {
                newBadge.setVisibility(View.VISIBLE);
            } else {
                newBadge.setVisibility(View.GONE);
            }

        }

        private void onFileClick(AccountView file, View v) {
            listener.onAttachmentClick(file);
        }
    }

    private class AttachmentViewHolder extends ItemViewHolder {

        private final View rootView;
        private final TextView nameView;
        private final TextView sizeView;
        private final SimpleDraweeView thumbView;
        private final View newBadge;
        private final RadioButton checkBox;

        public AttachmentViewHolder(View view) {
            super(view);
            this.rootView = view;
            nameView = findView(view, ID_TITLE);
            sizeView = findView(view, ID_SUBTITLE);
            thumbView = findView(view, ID_AVATAR);
            newBadge = findView(view, ID_BADGE);
            checkBox = findView(view, ID_SELECT);
        }

        @Override
        public void bind(ListRow row) {

            // Rows of type 11 must be HeaderRow instances, or this cast throws.
            SpanRow spanRow = (HeaderRow) row;
            AccountView file = spanRow.getSpan();

            // Tap opens the file through onAttachmentOpen, while long-press goes to
            // onAttachmentLongClick.
            rootView.setOnClickListener((v) -> onAttachmentClick(file, v));
            rootView.setOnLongClickListener((v) -> onAttachmentLongClick(file, v));


            nameView.setText(spanRow.getText());
            sizeView.setText(activity.getString(R.string.ATTACHMENT_TYPE));

            imageLoader.loadFromJson(thumbView, file.getDisplayName(), file.getAvatarUrls(), file.getAccountId());

            // These rows never show the check control or the badge, even in select mode.
            checkBox.setVisibility(View.GONE);
            newBadge.setVisibility(View.GONE);
        }

        private boolean onAttachmentLongClick(AccountView file, View v) {

            listener.onAttachmentLongClick(file);

            // Returning true consumes the long-press, so no click follows it.
            return true;

        }

        private void onAttachmentClick(AccountView file, View v) {

            listener.onAttachmentOpen(file);
        }


    }

    private class PlaceholderViewHolder extends ItemViewHolder {

        public PlaceholderViewHolder(View view) {
            super(view);
        }

        @Override
        public void bind(ListRow row) {
        }
    }

    private class HeaderViewHolder extends ItemViewHolder {

        private TextView titleView;

        public HeaderViewHolder(View view) {

            super(view);
            // The header layout's root view must itself be a TextView, or this cast throws.
            titleView = (TextView) view;
        }

        @Override
        public void bind(ListRow row) {

            // Rows of type 5 must be SpannedRow instances, or this cast throws.
            SpannedRow spRow = (SpannedRow) row;
            titleView.setText(spRow.getText());
        }
    }


    private class LoadMoreViewHolder extends ItemViewHolder {

        private View rootView;
        private ProgressBar progressView;
        private TextView labelView;

        public LoadMoreViewHolder(View view) {
            super(view);
            this.rootView = view;
            labelView = (TextView) findView(view, ID_LABEL);
            progressView = (ProgressBar) findView(view, ID_PROGRESS);
        }

        @Override
        public void bind(ListRow row) {

            // Rows of type 7 must be ProgressRow instances. getFile returns the label whose
            // section this row extends.
            ProgressRow progressRow = (ProgressRow) row;
            final ConversationLabel label = progressRow.getFile();

            // If a load is already under way or the label is expanded, the row shows only the
            // spinner and has no tap action, so a second tap cannot start another load.
            if (progressRow.isDone() || label.isExpanded()) {

                rootView.setOnClickListener(null);
                labelView.setVisibility(View.GONE);
                progressView.setVisibility(View.VISIBLE);

            } else {

                labelView.setVisibility(View.VISIBLE);
                // A progress of 0 shows just the load-more text. For example, a progress of 25
                // shows that text followed by " (25)".
                if (progressRow.getProgress() == 0) {
                    labelView.setText(R.string.LOAD_MORE);
                } else {
                    labelView.setText(activity.getString(R.string.LOAD_MORE) + " (" + progressRow.getProgress() + ")");
                }

                progressView.setVisibility(View.GONE);

                rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The tap looks up the live row by label id instead of using the bound
                        // row, marks it done and rebinds it, so the spinner shows before the
                        // listener is asked for more. If the label has no such row any more, only
                        // the listener is called. updateLabelItems later rebinds the moved
                        // load-more row.
                        ProgressRow progressRow = findTaskItem(label.getId());
                        if (progressRow != null) {
                            progressRow.setDone(true);
                            notifyItemChanged(items.indexOf(progressRow));
                        }
                        listener.onLoadMoreTasks(label);
                    }
                });
            }
        }
    }

    private class TaskActionViewHolder extends ItemViewHolder {

        private View rootView;
        private TextView labelView;

        public TaskActionViewHolder(View view) {
            super(view);
            this.rootView = view;
            labelView = (TextView) findView(view, ID_TASK_LABEL);

        }

        @Override
        public void bind(ListRow row) {

            // Rows of type 10 must be AttachmentRow instances. The text shows the done string when
            // the row is selected and the open string otherwise.
            AttachmentRow spanRow = (AttachmentRow) row;
            final ConversationLabel label = spanRow.getFile();

            labelView.setText(spanRow.isSelected() ? R.string.TASK_DONE : R.string.TASK_OPEN);

            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the row's selected state as it is at the moment of the tap, not its
                    // negation.
                    listener.onTaskCheckChanged(label, spanRow.isSelected());
                }
            });
        }

    }


    private class LabelViewHolder extends ItemViewHolder {

        private View rootView;
        private TextView nameView;
        private TextView countView;
        private ImageView arrowView;
        private View sharedIcon;

        public LabelViewHolder(View view) {
            super(view);
            this.rootView = view;
            arrowView = (ImageView) findView(view, ID_ARROW);
            nameView = (TextView) findView(view, ID_NAME);
            countView = (TextView) findView(view, ID_COUNT);
            sharedIcon = (View) findView(view, ID_SHARED);
        }

        @Override
        public void bind(ListRow row) {

            // Rows of type 6 must be LabelRow instances. Only the label id is captured, so the tap
            // works on whatever row has that id when it happens.
            LabelRow labelRow = (LabelRow) row;
            nameView.setText(labelRow.getItem().getDisplayName(activity));

            final String labelId = labelRow.getItem().getId();

            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    LabelRow row = findLabelItem(labelId);
                    // The position is taken from the current list before the null check, and that
                    // same position is used for the rebind and for the child splice below.
                    final int position = items.indexOf(row);

                    if (row != null) {

                        // Toggles whichever state the label item reports. A collapsed label
                        // (shouldBeExpanded false) becomes visible, and its arrow turns from -90
                        // to 0 degrees.
                        final boolean visible = !row.getItem().shouldBeExpanded();
                        float fromValue = 0;
                        final float toValue;
                        if (visible) {
                            fromValue = -90.0f;
                            toValue = 0;
                        } else {
                            fromValue = 0;
                            toValue = -90.0f;
                        }

                        ValueAnimator va = ValueAnimator.ofFloat(fromValue, toValue);
                        int mDuration = 200; // in millis
                        va.setDuration(mDuration);
                        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            public void onAnimationUpdate(ValueAnimator animation) {
                                float value = (float) animation.getAnimatedValue();
                                arrowView.setRotation(value);

                                // When the 200 ms rotation reaches its end value, the label row is
                                // rebound, so its count and arrow redraw from the label's state at
                                // that moment.
                                if (value == toValue) {
                                    ConversationListAdapter.this.notifyItemChanged(position);
                                }
                            }
                        });
                        va.start();

                        // The listener hears about the toggle before the children are spliced in
                        // or out.
                        listener.onLabelToggled(row.getItem(), visible);

                        // Expanding inserts the label's children right after it and announces that
                        // range. Collapsing removes those same objects from anywhere in the list,
                        // but announces the childCount rows after the label as removed, which
                        // matches where the expand branch placed them. A label with no entry in
                        // the map only animates and notifies the listener.
                        List<ListRow> children = childItems.get(row);
                        if (children != null) {
                            int childCount = children.size();
                            if (visible) {
                                items.addAll(position + 1, children);
                                ConversationListAdapter.this.notifyItemRangeInserted(position + 1, childCount);
                            } else {
                                items.removeAll(children);
                                ConversationListAdapter.this.notifyItemRangeRemoved(position + 1, childCount);
                            }
                        }
                    }
                }
            });

            // The count shows only outside select mode, for a collapsed label with a start index
            // above 0. For example, a start index of 12 shows "12".
            if (!selectMode &&!labelRow.getItem().shouldBeExpanded() && labelRow.getStartIndex() > 0) {
                countView.setVisibility(View.VISIBLE);
                countView.setText(String.valueOf(labelRow.getStartIndex()));
            } else {
                countView.setVisibility(View.GONE);
            }

            // These rotations match the animation's end points, so a rebind in the middle of a
            // toggle never leaves the arrow at a third angle.
            if (labelRow.getItem().shouldBeExpanded()) {
                arrowView.setRotation(0);
            } else {
                arrowView.setRotation(-90);
            }

            if (labelRow.getItem().isTeamLabel()) {
                sharedIcon.setVisibility(View.VISIBLE);
            } else {
                sharedIcon.setVisibility(View.GONE);
            }
        }
    }

    private class MyTasksViewHolder extends ItemViewHolder {

        private View rootView;
        private View moreButton;
        private VeltedorTextView moreText;


        public MyTasksViewHolder(View view) {
            super(view);
            this.rootView = view;
            moreButton = findView(view, ID_MORE);
            moreText = (VeltedorTextView) findView(view, ID_SUBTITLE);
        }

        @Override
        public void bind(ListRow row) {

            // The more button always fires onMyTasksClick, whatever the row holds.
            moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onMyTasksClick();
                }
            });

            Map<String, String> variables = new HashMap<>();

            // Rows of type 9 must be RangeRow instances. The text reads "no tasks" only when end
            // is above 0 and start is 0. Otherwise start fills the tasks_count variable; for
            // example, start 0 and end 0 give a count of "0".
            RangeRow rrow = (RangeRow) row;
            if (rrow.getEnd() > 0 && rrow.getStart() == 0) {
                moreText.setText(R.string.NO_TASKS);
            } else {
                variables.put("tasks_count", String.valueOf(rrow.getStart()));
                moreText.setXmlResourceWithVariables(R.string.TASKS_COUNT, variables);
            }

            // This string has to match the one used by the conversation holder and
            // removeConversationItem, or the highlight and its refresh go out of step.
            if (selectedLabel != null && selectedLabel.equals("io.veltedor.android.adapter.ConversationListAdapter.ID_MY_TASKS")) {
                rootView.setBackgroundColor(activity.getResources().getColor(R.color.selectedRowBackground));
            } else {
                rootView.setBackgroundColor(activity.getResources().getColor(R.color.rowBackground));
            }

        }
    }

    private class EmailViewHolder extends ItemViewHolder {

        protected View rootView;
        public TextView titleView;
        public TextView subjectView;
        public TextView timeView;
        public View pinIcon;
        public View emailIcon;
        public SimpleDraweeView avatarView;

        public EmailViewHolder(View view) {
            super(view);

            rootView = view;
            titleView = (TextView) view.findViewById(ID_TITLE);
            subjectView = (TextView) view.findViewById(ID_SUBTITLE);
            timeView = (TextView) view.findViewById(ID_TIME);
            pinIcon = view.findViewById(ID_PIN);
            emailIcon = view.findViewById(ID_BADGE);
            avatarView = findView(view, ID_AVATAR);
        }

        @Override
        public void bind(ListRow row) {

            // Rows of type 2 must be MessageRow instances. The conversation supplies the pin state
            // and the message supplies the time, content type and tap target.
            final MessageRow messageRow = (MessageRow) row;
            final ConversationInfo conversation = ((MessageRow) row).getConversation();
            final MessageDao messageDao = messageRow.getMessage();

            titleView.setText(messageRow.getPreview());

            // The avatar is loaded from the row's body text, message key and avatar URL, in that
            // argument order.
            imageLoader.loadFromJson(avatarView, messageRow.getBodyText(), messageRow.getMessageKey(), messageRow.getAvatarUrl());

            // Message rows always use the plain background; the selection highlight never applies
            // to them.
            rootView.setBackgroundColor(activity.getResources().getColor(R.color.rowBackground));

            timeView.setVisibility(View.VISIBLE);
            timeView.setText(formatRelativeTime(activity, messageDao.getPostedTime()));

            if (conversation.isPinned()) {
                pinIcon.setVisibility(View.VISIBLE);
            } else {
                pinIcon.setVisibility(View.GONE);
            }

            // The badge view shows only when the content type is exactly "email".
            if (messageDao.getContentType().equals("email")) {
                emailIcon.setVisibility(View.VISIBLE);
            } else {
                emailIcon.setVisibility(View.GONE);
            }


            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping reports the message through onContactClick, not through
                    // onConversationClick.
                    listener.onContactClick(messageDao);
                }
            });

            subjectView.setText(messageRow.getTitle());
        }
    }

    private class ConversationViewHolder extends ItemViewHolder {

        protected View rootView;
        public TextView titleView;
        public TextView subjectView;

        public VeltedorTextView timeView;
        public TextView unreadBadge;
        public View pinIcon;
        public View draftIcon;
        public View badgeContainer;
        public View mutedIcon;
        public View reminderIcon;
        public View assignedIcon;
        public View sharedIcon;
        public VeltedorTextView mentionView;

        public SimpleDraweeView avatarView;
        public RadioButton selectCheckBox;


        public ConversationViewHolder(View view) {
            super(view);

            rootView = view;
            titleView = (TextView) view.findViewById(ID_TITLE);
            subjectView = (TextView) view.findViewById(ID_SUBTITLE);
            timeView = (VeltedorTextView) view.findViewById(ID_TIME);
            unreadBadge = (TextView) view.findViewById(ID_COUNT);
            pinIcon = view.findViewById(ID_PIN);
            draftIcon = view.findViewById(ID_DRAFT);
            badgeContainer = view.findViewById(ID_BADGE_CONTAINER);
            mutedIcon = view.findViewById(ID_MUTED);
            reminderIcon = view.findViewById(ID_REMINDER);
            assignedIcon = view.findViewById(ID_ASSIGNED);
            sharedIcon = view.findViewById(ID_BADGE);
            mentionView = (VeltedorTextView) view.findViewById(ID_MENTION);
            avatarView = (SimpleDraweeView) view.findViewById(ID_AVATAR);
            selectCheckBox = (RadioButton) view.findViewById(ID_SELECT);
        }

        @Override
        public void bind(ListRow row) {

            // Rows of type 1 must be ConversationRow instances. Every visibility below is set in
            // both branches because holders are reused across rows.
            final ConversationRow convRow = (ConversationRow) row;
            final ConversationInfo conversation = convRow.getConversation();
            titleView.setText(convRow.getDisplayName());

            imageLoader.loadFromJson(avatarView, convRow.getTag(), convRow.getAvatarUrl(), convRow.getSubtitle());

            // Counts as unread for styling when the unread count (getSeqStart) is above 0 and the
            // conversation reports itself accessible for the row's muted state.
            boolean accessibleUnread = (conversation.getSeqStart() > 0 && conversation.isAccessible(convRow.isMuted()));

            // Highlights only when the selection is a conversation id equal to this conversation's
            // id; the my-tasks string never matches here.
            if (selectedLabel != null && !selectedLabel.equals("io.veltedor.android.adapter.ConversationListAdapter.ID_MY_TASKS") && conversation.getConversationId().equals(selectedLabel)) {
                rootView.setBackgroundColor(activity.getResources().getColor(R.color.selectedRowBackground));
            } else {
                rootView.setBackgroundColor(activity.getResources().getColor(R.color.rowBackground));
            }


            // In select mode the check control takes the time view's place. Its tap goes through
            // onConversationClick, the same as a row tap.
            if (selectMode) {
                selectCheckBox.setVisibility(View.VISIBLE);
                timeView.setVisibility(View.GONE);
                selectCheckBox.setOnClickListener((v) -> onCheckClick(conversation, v));
            } else {
                selectCheckBox.setVisibility(View.GONE);
                timeView.setVisibility(View.VISIBLE);
            }

            // Unread styling uses heavier fonts and the unread colors. Select mode always uses the
            // read styling.
            if (!selectMode && accessibleUnread) {

                timeView.setTypeface(FontManager.getInstance().getOpenSans600());
                timeView.setTextColor(activity.getResources().getColor(R.color.unreadTimeText));

                titleView.setTypeface(FontManager.getInstance().getAvenirHeavy800());
                subjectView.setTextColor(activity.getResources().getColor(R.color.unreadSubjectText));

            } else { //read

                timeView.setTypeface(FontManager.getInstance().getOpenSans400());
                timeView.setTextColor(activity.getResources().getColor(R.color.readTimeText));

                titleView.setTypeface(FontManager.getInstance().getAvenirRoman500());
                subjectView.setTextColor(activity.getResources().getColor(R.color.readSubjectText));
            }

            bindUnreadBadge(convRow, unreadBadge, badgeContainer);

            // The reminder icon follows the row's isPinned, while pinIcon further down follows the
            // conversation's isPinned.
            if (!selectMode && convRow.isPinned()) {
                reminderIcon.setVisibility(View.VISIBLE);
            } else {
                reminderIcon.setVisibility(View.GONE);
            }

            // In select mode the time view is hidden, so its text is left as it was. An overdue
            // conversation shows its locked-until time through TIME_TEMPLATE; otherwise the row's
            // timestamp is shown.
            if (!selectMode) {
                if (conversation.isOverdue()) {
                    HashMap<String, String> variables = new HashMap<>();
                    variables.put("time", formatRelativeTime(activity, conversation.getLockedUntil()));
                    timeView.setXmlResourceWithVariables(R.string.TIME_TEMPLATE, variables);
                } else {
                    timeView.setText(formatRelativeTime(activity, convRow.getTimestamp()));
                }
            }





            if (conversation.isPinned()) {
                pinIcon.setVisibility(View.VISIBLE);
            } else {
                pinIcon.setVisibility(View.GONE);
            }

            if (convRow.isStarred()) {
                assignedIcon.setVisibility(View.VISIBLE);
            } else {
                assignedIcon.setVisibility(View.GONE);
            }


            // This icon is suppressed for starred rows, so a starred conversation shows the
            // assigned icon instead.
            if (conversation.isMuted() && !convRow.isStarred()) {
                sharedIcon.setVisibility(View.VISIBLE);
            } else {
                sharedIcon.setVisibility(View.GONE);
            }

            // Shows a literal "@" only outside select mode, once the conversation reports it is
            // past its timeout.
            if (!selectMode && conversation.isPastTimeout()) {
                mentionView.setVisibility(View.VISIBLE);
                mentionView.setText("@");
            } else {
                mentionView.setVisibility(View.GONE);
            }



            if (convRow.isMuted()) {
                draftIcon.setVisibility(View.VISIBLE);
            } else {
                draftIcon.setVisibility(View.GONE);
            }


            // The long-press listener is attached only outside select mode.
            rootView.setOnClickListener((v) -> onRowClick(conversation, v));
            if (!selectMode) {
                rootView.setOnLongClickListener((v) -> onRowLongClick(conversation, v));
            }

            // The snippet is forced to one line before its text is set.
            subjectView.setSingleLine(true);
            subjectView.setText(convRow.getSnippet());

            // This view shows for rows whose isUnread is true, and only outside select mode.
            if (!selectMode && convRow.isUnread()) {
                mutedIcon.setVisibility(View.VISIBLE);
            } else {
                mutedIcon.setVisibility(View.GONE);
            }
        }

        private void onCheckClick(ConversationInfo conversationInfo, View view) {
            listener.onConversationClick(conversationInfo);
        }

        private void onRowClick(ConversationInfo conversationInfo, View view) {
            listener.onConversationClick(conversationInfo);
        }

        private boolean onRowLongClick(ConversationInfo conversationInfo, View view) {
            listener.onConversationLongClick(conversationInfo);
            return true;
        }

        @Override
        public boolean isSelectable() {
            return true;
        }
    }

    /**
     * Outside select mode, a positive unread count shows the count badge and hides the container.
     * The badge gets muted styling if the conversation is restricted or the row is muted; for
     * example, 1500 unread shows "1k+". A zero count hides the badge and shows the container only
     * for restricted conversations. Select mode hides both.
     */
    private void bindUnreadBadge(ConversationRow convRow, TextView unreadBadge, View badgeContainer) {

        if (!selectMode) { //decide what we will show

            if (convRow.getConversation().getSeqStart() > 0) {

                if (convRow.getConversation().isRestricted() || convRow.isMuted()) {
                    unreadBadge.setBackgroundResource(R.drawable.badge_muted);
                    unreadBadge.setTextColor(activity.getResources().getColor(R.color.mutedBadgeText));
                } else {
                    unreadBadge.setBackgroundResource(R.drawable.badge_unread);
                    unreadBadge.setTextColor(activity.getResources().getColor(R.color.unreadBadgeText));
                }

                unreadBadge.setVisibility(View.VISIBLE);
                unreadBadge.setText(formatCount(convRow.getConversation().getSeqStart()));

                badgeContainer.setVisibility(View.GONE);
            } else {


                if (convRow.getConversation().isRestricted()) {
                    badgeContainer.setVisibility(View.VISIBLE);
                } else {
                    badgeContainer.setVisibility(View.GONE);
                }

                unreadBadge.setVisibility(View.GONE);
            }

        } else {

            unreadBadge.setVisibility(View.GONE);
            badgeContainer.setVisibility(View.GONE);
        }
    }


    /**
     * Rebinds the row tied to a selection value. The ID_MY_TASKS string maps to the first type-9
     * row; any other value maps to the first type-1 row whose conversation id matches it. Only the
     * first match is rebound, and nothing happens if no row matches.
     */
    private void removeConversationItem(String selectedLabel) {

        for (int i=0; i<items.size(); i++) {
            ListRow row = items.get(i);

            if (selectedLabel.equals("io.veltedor.android.adapter.ConversationListAdapter.ID_MY_TASKS") && row.getType() == 9) {
                ConversationListAdapter.this.notifyItemChanged(i);
                break;
            } else if (!selectedLabel.equals("io.veltedor.android.adapter.ConversationListAdapter.ID_MY_TASKS") && row.getType() == 1) {
                ConversationRow convRow = (ConversationRow) row;
                if (convRow.getConversation().getConversationId().equals(selectedLabel)) {
                    ConversationListAdapter.this.notifyItemChanged(i);
                    break;
                }
            }
        }
    }

}
