/*
 * Shows a grid of chips: members already in the conversation first, then newly selected ones, with
 * at most nine cells. When the total is over nine, the last cell shows a count of the rest.
 * Existing members then give up cells to selected ones first. Existing members appear as gray
 * chips with no close button, and selected ones as blue chips with a close button.
 */
package io.veltedor.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import io.veltedor.android.R;
import io.veltedor.android.dao.ContactDao;
import io.veltedor.android.dao.EmailPair;
import io.veltedor.android.dao.MemberDao;

import java.util.Vector;

public class AddMemberGridAdapter extends BaseAdapter {
	private static class	UserViewHolder {
		public TextView		name;
		public View			close;
	}

	private Context			context;
	private Vector<MemberDao> members;
	private Vector<EmailPair> selectedMembers;

	private final int MAX_VISIBLE_MEMBERS = 9;

	public AddMemberGridAdapter(Context context) {
		this.selectedMembers = new Vector<EmailPair>();
		this.context = context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public void setExistingMembers(Vector<MemberDao> members) {
		this.members = members;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// setExistingMembers must be called before the grid asks for a count, since members is
		// read here.
		int count = selectedMembers.size() + members.size();

		if (count > MAX_VISIBLE_MEMBERS) {
			count = MAX_VISIBLE_MEMBERS;
		}

		return count;
	}

	@Override
	public Object getItem(int position) {
		// Example: 10 existing and 3 selected give 9 - 3 - 1 = 5 existing cells (0 to 4), selected
		// at 5 to 7, and the label at 8.
		int max_members = MAX_VISIBLE_MEMBERS - selectedMembers.size();

		if (members.size() + selectedMembers.size() > MAX_VISIBLE_MEMBERS) {
			max_members--;

			// The ninth cell is the overflow label, so it has no item.
			if (position == MAX_VISIBLE_MEMBERS - 1) {
				return null;
			}
		}

		max_members = Math.min(max_members, members.size());

		return position < max_members ? members.get(position) : selectedMembers.get(position - max_members);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		UserViewHolder holder = null;
		if (convertView == null || convertView.getTag() == null) {
			convertView = View.inflate(context, R.layout.add_member_grid_field, null);
			holder = new UserViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.nameText);
			holder.close = convertView.findViewById(R.id.closeButton);
			convertView.setTag(holder);
		} else {
			holder = (UserViewHolder) convertView.getTag();
		}

		int totalMembersCount = members.size() + selectedMembers.size();
		if(position == MAX_VISIBLE_MEMBERS - 1 && totalMembersCount > MAX_VISIBLE_MEMBERS) {
			// Example: 12 members in total show the label with 12 - 8 = 4.
			holder.name.setText(context.getString(R.string.x_more, totalMembersCount - (MAX_VISIBLE_MEMBERS - 1)));
			holder.close.setVisibility(View.GONE);
			convertView.setBackgroundResource(R.drawable.dark_gray_label_bg);
		} else {
			Object item = getItem(position);
			String name = "";

			if (item instanceof MemberDao) {
				ContactDao contact = ((MemberDao) item).getContact();
				name = contact.getUIName();

				convertView.setBackgroundResource(R.drawable.dark_gray_label_bg);
				holder.close.setVisibility(View.GONE);
			} else if (item instanceof EmailPair) {
				EmailPair pair = (EmailPair) item;
				name = pair.getName();

				convertView.setBackgroundResource(R.drawable.blue_label_bg);
				holder.close.setVisibility(View.VISIBLE);
			}

			holder.name.setText(name);
		}

		return convertView;
	}

	/**
	 * Stays loading until setExistingMembers supplies a list.
	 */
	public boolean isLoading() {
		return members == null;
	}

	public void setSelectedMembers(Vector<EmailPair> members) {
		this.selectedMembers = members;
		notifyDataSetChanged();
	}
}
