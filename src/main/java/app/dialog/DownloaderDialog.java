/*
 * Shows a progress dialog while a file is downloaded, then opens the file in another app. onCreate
 * starts the download through the repository's event dispatcher, or, after recreation, reattaches
 * a new listener to the saved request. The listener feeds updateProgress. It opens the file on
 * success and shows a toast on failure, but only while the dialog is resumed. Otherwise it records
 * the outcome in pending and pendingUri, and onResume replays it. Saved state carries the request,
 * the file and this instance, so that a pending outcome passes to the next instance.
 */
package app.dialog;

import io.veltedor.android.R;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import app.download.FileDownloader;

import io.veltedor.android.dao.FileRecord;
import io.veltedor.android.dao.HeavyState;

import java.util.HashMap;

import app.logging.Log2;

import app.text.TextFormatter;



public class DownloaderDialog extends BaseDialogFragment {

    private static final String KEY_TASK = "io.veltedor.android.dialog.DownloaderDialog.KEY_TASK";
    private static final String KEY_FILE = "io.veltedor.android.dialog.DownloaderDialog.KEY_FILE";
    private static final String KEY_PREVIOUS = "io.veltedor.android.dialog.DownloaderDialog.KEY_PREVIOUS";

    private FileRecord file;
    /**
     * An optional target URI; setFile leaves it null, and it is passed to startDownload2 with the
     * file.
     */
    private Uri fileUri;

    private ProgressDialog progressDialog;
    private FileDownloader.DownloadRequest task;
    // set when the download finished while not resumed; handled in onResume()
    private boolean pending = false;
    /**
     * The URI to open once resumed; null while pending means the download failed.
     */
    private Uri pendingUri;

    public void setFile(FileRecord file) {
        setFileAndUri(file, null);
    }

    public void setFileAndUri(FileRecord file, Uri uri) {
        this.file = file;
        this.fileUri = uri;
    }


    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Cancelling the dialog, for example with back or an outside tap, also cancels the
        // download request.
        if (task != null) {
            Log2.d("onCancel() cancel file");
            task.cancel();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A new listener is built for each instance, so callbacks reach the live fragment rather
        // than an earlier one.
        FileDownloader.DownloadListener listener = new FileDownloader.DownloadListener() {

            @Override
            public void onProgress(int progress, int max) {
                updateProgress(progress, max);
            }

            @Override
            public void onFailure() {
                Log2.d("onDownloadError()");
                // UI work is done only while resumed; otherwise pending is set with a null URI, so
                // that onResume shows the failure toast through openFile(null).
                if (isResumed()) {
                    dismiss();
                    Toast.makeText(getActivity(), R.string.download_failed, Toast.LENGTH_SHORT).show();
                } else {
                    pending = true;
                    pendingUri = null;
                }
            }

            @Override
            public void onSuccess(Uri uri) {
                Log2.d("onFileDownloaded(): " + uri);

                if (isResumed()) {
                    openFile(uri);
                } else {
                    pending = true;
                    pendingUri = uri;
                }
            }
        };

        // The download is started only on first creation, so file must already be set by then; a
        // recreated dialog reuses the saved request instead of starting another.
        if (savedInstanceState == null) {
            task = repository.getEventDispatcher().startDownload2(file, fileUri, listener);
        } else {
            task = ((HeavyState<FileDownloader.DownloadRequest>) savedInstanceState.getParcelable(KEY_TASK)).getValue();
            task.setListener(listener);
            file = ((HeavyState<FileRecord>) savedInstanceState.getParcelable(KEY_FILE)).getValue();
            // A result may have reached the previous instance after its state was saved.
            HeavyState<DownloaderDialog> previousState = savedInstanceState.getParcelable(KEY_PREVIOUS);
            DownloaderDialog previous = previousState != null ? previousState.getValue() : null;
            // The pending outcome is copied only if the previous instance had one; otherwise
            // pending keeps its false default.
            if (previous != null && previous.pending) {
                pending = true;
                pendingUri = previous.pendingUri;
            }
        }
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Log2.d("onCreateDialog()");
        progressDialog = new ProgressDialog(getActivity(), R.style.ProgressDialogTheme);
        progressDialog.setMessage(getActivity().getString(R.string.downloading));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // The bar stays indeterminate until the first progress callback gives a real maximum.
        progressDialog.setIndeterminate(true);

        return progressDialog;
    }

    @Override
    public void onResume() {
        super.onResume();

        Log2.d("onResume() pending: " + pending);

        if (pending) {
            // A null pendingUri reaches openFile's failure branch, so a download that failed while
            // paused is reported here.
            openFile(pendingUri);
        }
    }


    private void openFile(Uri uri) {
        Log2.d("openFile() " + uri);
        // pending is cleared first, so that a later onResume does not open the file a second time.
        pending = false;

        // dismissAllowingStateLoss does not throw if the fragment's state has already been saved,
        // which can happen on the success callback.
        dismissAllowingStateLoss();

        if (uri != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, file.getMimeType());
            // Grants the viewing app read access to the URI, since that app does not hold it by
            // default.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                HashMap<String, String> variables = new HashMap<>();
                // When no app handles the MIME type, the file name is put into the no-app message.
                variables.put("file_name", file.getFileName());
                Toast.makeText(getActivity(),
                        TextFormatter.formatResource(getActivity(), R.string.no_app_to_open_file, variables),
                        Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(getActivity(),
                    R.string.download_failed,
                    Toast.LENGTH_SHORT).show();
        }
    }

    private void updateProgress(int progress, int max) {

        // Progress can arrive before onCreateDialog has built the dialog or after the fragment is
        // detached; such updates are dropped.
        if (isAdded() && progressDialog != null) {
            progressDialog.setIndeterminate(false);
            // The maximum is set before the progress, so for example 30 of 120 shows a quarter of
            // the bar.
            progressDialog.setMax(max);
            progressDialog.setProgress(progress);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable(KEY_TASK, new HeavyState<>(task));
        outState.putParcelable(KEY_FILE, new HeavyState<>(file));
        // The instance itself is saved so that the next onCreate can read its pending and
        // pendingUri.
        outState.putParcelable(KEY_PREVIOUS, new HeavyState<>(this));

        super.onSaveInstanceState(outState);
    }
}
