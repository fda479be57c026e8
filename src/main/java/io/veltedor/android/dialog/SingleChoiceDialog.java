/*
 * Shows a titled single-choice list built from what init stored, so init must run before the
 * dialog is created. Tapping an item reports its index to the listener and then dismisses. Cancel
 * closes without any callback.
 */
package io.veltedor.android.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import io.veltedor.android.R;

public class SingleChoiceDialog extends BaseVeltedorDialog
{
	public interface OnChangedListener
	{
		void onChanged(int index);
	}

	/**
	 * Index of the item shown as checked when the dialog opens.
	 */
	private int defaultValue;
	private OnChangedListener listener;
	private String[] items;
	private String title;
	
	public void init(int defaultValue, String title, String[] items, OnChangedListener listener)
	{
		this.listener = listener;
		this.defaultValue = defaultValue;
		this.title = title;
		this.items = items;
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		builder.setTitle(title);

		builder.setSingleChoiceItems(items, defaultValue,
			new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					// Gets the position within items; for example, tapping the third entry reports
					// 2. The listener runs before dismiss.
					listener.onChanged(which);
					dismiss();					
				}
			});

		builder.setNegativeButton(R.string.cancel, null);

		return builder.create();
	}
}
