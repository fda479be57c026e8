/*
 * Starts a conversation with a single known contact. The contact set through setContact, before
 * the view is built, gives both the recipient email and the hint text. The typed message is the
 * only input: the send button is enabled only while it is non-empty, and the topic is always
 * empty.
 */
package io.veltedor.android.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import io.veltedor.android.R;
import io.veltedor.android.activity.CreateConversationActivity;
import io.veltedor.android.dao.ContactDao;

public class CreateContactDialogFragment extends CreateConversationActivity.NewConversationFragment {

	private ContactDao contact;
	private EditText messageInput;
	private View button;

	public void setContact(ContactDao contact) {
		this.contact = contact;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle bundle) {
		final ViewGroup rootView = (ViewGroup) inflater.inflate(
				R.layout.fragment_create_dialog, container, false);

		messageInput = (EditText) rootView.findViewById(R.id.messageInput);

		button = rootView.findViewById(R.id.sendButton);
		// Sets the initial state because the watcher only fires on later edits.
		button.setEnabled(!TextUtils.isEmpty(getMessage()));

		messageInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				button.setEnabled(!TextUtils.isEmpty(getMessage()));
			}
		});

		TextView hint = (TextView) rootView.findViewById(R.id.hintText);
		String name = contact.getDisplayName();
		if (TextUtils.isEmpty(name)) {
			name = contact.getEmail();
		} else {
			name += " (" + contact.getEmail() + ")";
		}
		// The hint string is parsed as HTML, so markup in the resource is rendered.
		hint.setText(Html.fromHtml(getString(R.string.start_conv_hint, name)));

		return rootView;
	}

	@Override
	public String getMessage() {
		return messageInput.getText().toString();
	}

	@Override
	public String getTopic() {
		// Direct conversations have no topic, so an empty string is returned.
		return "";
	}

	@Override
	public String getEmails() {
		return contact.getEmail();
	}

	@Override
	public View getButton() {
		return button;
	}
}
