/*
 * Feeds a list of FileDao rows to a list view, showing name, size, author and posted time, and
 * passes taps and long presses to a FileDrawerListener. Rows reuse a FileViewHolder kept in the
 * view's tag. Icons and thumbnails come from initFileView in ImageDisplayAdapter. setItems must be
 * called before the list asks for rows, because getCount and getItem read the vector directly;
 * until then isLoading reports true. Each row's container gets a background transition that starts
 * on touch down, and all rows' touch listeners share one lastTouchDownTime.
 */
package io.veltedor.android.adapter;

import android.app.Activity;
import android.graphics.drawable.TransitionDrawable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import io.veltedor.android.VeltedorApplication;
import io.veltedor.android.R;
import io.veltedor.android.dao.ContactDao;
import io.veltedor.android.dao.FileDao;
import io.veltedor.android.tools.Utils;

import java.util.Vector;

public class FileDrawerAdapter extends ImageDisplayAdapter {

	private FileDrawerListener listener;

	private Vector<FileDao> files;

	private static class FileViewHolder {
		private ImageView icon, bg;
		private TextView fileName, fileSize, author, time;
		private View container;
	}

	/**
	 * Shared by every row's touch listener. It is set on ACTION_DOWN and reset to 0 once an
	 * ACTION_UP past the long-press timeout has been consumed.
	 */
	private long lastTouchDownTime = 0;

	public FileDrawerAdapter(Activity context, FileDrawerListener listener) {
		this.setContext(context);
		this.listener = listener;
	}

	public void setItems(Vector<FileDao> files) {
		this.files = files;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return files.size();
	}

	@Override
	public Object getItem(int position) {
		return files.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		FileViewHolder holder = null;

		// A recycled view without a holder tag is treated like no view at all, and a fresh row is
		// inflated.
		if (convertView == null || convertView.getTag() == null) {
			holder = new FileViewHolder();

			convertView = View.inflate(context, R.layout.file_drawer_item, null);

			holder.icon = (ImageView) convertView.findViewById(R.id.icon);
			holder.bg = (ImageView) convertView.findViewById(R.id.bg);
			holder.fileName = (TextView) convertView.findViewById(R.id.fileNameText);
			holder.fileSize = (TextView) convertView.findViewById(R.id.fileSizeText);
			holder.author = (TextView) convertView.findViewById(R.id.authorText);
			holder.time = (TextView) convertView.findViewById(R.id.timeText);
			holder.container = convertView.findViewById(R.id.messageContainer);

			convertView.setTag(holder);
		} else {
			holder = (FileViewHolder) convertView.getTag();
		}

		final FileDao file = (FileDao) getItem(position);

		// Deleted files show a placeholder name and clear both images, so a recycled row does not
		// keep an earlier file's icon or thumbnail.
		if (file.isDeleted()) {
			holder.fileName.setText(R.string.file_deleted);
			holder.fileSize.setText("");
			holder.icon.setImageDrawable(null);
			holder.bg.setImageDrawable(null);
		} else {
			holder.fileName.setText(file.getFileName());
			holder.fileSize.setText(Utils.formatFilesize(file.getFileSize()));

			initFileView(file, holder.icon, holder.bg);
		}

		final String accountId = file.getAccountId();

		// The author is looked up by account id. If the contact is missing, the name stays empty;
		// an empty display name falls back to the email.
		final ContactDao author = ((VeltedorApplication) context.getApplication()).getContactsManager().getContact(
				accountId);

		String name = "";

		if (author != null) {
			name = author.getDisplayName();

			if (TextUtils.isEmpty(name)) {
				name = author.getEmail();
			}
		}

		holder.author.setText(name);
		holder.time.setText(Utils.formatTime(context, file.getPostedTime()));

		// Listeners are rebound on every call because they capture this position's file; a
		// recycled row would otherwise report the file it showed before.
		setLongPressTransition(holder.container);

		holder.container.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				listener.onFileLongClicked(file);
				return true;
			}
		});

		holder.container.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onFileClicked(file);
			}
		});

		return convertView;
	}

	private View.OnTouchListener setLongPressTransition(View v) {
		final TransitionDrawable td = (TransitionDrawable) context.getResources().getDrawable(
				R.drawable.message_bg_transition);
		v.setBackgroundDrawable(td);

		View.OnTouchListener touchL = new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// ACTION_DOWN returns false, so the view still runs its own press and long-press
				// detection.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					td.startTransition(500);
					lastTouchDownTime = System.currentTimeMillis();
				} else if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
					td.resetTransition();
				}

				boolean isOnLongClickConsumed = false;

				// Returning true for a release that comes after the long-press timeout consumes
				// the ACTION_UP, so the view does not also turn it into a click after onLongClick
				// has run. If the timeout is 400 ms, a release 800 ms after the press is consumed,
				// while one at 200 ms falls through as a normal click.
				if (event.getAction() == MotionEvent.ACTION_UP
						&& (System.currentTimeMillis() - lastTouchDownTime) > ViewConfiguration.getLongPressTimeout()) {
					isOnLongClickConsumed = true;
					lastTouchDownTime = 0;
				}

				return isOnLongClickConsumed;
			}
		};

		v.setOnTouchListener(touchL);

		return touchL;
	}

	/**
	 * True until setItems has supplied a vector; getCount and getItem need it set first.
	 */
	public boolean isLoading() {
		return files == null;
	}

	public interface FileDrawerListener {
		void onFileClicked(FileDao file);

		void onFileLongClicked(FileDao file);
	}

}
