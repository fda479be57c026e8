/*
 * Backs a list from which the user picks several members: setItems supplies the rows,
 * onClick(position) adds or removes a row from the selection, and getSelectedMembers returns the
 * picks so far. Each row shows the contact's name, email and a text placeholder avatar. It then
 * asks the image loader for a thumbnail, and swaps the thumbnail in only if the row still shows
 * the same contact when loading ends. The selection is kept in its own vector that setItems leaves
 * untouched. Every change to it redraws the list so the checkboxes follow.
 */
package io.veltedor.android.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Callback;

import io.veltedor.android.R;
import io.veltedor.android.dao.ContactDao;
import io.veltedor.android.dao.MemberDao;
import io.veltedor.android.image.VeltedorPicasso;
import io.veltedor.android.tools.Utils;

import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

public class PickMembersAdapter extends BaseAdapter {

    /**
     * Null until setItems runs. getCount and getItem dereference it, so isLoading reports whether
     * rows may be asked for yet.
     */
    private Vector<MemberDao> contacts;
    /**
     * Members matched by object identity in isSelected. setItems does not clear it, so picks made
     * from an earlier list remain here.
     */
    private Vector<MemberDao> selectedMembers;
    private Activity context;

    public PickMembersAdapter(Activity context) {
        setContext(context);
        selectedMembers = new Vector<MemberDao>();
    }

    public void setItems(Vector<MemberDao> items) {
        this.contacts = items;
        notifyDataSetChanged();
    }

    public Vector<MemberDao> getSelectedMembers() {
        return selectedMembers;
    }

    @Override
    public int getCount() {
        return contacts.size();
    }

    @Override
    public Object getItem(int position) {
        return contacts.get(position);
    }

    /**
     * Linear scan comparing references, so a different MemberDao instance for the same member
     * counts as unselected. With n picks, each row bind costs O(n).
     */
    private boolean isSelected(MemberDao member) {
        for(MemberDao selected : selectedMembers) {
            if(member == selected) {
                return true;
            }
        }
        return false;
    }

    /**
     * Adds or removes the member, then redraws so the checkbox of every visible row reflects the
     * new selection.
     */
    private void toggle(MemberDao member) {
        if(isSelected(member)) {
            selectedMembers.remove(member);
        }
        else {
            selectedMembers.add(member);
        }
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Maps a list position to its member and flips that member's selection. The position must lie
     * within the current items.
     */
    public void onClick(int position) {
        MemberDao member = (MemberDao) getItem(position);
        toggle(member);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MemberViewHolder holder;
        // A recycled row without a holder tag is inflated afresh. Otherwise its cached child views
        // are reused.
        if(convertView == null || convertView.getTag() == null) {
            convertView = View.inflate(context, R.layout.pick_member_item, null);
            holder = new MemberViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.nameText);
            holder.email = (TextView) convertView.findViewById(R.id.emailText);
            holder.avatarText = (TextView) convertView.findViewById(R.id.avatarText);
            holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
            holder.emailSign = convertView.findViewById(R.id.emailSign);
            holder.avatarTextContainer = convertView.findViewById(R.id.avatarTextContainer);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);

            convertView.setTag(holder);
        }
        else {
            holder = (MemberViewHolder) convertView.getTag();
        }

        MemberDao member = (MemberDao) getItem(position);
        final ContactDao contact = member.getContact();
        holder.name.setText(contact.getUIName());
        holder.email.setText(contact.getEmail());
        // Every bind resets the row to the text placeholder, so a recycled row never keeps the
        // previous contact's picture while its own is loading.
        holder.avatar.setVisibility(View.GONE);
        holder.avatarTextContainer.setVisibility(View.VISIBLE);

        Utils.setAvatarPlaceHolder(holder.avatarText, contact, holder.emailSign, null);

        final ImageView avatar = holder.avatar;
        final View avatarTextContainer = holder.avatarTextContainer;
        // Remember which contact this row now shows, so a late load for an earlier one is ignored.
        avatar.setTag(contact);

        if(isSelected(member)) {
            holder.checkBox.setChecked(true);
        }
        else {
            holder.checkBox.setChecked(false);
        }

        try {
            // The avatar field holds a JSON object, and only its size_100 entry is used. A missing
            // field, a missing key or malformed JSON all leave the placeholder in place; malformed
            // JSON reaches the empty catch.
            if(!TextUtils.isEmpty(contact.getAvatarUrls())) {
                JSONObject object = new JSONObject(contact.getAvatarUrls());
                if(!object.isNull("size_100")) {
                    String thumbUrl = object.getString("size_100");

                    // Show the picture only once it has loaded, until then the placeholder stays
                    VeltedorPicasso.load(thumbUrl)
                            .into(avatar, new Callback() {
                                @Override
                                public void onSuccess() {
                                    if(avatar.getTag() != contact) {
                                        return;
                                    }
                                    avatar.setVisibility(View.VISIBLE);
                                    avatarTextContainer.setVisibility(View.GONE);
                                }

                                // Nothing to undo on failure, because the placeholder is already
                                // visible.
                                @Override
                                public void onError() {
                                }
                            });
                }
            }
        } catch (JSONException e) {
        }

        return convertView;
    }

    public void setContext(Activity context) {
        this.context = context;
    }

    public boolean isLoading() {
        return contacts == null;
    }

    private static class MemberViewHolder {
        private TextView name;
        private TextView email;
        private TextView avatarText;
        private ImageView avatar;
        private View emailSign;
        private View avatarTextContainer;
        private CheckBox checkBox;
    }
}
