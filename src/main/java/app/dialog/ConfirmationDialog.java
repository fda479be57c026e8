/*
 * Builds a confirmation alert from a title, message, button label, optional checkbox and template
 * variables, which ConfirmationDialogBuilder packs into the fragment's arguments so they survive
 * recreation. onCreateDialog reads them back, fills the message's variables through TextFormatter
 * and adds the checkbox only when a checkbox message was given. A confirm click goes to the target
 * fragment, the host activity and a directly set listener, each only if it is set and implements
 * ConfirmationListener, together with the argument bundle and the checkbox state. A cancel goes to
 * whichever of the target fragment and activity implement ConfirmationCancelListener. The direct
 * listener is not in the arguments, so it is carried across recreation in a HeavyState.
 */
package app.dialog;

import io.veltedor.android.R;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.CheckBox;

import androidx.appcompat.app.AlertDialog;

import app.text.TextFormatter;
import io.veltedor.android.dao.HeavyState;

import java.util.HashMap;

/** Standard alert for confirmations. */
public class ConfirmationDialog extends BaseDialogFragment {

	/**
	 * Directly set listener, called after any target fragment or activity that implements
	 * ConfirmationListener; it is saved in onSaveInstanceState and restored in onCreate.
	 */
	private ConfirmationListener listener;

	////////////////////////////////////////////////////////////////////////
	// Builder
	////////////////////////////////////////////////////////////////////////

	/** Confirmation dialog builder. */
	public static class ConfirmationDialogBuilder {

		/**
		 * Used only to turn string resource ids into text when a Res setter is called, so every
		 * stored field already holds resolved text.
		 */
		private final Context context;

		private String title;
		private String positiveButton;
		private String message;
		private String checkboxMessage;
		private boolean checkboxDefault;
		private ConfirmationListener listener;
		/**
		 * Starts empty rather than null, so every dialog made by build carries a map and
		 * onCreateDialog can hand it to the formatter.
		 */
		private HashMap<String, String> variables;

		/** Initialize dialog builder. */
		public ConfirmationDialogBuilder(Context context) {
			this.context = context;
			variables = new HashMap<>();
		}

		/** Creates new dialog instance. */
		public ConfirmationDialog build() {
			// Strings that were never set are left out of the bundle, so they read back as null;
			// onCreateDialog then shows no checkbox for a missing checkbox message and uses
			// R.string.confirm for a missing button label.
			ConfirmationDialog dialog = new ConfirmationDialog();

			Bundle args = new Bundle();
			if(title != null)
				args.putString(EXTRA_TITLE, title);
			if(positiveButton != null)
				args.putString(EXTRA_POS_BUTTON, positiveButton);
			if(message != null)
				args.putString(EXTRA_MESSAGE, message);
			if(checkboxMessage != null)
				args.putString(EXTRA_CHECKBOX_MESSAGE, checkboxMessage);
			// The checkbox default and the variable map are written every time, unlike the
			// optional strings.
			args.putBoolean(EXTRA_CHECKBOX_DEFAULT_VALUE, checkboxDefault);
			args.putSerializable(EXTRA_VARIABLES, variables);
			dialog.setArguments(args);

			// The listener is set on the instance, not written to the arguments; it lives through
			// recreation only by way of onSaveInstanceState.
			if(listener != null)
				dialog.setListener(listener);

			return dialog;
		}

		/** Sets checkbox message for dialog. */
		public ConfirmationDialogBuilder setCheckboxMessageRes(int checkboxMessage) {
			// Resolves the resource at once and stores the text, the same as the other Res
			// setters.
			return setCheckboxMessage(context.getString(checkboxMessage));
		}
		/** Sets checkbox message for dialog. */
		public ConfirmationDialogBuilder setCheckboxMessage(String checkboxMessage) {
			this.checkboxMessage = checkboxMessage;
			return ConfirmationDialogBuilder.this;
		}

		/** Sets initial state of checkbox. */
		public ConfirmationDialogBuilder setCheckboxChecked(boolean checkboxDefault) {
			// Matters only when a checkbox message is also set; with no message no checkbox
			// appears and the reported state is always false.
			this.checkboxDefault = checkboxDefault;
			return ConfirmationDialogBuilder.this;
		}

		/** Sets dialog listener. */
		public ConfirmationDialogBuilder setListener(ConfirmationListener listener) {
			this.listener = listener;
			return ConfirmationDialogBuilder.this;
		}

		/** Sets dialog message. */
		public ConfirmationDialogBuilder setMessageRes(int messageRes) {
			// Calling this after setMessage, or the other way round, keeps only the last value.
			this.message = context.getString(messageRes);
			return ConfirmationDialogBuilder.this;
		}

		/** Sets dialog message. */
		public ConfirmationDialogBuilder setMessage(String message) {
			this.message = message;
			return ConfirmationDialogBuilder.this;
		}

		/** Sets positive button for dialog. */
		public ConfirmationDialogBuilder setPositiveButtonRes(int buttonRes) {
			this.positiveButton = context.getString(buttonRes);
			return ConfirmationDialogBuilder.this;
		}

		/** Sets dialog title. */
		public ConfirmationDialogBuilder setTitleRes(int titleRes) {
			this.title = context.getString(titleRes);
			return ConfirmationDialogBuilder.this;
		}

		/** Puts value for template variable. */
		public ConfirmationDialogBuilder putVariable(String key, String value) {
			// A repeated key replaces the earlier value, since the map is a HashMap.
			this.variables.put(key, value);
			return ConfirmationDialogBuilder.this;
		}
	}

	////////////////////////////////////////////////////////////////////////
	// Initializers
	////////////////////////////////////////////////////////////////////////

	public static ConfirmationDialogBuilder builder(Context context) {
		// Entry point for callers; each builder makes a fresh argument bundle on every build call.
		return new ConfirmationDialogBuilder(context);
	}

	/** Sets listener for confirmation events. */
	public void setListener(ConfirmationListener listener) {
		// Replaces any listener given through the builder.
		this.listener = listener;
	}

	////////////////////////////////////////////////////////////////////////
	// Hooks
	////////////////////////////////////////////////////////////////////////

	@Override
	public void onCancel(DialogInterface dialog) {
		// A cancel is dismissing without a button, such as a back press; the Cancel button only
		// dismisses, so it does not reach here. The target fragment and the activity are each told
		// if they implement the cancel interface, and the direct listener has no cancel callback.
		super.onCancel(dialog);
		if(getTargetFragment() != null && getTargetFragment() instanceof ConfirmationCancelListener)
			((ConfirmationCancelListener)getTargetFragment()).onCancelled();
		if(getActivity() != null && getActivity() instanceof ConfirmationCancelListener)
			((ConfirmationCancelListener)getActivity()).onCancelled();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The listener is restored before super.onCreate, so it is in place before the dialog is
		// built.
		if(savedInstanceState != null)
			listener = ((HeavyState<ConfirmationListener>)savedInstanceState.getParcelable(KEY_LISTENER)).getValue();
		super.onCreate(savedInstanceState);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// The arguments are expected to come from ConfirmationDialogBuilder, which is what
		// guarantees the variable map below is present.
		final Bundle arguments = getArguments();

		// get dialog properties
		final String title = arguments.getString(EXTRA_TITLE);
		final String message = arguments.getString(EXTRA_MESSAGE);
		@SuppressWarnings("unchecked")
		HashMap<String, String> variables = (HashMap<String, String>)arguments.getSerializable(EXTRA_VARIABLES);

		// processed message
		TextFormatter formatter = new TextFormatter(getActivity(), "OpenSans", 400, "OpenSans", 600, 0, 0, 0, 0);
		formatter.setVariables(variables);

		// create dialog
		final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(formatter.toSpannable(message))
		.setTitle(title);

		// optional checkbox
		String checkbox = arguments.getString(EXTRA_CHECKBOX_MESSAGE);
		// The checkbox is created even when it stays hidden, so the click handler can always read
		// isChecked; hidden, it stays unchecked and reports false.
		final CheckBox check = new CheckBox(builder.getContext());
		check.setChecked(false);
		if(checkbox != null) {
			check.setText(checkbox);
			check.setChecked(arguments.getBoolean(EXTRA_CHECKBOX_DEFAULT_VALUE, false));

			// display checkbox under description
			float density = builder.getContext().getResources().getDisplayMetrics().density;
			// Padding is given in dp and scaled by screen density; at density 2.0 the left, top,
			// right and bottom insets become 38, 10, 28 and 10 pixels.
			builder.setView(check, (int)(19*density), (int)(5*density), (int)(14*density), (int)(5*density));
		}

		// button names
		String posButton = arguments.getString(EXTRA_POS_BUTTON);
		// A null or empty label falls back to R.string.confirm.
		builder.setPositiveButton(TextUtils.isEmpty(posButton)? getString(R.string.confirm) : posButton, new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// One click can reach all three receivers, in the order target fragment, activity,
				// direct listener; each gets the same argument bundle and checkbox state.
				if(getTargetFragment() != null && getTargetFragment() instanceof ConfirmationListener)
					((ConfirmationListener)getTargetFragment()).onConfirmed(arguments, check.isChecked());
				if(getActivity() != null && getActivity() instanceof ConfirmationListener)
					((ConfirmationListener)getActivity()).onConfirmed(arguments, check.isChecked());
				if(listener != null)
					listener.onConfirmed(arguments, check.isChecked());
			}
		});
		// A null listener means the Cancel button only closes the dialog and reports nothing.
		builder.setNegativeButton(R.string.cancel, null);

		return builder.create();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Wraps the listener in HeavyState under KEY_LISTENER, the key onCreate reads it back
		// from.
		outState.putParcelable(KEY_LISTENER, new HeavyState<ConfirmationListener>(listener));
		super.onSaveInstanceState(outState);
	}

	////////////////////////////////////////////////////////////////////////
	// ConfirmationListener
	////////////////////////////////////////////////////////////////////////

	/** Interface for handling confirmation event. */
	public static interface ConfirmationListener {
		/**
		 * Callback when dialog is confirmed.
		 * @param args arguments for the dialog
		 * @param checked true if checkbox is checked, otherwise false
		 */
		public void onConfirmed(Bundle args, boolean checked);
	}

	////////////////////////////////////////////////////////////////////////
	// ConfirmationCancelListener
	////////////////////////////////////////////////////////////////////////

	/** Interface for handling cancel events. */
	public static interface ConfirmationCancelListener {
		/**
		 * Callback when dialog is cancelled.
		 */
		public void onCancelled();
	}

	////////////////////////////////////////////////////////////////////////
	// Constants
	////////////////////////////////////////////////////////////////////////

	/** Title for dialog. */
	private static final String EXTRA_TITLE = "io.veltedor.android.dialog.ConfirmationDialog.EXTRA_TITLE";
	/** Text for positive button. */
	private static final String EXTRA_POS_BUTTON = "io.veltedor.android.dialog.ConfirmationDialog.EXTRA_POS_BUTTON";
	/** Message for dialog. NOTE: Use overloaded method for String resource parameter. */
	private static final String EXTRA_MESSAGE = "io.veltedor.android.dialog.ConfirmationDialog.EXTRA_MESSAGE";
	/** Optional message for checkbox. NOTE: Use overloaded method for String resource parameter. */
	private static final String EXTRA_CHECKBOX_MESSAGE = "io.veltedor.android.dialog.ConfirmationDialog.EXTRA_CHECKBOX_MESSAGE";
	/** Optional boolean for marking status of confirmation checkbox. */
	private static final String EXTRA_CHECKBOX_DEFAULT_VALUE = "io.veltedor.android.dialog.ConfirmationDialog.EXTRA_CHECKBOX_DEFAULT_VALUE";
	/** Extra for holding template variables. */
	private static final String EXTRA_VARIABLES = "io.veltedor.android.dialog.ConfirmationDialog.EXTRA_VARIABLES";

	/** Key for listener. */
	private static final String KEY_LISTENER = "io.veltedor.android.dialog.ConfirmationDialog.KEY_LISTENER";
}
