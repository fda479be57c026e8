/*
 * Bridges a Downloader load to its listener: when the loader's work finishes, a non-null Uri goes
 * to onFileDownloaded and a null Uri goes to onDownloadError.
 */
package io.veltedor.android.http;

import android.net.Uri;

class Downloader$1 extends Downloader.Loader {
    final /* synthetic */ Downloader this$0;
    final /* synthetic */ Downloader.OnFileDownloadedListener val$listener;

    Downloader$1(Downloader downloader, Downloader.OnFileDownloadedListener listener) {
        downloader.super();
        this.this$0 = downloader;
        this.val$listener = listener;
    }

    protected void onPostExecute(Uri uri) {
        if (uri != null) {
            this.val$listener.onFileDownloaded(uri);
        } else {
            this.val$listener.onDownloadError();
        }

    }
}
