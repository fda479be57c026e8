/*
 * Lets the user snooze the conversation given to init until one hour, one day or one week from
 * when the dialog was built, or clear an existing snooze. Every choice goes through setSnooze. It
 * stores the deadline on the conversation, marks it dirty, dismisses, starts an asynchronous
 * re-sort and notifies ConversationHandler. init must be called before the dialog is created.
 */
package io.veltedor.android.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import io.veltedor.android.R;
import io.veltedor.android.analytics.Track;
import io.veltedor.android.dao.ConversationDao;
import io.veltedor.android.handler.ConversationHandler;
import io.veltedor.android.tools.Utils;

public class SnoozeDialog extends BaseVeltedorDialog
{
	private ConversationDao conversation;

	public void init(ConversationDao conversation)
	{
		this.conversation = conversation;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		log.debug("onCreateDialog()" + savedInstanceState);

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		View view = View.inflate(getActivity(), R.layout.snooze_dialog, null);

		TextView tvHour = Utils.find(view, R.id.hourText);
		TextView tvDay = Utils.find(view, R.id.dayText);
		TextView tvWeek = Utils.find(view, R.id.weekText);
		
		// Seconds since the epoch, not milliseconds; every deadline below uses the same unit.
		long now = System.currentTimeMillis()/1000L;
		
		long hour = 3600;
		long day = 24 * hour;
		long week = 7 * day;
		
		// Computed once at creation, so the labels and the stored values agree even if the dialog
		// stays open. For example, with now = 1,000,000 the deadlines are 1,003,600, 1,086,400 and
		// 1,604,800.
		final long hourTime = now + hour;
		final long dayTime = now + day;
		final long weekTime = now + week;
				
		tvHour.setText(Utils.formatTime(getActivity(), hourTime));
		tvDay.setText(Utils.formatTime(getActivity(), dayTime));
		tvWeek.setText(Utils.formatTime(getActivity(), weekTime));
		
		View btnHour = Utils.find(view, R.id.hourButton);
		View btnDay = Utils.find(view, R.id.dayButton);
		View btnWeek = Utils.find(view, R.id.weekButton);

		TextView unsnoozeBtn = Utils.find(view, R.id.unsnoozeButton);

		btnHour.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				Track.event("conversation", "Snooze", "one hour");				
				setSnooze(hourTime);
			}			
		});

		btnDay.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				setSnooze(dayTime);
				Track.event("conversation", "Snooze", "one day");				
			}
		});

		btnWeek.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				setSnooze(weekTime);
				Track.event("conversation", "Snooze", "one week");				
			}
		});

		// The unsnooze button only gets a click listener when the conversation is snoozed.
		// Otherwise it is greyed out and tapping it does nothing.
		if (conversation.isSnoozed())
		{
			unsnoozeBtn.setTextColor(getResources().getColor(
				android.R.color.black));
			unsnoozeBtn.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					// Zero is the value stored to clear the snooze.
					setSnooze(0);
					Track.event("conversation", "Snooze", "unsnooze");					
				}
			});
		} else
		{
			unsnoozeBtn.setTextColor(getResources().getColor(
				android.R.color.darker_gray));
		}

		builder.setView(view);

		return builder.create();
	}

	/**
	 * Writes the new deadline and dirty flag before re-sorting and notifying, so both of those
	 * steps see the updated conversation.
	 */
	private void setSnooze(long seconds)
	{
		log.debug("setSnoozeAndAlertLevel(): " + seconds);
		conversation.setSnoozedUntil(seconds);
		conversation.setSnoozeUntilDirty(true);
		dismiss();
		veltedorApp.getConversationsManager().sortConversationsAsync();
		ConversationHandler.getInstance().conversationChanged(conversation);
	}
}
