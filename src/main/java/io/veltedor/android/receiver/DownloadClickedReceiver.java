/*
 * Forwards download-notification clicks to FileDownloadClickedActivity, copying every extra of the
 * incoming intent; broadcasts without "extra_click_download_ids" are ignored.
 */
package io.veltedor.android.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import io.veltedor.android.activity.FileDownloadClickedActivity;

import app.logging.Logger;

public class DownloadClickedReceiver extends BroadcastReceiver {
	private Logger log = new Logger("DownloadClickedReceiver");

	@Override
	public void onReceive(Context context, Intent intent) {
		log.debug("onFileDownloadClicked()");
		if (intent.hasExtra("extra_click_download_ids")) {
			Intent intent2 = new Intent(context, FileDownloadClickedActivity.class);
			intent2.putExtras(intent);
			// A receiver's context is not an activity, so NEW_TASK is needed to start one from
			// here.
			intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent2);
		}
	}
}
