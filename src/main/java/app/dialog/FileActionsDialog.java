/*
 * Shows an action list for one file record with two entries: copy, and a file action handed to the
 * target fragment. Copy is done here by the message action service using the injected clipboard
 * holder, while the other entry passes the record to the target's FileActionsListener. The record
 * is set through setFile before showing and carried across recreation in a HeavyState, and
 * setTargetFragment refuses a target that is not a listener.
 */
package app.dialog;

import io.veltedor.android.R;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import javax.inject.Inject;

import analytics.Analytics;
import app.clipboard.ClipboardHolder;
import app.chat.ui.OptionListAdapter.Option;
import app.injection.InjectionHelper;
import io.veltedor.android.dao.FileRecord;
import io.veltedor.android.dao.HeavyState;

import java.util.ArrayList;
import java.util.List;

public class FileActionsDialog extends ActionListDialog<FileActionsDialog.FileActionsListener> {

	/**
	 * Filled by injection in onAttach, or set directly through FileActionsDialogHelper.
	 */
	@Inject ClipboardHolder destination;
	private FileRecord file;

	////////////////////////////////////////////////////////////////////////
	// Dialog actions
	////////////////////////////////////////////////////////////////////////

	/** Copies file. */
	private void copyFile() {
		Analytics.trackEvent("File drawer screen", "File", "copy file");
		// Copy is handled inside the dialog rather than by the listener; the holder and the file
		// are passed on as they are.
		repository.getMessageActionService().copyFile(destination, file);
	}

	private void dispatchFileAction() {
		getTarget().onFileAction(file);
	}

	////////////////////////////////////////////////////////////////////////
	// Override methods
	////////////////////////////////////////////////////////////////////////

	@Override
	protected List<Option> buildActions() {
		List<Option> actions = new ArrayList<Option>();
		// Copy comes first and the file action second; the second entry uses the delete icon.
		actions.add(createAction(R.drawable.ic_copy, R.string.copy_file, () -> copyFile()));
		actions.add(createAction(R.drawable.ic_delete, R.string.file_action, () -> dispatchFileAction()));
		return actions;
	}

	@Override
	protected String getPreview() {
		// Needs a file set through setFile or restored in onCreate.
		return file.getFileName();
	}

	////////////////////////////////////////////////////////////////////////
	// Initializers
	////////////////////////////////////////////////////////////////////////

	public void setFile(FileRecord file) {
		this.file = file;
	}

	////////////////////////////////////////////////////////////////////////
	// Hooks
	////////////////////////////////////////////////////////////////////////

	@Override
	public void onAttach(Context context) {
		// Injection runs before super.onAttach, so destination is filled before the base class
		// attaches.
		InjectionHelper.injectSupportFragment(this);
		super.onAttach(context);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The file is restored before super.onCreate, so it is in place before any base-class
		// setup runs.
		if(savedInstanceState != null)
			file = ((HeavyState<FileRecord>)savedInstanceState.getParcelable(KEY_FILE)).getValue();

		super.onCreate(savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putParcelable(KEY_FILE, new HeavyState<FileRecord>(file));
		super.onSaveInstanceState(outState);
	}

	@Override
	public void setTargetFragment(Fragment fragment, int requestCode) {
		// Checked when the target is set, so a wrong host fails at once instead of later when an
		// action is dispatched.
		if(!(fragment instanceof FileActionsListener))
			throw new IllegalStateException("Fragment not listener");

		super.setTargetFragment(fragment, requestCode);
	}

	////////////////////////////////////////////////////////////////////////
	// Listener
	////////////////////////////////////////////////////////////////////////

	/** Interface for listening for file menu events. */
	public static interface FileActionsListener {
		/** Called when file action is selected. */
		public void onFileAction(FileRecord file);
	}

	////////////////////////////////////////////////////////////////////////
	// Constants
	////////////////////////////////////////////////////////////////////////

	/** Key for storing file in bundle. */
	private static final String KEY_FILE = "io.veltedor.android.dialog.FileActionsDialog.KEY_FILE";
}
