/*
 * Offers actions for a pinned message and passes the chosen one to a listener. Unpin and edit are
 * always offered; copy is offered only when the message has a URI. init must be called first,
 * because onCreateDialog and the row handlers read the message and listener it stores. Each row is
 * an ActionItem whose toString gives the label. The tapped index selects the item from the same
 * list the adapter shows.
 */
package io.veltedor.android.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.ArrayAdapter;

import io.veltedor.android.R;
import io.veltedor.android.dao.MessageDao;

import java.util.ArrayList;

public class PinActionsDialog extends BaseVeltedorDialog {
    private MessageDao message;
    private PinActionsListener listener;

    public void init(final MessageDao message, PinActionsListener listener) {
        this.message = message;
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final ArrayList<ActionItem> items = new ArrayList<ActionItem>();
        // Unpin and edit are always added, so the menu has either two or three rows.
        items.add(new ActionItem() {
            @Override
            public void onClick() {
                listener.onUnpin(message);
            }

            @Override
            public String toString() {
                return getString(R.string.unpin_message);
            }
        });

        items.add(new ActionItem() {
            @Override
            public void onClick() {
                listener.onEdit(message);
            }

            @Override
            public String toString() {
                return getString(R.string.edit_message);
            }
        });

        // The copy row only forwards the message to the listener; this dialog does not touch the
        // clipboard itself.
        if (message.getUri() != null) {
            items.add(new ActionItem() {
                @Override
                public void onClick() {
                    listener.onCopy(message);
                }

                @Override
                public String toString() {
                    return getString(R.string.copy_text);
                }
            });
        }

        final ArrayAdapter<ActionItem> arrayAdapter = new ArrayAdapter<ActionItem>(getActivity(),
                android.R.layout.select_dialog_item,
                items);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which indexes items directly, because the adapter wraps that list.
                items.get(which).onClick();
            }
        });

        return builder.create();
    }

    public interface PinActionsListener {
        public void onUnpin(MessageDao message);
        public void onEdit(MessageDao message);
        public void onCopy(MessageDao message);
    }

    private interface ActionItem {
        void onClick();
    }
}
