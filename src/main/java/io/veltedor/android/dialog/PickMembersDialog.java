/*
 * Shows conversation members as a selectable list and, on OK, reports the selected members' emails
 * to a listener as one comma-separated string. init must supply the members before onCreate, which
 * builds the adapter from them. onCreateDialog then attaches that adapter and passes row taps to
 * it to toggle selection. Cancel, or OK with nothing selected, reports nothing.
 */
package io.veltedor.android.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import io.veltedor.android.R;
import io.veltedor.android.adapter.PickMembersAdapter;
import io.veltedor.android.dao.MemberDao;
import io.veltedor.android.dao.MessageDao;
import io.veltedor.android.tools.Utils;

import java.util.Vector;

/**
 * Picks conversation members.
 */
public class PickMembersDialog extends BaseVeltedorDialog {
    public interface PickMembersListener {
        public void onMembersPicked(String accountEmails);
    }

    private Vector<MemberDao> members;
    private PickMembersAdapter adapter;
    private PickMembersListener listener;

    private MessageDao message;

    public void init(MessageDao message, final Vector<MemberDao> members, PickMembersListener listener) {
        this.message = message;
        this.listener = listener;
        this.members = members;
    }

    /**
     * On the first attach the adapter is still null, because onCreate has not run yet. If the
     * adapter already exists, it is pointed at the newly attached activity.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (adapter != null) {
            adapter.setContext(activity);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Built in onCreate so it exists before onCreateDialog attaches it to the list. The
        // members list must already have been set by init.
        adapter = new PickMembersAdapter(getActivity());
        adapter.setItems(members);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        log.debug("onCreateDialog()" + savedInstanceState);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = View.inflate(getActivity(), R.layout.pick_members_dialog, null);

        ListView list = Utils.find(view, R.id.list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Selection state lives in the adapter; the click only passes the position on.
                adapter.onClick(position);
            }
        });

        builder.setView(view);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ok();
            }
        });
        builder.setNegativeButton(R.string.cancel, null);

        return builder.create();
    }

    /**
     * For two selected members with emails a and b, the result is "a,b". A comma is added only
     * before entries after the first, so there is no leading or trailing comma. With nothing
     * selected the listener is not called.
     */
    private void ok() {
        Vector<MemberDao> selectedMembers = adapter.getSelectedMembers();
        if (selectedMembers.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (MemberDao member : selectedMembers) {
                if (sb.length() > 0) {
                    sb.append(",");
                }
                sb.append(member.getContact().getEmail());
            }
            listener.onMembersPicked(sb.toString());
        }
    }
}
