/*
 * Holds one progress value, the listener and the Picasso response. When run, possibly after being
 * posted to another thread, it gives the listener that progress together with the response's
 * content length narrowed to an int.
 */
package io.veltedor.android.http;

class Downloader$3 implements Runnable {
    final /* synthetic */ Downloader this$0;
    final /* synthetic */ int val$progress;
    final /* synthetic */ Downloader.OnFileDownloadedListener val$listener;
    final /* synthetic */ com.squareup.picasso.Downloader.Response val$response;

    Downloader$3(Downloader downloader, Downloader.OnFileDownloadedListener listener, int progress, com.squareup.picasso.Downloader.Response response) {
        this.this$0 = downloader;
        this.val$listener = listener;
        this.val$progress = progress;
        this.val$response = response;
    }

    public void run() {
        this.val$listener.onProgressUpdated(this.val$progress, (int) this.val$response.getContentLength());
    }
}
