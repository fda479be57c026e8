/*
 * Text prompt whose result goes to a target fragment. Before showing it, the caller sets the input
 * type, prefilled value, hint, title and a request code through setArguments. It may also set an
 * arbitrary payload, plus a target fragment that must implement EditTextListener. Save reports the
 * request code, the entered text and the payload back to that target, so one listener can tell
 * several prompts apart. All settings survive recreation through the saved-state bundle, with the
 * payload wrapped in HeavyState.
 */
package app.dialog;

import io.veltedor.android.R;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;


import io.veltedor.android.dao.HeavyState;

public class EditTextInputDialog extends BaseDialogFragment {

    private final static String KEY_DEFAULT_VALUE = "io.veltedor.android.dialog.EditTextInputDialog.KEY_DEFAULT_VALUE";
    private final static String KEY_HINT = "io.veltedor.android.dialog.EditTextInputDialog.KEY_HINT";
    private final static String KEY_TITLE = "io.veltedor.android.dialog.EditTextInputDialog.KEY_TITLE";
    private final static String KEY_INPUT_TYPE = "io.veltedor.android.dialog.EditTextInputDialog.KEY_INPUT_TYPE";
    private final static String KEY_REQUEST_CODE = "io.veltedor.android.dialog.EditTextInputDialog.KEY_REQUEST_CODE";
    private final static String KEY_OBJECT = "io.veltedor.android.dialog.EditTextInputDialog.KEY_OBJECT";

    public interface EditTextListener {
        void onTextEntered(int requestCode, String value, Object object);
    }

    private String defaultValue;
    private String hint;
    private String title;
    private int inputType;
    private int requestCode;
    /**
     * The dialog never inspects this value. It is only stored, saved and passed back unchanged
     * with the result.
     */
    private Object payload;

    private EditTextListener getListener() {
        // The cast holds because setTargetFragment rejects non-listeners. A target must be set
        // before Save is pressed.
        return (EditTextListener) getTargetFragment();
    }

    /**
     * This overloads Fragment.setArguments(Bundle) rather than overriding it. The values go into
     * fields, not the fragment's arguments bundle, and persist only through onSaveInstanceState.
     * Call it before the dialog is shown.
     */
    public void setArguments(int inputType, String defaultValue, String hint, String title, int requestCode) {
        this.defaultValue = defaultValue;
        this.hint = hint;
        this.title = title;
        this.inputType = inputType;
        this.requestCode = requestCode;
    }

    public void setPayload(Object payload) {
        this.payload = payload;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation every field, the payload included, comes from the bundle written by
        // onSaveInstanceState.
        if (savedInstanceState != null) {
            this.defaultValue = savedInstanceState.getString(KEY_DEFAULT_VALUE);
            this.hint = savedInstanceState.getString(KEY_HINT);
            this.title = savedInstanceState.getString(KEY_TITLE);
            this.inputType = savedInstanceState.getInt(KEY_INPUT_TYPE);
            this.requestCode = savedInstanceState.getInt(KEY_REQUEST_CODE);
            this.payload = ((HeavyState<Object>) (savedInstanceState.getParcelable(KEY_OBJECT))).getValue();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        View view = View.inflate(getActivity(), R.layout.fragment_input_dialog, null);
        final EditText input = (EditText) view.findViewById(R.id.editText);
        input.setInputType(inputType);
        input.setHint(hint);
        if (!TextUtils.isEmpty(defaultValue)) {
            input.setText(defaultValue);
            // Puts the cursor after the prefilled text, so typing appends: for a 5-character
            // default the selection is set to 5.
            input.setSelection(defaultValue.length());
        } else {
            // An empty or null default leaves the field empty, so the hint shows.
            input.getText().clear();
        }
        builder.setTitle(title);
        builder.setView(view);

        builder.setPositiveButton(R.string.action_save, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The text is read at the moment Save is pressed, and an empty string is passed on
                // as is.
                getListener().onTextEntered(requestCode, input.getText().toString(), payload);
            }
        }).setNegativeButton(R.string.action_cancel, null);

        return builder.create();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString(KEY_DEFAULT_VALUE, defaultValue);
        outState.putString(KEY_HINT, hint);
        outState.putString(KEY_TITLE, title);
        outState.putInt(KEY_INPUT_TYPE, inputType);
        outState.putInt(KEY_REQUEST_CODE, requestCode);
        outState.putParcelable(KEY_OBJECT, new HeavyState<>(payload));
        super.onSaveInstanceState(outState);
    }

    @Override
    public void setTargetFragment(Fragment fragment, int requestCode) {
        // Checking here means the cast in getListener cannot fail later; a wrong target is
        // reported when it is wired up.
        if (!(fragment instanceof EditTextListener)) {
            throw new IllegalStateException("Fragment not listener");
        }
        super.setTargetFragment(fragment, requestCode);
    }
}
