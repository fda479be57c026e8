/*
 * Reports a finished download on the main thread: a non-null Uri reaches the listener's onSuccess,
 * null reaches onFailure.
 */
package app.download;

import android.net.Uri;

class CompletionTask extends FileDownloader.DownloadTask {

	private final FileDownloader fileDownloader;
	private final FileDownloader.DownloadRequest request;

	CompletionTask(FileDownloader fileDownloader, FileDownloader.DownloadRequest request) {
		// Binds the inner task to the downloader whose private methods its background step calls.
		fileDownloader.super();
		this.fileDownloader = fileDownloader;
		this.request = request;
	}

	@Override
	protected void onPostExecute(Uri uri) {
		if (uri != null) {
			request.listener.onSuccess(uri);
		} else {
			request.listener.onFailure();
		}
	}
}
