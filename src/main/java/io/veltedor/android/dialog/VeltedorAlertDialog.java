/*
 * A plain OK alert whose title and message come from the fragment's arguments under EXTRA_TITLE
 * and EXTRA_MESSAGE. Its arguments must be set, since onCreateDialog reads them with no null
 * check.
 */
package io.veltedor.android.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.FragmentManager;
import android.os.Bundle;

import io.veltedor.android.R;

public class VeltedorAlertDialog extends BaseVeltedorDialog 
{
	public static final String EXTRA_TITLE = "io.veltedor.android.dialog.VeltedorAlertDialog.EXTRA_TITLE";
	public static final String EXTRA_MESSAGE = "io.veltedor.android.dialog.VeltedorAlertDialog.EXTRA_MESSAGE";
	
	public VeltedorAlertDialog(){}
	
	@Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
		Bundle args = getArguments();
		String title = args.getString(EXTRA_TITLE);
		String message = args.getString(EXTRA_MESSAGE);
		
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(message)
               .setTitle(title);
        builder.setPositiveButton(R.string.ok, null);
        return builder.create();
    }
	
	@Override
	public void show(FragmentManager manager, String tag) {
		try {
			super.show(manager, tag);
		}
		catch(IllegalStateException e) {
			// ignored
		}
	}
}
