/*
 * Shows a non-cancelable loading spinner and reports busy state through a status listener: true
 * while the fragment is started, false once it stops. onStart and onStop call busyListener without
 * a null check, so it must be set before the fragment starts, for example through
 * LoadingDialogListenerBinder.
 */
package app.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import app.clipboard.StatusListener;
import app.injection.InjectionHelper;
import io.veltedor.android.R;

public class LoadingDialogFragment extends DialogFragment {

    StatusListener busyListener;

    public LoadingDialogFragment() {
    }

    @Override
    public void onAttach(Context context) {
        InjectionHelper.injectSupportFragment(this);
        super.onAttach(context);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Applied to the fragment, which blocks dismissal by back press or by an outside touch.
        setCancelable(false);
        ProgressDialog dialog = new ProgressDialog(getActivity(), R.style.ProgressDialogTheme);
        dialog.setMessage(getActivity().getText(R.string.loading));
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        busyListener.setStatus(true);
    }

    @Override
    public void onStop() {
        super.onStop();
        busyListener.setStatus(false);
    }
}
