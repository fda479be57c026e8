package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import java.util.HashMap;

import javax.inject.Inject;

import app.clipboard.StatusListener;
import app.text.TextFormatter;
import io.veltedor.android.R;
import app.injection.InjectionHelper;

/** Standard alert dialog. */
public class VeltedorAlertDialog extends DialogFragment {

	/** Interface for activity to be notified when dialog is dismissed. */
	public static interface VeltedorAlertListener {
		public void onDismissed();
	}

	/**
	 * Injected in onAttach, before onStart first reads it.
	 */
	@Inject StatusListener visibilityTracker;

	////////////////////////////////////////////////////////////////////////
	// Builder
	////////////////////////////////////////////////////////////////////////

	/** Veltedor alert dialog builder. */
	public static class VeltedorAlertDialogBuilder {

		private final Context context;

		private String title;
		private String button;
		private String message;
		private HashMap<String, String> variables;

		/** Initialize dialog builder. */
		private VeltedorAlertDialogBuilder(Context context) {
			this.context = context;
			variables = new HashMap<>();
		}

		/** Creates new dialog instance. */
		public VeltedorAlertDialog build() {
			VeltedorAlertDialog dialog = new VeltedorAlertDialog();

			Bundle args = new Bundle();
			// Unset strings are left out and read back as null; the variables map is always
			// written, even when empty.
			if(title != null)
				args.putString(EXTRA_TITLE, title);
			if(button != null)
				args.putString(EXTRA_BUTTON, button);
			if(message != null)
				args.putString(EXTRA_MESSAGE, message);
			args.putSerializable(EXTRA_VARIABLES, variables);
			dialog.setArguments(args);

			return dialog;
		}

		/** Sets button message for dialog. */
		public VeltedorAlertDialogBuilder setButtonRes(int buttonRes) {
			this.button = context.getString(buttonRes);
			return VeltedorAlertDialogBuilder.this;
		}

		/** Sets dialog message. */
		public VeltedorAlertDialogBuilder setMessageRes(int messageRes) {
			this.message = context.getString(messageRes);
			return VeltedorAlertDialogBuilder.this;
		}

		/** Sets dialog message. */
		public VeltedorAlertDialogBuilder setMessage(String message) {
			this.message = message;
			return VeltedorAlertDialogBuilder.this;
		}

		/** Sets dialog title. */
		public VeltedorAlertDialogBuilder setTitleRes(int titleRes) {
			this.title = context.getString(titleRes);
			return VeltedorAlertDialogBuilder.this;
		}

		/** Puts value for template variable. */
		public VeltedorAlertDialogBuilder putVariable(String key, String value) {
			this.variables.put(key, value);
			return VeltedorAlertDialogBuilder.this;
		}
	}

	////////////////////////////////////////////////////////////////////////
	// Initializers
	////////////////////////////////////////////////////////////////////////

	public static VeltedorAlertDialogBuilder builder(Context context) {
		return new VeltedorAlertDialogBuilder(context);
	}

	////////////////////////////////////////////////////////////////////////
	// Hooks
	////////////////////////////////////////////////////////////////////////

	@Override
	public void onAttach(Context context) {
		// Injected before super.onAttach so visibilityTracker is set before onStart.
		InjectionHelper.injectSupportFragment(this);
		super.onAttach(context);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Arguments must come from VeltedorAlertDialogBuilder; a dialog built without them throws
		// here.
		final Bundle arguments = getArguments();

		// get dialog properties
		final String title = arguments.getString(EXTRA_TITLE);
		final String message = arguments.getString(EXTRA_MESSAGE);
		final String button = arguments.getString(EXTRA_BUTTON);

		// create dialog
		final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		// processed message
		TextFormatter formatter = new TextFormatter(getActivity());
		@SuppressWarnings("unchecked")
		HashMap<String, String> variables = (HashMap<String, String>)arguments.getSerializable(EXTRA_VARIABLES);
		formatter.setVariables(variables);

		builder.setMessage(formatter.toSpannable(message))
		.setTitle(title);

		// button names
		if(!TextUtils.isEmpty(button))
			builder.setPositiveButton(button, null);
		else
			builder.setPositiveButton(R.string.ok, null);

		return builder.create();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		// Only the activity is told, and only if it implements VeltedorAlertListener; a target
		// fragment is not.
		if(getActivity() instanceof VeltedorAlertListener)
			((VeltedorAlertListener)getActivity()).onDismissed();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Paired with onStop, so the tracker is true only while the dialog is started.
		visibilityTracker.setStatus(true);
	}

	@Override
	public void onStop() {
		super.onStop();
		visibilityTracker.setStatus(false);
	}

	@Override
	public void show(FragmentManager fragmentManager, String tag) {
		// Showing after the host saved its state throws IllegalStateException; the alert is then
		// skipped without an error.
		try {
			super.show(fragmentManager, tag);
		}
		catch(IllegalStateException e) {
			// ignore
		}
	}

	////////////////////////////////////////////////////////////////////////
	// Constants
	////////////////////////////////////////////////////////////////////////

	/** Title for dialog. */
	private static final String EXTRA_TITLE = "io.veltedor.android.dialog.VeltedorAlertDialog.EXTRA_TITLE";
	/** Text for positive button. */
	private static final String EXTRA_BUTTON = "io.veltedor.android.dialog.VeltedorAlertDialog.EXTRA_BUTTON";
	/** Message for dialog. NOTE: Use overloaded method for String resource parameter. */
	private static final String EXTRA_MESSAGE = "io.veltedor.android.dialog.VeltedorAlertDialog.EXTRA_MESSAGE";
	/** Extra for holding template variables. */
	private static final String EXTRA_VARIABLES = "io.veltedor.android.dialog.VeltedorAlertDialog.EXTRA_VARIABLES";
}
