/*
 * Shows a title and a message, both taken from the fragment's arguments, with OK and Cancel
 * buttons. OK passes the whole arguments Bundle to an explicit listener if one was set. Otherwise
 * it passes the Bundle to the host activity, which must then implement the listener interface.
 * Callers can therefore add their own keys to the arguments to tell the listener what was
 * confirmed.
 */
package io.veltedor.android.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;

import io.veltedor.android.R;

public class ConfirmationDialog extends BaseVeltedorDialog {
    private ConfirmationDialogListener listener;

    public static final String EXTRA_MESSAGE = "io.veltedor.android.dialog.ConfirmationDialog.EXTRA_MESSAGE";
    public static final String EXTRA_TITLE = "io.veltedor.android.dialog.ConfirmationDialog.EXTRA_TITLE";

    public interface ConfirmationDialogListener {
        public void onConfirmed(Bundle bundle);
    }

    public void setListener(ConfirmationDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Arguments must be set before the dialog is shown; with none, getArguments() returns null
        // and the next line throws.
        final Bundle args = this.getArguments();
        String title = args.getString(EXTRA_TITLE);
        String message = args.getString(EXTRA_MESSAGE);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // The message is parsed as HTML, so markup such as bold tags in EXTRA_MESSAGE is rendered
        // rather than shown as text.
        builder.setMessage(Html.fromHtml(message))
                .setTitle(title);

        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onConfirmed(args);
                } else {
                    ((ConfirmationDialogListener) getActivity()).onConfirmed(args);
                }
            }
        });
        // A null listener means Cancel only closes the dialog and nothing is reported.
        builder.setNegativeButton(R.string.cancel, null);
        return builder.create();
    }

}
