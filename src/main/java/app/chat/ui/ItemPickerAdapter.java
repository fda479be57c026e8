/*
 * Shows file uploads as thumbnail rows and reports the tapped item to ItemSelectionListener. The
 * list arrives later through setItems, which swaps it in and redraws every row.
 */
package app.chat.ui;

import io.veltedor.android.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;

import app.files.ConversationUtils;
import app.files.FileUtils;
import app.logging.Logger;
import io.veltedor.android.dao.FileUpload;

import java.util.List;

public class ItemPickerAdapter extends RecyclerView.Adapter<ItemPickerAdapter.BaseViewHolder> {
    protected final Logger logger = new Logger(getClass().getSimpleName());
    private ItemSelectionListener listener;
    /**
     * Null until setItems is called; getItemCount treats that as zero rows, so the adapter can be
     * attached before data arrives.
     */
    private List<PickerItem> items;
    private Context context;

    public ItemPickerAdapter(Context context, ItemSelectionListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public PickerItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType always returns 0, so only this layout is inflated.
        if (viewType == 0) {
            return new ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.picker_item_row, parent, false));
        }

        return null;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.bind(getItem(position));
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    public void setItems(List<PickerItem> items) {
        this.items = items;
        // The whole list is redrawn, since no per-item change is computed.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if (items == null) {
            return 0;
        }

        return items.size();
    }

    /**
     * Wraps one FileUpload, which bind reads back through getContact to load the thumbnail.
     */
    public static class PickerItem {
        private FileUpload contact;

        public PickerItem(FileUpload contact) {
            this.contact = contact;
        }

        public FileUpload getContact() {
            return contact;
        }
    }

    public abstract class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(View itemView) {
            super(itemView);
        }

        public abstract void bind(PickerItem item);
    }

    public interface ItemSelectionListener {
        void onItemSelected(PickerItem item);
    }

    public class ItemViewHolder extends BaseViewHolder {
        private View rootView;
        private SimpleDraweeView avatarView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            avatarView = (SimpleDraweeView) ConversationUtils.findView(itemView, R.id.avatar);
        }

        @Override
        public void bind(PickerItem item) {
            // The thumbnail comes from the upload itself; the click listener is set on every bind
            // because a recycled holder may show another item.
            FileUtils.loadMessageThumbnail(context, item.getContact(), avatarView);
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemSelected(item);
                }
            });
        }
    }
}
