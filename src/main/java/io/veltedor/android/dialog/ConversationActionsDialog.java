/*
 * Builds a list dialog of actions for one conversation and sends the chosen action to a listener.
 * Read/unread, archive/unarchive and star/unstar each appear once, picked from the conversation's
 * current state, and snooze is offered only while alerts are on. Each entry is an anonymous
 * ActionItem: its toString gives the label the ArrayAdapter shows, and its onClick forwards the
 * conversation to the listener. setConversation must run before the dialog is created. Delete goes
 * through a separate confirmation dialog before it reaches the listener.
 */
package io.veltedor.android.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.ArrayAdapter;

import io.veltedor.android.R;
import io.veltedor.android.dao.ConversationDao;

import java.util.ArrayList;

public class ConversationActionsDialog extends BaseVeltedorDialog {

    /**
     * One menu entry that holds both its label and its action. The adapter shows each row's text
     * through toString, so the label is defined in the same object as onClick.
     */
    private interface ActionItem {
        void onClick();
    }

    /**
     * Every method here is called from the dialog's click handlers with the conversation passed to
     * setConversation. delete is called only after the confirmation dialog reports a confirm.
     */
    public interface OnConversationActionsListener {
        void markRead(ConversationDao conv);
        void markUnread(ConversationDao conv);
        void archive(ConversationDao conv);
        void unarchive(ConversationDao conv);
        void cloneConversation(ConversationDao conv);
        void delete(ConversationDao conv);
        void snooze(ConversationDao conv);
        void starConversation(ConversationDao conv);
        void unstarConversation(ConversationDao conv);
    }

    private OnConversationActionsListener listener;
    private ConversationDao conv;

    /**
     * Must be called before the dialog is created, because onCreateDialog reads conv and every
     * click handler calls listener.
     */
    public void setConversation(ConversationDao conv, OnConversationActionsListener listener) {
        this.conv = conv;
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // With no conversation there is nothing to list, so the fragment dismisses itself. It
        // still returns the superclass dialog, because onCreateDialog must return one.
        if (conv == null) {
            dismiss();
            return super.onCreateDialog(savedInstanceState);
        }

        // Final so the click handler can index into it. The order in which items are added is the
        // order shown, and it matches the position passed as which. For example, an unread,
        // unarchived, unstarred conversation with alerts on lists Mark read, Archive, Clone,
        // Delete, Star, Snooze, so tapping position 3 runs delete().
        final ArrayList<ActionItem> items = new ArrayList<ActionItem>();
        // Any unread count above zero offers Mark read. A count of zero offers Mark unread
        // instead.
        if (conv.getUnreadMessagesCount() > 0) {
            items.add(new ActionItem() {
                @Override
                public void onClick() {
                    listener.markRead(conv);
                }

                @Override
                public String toString() {
                    return getString(R.string.mark_read);
                }
            });
        }
        else {
            items.add(new ActionItem() {
                @Override
                public void onClick() {
                    listener.markUnread(conv);
                }

                @Override
                public String toString() {
                    return getString(R.string.mark_unread);
                }
            });
        }

        if (conv.isArchived()) {
            items.add(new ActionItem() {
                @Override
                public void onClick() {
                    listener.unarchive(conv);
                }

                @Override
                public String toString() {
                    return getString(R.string.unarchive);
                }
            });
        }
        else {
            items.add(new ActionItem() {
                @Override
                public void onClick() {
                    listener.archive(conv);
                }

                @Override
                public String toString() {
                    return getString(R.string.archive);
                }
            });
        }

        items.add(new ActionItem() {
            @Override
            public void onClick() {
                listener.cloneConversation(conv);
            }

            @Override
            public String toString() {
                return getString(R.string.clone);
            }
        });
        // Delete does not call the listener directly. It opens a confirmation dialog first.
        items.add(new ActionItem() {
            @Override
            public void onClick() {
                delete();
            }

            @Override
            public String toString() {
                return getString(R.string.delete);
            }
        });
        if (conv.isStarred()) {
            items.add(new ActionItem() {
                @Override
                public void onClick() {
                    unstar();
                }

                @Override
                public String toString() {
                    return getString(R.string.unstar);
                }
            });
        }
        else {
            items.add(new ActionItem() {
                @Override
                public void onClick() {
                    star();
                }

                @Override
                public String toString() {
                    return getString(R.string.star);
                }
            });
        }

        // A conversation whose alerts are already off gets no snooze entry.
        if (!conv.isAlertsOff()) {
            items.add(new ActionItem() {
                    @Override
                    public void onClick() {
                        listener.snooze(conv);
                    }

                    @Override
                    public String toString() {
                        return getString(R.string.snooze);
                    }
                });
        }

        // select_dialog_item is the platform's row layout for list dialogs. Each row's text comes
        // from the ActionItem's toString.
        ArrayAdapter<ActionItem> arrayAdapter =
                new ArrayAdapter<ActionItem>(getActivity(), android.R.layout.select_dialog_item, items);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int which) {
                // which is the tapped row's position, and it equals the index in items because the
                // adapter was built from this same list.
                items.get(which).onClick();
            }
        });
        builder.setTitle(conv.getTopic());

        return builder.create();
    }

    /**
     * Passes the message and the conversation topic as title through extras keyed by
     * ConfirmationDialog's full extra names. listener.delete runs only from onConfirmed.
     */
    private void delete() {
        ConfirmationDialog dialog = new ConfirmationDialog();
        Bundle bundle = new Bundle();

        bundle.putString("io.veltedor.android.dialog.ConfirmationDialog.EXTRA_MESSAGE",
                getString(R.string.delete_conv_confirmation));
        bundle.putString("io.veltedor.android.dialog.ConfirmationDialog.EXTRA_TITLE", conv.getTopic());
        dialog.setArguments(bundle);

        dialog.setListener(new ConfirmationDialog.ConfirmationDialogListener() {
            @Override
            public void onConfirmed(Bundle bundle) {
                listener.delete(conv);
            }
        });

        dialog.show(getFragmentManager(), "deleteConversationConfirmationDialog");
    }

    private void star() {
        listener.starConversation(conv);
    }

    private void unstar() {
        listener.unstarConversation(conv);
    }
}
