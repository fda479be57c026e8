/*
 * Shows one contact's profile. onCreate looks the contact up by the id in the fragment arguments
 * and finishes the host activity if none is found; onCreateView then fills in name, email, avatar
 * and phone. Tapping the email opens a mailto compose screen, and tapping the phone opens the
 * dialer with that number. The avatar starts as a text placeholder and is replaced by a remote
 * image only when one loads.
 */
package io.veltedor.android.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Callback;

import io.veltedor.android.R;
import io.veltedor.android.dao.ContactDao;
import io.veltedor.android.image.VeltedorPicasso;
import io.veltedor.android.tools.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactProfileFragment extends BaseFragment {

	/**
	 * Argument key holding the contact id; the fragment must be given an arguments bundle, as
	 * onCreate reads it without a null check.
	 */
	public static final String EXTRA_CONTACT_ID = "io.veltedor.android.fragment.ContactProfileFragment.EXTRA_CONTACT_ID";

	private ContactDao contact;
	private ImageView avatar;
	private TextView avatarText;
	private TextView name;
	private View emailSign;
	private View avatarTextContainer;

	public ContactProfileFragment(){

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		String contact_id = args.getString(EXTRA_CONTACT_ID);
		if (contact_id != null){
			this.contact = veltedorApp.getContactsManager().getContact(contact_id);
		}
		// A missing id or an unknown contact ends the activity; onCreateView then skips all
		// binding because contact is null.
		if (this.contact == null){
			log.debug("contact not found, stop activity");
			getActivity().finish();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_contact_profile, container, false);
		if (contact != null){
			avatar = (ImageView) rootView.findViewById(R.id.avatar);
			avatarText = (TextView) rootView.findViewById(R.id.avatarText);
			name = (TextView) rootView.findViewById(R.id.name);
			final TextView email = (TextView) rootView.findViewById(R.id.email);
			emailSign = rootView.findViewById(R.id.emailSign);
			avatarTextContainer = rootView.findViewById(R.id.avatarTextContainer);
			// A blank display name leaves the layout's default text in place.
			if (!TextUtils.isEmpty(contact.getDisplayName())) name.setText(contact.getDisplayName());
			email.setText(contact.getEmail());
			email.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					log.debug("onClickEmail()");
					Intent emailIntent = new Intent(android.content.Intent.ACTION_SENDTO, Uri.fromParts(
				            "mailto",contact.getEmail(), null));
					startActivity(emailIntent);
				}
			});
			// The placeholder is set first, so it stays visible while the image loads and if the
			// load fails.
			Utils.setAvatarPlaceHolder(avatarText, contact, emailSign, null);
			if (!TextUtils.isEmpty(contact.getAvatarUrls())){
				try {
					JSONObject jo = new JSONObject(contact.getAvatarUrls());
					String url = null;
					// Picks the largest size present: size_575, else size_400, else size_100; e.g.
					// {"size_400":"u4","size_100":"u1"} gives "u4". If none is set, url stays null
					// and no load starts.
					if (!jo.isNull("size_575")) url = jo.getString("size_575");
					else if (!jo.isNull("size_400")) url = jo.getString("size_400");
					else if (!jo.isNull("size_100")) url = jo.getString("size_100");

					if (!TextUtils.isEmpty(url)){
						VeltedorPicasso.load(url).into(avatar, new Callback() {

							@Override
							public void onSuccess() {
								avatar.setVisibility(View.VISIBLE);
								avatarTextContainer.setVisibility(View.GONE);
							}

							@Override
							public void onError() { }
						});
					}
				} catch (JSONException e) {
					// Malformed avatar JSON is logged along with the raw string, and the
					// placeholder stays.
					log.debug("avatar urls: "+contact.getAvatarUrls());
					log.error(e);
				}
			}
			View phoneContainer = rootView.findViewById(R.id.phoneContainer);
			if (!TextUtils.isEmpty(contact.getPhone())){
				TextView phone = (TextView) phoneContainer.findViewById(R.id.phone);
				phone.setText(contact.getPhone());
				phone.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						log.debug("onClickPhone()");
						// Uri.encode escapes the number, so characters such as spaces or '#'
						// survive being parsed as a tel: URI.
						Uri number = Uri.parse("tel:" + Uri.encode(contact.getPhone()));
						Intent dial = new Intent(Intent.ACTION_DIAL, number);
						startActivity(dial);
					}
				});
			} else {
				// Without a phone number, the whole phone row is hidden.
				phoneContainer.setVisibility(View.GONE);
			}

		}
		return rootView;
	}
}
