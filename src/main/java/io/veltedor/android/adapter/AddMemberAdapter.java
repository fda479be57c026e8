/*
 * Lists contacts with checkboxes for the member picker and supports search while keeping the full
 * list. unFilteredUsers holds every item; filteredIndexes, when not null, maps visible positions
 * to indexes in that list, and getCount and getItem read through this map. Both search and the
 * Filter build indexes with filterContacts, which matches the stored search string followed by the
 * filter text. A row for a contact already in the conversation is dimmed and checked; any other
 * row is checked when the contact is among the selected members.
 */
package io.veltedor.android.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import io.veltedor.android.R;
import io.veltedor.android.dao.EmailPair;
import io.veltedor.android.dao.MemberDao;

import java.util.Vector;

public class AddMemberAdapter extends BaseAdapter implements Filterable {
	private static class	UserViewHolder {
		public TextView		name;
		public TextView		email;
		public CheckBox		checkbox;
		public ImageView	icon;
	}

	private Context			context;
	private Vector<EmailPair> users;
	private Vector<EmailPair> unFilteredUsers;
	private Vector<EmailPair> selectedMembers;
	private Vector<MemberDao> existingMembers;
	/**
	 * Null means no filter is active and every item shows; an empty array means a filter matched
	 * nothing.
	 */
	protected int[] 		filteredIndexes;
	private String 			searchString;

	public AddMemberAdapter(Context context) {
		this.selectedMembers = new Vector<EmailPair>();
		this.searchString = "";
		this.context = context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public void setExistingMembers(Vector<MemberDao> existingMembers) {
		this.existingMembers = existingMembers;
		notifyDataSetChanged();
	}

	public void setItems(Vector<EmailPair> users) {
		this.unFilteredUsers = users;
		// While a filter is active, users is left alone; it takes the new list when the next
		// search or filter result is published.
		if (this.filteredIndexes == null) {
			this.users = users;
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return filteredIndexes!=null?filteredIndexes.length:users.size();
	}

	@Override
	public Object getItem(int position) {
		// Example: with indexes {2, 5}, position 1 returns element 5 of users.
		return filteredIndexes!=null?users.elementAt(filteredIndexes[position]):users.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private void setFilteredIndexes(int[] filteredIndexes) {
		this.filteredIndexes = filteredIndexes;
	}

	@Override
	public Filter getFilter() {
		Filter filter = new Filter() {
			@Override
			protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
				setFilteredIndexes((int[])filterResults.values);
				users = unFilteredUsers;
				notifyDataSetChanged();
			}

			@Override
			protected FilterResults performFiltering(CharSequence charSequence) {
				FilterResults oReturn = new FilterResults();
				// When both strings are empty there is no filter; the null values make
				// publishResults clear the index map.
				if (TextUtils.isEmpty(searchString) && TextUtils.isEmpty(charSequence.toString())) {
					oReturn.count = 0;
					oReturn.values = null;
				} else {
					int[] filteredContacts = filterContacts(charSequence.toString());
					oReturn.count = filteredContacts.length;
					oReturn.values = filteredContacts;
				}
				return oReturn;
			};
		};
		return filter;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		UserViewHolder holder = null;
		if (convertView == null || convertView.getTag() == null) {
			convertView = View.inflate(context, R.layout.add_member_field, null);
			holder = new UserViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.nameText);
			holder.email = (TextView) convertView.findViewById(R.id.emailText);
			holder.checkbox = (CheckBox) convertView.findViewById(R.id.checkbox);
			holder.icon = (ImageView) convertView.findViewById(R.id.icon);
			convertView.setTag(holder);
		} else {
			holder = (UserViewHolder) convertView.getTag();
		}

		EmailPair contact = (EmailPair) getItem(position);
		holder.name.setText(contact.getName());
		holder.email.setText(contact.getEmail());

		boolean hasContact = false;
		boolean isExisting = false;

		// Membership is matched by exact email, so emails that differ only in case count as
		// different contacts.
		for (MemberDao member : existingMembers) {
			if (member.getContact().getEmail().equals(contact.getEmail())) {
				isExisting = true;
				hasContact = true;
				break;
			}
		}

		// The alpha is set on every row because rows are recycled and may still carry the dimming
		// from an existing member.
		if (!isExisting) {
			holder.name.setAlpha(1.0f);
			holder.email.setAlpha(1.0f);

			for (EmailPair selected : selectedMembers) {
				if (contact.getEmail().equals(selected.getEmail())) {
					hasContact = true;
					break;
				}
			}
		} else {
			holder.name.setAlpha(0.5f);
			holder.email.setAlpha(0.5f);
		}
		
		holder.checkbox.setChecked(hasContact);


		// Any other type value leaves the icon unchanged.
		if (contact.getType() == 1) {
			holder.icon.setImageResource(R.drawable.ic_contact_veltedor);
		} else if (contact.getType() == 2) {
			holder.icon.setImageResource(R.drawable.ic_contact_email);
		} else if (contact.getType() == 3) {
			holder.icon.setImageResource(R.drawable.ic_contact_phone);
		}

		return convertView;
	}

	/**
	 * Stays loading until setItems supplies a list; search does nothing before then.
	 */
	public boolean isLoading() {
		return users == null;
	}
	
	/**
	 * Stores the text for later Filter runs too; calling filterContacts with an empty argument
	 * filters by this text alone.
	 */
	public void search(String searchString) {
		this.searchString = searchString;
		if (!isLoading()) {
			if (TextUtils.isEmpty(searchString)) {
				setFilteredIndexes(null);
			} else {
				setFilteredIndexes(filterContacts(""));
			}
			users = unFilteredUsers;
			notifyDataSetChanged();
		}
	}

	/**
	 * Collects matching indexes in an array sized for all contacts, then copies the first j into
	 * an exact-size result. Example: five contacts matching at 0 and 3 give {0, 3}.
	 */
	private int[] filterContacts(String filterString) {
		Vector<EmailPair> contacts = unFilteredUsers;
		int[] retval = new int [contacts.size()];
		int j = 0;

		for (int i = 0; i < retval.length; i++) {
			// The search string and filter text are joined, so search "an" with filter "na" tests
			// for "anna".
			if(filterPairs(contacts.get(i), searchString + "" + filterString)) {
				retval[j] = i;
				j++;
			}
		}

		int[] ret = new int[j];
		System.arraycopy(retval, 0, ret, 0, j);
		return ret;
	}

	/**
	 * The match ignores case: a pair matches when its name or email starts with the filter, or
	 * contains it right after a separator. Example: filter "lee" matches the name "Ann Lee"
	 * through the space.
	 */
	private boolean filterPairs(EmailPair pair, String filter) {
		final String name = pair.getName().toLowerCase();
		final String email = pair.getEmail().toLowerCase();

		filter = filter.toLowerCase();

		if (name.startsWith(filter) || email.startsWith(filter)) {
			return true;
		}

		String[] separators = new String[] { " ", ".", ",", ":", ";", "/", "-" };
		for (String s : separators) {
			if (email.contains(s + filter)) {
				return true;
			} else if (name.contains(s + filter)) {
				return true;
			}
		}

		return false;
	}

	public void setSelectedMembers(Vector<EmailPair> selectedMembers) {
		this.selectedMembers = selectedMembers;
		notifyDataSetChanged();
	}
}
