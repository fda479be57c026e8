/*
 * Shows a menu of actions for one contact, titled with its display name or, if that is empty, its
 * email. The contact and a listener are set with setContact before showing. Each menu entry is an
 * ActionItem whose toString() gives the label the ArrayAdapter draws. Picking an entry runs its
 * onClick. The only entry, delete, opens a ConfirmationDialog, and confirming it calls the
 * listener's deleteDialog with the contact.
 */
package io.veltedor.android.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ArrayAdapter;

import io.veltedor.android.R;
import io.veltedor.android.dao.ContactDao;

import java.util.ArrayList;

public class ContactDialogActionsDialog extends BaseVeltedorDialog {
    /**
     * Held only in a field, not in the arguments, so a fragment built without setContact sees null
     * here.
     */
    private ContactDao contact;
    private OnContactDaoActionsListener listener;

    public interface OnContactDaoActionsListener {
        public void deleteDialog(ContactDao contact);
    }

    public void setContact(ContactDao contact,
            OnContactDaoActionsListener listener) {
        this.contact = contact;
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // With no contact there is nothing to show, so the fragment dismisses itself and falls
        // back to the default dialog.
        if (contact == null) {
            dismiss();
            return super.onCreateDialog(savedInstanceState);
        }

        // The list order is also the menu order: the adapter position "which" indexes straight
        // into this list.
        final ArrayList<ActionItem> items = new ArrayList<ActionItem>();
        items.add(new ActionItem() {
            @Override
            public void onClick() {
                delete();
            }

            @Override
            public String toString() {
                // ArrayAdapter draws each item's toString(), so this string is the visible label.
                return getString(R.string.delete);
            }
        });
        ArrayAdapter<ActionItem> arrayAdapter =
                new ArrayAdapter<ActionItem>(getActivity(),
                        android.R.layout.select_dialog_item, items);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setAdapter(arrayAdapter,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        items.get(which).onClick();
                    }
                });
        String name = contact.getDisplayName();
        // TextUtils.isEmpty covers both null and "", so either case falls back to the email.
        if (TextUtils.isEmpty(name)) {
            name = contact.getEmail();
        }
        builder.setTitle(name);
        return builder.create();
    }

    private interface ActionItem {
        public void onClick();
    }

    private void delete() {
        String name = contact.getDisplayName();
        if (TextUtils.isEmpty(name)) {
            name = contact.getEmail();
        }

        // An explicit listener is set, so the host activity does not need to implement
        // ConfirmationDialogListener.
        ConfirmationDialog dialog = new ConfirmationDialog();
        Bundle bundle = new Bundle();
        bundle.putString(ConfirmationDialog.EXTRA_MESSAGE,
                getString(R.string.delete_conv_confirmation));
        bundle.putString(ConfirmationDialog.EXTRA_TITLE, name);
        dialog.setArguments(bundle);
        dialog.setListener(new ConfirmationDialog.ConfirmationDialogListener() {
            @Override
            public void onConfirmed(Bundle bundle) {
                // Uses the contact and listener held by this fragment, not anything from the
                // confirmation Bundle.
                listener.deleteDialog(contact);
            }
        });

        // Shown with a separate tag from this dialog, so the two can be told apart in the fragment
        // manager.
        dialog.show(getFragmentManager(), "deleteConversationConfirmationDialog");
    }
}
