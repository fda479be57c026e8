/*
 * Shows a titled radio-button list with one row pre-checked and reports the picked index, together
 * with a caller-chosen request code, to the target fragment. Callers fill the initial index,
 * title, items and code through setChoices before the dialog is shown. The four values are saved
 * and restored across re-creation under their own bundle keys. setTargetFragment accepts only
 * fragments that implement Listener, which keeps the cast in getListener valid for targets set
 * through it.
 */
package app.dialog;

import io.veltedor.android.R;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;


public class SingleChoiceDialog extends BaseDialogFragment {
    private static final String KEY_TITLE = "io.veltedor.android.dialog.SingleChoiceDialog.KEY_TITLE";
    private static final String KEY_ITEMS = "io.veltedor.android.dialog.SingleChoiceDialog.KEY_ITEMS";
    private static final String KEY_REQUEST = "io.veltedor.android.dialog.SingleChoiceDialog.KEY_REQUEST";
    private static final String KEY_DEFAULT_VALUE = "io.veltedor.android.dialog.SingleChoiceDialog.KEY_DEFAULT_VALUE";

    private String title;
    private String[] items;
    private int requestCode;
    /**
     * Zero-based row that starts checked; AlertDialog treats -1 as no row checked.
     */
    private int selectedIndex;

    public SingleChoiceDialog() {
    }

    private Listener getListener() {
        // Unchecked cast that relies on setTargetFragment having refused any non-Listener target.
        return (Listener) getTargetFragment();
    }

    public void setChoices(int selectedIndex, String title, String[] items, int requestCode) {
        this.selectedIndex = selectedIndex;
        this.title = title;
        this.items = items;
        this.requestCode = requestCode;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A null bundle means a fresh start, so the values from setChoices stay in place.
        if (savedInstanceState != null) {
            title = savedInstanceState.getString(KEY_TITLE);
            items = savedInstanceState.getStringArray(KEY_ITEMS);
            requestCode = savedInstanceState.getInt(KEY_REQUEST);
            // The initial selection is stored under the default-value key.
            selectedIndex = savedInstanceState.getInt(KEY_DEFAULT_VALUE);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder b = new AlertDialog.Builder(getActivity());
        b.setTitle(title);
        b.setSingleChoiceItems(items, selectedIndex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int index) {
                // Reports on the first tap and closes at once, with no separate OK step, so
                // tapping the third row sends index 2.
                getListener().onChoiceSelected(requestCode, index);
                dismiss();
            }
        });
        // Cancel has no listener, so backing out never calls onChoiceSelected.
        b.setNegativeButton(R.string.cancel, null);
        return b.create();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString(KEY_TITLE, title);
        outState.putStringArray(KEY_ITEMS, items);
        outState.putInt(KEY_REQUEST, requestCode);
        outState.putInt(KEY_DEFAULT_VALUE, selectedIndex);

        super.onSaveInstanceState(outState);
    }

    @Override
    public void setTargetFragment(Fragment fragment, int requestCode) {
        // Fails fast at wiring time instead of with a ClassCastException when a choice is made.
        if (!(fragment instanceof Listener)) {
            throw new IllegalStateException("Fragment not listener");

        }
        super.setTargetFragment(fragment, requestCode);
    }

    public interface Listener {
        public void onChoiceSelected(int requestCode, int choiceIndex);
    }
}
