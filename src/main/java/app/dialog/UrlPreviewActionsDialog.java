/*
 * Shows a plain list dialog of actions for one message; the single action hands the message to the
 * target fragment's UrlPreviewActionsListener. The message is set through setMessage, saved in a
 * HeavyState and restored in onCreate. Each list entry is an object whose toString gives its row
 * label and whose run carries out the action, so the adapter and the click handler share one list.
 */
package app.dialog;

import io.veltedor.android.R;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.ArrayAdapter;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import io.veltedor.android.dao.HeavyState;
import io.veltedor.android.dao.MessageDao;

import java.util.ArrayList;
import java.util.List;


/** Alert dialog for displaying actions for url preview. */
public class UrlPreviewActionsDialog extends BaseDialogFragment {
	
	private MessageDao message;
	
	////////////////////////////////////////////////////////////////////////
	// Initializers
	////////////////////////////////////////////////////////////////////////

	public void setMessage(MessageDao message) {
		this.message = message;
	}
	
	////////////////////////////////////////////////////////////////////////
	// Hooks
	////////////////////////////////////////////////////////////////////////
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restored after super.onCreate, which is still before onCreateDialog reads it.
		if(savedInstanceState != null)
			message = ((HeavyState<MessageDao>)savedInstanceState.getParcelable(KEY_MESSAGE)).getValue();
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Without a message the dialog dismisses itself and returns the base class's dialog, so
		// creation still completes with no actions shown.
		if(message == null) {
			dismiss();
			return super.onCreateDialog(savedInstanceState);
		}
		
		final List<UrlPreviewAction> actions = new ArrayList<UrlPreviewAction>();
		// ArrayAdapter uses toString for each row's text, so the label is given by overriding
		// toString.
		actions.add(new UrlPreviewAction() {
			@Override
			public void run() {
				getTargetListener().onMessageAction(message);
			}
			@Override
			public String toString() {
				return getString(R.string.url_preview_action);
			}
		});
		
	    // create simple array adapter with available actions and manage their execution
	    ArrayAdapter<UrlPreviewAction> arrayAdapter = new ArrayAdapter<UrlPreviewAction>(getActivity(), android.R.layout.select_dialog_item, actions);
	    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
	    builder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
	        @Override
	        public void onClick(DialogInterface dialog, int which) {
	        	// which is the tapped row's position, matching the index in actions because the
	        	// adapter shows that same list.
	        	actions.get(which).run();
	        }
	    });
	    
	    return builder.create();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Saved under KEY_MESSAGE, the key onCreate reads it back from.
		outState.putParcelable(KEY_MESSAGE, new HeavyState<MessageDao>(message));
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public void setTargetFragment(Fragment fragment, int requestCode) {
		// Checked when the target is set, so the cast in getTargetListener cannot fail on a wrong
		// host.
		if(!(fragment instanceof UrlPreviewActionsListener))
			throw new IllegalStateException("Fragment not listener");
		
		super.setTargetFragment(fragment, requestCode);
	}
	
	/** Returns target listener. */
	private UrlPreviewActionsListener getTargetListener() {
		// The cast holds because setTargetFragment accepts only listeners.
		return (UrlPreviewActionsListener)getTargetFragment(); 
	}

	////////////////////////////////////////////////////////////////////////
	// Action
	////////////////////////////////////////////////////////////////////////

	private static interface UrlPreviewAction {
		public void run();
	}
	
	////////////////////////////////////////////////////////////////////////
	// Listener
	////////////////////////////////////////////////////////////////////////
	
	/** Interface for listening to url preview actions. */
	public static interface UrlPreviewActionsListener {
		/** Callback when url preview action is selected for message. */
		public void onMessageAction(MessageDao message);
	}
	
	////////////////////////////////////////////////////////////////////////
	// Constants
	////////////////////////////////////////////////////////////////////////
	
	/** Key for message in bundle. */
	private static final String KEY_MESSAGE = "io.veltedor.android.dialog.UrlPreviewActionsDialog.KEY_MESSAGE";
}
