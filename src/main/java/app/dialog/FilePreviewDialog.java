/*
 * Shows a preview of one picker item with its name, size and thumbnail, plus a close and a select
 * button. The item is set through setFile, saved in a HeavyState and restored in onCreate. On
 * select the dialog closes and the item goes to the target fragment, which setTargetFragment
 * requires to implement FilePreviewListener. The content comes from a layout inflated in
 * onCreateView, while onCreateDialog only removes the title bar.
 */
package app.dialog;

import io.veltedor.android.R;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.facebook.drawee.view.SimpleDraweeView;

import io.veltedor.android.dao.HeavyState;

import android.text.format.Formatter;
import app.files.FileDisplayHelper;
import app.files.FileUtils;
import app.files.ConversationUtils;
import app.chat.ui.ItemPickerAdapter;

/** Dialog for previewing a file. */
public class FilePreviewDialog extends BaseDialogFragment {

	/**
	 * Item being previewed; its getContact() supplies the name, the size and the thumbnail source.
	 */
	private ItemPickerAdapter.PickerItem file;
	private FileDisplayHelper thumbnailLoader;

	////////////////////////////////////////////////////////////////////////
	// Binding
	////////////////////////////////////////////////////////////////////////

	private FilePreviewListener getListener() {
		// The cast holds because setTargetFragment rejects any fragment that does not implement
		// FilePreviewListener.
		return (FilePreviewListener)getTargetFragment();
	}

	////////////////////////////////////////////////////////////////////////
	// Initializer
	////////////////////////////////////////////////////////////////////////

	public void setFile(ItemPickerAdapter.PickerItem file) {
		this.file = file;
	}

	////////////////////////////////////////////////////////////////////////
	// Hooks
	////////////////////////////////////////////////////////////////////////

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// helper for loading thumbnails
		int size = ConversationUtils.dpToPx(getActivity(), 250);
		thumbnailLoader = new FileDisplayHelper(getActivity(), size, size, R.color.thumbnail_placeholder);

		if(savedInstanceState != null) {
			// Restored after super.onCreate here, which is still before onCreateView reads it.
			file = ((HeavyState<ItemPickerAdapter.PickerItem>)savedInstanceState.getParcelable(KEY_FILE)).getValue();
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		// The title feature is requested before any content is added, as Window.requestFeature
		// requires.
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		return dialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The dialog's content is this layout rather than an AlertDialog builder's views.
		View layout = View.inflate(getActivity(), R.layout.dialog_file_preview, null);
		SimpleDraweeView image = (SimpleDraweeView)ConversationUtils.findView(layout, R.id.preview_image);
		TextView name = (TextView)ConversationUtils.findView(layout, R.id.file_name);
		TextView size = (TextView)ConversationUtils.findView(layout, R.id.file_size);
		View closeButton = (View)ConversationUtils.findView(layout, R.id.close_button);
		View selectButton = (View)ConversationUtils.findView(layout, R.id.select_button);

		String caption = file.getContact().getName();
		long length = file.getContact().getSize();

		// show description
		name.setText(caption);
		// A size of zero hides the size line; any other length is shown in short form, such as
		// kilobytes or megabytes.
		if(length == 0)
			size.setVisibility(View.GONE);
		else
			size.setText(Formatter.formatShortFileSize(getActivity(), length));

		// load thumbnail
		FileUtils.loadMessageThumbnail(getActivity(), file.getContact(), image);
		
		// add listeners
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Close only dismisses; the listener is not told.
				dismiss();
			}
		});
		selectButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is dismissed before the listener is told, so it is already closing
				// when the callback runs.
				dismiss();
				getListener().onFileSelected(file);
			}
		});

		return layout;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Saved under KEY_FILE, the key onCreate reads it back from.
		outState.putParcelable(KEY_FILE, new HeavyState<ItemPickerAdapter.PickerItem>(file));
		super.onSaveInstanceState(outState);
	}

	@Override
	public void setTargetFragment(Fragment fragment, int requestCode) {
		// Checked when the target is set, so getListener's cast cannot fail on a wrong host later.
		if(!(fragment instanceof FilePreviewListener))
			throw new IllegalStateException("Fragment not listener");

		super.setTargetFragment(fragment, requestCode);
	}

	////////////////////////////////////////////////////////////////////////
	// FilePreviewListener
	////////////////////////////////////////////////////////////////////////

	/** Listener for file preview selections. */
	public static interface FilePreviewListener {
		/** Callback when file was selected. */
		public void onFileSelected(ItemPickerAdapter.PickerItem file);
	}

	////////////////////////////////////////////////////////////////////////
	// Constants
	////////////////////////////////////////////////////////////////////////

	/** Key for storing file in bundle. */
	private static final String KEY_FILE = "io.veltedor.android.dialog.FilePreviewDialog.KEY_FILE";
}
