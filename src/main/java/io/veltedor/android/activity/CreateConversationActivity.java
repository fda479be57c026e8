/*
 * Hosts one retained fragment that gathers members, topic and message for a new conversation, or a
 * single-contact dialog when a contact id is supplied. onCreate picks the fragment and sets the
 * title. On first launch it also copies members from an existing conversation or opens a member
 * picker, whose result goes to the fragment. The create button passes to the fragment, which sends
 * a request bundle to the service and shows progress. The reply comes back through
 * onConversationCreated, which either opens the conversation, sets the result and finishes, or
 * leaves the screen ready for a retry.
 */
package io.veltedor.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import io.veltedor.android.R;
import io.veltedor.android.dao.ContactDao;
import io.veltedor.android.dao.EmailPair;
import io.veltedor.android.dao.MemberDao;
import io.veltedor.android.fragment.BaseFragment;
import io.veltedor.android.fragment.CreateContactDialogFragment;
import io.veltedor.android.fragment.CreateConversationFragment;
import io.veltedor.android.storage.PS;
import io.veltedor.android.tools.Utils;

import java.util.ArrayList;
import java.util.Vector;

public class CreateConversationActivity extends BaseVeltedorActivity {
	public final static String	EXTRA_CONTACT_ID	= "io.veltedor.android.activity.CreateConversationActivity.EXTRA_CONTACT_ID";
	public final static String	EXTRA_CLONE_FROM_CONV_ID	= "io.veltedor.android.activity.CreateConversationActivity.EXTRA_CLONE_FROM_CONV_ID";
	public final static String	EXTRA_DO_NOT_OPEN			= "io.veltedor.android.activity.CreateConversationActivity.EXTRA_DO_NOT_OPEN";

	/**
	 * Holds the create-and-reply logic shared by both screens; subclasses only supply the emails,
	 * message, topic and the button to disable while a request is pending.
	 */
	public abstract static class NewConversationFragment extends BaseFragment {
		public void onConversationCreated(String convId) {
			log.debug("onConversationCreated(): " + convId);
			((BaseVeltedorActivity) getActivity()).showProgress(false);
			// A null id means failure and keeps the screen open for another try. An empty id
			// finishes without opening anything or setting a result. A non-empty id does both.
			if (convId != null) {
				if (convId.length() > 0) {
					// Only the presence of EXTRA_DO_NOT_OPEN matters, not its value; such callers
					// get the id back only through the activity result.
					boolean startConv = ! getActivity().getIntent().hasExtra(EXTRA_DO_NOT_OPEN);
					log.debug("launch conversation after create: " + convId + ", open: " + startConv);
					if (startConv) {
						Intent i = Utils.getOpenConvIntent(getActivity(), convId);
						startActivity(i);
					}
					Intent data = new Intent();
					data.putExtra("io.veltedor.android.activity.BaseVeltedorActivity.EXTRA_DATA", convId);
					getActivity().setResult(RESULT_OK, data);
				}

				getActivity().finish();
			} else {
				if (getButton() != null) {
					getButton().setEnabled(true);
				}
				Toast.makeText(getActivity(), R.string.create_conv_failed, Toast.LENGTH_SHORT).show();
			}
		}

		public void onCreateConversation() {
			// Disabled until the reply arrives so a second tap cannot send a duplicate request;
			// onConversationCreated turns it back on only on failure.
			getButton().setEnabled(false);
			Bundle bundle = new Bundle();
			bundle.putString("io.veltedor.android.service.VeltedorService.EXTRA_EMAILS", getEmails());
			bundle.putString("io.veltedor.android.service.VeltedorService.EXTRA_MESSAGE", getMessage());
			bundle.putString("io.veltedor.android.service.VeltedorService.EXTRA_TOPIC", getTopic());
			// 23: service request to create a conversation
			veltedorApp.sendToService(23, bundle);

			((BaseVeltedorActivity) getActivity()).showProgress(true);
		}

		public abstract String getEmails();
		public abstract String getMessage();
		public abstract String getTopic();
		public abstract View getButton();
	}

	private static final int REQUEST_MEMBERS = 100;
	private static final String TAG_FRAGMENT = "io.veltedor.android.activity.CreateConversationActivity.TAG_FRAGMENT";
	private NewConversationFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_fragment_container);

		// After a configuration change the fragment is found by its tag and reused, so its state
		// survives; a new one is built only when none is found.
		fragment = (NewConversationFragment) getFragmentManager().findFragmentByTag(TAG_FRAGMENT);
		if (fragment == null) {
			if (getIntent().hasExtra(EXTRA_CONTACT_ID)) {
				fragment = new CreateContactDialogFragment();
			} else {
				fragment = new CreateConversationFragment();
			}
		}
		// Runs on every creation, so the title and contact are applied again after recreation; the
		// title falls back to the email when the display name is empty.
		if (getIntent().hasExtra(EXTRA_CONTACT_ID)) {
			ContactDao contact = veltedorApp.getContactsManager().getContact(getIntent().getStringExtra(EXTRA_CONTACT_ID));
			String name = contact.getDisplayName();
			if (TextUtils.isEmpty(name)) {
				name = contact.getEmail();
			}
			setScreenTitle(name);
			((CreateContactDialogFragment) fragment).setContact(contact);
		} else {
			setScreenTitle(getString(R.string.new_conversation));

			// Member setup runs only on first launch; after recreation the fragment already holds
			// the chosen members.
			if (savedInstanceState == null) {
				if (getIntent().hasExtra(EXTRA_CLONE_FROM_CONV_ID)) {
					setCloneFromMembers();
				} else {
					addMoreMembers();
				}
			}
		}
		
		// Added only once; on recreation the fragment manager restores it, and adding it again
		// would put a second copy in the container.
		if (savedInstanceState == null) {
			getFragmentManager().beginTransaction()
				.add(R.id.fragment_container, fragment, TAG_FRAGMENT)
				.commit();
		}
		// Retaining keeps the same instance across configuration changes, which the lookup by tag
		// above relies on.
		fragment.setRetainInstance(true);
	}

	/**
	 * Fills the fragment from the conversation named by EXTRA_CLONE_FROM_CONV_ID and passes the
	 * current user separately as myself. If the current account has no contact entry, nothing is
	 * set.
	 */
	private void setCloneFromMembers() {
		log.debug("setCloneFromMembers()");
		ArrayList<EmailPair> members = new ArrayList<EmailPair>();

		ContactDao myContact = veltedorApp.getContactsManager().getContact(PS.getInstance().loadAccountId());
		if (myContact == null) {
			return;
		}
		EmailPair mySelf = new EmailPair(myContact.getDisplayName(), myContact.getEmail());

		Vector<MemberDao> contacts = veltedorApp.getConversationsManager().getMembersManager().
				getConvMembers(getIntent().getStringExtra(EXTRA_CLONE_FROM_CONV_ID), false);

		// copy every member except the current user
		for (MemberDao contact : contacts) {
			// Members are matched by account id; for members A, B and the current user, only A and
			// B are copied.
			if (!contact.getContact().getAccountId().equals(myContact.getAccountId())) {
				members.add(new EmailPair(contact.getContact().getDisplayName(), contact.getContact().getEmail()));
			}
		}

		((CreateConversationFragment) fragment).setAddedMembers(members);
		((CreateConversationFragment) fragment).setMyself(mySelf);
	}

	/**
	 * Opens the picker with the members already added so it can show them; its answer comes back
	 * to onActivityResult under REQUEST_MEMBERS.
	 */
	private void addMoreMembers() {
		Intent convIntent = new Intent(this, AddMemberActivity.class);
		convIntent.putExtra("io.veltedor.android.activity.AddMemberActivity.EXTRA_TITLE", getString(R.string.new_conversation));
		convIntent.putExtra("io.veltedor.android.activity.AddMemberActivity.EXTRA_MEMBERS", ((CreateConversationFragment) fragment).getAddedMembers());
		startActivityForResult(convIntent, REQUEST_MEMBERS);
	}

	public void onAddMoreClick(View v) {
		addMoreMembers();
	}

	public void onCreateConversation(View v) {
		fragment.onCreateConversation();
	}

	@Override
	protected void onConversationCreated(String convId) {
		fragment.onConversationCreated(convId);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// On OK both the member list and myself are replaced. On cancel only myself is read from
		// the returned data, so the earlier list stays.
		if (requestCode == REQUEST_MEMBERS && resultCode == RESULT_OK) {
			((CreateConversationFragment) fragment).setAddedMembers((ArrayList<EmailPair>) data.getSerializableExtra("io.veltedor.android.activity.AddMemberActivity.EXTRA_MEMBERS"));
			((CreateConversationFragment) fragment).setMyself((EmailPair) data.getSerializableExtra("io.veltedor.android.activity.AddMemberActivity.EXTRA_MYSELF"));
		} else if (requestCode == REQUEST_MEMBERS && resultCode == RESULT_CANCELED) {
			((CreateConversationFragment) fragment).setMyself((EmailPair) data.getSerializableExtra("io.veltedor.android.activity.AddMemberActivity.EXTRA_MYSELF"));
		} else {
			// Other request codes go to the base activity.
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
}
