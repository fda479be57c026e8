/*
 * Shows a list of actions for one conversation member and passes the chosen one to a listener
 * supplied by the caller. The caller must call init before the dialog is created, because
 * onCreateDialog reads the stored member, listener and count. Each row is an ActionItem: its
 * toString gives the label and its onClick calls the matching listener method. The click handler
 * uses the tapped row index to look up the item in that same list.
 */
package io.veltedor.android.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.ArrayAdapter;

import io.veltedor.android.R;
import io.veltedor.android.dao.MemberDao;
import io.veltedor.android.log.Log;

import java.util.ArrayList;

/**
 * Member actions dialog (view profile, remove from conv, 1to1...)
 */
public class MemberActionsDialog extends BaseVeltedorDialog {
    private final Log log = new Log(getClass().getSimpleName());
    private MemberDao member;
    private MembersActionsListener listener;
    private int membersCount;

    /**
     * Stores what onCreateDialog needs. membersCount decides whether the one-to-one action is
     * offered.
     */
    public void init(final MemberDao member, MembersActionsListener listener, int membersCount) {
        this.member = member;
        this.listener = listener;
        this.membersCount = membersCount;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Rows appear in the order they are added, so the index the click handler receives picks
        // the same item from this list.
        final ArrayList<ActionItem> items = new ArrayList<ActionItem>();
        items.add(new ActionItem() {
            @Override
            public void onClick() {
                listener.onViewProfile(member);
            }

            @Override
            public String toString() {
                return getString(R.string.view_profile);
            }
        });

        items.add(new ActionItem() {
            @Override
            public void onClick() {
                listener.onRemoveMember(member);
            }

            @Override
            public String toString() {
                return getString(R.string.remove_from_conv);
            }
        });

        // A conversation with 3 or more members gets a one-to-one row. With 2 or fewer members the
        // row is left out and the menu has three rows instead of four.
        if (membersCount > 2) {
            items.add(new ActionItem() {
                @Override
                public void onClick() {
                    listener.on1to1Conversation(member);
                }

                @Override
                public String toString() {
                    return getString(R.string.one_to_one_conv);
                }
            });
        }

        items.add(new ActionItem() {
            @Override
            public void onClick() {
                listener.onDiscloseAll(member);
            }

            @Override
            public String toString() {
                return getString(R.string.disclose);
            }
        });

        // ArrayAdapter renders each item through its toString, which is why every ActionItem
        // overrides it with a localized string.
        final ArrayAdapter<ActionItem> arrayAdapter = new ArrayAdapter<ActionItem>(getActivity(),
                android.R.layout.select_dialog_item,
                items);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // The title is the member's contact display name, so member must be set by init before
        // this runs.
        builder.setTitle(member.getContact().getUIName()).setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                items.get(which).onClick();
            }
        });

        return builder.create();
    }

    public interface MembersActionsListener {
        public void onViewProfile(MemberDao member);
        public void onRemoveMember(MemberDao member);
        public void on1to1Conversation(MemberDao member);
        public void onDiscloseAll(MemberDao member);
    }

    /**
     * Only onClick is declared here; each anonymous implementation supplies its label by
     * overriding toString.
     */
    private interface ActionItem {
        void onClick();
    }
}
