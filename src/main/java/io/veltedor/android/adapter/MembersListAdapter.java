/*
 * Shows members with name, email, avatar and a last-seen line, using presence data kept across
 * setItems calls. setItems replaces the member vector and onLastSeen merges fresh Presence
 * entries; both trigger a redraw in which getView looks up each member's presence by account id.
 * The current user's row, found by comparing against the stored account id, gets a suffix on the
 * name and no presence text when none is known. Avatars start hidden behind a text placeholder and
 * are shown only when an asynchronous load succeeds for a row that still shows the same contact.
 */
package io.veltedor.android.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Callback;

import io.veltedor.android.R;
import io.veltedor.android.dao.ContactDao;
import io.veltedor.android.dao.MemberDao;
import io.veltedor.android.dao.Presence;
import io.veltedor.android.image.VeltedorPicasso;
import io.veltedor.android.storage.PS;
import io.veltedor.android.tools.Utils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

public class MembersListAdapter extends ImageDisplayAdapter {

	private Vector<MemberDao> contacts;
	/**
	 * Starts empty so getPresence works before any update arrives; entries persist when setItems
	 * replaces the members.
	 */
	private Vector<Presence> presences = new Vector<Presence>();

	private static class MemberViewHolder {
		private TextView name, email, presence, avatarText;
		private View emailSign, avatarTextContainer;
		private ImageView avatar;
	}

	public MembersListAdapter(Activity context) {
		this.setContext(context);
	}

	public void setItems(Vector<MemberDao> contacts) {
		this.contacts = contacts;
		notifyDataSetChanged();
	}

	/**
	 * For each incoming presence, the first stored entry with the same account id is dropped, and
	 * then all incoming entries are appended. For example, stored [A@100, B@200] with incoming
	 * [A@300] becomes [B@200, A@300]. The break leaves the inner loop right after the remove, so
	 * iteration never continues over the changed vector.
	 */
	public void onLastSeen(ArrayList<Presence> presences) {
		for (Presence previous : presences) {
			for (Presence current : this.presences) {
				if (previous.getAccountId().equals(current.getAccountId())) {
					// remove out dated presence
					this.presences.remove(current);
					break;
				}
			}
		}
		this.presences.addAll(presences);

		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return contacts.size();
	}

	@Override
	public Object getItem(int position) {
		return contacts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		MemberViewHolder holder = null;

		if (convertView == null || convertView.getTag() == null) {
			convertView = View.inflate(context, R.layout.member_item, null);

			holder = new MemberViewHolder();

			holder.name = (TextView) convertView.findViewById(R.id.nameText);
			holder.email = (TextView) convertView.findViewById(R.id.emailText);
			holder.presence = (TextView) convertView.findViewById(R.id.presenceText);
			holder.avatarText = (TextView) convertView.findViewById(R.id.avatarText);
			holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
			holder.emailSign = convertView.findViewById(R.id.emailSign);
			holder.avatarTextContainer = convertView.findViewById(R.id.avatarTextContainer);

			convertView.setTag(holder);
		} else {
			holder = (MemberViewHolder) convertView.getTag();
		}

		final MemberDao member = (MemberDao) getItem(position);

		final ContactDao contact = member.getContact();
		final Presence presence = getPresence(contact.getAccountId());

		String name = contact.getDisplayName();

		if (TextUtils.isEmpty(name)) {
			name = contact.getEmail();
		}

		if (presence != null) {
			// Last-seen values are compared in seconds, with now taken from the millisecond clock
			// divided by 1000. A value older than 300 s gets a formatted time: a contact seen 400
			// s ago shows that time, while one seen 120 s ago shows just now.
			long now = System.currentTimeMillis() / 1000;

			if (now - presence.getLastSeen() > 5 * 60) {
				holder.presence.setText(context.getString(R.string.last_seen,
						Utils.formatLastSeenTime(context, presence.getLastSeen())));
			} else {
				holder.presence.setText(context.getString(R.string.last_seen, context.getString(R.string.just_now)));
			}
		} else if (!contact.getAccountId().equals(PS.getInstance().loadAccountId())) {
			holder.presence.setText(context.getString(R.string.last_seen, context.getString(R.string.unknown)));
		} else {
			holder.presence.setText("");
		}

		if (contact.getAccountId().equals(PS.getInstance().loadAccountId())) {
			name += " " + context.getString(R.string.you);
		}

		holder.name.setText(name);
		holder.email.setText(contact.getEmail());

		// Every bind starts with the avatar hidden and the placeholder shown, so a recycled row
		// never shows another contact's picture before this contact's load succeeds.
		holder.avatar.setVisibility(View.GONE);
		holder.avatarTextContainer.setVisibility(View.VISIBLE);

		Utils.setAvatarPlaceHolder(holder.avatarText, contact, holder.emailSign, null);

		final String tag = contact.getAccountId();

		// The account id stored in the avatar's tag lets the callback check that the row was not
		// rebound to another contact while the image was loading.
		holder.avatar.setTag(tag);

		// Weak references keep the pending callback from holding the row views; a cleared
		// reference skips the swap.
		final WeakReference<ImageView> avatarWr = new WeakReference<ImageView>(holder.avatar);
		final WeakReference<View> avatarTextWr = new WeakReference<View>(holder.avatarTextContainer);

		try {
			if (!TextUtils.isEmpty(contact.getAvatarUrls())) {
				JSONObject json = new JSONObject(contact.getAvatarUrls());

				if (!json.isNull("size_100")) {
					String url = json.getString("size_100");

					VeltedorPicasso.load(url).into(holder.avatar, new Callback() {

						@Override
						public void onSuccess() {
							ImageView iv = avatarWr.get();
							View v = avatarTextWr.get();

							// The swap happens only while the adapter is marked alive and the
							// ImageView still carries this contact's tag.
							if (alive) {
								if (iv != null && v != null && iv.getTag() != null) {
									if (tag.equals(iv.getTag())) {
										iv.setVisibility(View.VISIBLE);
										v.setVisibility(View.GONE);
									}
								}
							}
						}

						@Override
						public void onError() {
						}
					});
				}

			}
		} catch (JSONException e) {
			// ignore
		}

		return convertView;
	}

	/**
	 * Linear scan that returns the first entry for the account id, or null when the member has no
	 * known presence.
	 */
	private Presence getPresence(String accountId) {
		for (Presence presence : presences) {
			if (presence.getAccountId().equals(accountId)) {
				return presence;
			}
		}

		return null;
	}

	/**
	 * True until setItems has supplied a vector; getCount and getItem need it set first.
	 */
	public boolean isLoading() {
		return contacts == null;
	}

}
