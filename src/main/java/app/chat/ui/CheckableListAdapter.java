/*
 * Shows a RecyclerView list of checkboxes, one row per ConversationLabel wrapped in a CheckItem.
 * setItems swaps in the list and redraws it. onCreateViewHolder inflates a row, and
 * onBindViewHolder passes the CheckItem to the holder's bind. Tapping an enabled row flips that
 * CheckItem's checked flag in place, so the caller reads the selection back from the same objects
 * through isChecked. Disabled items are drawn in the disabled text colour and ignore row taps.
 */
package app.chat.ui;

import io.veltedor.android.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.files.ConversationUtils;
import app.logging.Logger;
import io.veltedor.android.dao.ConversationLabel;

import java.util.List;

public class CheckableListAdapter extends RecyclerView.Adapter<CheckableListAdapter.BaseCheckHolder>
{

    /**
     * Row model whose checked flag is changed directly by the row click listener. The caller
     * should keep its references to read the result.
     */
    public static class CheckItem
    {
        private ConversationLabel contact;
        private boolean checked;
        private boolean disabled;

        public CheckItem(ConversationLabel contact, boolean checked, boolean disabled)
        {
            this.contact = contact;
            this.checked = checked;
            this.disabled = disabled;
        }

        public ConversationLabel getContact()
        {
            return contact;
        }

        public boolean isChecked()
        {
            return checked;
        }
    }

    private List<CheckItem> items;

    private Context context;

    private Logger logger = new Logger(getClass().getSimpleName());

    public CheckableListAdapter(Context context)
    {
        this.context = context;
    }

    @Override
    public void onBindViewHolder(BaseCheckHolder holder, int position)
    {
        holder.bind(items.get(position), position);
    }

    @Override
    public BaseCheckHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return new CheckViewHolder(LayoutInflater.from(context).inflate(R.layout.check_view_row, parent, false));
    }

    public void setItems(List<CheckItem> items)
    {
        this.items = items;
        notifyDataSetChanged();
    }

    public class CheckViewHolder extends BaseCheckHolder
    {
        private TextView titleView;
        private CheckBox checkBox;

        public CheckViewHolder(View itemView)
        {
            super(itemView);

            titleView = ConversationUtils.findView(itemView, R.id.label);
            checkBox = ConversationUtils.findView(itemView, R.id.check);
        }

        @Override
        public void bind(CheckItem item, int position)
        {
            titleView.setText(item.getContact().getDisplayName(context));
            checkBox.setChecked(item.checked);

            if (!item.disabled) {
                // The listener is set on every bind because holders are recycled. Without the else
                // branch's null listener, a row reused for a disabled item would keep toggling.
                rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view)
                    {
                        // The model is updated before the checkbox, so a later rebind of a
                        // recycled row shows the same state.
                        item.checked = !item.checked;
                        checkBox.setChecked(item.checked);
                    }
                });
                titleView.setTextColor(context.getResources().getColor(android.R.color.black));
            } else {
                titleView.setTextColor(context.getResources().getColor(R.color.text_disabled));
                rootView.setOnClickListener(null);
            }

            // Disabling the checkbox as well keeps direct taps on it from changing a disabled row.
            checkBox.setEnabled(!item.disabled);
        }
    }

    public abstract class BaseCheckHolder extends RecyclerView.ViewHolder
    {
        protected View rootView;

        public BaseCheckHolder(View itemView)
        {
            super(itemView);

            rootView = itemView;
        }

        public abstract void bind(CheckItem item, int position);
    }

    @Override
    public int getItemCount()
    {
        // items stays null until setItems is called. Reporting 0 keeps onBindViewHolder from
        // reading the list before then.
        if (items != null) {
            return items.size();
        }
        return 0;
    }

    @Override
    public long getItemId(int position)
    {
        // Ids are plain positions, so an id changes whenever items move.
        return position;
    }

    @Override
    public int getItemViewType(int position)
    {
        return 0;
    }
}
