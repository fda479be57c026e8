/*
 * Downloads a file behind a horizontal progress dialog and, when the download finishes, opens it
 * with an app that handles its type. onCreate starts the download. Progress callbacks update the
 * dialog. The finish and error callbacks act at once if the fragment is resumed; otherwise they
 * record the outcome in pending and fileUri so that onResume acts on it later. Dismissing the
 * dialog cancels the task. init must be called before onCreate so the file is known.
 */
package io.veltedor.android.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import io.veltedor.android.R;
import io.veltedor.android.dao.FileDao;
import io.veltedor.android.http.Downloader;

public class DownloaderDialog extends BaseVeltedorDialog {

    private ProgressDialog dialog;
    private FileDao file;
    private Downloader.DownloadTask task;
    /**
     * Set when a result arrives while the fragment is not resumed, and cleared by openFile.
     */
    private boolean pending = false;
    /**
     * Holds the downloaded file for a deferred open. A null value with pending set marks a failed
     * download.
     */
    private Uri fileUri;

    /**
     * Stores the file that onCreate hands to the downloader.
     */
    public void init(FileDao file, Context context) {
        this.file = file;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The download starts only on first creation. A recreated fragment has a saved state and
        // starts nothing.
        if (savedInstanceState == null) {
            task = Downloader.download(file, new Downloader.OnFileDownloadedListener() {
                @Override
                public void onFileDownloaded(Uri fileUri) {
                    // Dismissing or starting an activity needs a resumed fragment, so otherwise
                    // the result is parked for onResume.
                    if (isResumed()) {
                        openFile(fileUri);
                    }
                    else {
                        pending = true;
                        DownloaderDialog.this.fileUri = fileUri;
                    }
                }

                @Override
                public void onDownloadError() {
                    if (isResumed()) {
                        dismiss();
                        Toast.makeText(getActivity(), R.string.file_download_failed, Toast.LENGTH_SHORT).show();
                    }
                    else {
                        pending = true;
                        // Parking a null URI makes openFile show the failure toast later.
                        fileUri = null;
                    }
                }

                @Override
                public void onProgressUpdated(int current, int max) {
                    progressUpdated(current, max);
                }
            });
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        log.debug("onCreateDialog()");
        dialog = new ProgressDialog(getActivity());
        dialog.setMessage(getActivity().getString(R.string.downloading));
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // Stays indeterminate until the first progress update supplies a max.
        dialog.setIndeterminate(true);
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // This also runs after a successful download, because openFile dismisses the dialog.
        if (task != null) {
            task.cancel();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (pending) {
            openFile(fileUri);
        }
    }

    private void progressUpdated(int current, int max) {
        // Updates that arrive before the dialog exists or after the fragment is detached are
        // ignored. For example, current 512 with max 2048 fills a quarter of the bar.
        if (isAdded() && dialog != null) {
            dialog.setIndeterminate(false);
            dialog.setMax(max);
            dialog.setProgress(current);
        }
    }

    private void openFile(Uri fileUri) {
        pending = false;
        // Permits dismissing even after the fragment's state has been saved.
        dismissAllowingStateLoss();

        if (fileUri != null) {
            Intent targetIntent = new Intent(Intent.ACTION_VIEW);
            // The file's own type selects which app can open the URI.
            targetIntent.setDataAndType(fileUri, file.getFileType());
            try {
                startActivity(targetIntent);
            } catch (ActivityNotFoundException ex) {
                Toast.makeText(getActivity(),
                        getString(R.string.cannot_find_program, file.getFileName()), Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(getActivity(), R.string.file_download_failed, Toast.LENGTH_SHORT).show();
        }
    }
}
