/*
 * A titled single-choice list that reports the tapped index to its listener and closes; the cancel
 * button closes it without a callback. init must run before the dialog is built.
 */
package io.veltedor.android.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import io.veltedor.android.R;

public class ListDialog extends BaseVeltedorDialog 
{
	private String title;
	private String[] items;
	private OnSelectedListener listener;
	
	public ListDialog() {}
	
	public void init(String title, String[] items, OnSelectedListener listener) {
		this.listener = listener;
		this.title = title;
		this.items = items;
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(title);
		builder.setItems(items, new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int which) {
		    	// The listener runs before dismiss, so it still sees the dialog attached.
		    	listener.onSelected(which);
		    	dismiss();
		    }
		});
		builder.setNegativeButton(R.string.cancel, null);
		return builder.create();
	}
	
	public interface OnSelectedListener {
		public void onSelected(int selected);
	}
}
