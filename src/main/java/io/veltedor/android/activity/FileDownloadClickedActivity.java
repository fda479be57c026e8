/*
 * Handles a tap on a download-manager notification. It reads the clicked download ids from the
 * intent and asks in a ConfirmationDialog whether to cancel them, passing the ids along in the
 * dialog's arguments. On confirmation the activity closes and removes those downloads, and on
 * cancel it just closes. Without ids it closes at once.
 */
package io.veltedor.android.activity;

import io.veltedor.android.R;

import android.app.DownloadManager;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.logging.Logger;
import app.dialog.ConfirmationDialog;
import app.files.ConversationUtils;


public class FileDownloadClickedActivity extends AppCompatActivity implements
ConfirmationDialog.ConfirmationCancelListener, ConfirmationDialog.ConfirmationListener
{
	private Logger logger = new Logger("FileDownloadClickedActivity");

	@Override
	public void onConfirmed(Bundle data, boolean longClick)
	{
		finish();
		DownloadManager downloadManager = (DownloadManager)getSystemService(DOWNLOAD_SERVICE);
		downloadManager.remove(data.getLongArray("io.veltedor.android.activity.FileDownloadClickedActivity.EXTRA_IDS"));
	}

	@Override
	public void onCancelled()
	{
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		logger.log("onCreate()");

		// Only on first creation. After recreation the fragment manager restores the dialog
		// already shown, so a second one is not added.
		if (savedInstanceState == null) {
			long[] downloadIds = getIntent().getLongArrayExtra(DownloadManager.EXTRA_NOTIFICATION_CLICK_DOWNLOAD_IDS);
			if (downloadIds != null) {
				ConfirmationDialog dialog = new ConfirmationDialog();
				Bundle param = new Bundle();
				param.putString("io.veltedor.android.dialog.ConfirmationDialog.EXTRA_MESSAGE", getString(R.string.cancel_file_downloads_dialog_message));
				param.putLongArray("io.veltedor.android.activity.FileDownloadClickedActivity.EXTRA_IDS", downloadIds);
				dialog.setArguments(param);
				ConversationUtils.showDialog(dialog, getSupportFragmentManager(), "cancelFileDownloadsDialog");
			}
			else {
				finish();
			}
		}
	}
}
