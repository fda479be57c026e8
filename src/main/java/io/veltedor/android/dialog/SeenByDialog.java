/*
 * Shows a titled list of the names given to setPeople, so setPeople must run before the dialog is
 * created. With a null or empty list it dismisses itself and returns the base class's dialog
 * instead.
 */
package io.veltedor.android.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.ArrayAdapter;

import io.veltedor.android.R;

import java.util.ArrayList;

public class SeenByDialog extends BaseVeltedorDialog
{
	private ArrayList<String> people;
	
	public void setPeople(ArrayList<String> people)
	{
		this.people = people;		
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		Dialog dialog;
		
		if (people == null || people.size() == 0)
		{
			dismiss();
			dialog = super.onCreateDialog(savedInstanceState);
		} 
		else
		{
			final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getActivity(),
				android.R.layout.select_dialog_item, people);

			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle(R.string.seen_by);			
			// No click listener is given, so choosing a name reports nothing back.
			builder.setAdapter(arrayAdapter, null);

			dialog = builder.create();			
		}
		return dialog;
	}
}
