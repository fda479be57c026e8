/*
 * A "please wait" progress dialog that the user cannot cancel by back press or outside touch, so
 * it stays until the code dismisses it.
 */
package io.veltedor.android.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;

import io.veltedor.android.R;

public class VeltedorProgressDialog extends BaseVeltedorDialog 
{

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		setCancelable(false);
		ProgressDialog dialog = new ProgressDialog(getActivity());
		dialog.setMessage(getActivity().getText(R.string.please_wait));
		return dialog;
	}
	
}
