/*
 * A ListView adapter for AccountView contacts with multiple selection. The selection is a separate
 * list compared by account id rather than by object, so it survives setItems calls that pass fresh
 * objects. toggleAt adds or removes the row's contact and calls notifyDataSetChanged, after which
 * getView redraws each check mark from isSelected. The constructor calls setActivity, which builds
 * the thumbnail loader that getView needs.
 */
package app.chat.ui;

import io.veltedor.android.R;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import app.files.ThumbnailLoader;
import io.veltedor.android.VeltedorApplication;
import io.veltedor.android.dao.AccountView;

import java.util.ArrayList;
import java.util.List;

public class ContactListAdapter extends BaseAdapter
{
    private List<AccountView> items;
    private List<AccountView> selected;
    private ThumbnailLoader imageLoader;

    private Activity activity;

    public ContactListAdapter(Activity activity)
    {
        setActivity(activity);
        selected = new ArrayList<>();
    }

    private static class RowHolder
    {
        private TextView nameView;
        private TextView subtitleView;
        private SimpleDraweeView avatarView;
        private View checkView;
        private View badgeView;
    }

    /**
     * Linear scan by account id, so every getView call costs one pass over the selection.
     */
    private boolean isSelected(AccountView item)
    {
        for (AccountView check : selected) {
            if (item.getAccountId().equals(check.getAccountId())) {
                return true;
            }
        }
        return false;
    }



    private void toggleSelection(AccountView item)
    {
        if (isSelected(item)) {
            // Removing inside the for-each is only possible because of the immediate break.
            // Another iteration would throw ConcurrentModificationException.
            for (AccountView check : selected) {
                if (check.getAccountId().equals(item.getAccountId())) {
                    selected.remove(check);
                    break;
                }
            }
        } else {
            selected.add(item);
        }
        // update all
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, so the caller sees later toggles, and changes made by the caller
     * affect the check marks.
     */
    public List<AccountView> getSelected()
    {
        return selected;
    }

    public void toggleAt(int i)
    {
        toggleSelection((AccountView) getItem(i));
    }

    public void setActivity(Activity activity)
    {
        this.activity = activity;
        this.imageLoader = new ThumbnailLoader((VeltedorApplication) activity.getApplication());
    }

    public void setItems(List<AccountView> items, List<AccountView> selected)
    {
        this.items = items;
        // A null argument keeps the current selection. A non-null list is adopted as is, so later
        // toggles modify the caller's list.
        if (selected != null) {
            this.selected = selected;
        }

        notifyDataSetChanged();
    }

    public int getCount()
    {
        // Relies on setItems having run first, since items has no initial value.
        return items.size();
    }

    public Object getItem(int i)
    {
        return items.get(i);
    }

    public long getItemId(int position)
    {
        return position;
    }

    public View getView(int position, View v, ViewGroup parent)
    {
        RowHolder holder;
        // A convertView without a RowHolder tag is treated as unusable and a new row is inflated.
        if (v == null || v.getTag() == null) {
            v = View.inflate(activity, R.layout.list_item_contact_checkable, null);
            holder = new RowHolder();
            holder.nameView = (TextView) v.findViewById(R.id.name);
            holder.subtitleView = (TextView) v.findViewById(R.id.subtitle);
            holder.avatarView = (SimpleDraweeView) v.findViewById(R.id.avatar);
            holder.checkView = v.findViewById(R.id.check);
            holder.badgeView = v.findViewById(R.id.badge);
            v.setTag(holder);
        } else {
            holder = (RowHolder) v.getTag();
        }

        AccountView item = (AccountView) getItem(position);

        // name & title
        String name = item.getDisplayName();
        holder.nameView.setText(name);
        holder.subtitleView.setText(item.getBestEmail());

        // picture
        imageLoader.loadFromJson(holder.avatarView, name, item.getAvatarUrls(), item.getAccountId());

        // check
        if (isSelected(item)) {
            holder.checkView.setVisibility(View.VISIBLE);
        } else {
            holder.checkView.setVisibility(View.GONE);
        }
        // badge
        if (item.hasStatusMessage()) {
            holder.badgeView.setVisibility(View.VISIBLE);
        } else {
            holder.badgeView.setVisibility(View.GONE);
        }

        return v;
    }
}
