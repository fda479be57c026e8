/*
 * A two-item action list for one file: delete hands the file to the listener, and copy puts the
 * file's URI on the system clipboard. setFile must be called before the dialog is shown; when it
 * was not, the dialog dismisses itself.
 */
package io.veltedor.android.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.ArrayAdapter;

import io.veltedor.android.R;
import io.veltedor.android.analytics.Track;
import io.veltedor.android.dao.FileDao;

import java.util.ArrayList;

public class FileActionsDialog extends BaseVeltedorDialog 
{
	private FileDao file;
	private OnFileActionsListener listener;
	
	public FileActionsDialog(){}
	
	public void setFile(FileDao file, OnFileActionsListener listener) {
		this.file = file;
		this.listener = listener;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		
		// The file is null after a rebuild that skipped setFile, so the dialog closes and returns
		// the base dialog instead of a list.
		if(file == null) {
			dismiss();
			return super.onCreateDialog(savedInstanceState);
		}
		
		// ArrayAdapter shows each item's toString as its label. The position passed to the click
		// listener indexes this same list, so the labels and actions stay paired.
		final ArrayList<ActionItem> items = new ArrayList<ActionItem>();
		items.add(new ActionItem(){

			@Override
			public void onClick() {
				delete();
			}

			@Override
			public String toString() {
				return getString(R.string.delete_file);
			}
		});
		items.add(new ActionItem(){

			@Override
			public void onClick() {
				copy();
			}

			@Override
			public String toString() {
				return getString(R.string.copy_file);
			}
		});
		
		ArrayAdapter<ActionItem> arrayAdapter = new ArrayAdapter<ActionItem>(
		        getActivity(),  android.R.layout.select_dialog_item, items);
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int item) {
		    	items.get(item).onClick();
		    }
		});
		return builder.create();
	}
	
	private void delete() {
		listener.onFileDeleted(file);
	}
	
	private void copy() {
		Track.event("files", "Copy file", "copy");
		log.debug("copying: "+file.getUri());
		
		ClipboardManager clipboard = (ClipboardManager)
			    getActivity().getSystemService(Context.CLIPBOARD_SERVICE); 
		
		// The clip is built with the app's content resolver, which lets it carry the MIME type of
		// the file's URI.
		ClipData clip = ClipData.newUri(veltedorApp.getContentResolver(), "Veltedor file", 
				file.getUri());
		clipboard.setPrimaryClip(clip);
	}
	
	private interface ActionItem{
		public void onClick();
	}
	
	public interface OnFileActionsListener {
		public void onFileDeleted(FileDao file);
	}
}
