/*
 * Shows and edits one conversation's settings: its topic, its notification level, its conversation
 * email and leaving it. onCreateView wires every control to the ConversationDao set through
 * setConversation, which must happen before the view is built because the email row reads it
 * straight away. Each edit changes the DAO, marks the changed field dirty and passes the DAO to
 * ConversationHandler.conversationChanged. onUpdated redraws the topic and the notification radios
 * from the DAO when it changes from outside.
 */
package io.veltedor.android.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import io.veltedor.android.R;
import io.veltedor.android.activity.BaseVeltedorActivity;
import io.veltedor.android.analytics.Track;
import io.veltedor.android.dao.ConversationDao;
import io.veltedor.android.dialog.ConfirmationDialog;
import io.veltedor.android.dialog.EditTextInputDialog;
import io.veltedor.android.dialog.EditTextInputDialog.OnEditedListener;
import io.veltedor.android.dialog.VeltedorProgressDialog;
import io.veltedor.android.dialog.SnoozeDialog;
import io.veltedor.android.handler.ConversationHandler;
import io.veltedor.android.tools.Utils;

public class ConversationSettingsFragment extends BaseFragment {

	private TextView topicText;
	private TextView snoozeText;

	private RadioButton yesRadio;
	private RadioButton noRadio;
	private RadioButton snoozeRadio;

	/**
	 * Conversation whose settings are shown; every handler below reads and changes this one
	 * object.
	 */
	private ConversationDao conv;

	public void setConversation(ConversationDao conv) {
		this.conv = conv;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final ViewGroup rootView = (ViewGroup) inflater.inflate(
				R.layout.fragment_conversation_settings, container, false);

		topicText = (TextView) rootView.findViewById(R.id.topic);
		// Fills the topic from the DAO only when the layout left the field empty.
		if (TextUtils.isEmpty(topicText.getText().toString())) {
			setTopic();
		}
		topicText.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				EditTextInputDialog dialog = new EditTextInputDialog();
				// The dialog edits the original topic, not the displayed one, which may have been
				// built from member names.
				String topic = conv.getOriginalTopic();
				if (TextUtils.isEmpty(topic)) {
					topic = "";
				}
				dialog.init(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES,
					topic, getString(R.string.set_topic), getString(R.string.topic), new OnEditedListener() {
					
					@Override
					public void onEdited(String value) {
						// The raw value is kept even when blank, so a cleared topic stays cleared
						// the next time the dialog opens.
						conv.setOriginalTopic(value);
						setTopic();
						if (!TextUtils.isEmpty(value)) {
							conv.setTopic(value);
						} else {
							// For a blank topic the shown title falls back to a topic built from
							// the conversation's members.
							conv.setTopic(Utils.loadTopicFromMembers(veltedorApp, conv.getConversationId()));
						}
						// The dialog can return after the fragment has been detached, and
						// getActivity would then be null.
						if (isAdded()) {
							((BaseVeltedorActivity)getActivity()).setScreenTitle(
								conv.getTopic()); 
						}
						// The dirty flag must be set before conversationChanged so the change is
						// picked up as a topic edit.
						conv.setTopicDirty(true);

						Track.event("conversation", "Change topic", "topic changed");
						ConversationHandler.getInstance().conversationChanged(conv);
					}
				});
				dialog.show(getFragmentManager(), "editTopicDialog");
			}
		});

		View yesNotifications = rootView.findViewById(R.id.enabledNotif);
		View noNotifications = rootView.findViewById(R.id.noNotif);
		View snoozeNotifications = rootView.findViewById(R.id.snoozeNotif);

		yesRadio = (RadioButton) Utils.find(rootView, R.id.yesRadio);
		noRadio = (RadioButton) Utils.find(rootView, R.id.noRadio);
		snoozeRadio = (RadioButton) Utils.find(rootView, R.id.snoozeRadio);
		snoozeText = (TextView) Utils.find(rootView, R.id.snoozeText);
		// Sets the radios to the current state before any handler can change it.
		updateNotifUi();
		yesNotifications.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A snooze time of 0 means alerts on, and -1 means alerts off, as the tracked
				// labels show.
				conv.setSnoozedUntil(0L);
				conv.setSnoozeUntilDirty(true);
				ConversationHandler.getInstance().conversationChanged(conv);

				Track.event("conversation", "Change alert level", "alerts on");

				updateNotifUi();
			}
		});
		
		snoozeNotifications.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog changes the DAO itself and does not refresh the radios here;
				// onUpdated does that later.
				SnoozeDialog dialog = new SnoozeDialog();
				dialog.init(conv);
				dialog.show(getFragmentManager(), "snoozeDialog");
			}
		});

		noNotifications.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				conv.setSnoozedUntil(-1L);
				conv.setSnoozeUntilDirty(true);
				ConversationHandler.getInstance().conversationChanged(conv);

				Track.event("conversation", "Change alert level", "alerts off");

				updateNotifUi();
			}
		});

		View convEmail = rootView.findViewById(R.id.convEmail);
		// With no conversation email the whole row is hidden and gets no click handler.
		if (TextUtils.isEmpty(conv.getConversationMail())) {
			convEmail.setVisibility(View.GONE);
		} else {
			TextView emailText = (TextView)convEmail.findViewById(R.id.convEmailText);
			emailText.setText(conv.getConversationMail());

			View clickArea = rootView.findViewById(R.id.convEmailClickArea);
			clickArea.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(final View v) {
					ClipboardManager clipboard =
						(ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
					// The clip label is a fixed text and the copied text is the conversation
					// email.
					ClipData clip = ClipData.newPlainText(
						"Veltedor conversation email",
						conv.getConversationMail());
					clipboard.setPrimaryClip(clip);
					Toast.makeText(getActivity(), R.string.conversation_email_copied, Toast.LENGTH_SHORT).show();
				}
			});
		}

		View leaveButton = rootView.findViewById(R.id.leaveButton);
		leaveButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				log.debug("onLeaveConversation()");
				final ConfirmationDialog dialog = new ConfirmationDialog();
				Bundle args = new Bundle();
				// The dialog reads its message and title from these string keys, with the
				// conversation topic as the title.
				args.putString("io.veltedor.android.dialog.ConfirmationDialog.EXTRA_MESSAGE",
						getString(R.string.leave_conversation_confirm));
				args.putString("io.veltedor.android.dialog.ConfirmationDialog.EXTRA_TITLE", conv.getTopic());
				dialog.setArguments(args);
				dialog.setListener(new ConfirmationDialog.ConfirmationDialogListener() {
					@Override
					public void onConfirmed(Bundle args) {
						// The progress dialog stays open while the service handles the request.
						VeltedorProgressDialog pd = new VeltedorProgressDialog();
						pd.show(getFragmentManager(), "io.veltedor.android.activity.BaseVeltedorActivity.DIALOG_PROGRESS");
						Bundle bundle = new Bundle();
						bundle.putString("io.veltedor.android.service.VeltedorService.EXTRA_CONVERSATION_ID",
								conv.getConversationId());
						// 32: leave conversation command
						veltedorApp.sendToService(32, bundle);
					}
				});
				dialog.show(getFragmentManager(), "deleteConversationConfirmationDialog");
			}
		});

		return rootView;
	}

	/**
	 * Clears all three radios and then checks at most one, in the order alerting, snoozed, off. If
	 * the DAO matches none of them, no radio is checked. The snooze label shows the formatted end
	 * time only while snoozed and goes back to the plain snooze text otherwise. Nothing happens
	 * while the fragment is detached.
	 */
	private void updateNotifUi() {
		if (isAdded()) {
			yesRadio.setChecked(false);
			snoozeRadio.setChecked(false);
			noRadio.setChecked(false);
			if (conv.isAlerting()) {
				yesRadio.setChecked(true);
			} else if (conv.isSnoozed()) {
				snoozeRadio.setChecked(true);
				snoozeText.setText(getString(R.string.snoozed_until,
						Utils.formatTime(veltedorApp, conv.getSnoozedUntil())));
			} else if (conv.isAlertsOff()) {
				noRadio.setChecked(true);
			}
			if (!conv.isSnoozed()) {
				snoozeText.setText(R.string.snooze);
			}
		}
	}

	public void onUpdated() {
		setTopic();
		updateNotifUi();
	}

	/**
	 * Does nothing until a conversation is set; an empty or null original topic shows as empty
	 * text.
	 */
	private void setTopic() {
		if (conv != null) {
			String topic = conv.getOriginalTopic();
			if (!TextUtils.isEmpty(topic)) {
				topicText.setText(topic);
			} else {
				topicText.setText("");
			}
		}
	}

}
