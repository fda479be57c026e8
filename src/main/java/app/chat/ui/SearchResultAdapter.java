/*
 * Each row wraps one of three things: a header record, a stored file record, or an upload in
 * progress. Header rows get view type 1 and a fixed label; the rest get type 0 and a holder that
 * shows either upload progress or the record's action time with click handlers, a title
 * highlighted by the two patterns from setItems, a thumbnail, and the display name of a related
 * account. That account lookup goes through the label cache of the account that was current when
 * the adapter was built. setItems replaces the rows and both patterns together and redraws
 * everything.
 */
package app.chat.ui;

import io.veltedor.android.R;

import android.app.Activity;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;

import app.db.tables.OrganizationTable;
import app.files.ConversationUtils;
import app.files.FileUtils;
import app.util.DateFormatter;
import io.veltedor.android.VeltedorApplication;
import io.veltedor.android.dao.AccountSession;
import io.veltedor.android.dao.AccountView;
import io.veltedor.android.dao.FileRecord;
import io.veltedor.android.dao.FileUpload;

import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Lists file search results, with pending uploads and optional header rows
 */
public class SearchResultAdapter extends RecyclerView.Adapter<SearchResultAdapter.BaseViewHolder> {
    /**
     * items stays null until setItems is called; isNotLoaded reports exactly that state. Either
     * pattern may be null, which turns off that kind of highlighting.
     */
    private AccountSession dataManager;
    private Activity activity;
    private List<SearchItem> items;
    private ItemActionListener listener;
    private Pattern highlightPattern, prefixPattern;

    public SearchResultAdapter(Activity activity, ItemActionListener listener) {
        this.activity = activity;
        this.listener = listener;
        // The current account is taken from the application once, at construction.
        this.dataManager = ((VeltedorApplication) activity.getApplicationContext()).getCurrentAccount();
    }

    /**
     * Both patterns run against a lowercased copy, so they need to match lowercase text; the spans
     * go onto the original builder at the same offsets.
     */
    private void highlightMatches(SpannableStringBuilder stringBuilder) {
        String phrase = stringBuilder.toString().toLowerCase(Locale.getDefault());

        if (highlightPattern != null) {
            Matcher matcher = highlightPattern.matcher(phrase);
            while (matcher.find()) {
                // Empty matches are skipped, since a zero-width span would highlight nothing.
                if (matcher.end() - matcher.start() > 0) {
                    stringBuilder.setSpan(new BackgroundColorSpan(activity.getResources().getColor(R.color.highlightBackground)), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }

        if (prefixPattern != null) {
            Matcher prefixMatcher = prefixPattern.matcher(phrase);
            while (prefixMatcher.find()) {
                // Prefix matches drop their first character, so a match must be at least two
                // characters long. Example: a match from 4 to 7 highlights only 5 to 7.
                if (prefixMatcher.end() - prefixMatcher.start() > 1) {
                    stringBuilder.setSpan(new BackgroundColorSpan(activity.getResources().getColor(R.color.highlightBackground)), prefixMatcher.start() + 1, prefixMatcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the item id.
        return i;
    }

    @Override
    public int getItemViewType(int position) {
        // Any item built from a header record is type 1; uploads and file records share type 0.
        if (items.get(position).header != null) {
            return 1;
        }

        return 0;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            return new HeaderViewHolder(LayoutInflater.from(activity).inflate(R.layout.simple_row, parent, false));
        } else if (viewType == 0) {
            return new ItemViewHolder(LayoutInflater.from(activity).inflate(R.layout.search_item_row, parent, false));
        } else {
            // Only the two types from getItemViewType are handled; anything else fails at once.
            throw new IllegalStateException("Unknown view type " + viewType);
        }
    }

    public void setItems(List<SearchItem> items, Pattern highlightPattern, Pattern prefixPattern) {
        this.items = items;
        this.highlightPattern = highlightPattern;
        this.prefixPattern = prefixPattern;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    public boolean isNotLoaded() {
        return items == null;
    }

    @Override
    public int getItemCount() {
        // Reads items directly, so setItems has to run before the list is shown.
        return items.size();
    }

    /**
     * Each constructor sets exactly one of the three fields; the others stay null.
     */
    public static class SearchItem {
        private OrganizationTable header;
        private FileRecord conversation;
        private FileUpload upload;

        public SearchItem(OrganizationTable header) {
            this.header = header;
        }

        FileRecord getConversation() {
            return conversation;
        }

        public SearchItem(FileUpload message) {
            this.upload = message;
        }

        public SearchItem(FileRecord conversation) {
            this.conversation = conversation;
        }

        /**
         * Called only for non-header rows: an upload's name comes first, otherwise the file
         * record's name.
         */
        public String getTitle() {
            if (upload != null) {
                return upload.getName();
            }

            return conversation.getFileName();
        }

        /**
         * Returns the upload's size, or the file record's size when there is no upload;
         * ItemViewHolder passes this value to DateFormatter.
         */
        public long getTimestamp() {
            if (upload != null) {
                return upload.getSize();
            }

            return conversation.getFileSize();
        }

        FileUpload getMessage() {
            return upload;
        }
    }

    public abstract class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(View itemView) {
            super(itemView);
        }

        abstract void bind(SearchItem item);
    }

    public class HeaderViewHolder extends BaseViewHolder {
        private TextView label;

        HeaderViewHolder(View itemView) {
            super(itemView);
            label = (TextView) itemView.findViewById(R.id.title);
        }

        @Override
        void bind(SearchItem item) {
            // The label is fixed; the header record in the item is not read.
            label.setText(R.string.headerLabel);
        }
    }

    public class ItemViewHolder extends BaseViewHolder {
        private SimpleDraweeView avatar;
        private TextView nameView, timeView, subtitleView;
        private ProgressBar progressBar;
        private View rowView;
        private TextView actionView;

        ItemViewHolder(View itemView) {
            super(itemView);
            avatar = (SimpleDraweeView) itemView.findViewById(R.id.avatar);
            nameView = (TextView) itemView.findViewById(R.id.itemName);
            timeView = (TextView) itemView.findViewById(R.id.time);
            subtitleView = (TextView) itemView.findViewById(R.id.itemSubtitle);
            actionView = (TextView) itemView.findViewById(R.id.action);
            rowView = itemView.findViewById(R.id.row);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progress);
        }

        private boolean handleLongClick(SearchItem item, View v) {
            // Returning true consumes the long press, so no ordinary click follows it.
            listener.onItemLongClick(item.getConversation());
            return true;
        }

        private void handleClick(SearchItem item, View v) {
            listener.onItemClick(item.getConversation());
        }

        @Override
        void bind(SearchItem item) {

            // Uploads show their progress and clear both listeners, so a recycled holder cannot
            // keep a file record's handlers; file records show an action time built from
            // getDurationSeconds and report taps with the record.
            if (item.getMessage() != null) {
                progressBar.setVisibility(View.VISIBLE);
                actionView.setVisibility(View.GONE);
                progressBar.setProgress(item.getMessage().getProgress());
                rowView.setOnClickListener(null);
                rowView.setOnLongClickListener(null);
            } else {
                progressBar.setVisibility(View.GONE);
                actionView.setVisibility(View.VISIBLE);
                rowView.setOnLongClickListener(v -> handleLongClick(item, v));
                actionView.setText(ConversationUtils.formatRelativeTime(activity, item.getConversation().getDurationSeconds()));
                rowView.setOnClickListener(v -> handleClick(item, v));
            }

            // A cached file record shows a fixed placeholder title and no time; the avatar gets a
            // null URI to drop any earlier image.
            if (item.getConversation() != null && item.getConversation().isCached()) {
                nameView.setText(R.string.hiddenTitle);
                timeView.setText("");
                avatar.setImageURI((String) null);
            } else {
                SpannableStringBuilder stringBuilder = new SpannableStringBuilder(item.getTitle());

                highlightMatches(stringBuilder);
                nameView.setText(stringBuilder);

                timeView.setText(DateFormatter.format(item.getTimestamp()));

                // The thumbnail source follows the item kind: file records through
                // loadFileThumbnail, uploads through loadMessageThumbnail.
                if (item.getConversation() != null) {
                    FileUtils.loadFileThumbnail(activity, item.getConversation(), avatar);
                } else {
                    FileUtils.loadMessageThumbnail(activity, item.getMessage(), avatar);
                }
            }

            // File records take the account id from getUrl; uploads use the current account's id.
            String accountId = item.getConversation() != null ? item.getConversation().getUrl() : dataManager.getAccountId();
            AccountView contact = dataManager.getLabelCache().getContact(accountId);
            if (contact != null) {
                subtitleView.setText(contact.getDisplayName());
            } else {
                // Clearing the text keeps a recycled row from showing a previous name.
                subtitleView.setText("");
            }
        }
    }

    public interface ItemActionListener {
        void onItemClick(FileRecord conversation);
        void onItemLongClick(FileRecord conversation);
    }
}
