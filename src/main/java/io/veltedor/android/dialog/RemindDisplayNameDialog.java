/*
 * Asks the user for a display name. On OK with non-empty input, it sends the name to the
 * background service and updates the cached contact for the stored account id.
 */
package io.veltedor.android.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import io.veltedor.android.R;
import io.veltedor.android.activity.BaseVeltedorActivity;
import io.veltedor.android.dao.ContactDao;
import io.veltedor.android.storage.PS;
import io.veltedor.android.tools.Utils;

/**
 * Remind to set display name dialog.
 */
public class RemindDisplayNameDialog extends BaseVeltedorDialog {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.remind_disp_name_dialog, null);

        // Declared final so the anonymous OK handler can read its text.
        final EditText editText = Utils.find(view, R.id.nameText);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(view);
        builder.setTitle(R.string.name);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String name = editText.getText().toString();
                // Empty input sends nothing, and the dialog still closes.
                if (!TextUtils.isEmpty(name)) {
                    Bundle bundle = new Bundle();
                    // The name goes to the service as message 29 under the display-name extra key.
                    // This requires the host activity to be a BaseVeltedorActivity.
                    bundle.putString("io.veltedor.android.service.VeltedorService.EXTRA_DISPLAY_NAME", name);
                    ((BaseVeltedorActivity) getActivity()).sendToService(29,
                            bundle);

                    // If no contact is cached for the stored account id, sending the name to the
                    // service is the only effect.
                    ContactDao contact = ((BaseVeltedorActivity) getActivity()).getVeltedorApp().getContactsManager().getContact(PS.getInstance().loadAccountId());
                    if (contact != null) {
                        contact.setDisplayName(name);
                    }
                }
            }
        });

        return builder.create();
    }
}
