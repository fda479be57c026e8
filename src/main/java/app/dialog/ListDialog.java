/*
 * Shows a titled list of strings as an alert dialog and reports the tapped index, together with a
 * caller-chosen request code, to the target fragment. Callers fill the title, items and code with
 * setItems before the dialog is shown. onSaveInstanceState and onCreate carry these values across
 * re-creation under three bundle keys. setTargetFragment rejects any fragment that does not
 * implement Listener, so the cast in getListener holds for every target set through it.
 */
package app.dialog;

import io.veltedor.android.R;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;


public class ListDialog extends BaseDialogFragment {
    private static final String KEY_TITLE = "io.veltedor.android.dialog.ListDialog.KEY_TITLE";
    private static final String KEY_ITEMS = "io.veltedor.android.dialog.ListDialog.KEY_ITEMS";
    private static final String KEY_REQUEST = "io.veltedor.android.dialog.ListDialog.KEY_REQUEST";

    private String title;
    private String[] items;
    private int requestCode;

    public ListDialog() {
    }

    private Listener getListener() {
        // The cast has no check of its own and relies on setTargetFragment having accepted only
        // Listener fragments.
        return (Listener) getTargetFragment();
    }

    public void setItems(String title, String[] items, int requestCode) {
        this.title = title;
        this.items = items;
        this.requestCode = requestCode;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A null bundle means a fresh start, so the values from setItems are kept; otherwise the
        // saved values replace them.
        if (savedInstanceState != null) {
            title = savedInstanceState.getString(KEY_TITLE);
            items = savedInstanceState.getStringArray(KEY_ITEMS);
            requestCode = savedInstanceState.getInt(KEY_REQUEST);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder b = new AlertDialog.Builder(getActivity());
        b.setTitle(title);
        b.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the zero-based position in items, so tapping the second entry reports
                // index 1 along with the stored request code.
                getListener().onItemSelected(requestCode, which);
                dismiss();
            }
        });
        // Cancel has no click listener, so cancelling closes the dialog without calling
        // onItemSelected.
        b.setNegativeButton(R.string.cancel, null);
        return b.create();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString(KEY_TITLE, title);
        outState.putStringArray(KEY_ITEMS, items);
        outState.putInt(KEY_REQUEST, requestCode);

        super.onSaveInstanceState(outState);
    }

    @Override
    public void setTargetFragment(Fragment fragment, int requestCode) {
        if (!(fragment instanceof Listener)) {
            throw new IllegalStateException("Fragment not listener");
        }
        super.setTargetFragment(fragment, requestCode);
    }

    public interface Listener {
        public void onItemSelected(int requestCode, int index);
    }
}
