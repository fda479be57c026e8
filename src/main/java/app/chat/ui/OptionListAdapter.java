/*
 * Shows a list of options with an optional header label and, when there are more than maxItems
 * options, a single action row that reveals the rest. The constructor rearranges the given list in
 * place: surplus options move into hiddenItems, the action row is appended, and the header is put
 * first. Each option's getType picks its holder, 0 for icon rows, 1 for the action row and 2 for
 * the label, and tapping an icon or action row calls that option's onSelect.
 */
package app.chat.ui;

import io.veltedor.android.R;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.files.ConversationUtils;
import app.logging.Logger;

public class OptionListAdapter extends RecyclerView.Adapter<OptionListAdapter.BaseViewHolder> {
    protected final Logger logger = new Logger(getClass().getSimpleName());
    private Context context;
    /**
     * items is the caller's list itself, edited in place; hiddenItems holds the options cut off
     * its end, in their original order.
     */
    private List<Option> items, hiddenItems;

    public OptionListAdapter(Context context, List<Option> items, String header, int maxItems) {
        this.context = context;
        this.items = items;

        hiddenItems = new ArrayList<>();
        // Example: seven options with maxItems 5 are trimmed to four, moving the last three into
        // hiddenItems; the action row then brings the visible count back to five. With exactly
        // maxItems options nothing is hidden.
        if (items.size() > maxItems) {
            while (items.size() > maxItems - 1) {
                // Inserting each removed option at the front of hiddenItems keeps the original
                // order even though they are taken from the end.
                hiddenItems.add(0, this.items.remove(this.items.size() - 1));
            }
        }

        if (hiddenItems.size() > 0) {
            // The action row's onSelect passes itself to expandHidden, whose indexOf finds it by
            // identity, as this anonymous class keeps the default equals.
            this.items.add(new Option() {
                @Override
                public String getLabel() {
                    return null;
                }

                @Override
                public int getType() {
                    return 1;
                }

                @Override
                public int getIcon() {
                    return 0;
                }

                @Override
                public void onSelect() {
                    expandHidden(this);
                }
            });
        }

        if (!TextUtils.isEmpty(header)) {
            // The header is added after trimming, so it does not count toward maxItems; its
            // onSelect does nothing and its holder sets no click listener.
            items.add(0, new Option() {
                @Override
                public String getLabel() {
                    return header;
                }

                @Override
                public int getType() {
                    return 2;
                }

                @Override
                public int getIcon() {
                    return 0;
                }

                @Override
                public void onSelect() {
                }
            });
        }
    }

    /**
     * The action row was appended last and the header went to the front, so the action row ends
     * the list; appending hiddenItems therefore puts them at the index it held, the same range
     * reported to the adapter. Once it is removed, a later call finds no index and does nothing.
     */
    private void expandHidden(Option replaceItem) {
        int index = items.indexOf(replaceItem);
        if (index >= 0) {
            items.remove(index);
            notifyItemRemoved(index);
            items.addAll(hiddenItems);
            notifyItemRangeInserted(index, hiddenItems.size());
        }
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            return new IconOptionViewHolder(LayoutInflater.from(context).inflate(R.layout.icon_option_row, parent, false));
        } else if (viewType == 1) {
            return new ActionViewHolder(LayoutInflater.from(context).inflate(R.layout.action_row, parent, false));
        } else if (viewType == 2) {
            return new LabelViewHolder(LayoutInflater.from(context).inflate(R.layout.label_row, parent, false));
        }

        return null;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getType();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface Option {
        String getLabel();
        int getType();
        int getIcon();
        void onSelect();
    }

    public abstract class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(View itemView) {
            super(itemView);
        }

        public abstract void bind(Option option);
    }

    public class ActionViewHolder extends BaseViewHolder {
        private View rootView;

        public ActionViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
        }

        @Override
        public void bind(Option item) {
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    item.onSelect();
                }
            });
        }
    }

    public class IconOptionViewHolder extends BaseViewHolder {
        private View rootView;
        private TextView labelView;
        private ImageView iconView;

        public IconOptionViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            iconView = (ImageView) itemView.findViewById(R.id.avatar);
            labelView = (TextView) itemView.findViewById(R.id.label);
        }

        @Override
        public void bind(Option item) {
            // An icon id of 0 or below hides the icon, which also clears an icon shown by an
            // earlier bind of this recycled holder.
            if (item.getIcon() > 0) {
                iconView.setVisibility(View.VISIBLE);
                iconView.setImageResource(item.getIcon());
            } else {
                iconView.setVisibility(View.GONE);
            }

            labelView.setText(item.getLabel());
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    item.onSelect();
                }
            });
        }
    }

    public class LabelViewHolder extends BaseViewHolder {
        private TextView labelView;

        public LabelViewHolder(View itemView) {
            super(itemView);
            labelView = (TextView) ConversationUtils.findView(itemView, R.id.labelText);
        }

        @Override
        public void bind(Option item) {
            labelView.setText(item.getLabel());
        }
    }
}
