/*
 * Builds the form for a new group conversation: topic, first message and a list of members.
 * drawMembers rebuilds the member rows from the optional own entry followed by the added members,
 * each row followed by a divider line. getEmails joins only the added members' emails with commas,
 * so the user's own entry is shown but never sent as a recipient.
 */
package io.veltedor.android.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.veltedor.android.R;
import io.veltedor.android.activity.CreateConversationActivity;
import io.veltedor.android.dao.EmailPair;
import io.veltedor.android.storage.PS;
import io.veltedor.android.tools.Utils;

import java.util.ArrayList;

public class CreateConversationFragment extends CreateConversationActivity.NewConversationFragment {

	private LinearLayout membersContainer;

	private EditText topicInput;
	private EditText messageInput;

	/**
	 * The caller can change this same list through getAddedMembers or replace it through
	 * setAddedMembers.
	 */
	private ArrayList<EmailPair> addedMembers = new ArrayList<EmailPair>();
	private EmailPair myself;

	private View button;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle bundle) {
		final ViewGroup rootView = (ViewGroup) inflater.inflate(
				R.layout.fragment_create_conversation, container, false);

		membersContainer = (LinearLayout) rootView.findViewById(R.id.membersContainer);

		topicInput = (EditText) rootView.findViewById(R.id.topicInput);
		messageInput = (EditText) rootView.findViewById(R.id.messageInput);

		button = (View) Utils.find(rootView, R.id.sendButton);

		drawMembers();
		return rootView;
	}

	private void drawMembers() {
		// Removes every row first so a redraw never leaves duplicate rows.
		membersContainer.removeAllViews();
		if (myself != null) {
			addMemberView(myself);
		}
		for (EmailPair person : getAddedMembers()) {
			addMemberView(person);
		}
	}

	private void addMemberView(EmailPair person) {
		View view = View.inflate(getActivity(), R.layout.create_conv_member_item, null);
		TextView name = (TextView) view.findViewById(R.id.nameText);
		TextView email = (TextView) view.findViewById(R.id.emailText);
		String nameString = person.getName();
		String emailString = person.getEmail();
		if (TextUtils.isEmpty(nameString)) {
			nameString = emailString.substring(0, emailString.indexOf("@"));
		}
		// The user's own address gets a marker after the name.
		if (emailString.equals(PS.getInstance().loadEmail())) {
			nameString += (" " + getActivity().getString(R.string.you));
		}
		name.setText(nameString);
		email.setText(emailString);
		membersContainer.addView(view);
		// Passing the container as root appends the divider right after the member row.
		View.inflate(getActivity(), R.layout.horizontal_line, membersContainer);
	}

	@Override
	public String getMessage() {
		return messageInput.getText().toString();
	}

	@Override
	public String getTopic() {
		return topicInput.getText().toString();
	}

	@Override
	public String getEmails() {
		// For members a@x and b@y the result is a@x,b@y; with no members it is empty.
		StringBuilder sb = new StringBuilder();

		for (EmailPair pair : addedMembers) {
			if (sb.length() > 0) {
				sb.append(",");
			}
			sb.append(pair.getEmail());
		}
		return sb.toString();
	}

	@Override
	public View getButton() {
		return button;
	}

	public ArrayList<EmailPair> getAddedMembers() {
		return addedMembers;
	}

	public void setMyself(EmailPair myself) {
		this.myself = myself;
		// Redraws only when a view exists; otherwise onCreateView draws the rows later.
		if (isAdded()) {
			drawMembers();
		}
	}

	/**
	 * Only swaps the list; rows change at the next drawMembers.
	 */
	public void setAddedMembers(ArrayList<EmailPair> addedMembers) {
		this.addedMembers = addedMembers;
	}

}
