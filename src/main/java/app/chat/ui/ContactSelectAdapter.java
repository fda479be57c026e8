/*
 * A single-choice contact picker backed by a ListView, with an optional "recent conversations"
 * section above "all contacts". When recentItems is non-empty, positions map as follows: 0 is a
 * header, 1..r are recent contacts, r+1 is the second header and r+2 onward are items. getCount,
 * getItem and getItemViewType all share this mapping. Only contact rows (type 2) can be toggled.
 * The selection is copied at construction and holds at most one contact after any toggle.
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

public class ContactSelectAdapter extends BaseAdapter
{
    private final Activity activity;
    private final List<AccountView> items;
    private final List<AccountView> recentItems;
    private final List<AccountView> selected;
    private final ThumbnailLoader imageLoader;
    private final boolean hasRecent;

    public ContactSelectAdapter(Activity activity, List<AccountView> items, List<AccountView> recentItems, List<AccountView> selected)
    {
        this.activity = activity;
        this.items = items;
        this.recentItems = recentItems;
        // Copied so toggles never modify the caller's list.
        this.selected = new ArrayList(selected);
        this.imageLoader = new ThumbnailLoader((VeltedorApplication) activity.getApplication());
        // Computed once. If recentItems later becomes empty or non-empty, the headers and
        // view-type count do not follow.
        hasRecent = !recentItems.isEmpty();
    }

    private static class ItemHolder
    {
        private TextView nameView;
        private TextView subtitleView;
        private SimpleDraweeView avatarView;
        private View checkView;
        private View badgeView;
    }

    /**
     * Matches by account id, so a contact appearing both under recent and under all contacts shows
     * as checked in both places.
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
            for (AccountView check : selected) {
                if (check.getAccountId().equals(item.getAccountId())) {
                    selected.remove(check);
                    break;
                }
            }
        } else {
            // single selection
            selected.clear();
            selected.add(item);
        }
        // update all
        notifyDataSetChanged();
    }

    public List<AccountView> getSelected()
    {
        return selected;
    }

    public void toggleAt(int i)
    {
        // Header rows have no AccountView, and getItem on them would index outside the lists.
        if (getItemViewType(i) != 2) {
            return;
        }
        toggleSelection((AccountView) getItem(i));
    }

    /**
     * Example: 3 recent and 10 contacts give 10 + 2 headers + 3 = 15 rows.
     */
    public int getCount()
    {
        int count = items.size();
        if (hasRecent) {
            count += 2;
            count += recentItems.size();
        }
        return count;
    }

    /**
     * Callers must not pass header positions: position 0 becomes index -1. Example with r = 3:
     * position 2 becomes 1, giving recentItems[1]. Position 5 becomes 4, then 1 after subtracting
     * r, then 0 after skipping the second header, giving items[0].
     */
    public Object getItem(int i)
    {
        if (hasRecent) {
            i -= 1;
            if (i < recentItems.size()) {
                return recentItems.get(i);
            }
            i -= recentItems.size();
            i -= 1;
        }
        return items.get(i);
    }

    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public int getItemViewType(int position)
    {
        if (hasRecent) {
            if (position == 0) {
                return 0;
            }
            if (position == recentItems.size() + 1) {
                return 1;
            }
        }
        return 2;
    }

    public View getView(int position, View v, ViewGroup parent)
    {
        int type = getItemViewType(position);
        if (type == 0) {
            // The label is set only on inflation. ListView recycles views per view type, so a
            // reused convertView for this type already carries the same text.
            if (v == null) {
                v = View.inflate(activity, R.layout.list_item_section_row, null);
                TextView labelView = (TextView) v;
                labelView.setText(R.string.label_recent_conversations);
            }
        } else if (type == 1) {
            if (v == null) {
                v = View.inflate(activity, R.layout.list_item_section_row, null);
                TextView labelView = (TextView) v;
                labelView.setText(R.string.label_all_contacts);
            }
        } else if (type == 2) {
            ItemHolder holder;
            // The tag check guards against reusing a view that has no ItemHolder.
            if (v == null || v.getTag() == null) {
                v = View.inflate(activity, R.layout.list_item_contact_checkable, null);
                holder = new ItemHolder();
                holder.nameView = (TextView) v.findViewById(R.id.name);
                holder.subtitleView = (TextView) v.findViewById(R.id.subtitle);
                holder.avatarView = (SimpleDraweeView) v.findViewById(R.id.avatar);
                holder.checkView = v.findViewById(R.id.check);
                holder.badgeView = v.findViewById(R.id.badge);
                v.setTag(holder);
            } else {
                holder = (ItemHolder) v.getTag();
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
        } else {
            throw new IllegalStateException("Unknown view type " + type);
        }
        return v;
    }

    @Override
    public int getViewTypeCount()
    {
        // Must equal the number of distinct values getItemViewType can return: three with headers,
        // and only type 2 without them.
        return hasRecent ? 3 : 1;
    }
}
