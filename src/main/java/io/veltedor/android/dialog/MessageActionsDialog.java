/*
 * Builds a menu of the actions a message and its conversation allow, and passes the chosen one to
 * a listener. Copy is the exception: it puts the message URI on the clipboard itself. setMessage
 * must be called first; if no message was set, the dialog dismisses itself and returns the base
 * dialog. Most rows need the message to have non-empty text, the conversation to allow posting and
 * the message not to be deleted. Edit and mark-unread are checked separately. Each row is an
 * ActionItem whose toString is the label and whose onClick calls one of the private helpers.
 */
package io.veltedor.android.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ArrayAdapter;

import io.veltedor.android.R;
import io.veltedor.android.analytics.Track;
import io.veltedor.android.dao.ConversationDao;
import io.veltedor.android.dao.MessageDao;

import java.util.ArrayList;

public class MessageActionsDialog extends BaseVeltedorDialog {
    private MessageDao message;
    private ConversationDao conv;
    private OnMessageActionsListener listener;

    public interface OnMessageActionsListener {
        public void onMessagePin(MessageDao message);
        public void onMessageUnpin(MessageDao message);
        public void onMessageDisclose(MessageDao message);
        public void onMessageDeleted(MessageDao message);
        public void onMessageQuote(MessageDao message);
        public void onMarkedUnread(MessageDao message);
        public void onMessageEditStarted(MessageDao message);
    }

    /**
     * All three values are read when the menu is built and again when a row is tapped. The
     * conversation and listener are used without null checks once a message is set.
     */
    public void setMessage(MessageDao message,
                           ConversationDao conversation,
                           OnMessageActionsListener listener) {
        this.message = message;
        this.conv = conversation;
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // With no message set, the dialog dismisses itself and returns the base dialog instead of
        // building a menu.
        if (message == null) {
            dismiss();
            return super.onCreateDialog(savedInstanceState);
        }

        final ArrayList<ActionItem> items = new ArrayList<ActionItem>();

        // Any one of empty text, a conversation that cannot be posted to, or a deleted message
        // removes pin/unpin, quote, delete, copy and disclose together.
        if (message.getMessage().length() > 0 && conv.isCanPost() && !message.isDeleted()) {
            // flow type 0 or 2 can be pinned, 1 is already pinned
            if (message.getMessageFlowType() == 0 ||
                    message.getMessageFlowType() == 2) {
                items.add(new ActionItem() {
                    @Override
                    public void onClick() {
                        pin();
                    }

                    public String toString() {
                        return getString(R.string.pin_message);
                    }
                });
            } else if (message.getMessageFlowType() == 1) {
                items.add(new ActionItem() {
                    @Override
                    public void onClick() {
                        unpin();
                    }

                    @Override
                    public String toString() {
                        return getString(R.string.unpin_message);
                    }
                });
            }

            items.add(new ActionItem() {
                @Override
                public void onClick() {
                    quote();
                }

                @Override
                public String toString() {
                    return getString(R.string.quote_message);
                }
            });

            // Delete uses the same canEdit check as the edit row below. Unlike edit, it also
            // requires the text, posting and not-deleted conditions of the enclosing block.
            if (message.canEdit()) {
                items.add(new ActionItem() {
                    @Override
                    public void onClick() {
                        delete();
                    }

                    @Override
                    public String toString() {
                        return getString(R.string.delete_message);
                    }
                });
            }

            // Copy is offered only when the message has a URI, because copy() dereferences that
            // URI without checking it.
            if (message.getUri() != null) {
                items.add(new ActionItem() {
                    @Override
                    public void onClick() {
                        copy();
                    }

                    @Override
                    public String toString() {
                        return getString(R.string.copy_text);
                    }
                });
            }

            // The member count is looked up by conversation id. Disclose needs more than one
            // member, so a conversation with a single member gets no disclose row.
            int membersCount = veltedorApp.getConversationsManager().getMembersManager()
                    .getMembersCount(conv.getConversationId());
            if (membersCount > 1) {
                items.add(new ActionItem() {
                    @Override
                    public void onClick() {
                        disclose();
                    }

                    @Override
                    public String toString() {
                        return getString(R.string.disclose);
                    }
                });
            }
        }

        // Edit sits outside the content block, so it still appears for an empty or deleted message
        // as long as the message can be edited and the conversation allows posting.
        if (message.canEdit() && conv.isCanPost()) {
            items.add(new ActionItem() {
                @Override
                public void onClick() {
                    edit();
                }

                @Override
                public String toString() {
                    return getString(R.string.edit_message);
                }
            });
        }

        // Mark unread appears whenever the message number is positive, regardless of posting
        // rights or deletion.
        if (message.getMessageNr() > 0) {
            items.add(new ActionItem() {
                @Override
                public void onClick() {
                    markUnread();
                }

                @Override
                public String toString() {
                    return getString(R.string.mark_unread);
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
                // which is the row index in items, because the adapter wraps that same list.
                items.get(which).onClick();
            }
        });

        return builder.create();
    }

    private void pin() {
        listener.onMessagePin(message);
    }

    private void unpin() {
        listener.onMessageUnpin(message);
    }

    private void disclose() {
        listener.onMessageDisclose(message);
    }

    private void quote() {
        listener.onMessageQuote(message);
    }

    private void delete() {
        listener.onMessageDeleted(message);
    }

    /**
     * Records an analytics event, logs the URI, then stores the URI as clip data with a fixed
     * label. The clip data is built with the app's content resolver. This method is only reachable
     * when getUri() was non-null at build time.
     */
    private void copy() {
        Track.event("message", "Copy message", "copy");

        Uri uri = message.getUri();
        log.debug("copying: " + uri.toString());

        ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Activity.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newUri(veltedorApp.getContentResolver(), "Veltedor Message", uri);
        clipboard.setPrimaryClip(clip);
    }

    private void markUnread() {
        listener.onMarkedUnread(message);
    }

    private void edit() {
        listener.onMessageEditStarted(message);
    }

    /**
     * Declares only the click action; each row's label comes from its toString override.
     */
    private interface ActionItem {
        void onClick();
    }
}
