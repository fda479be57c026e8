/*
 * A dialog that shows a list of accounts, lets the user toggle any of them with a tap, and reports
 * the final choice to a SelectionListener when OK is pressed. setMembers and
 * setTitleAndDescription supply the data before the first creation; after recreation onCreate
 * reads it back from saved state, including the listener, wrapped in HeavyState. The
 * ContactListAdapter holds the live selection: taps toggle it, submitSelection reads it, and
 * onSaveInstanceState saves it. The listener receives the picked short display names as one
 * comma-joined string first, then the account ids.
 */
package app.dialog;

import io.veltedor.android.R;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.chat.ui.ContactListAdapter;
import app.files.ConversationUtils;

import io.veltedor.android.dao.AccountView;
import io.veltedor.android.dao.HeavyState;

import java.util.ArrayList;
import java.util.List;


import app.logging.Log2;


public class PickMembersDialog extends BaseDialogFragment {
    private static final String KEY_MEMBERS = "io.veltedor.android.dialog.PickMembersDialog.KEY_MEMBERS";
    private static final String KEY_SELECTED_MEMBERS = "io.veltedor.android.dialog.PickMembersDialog.KEY_SELECTED_MEMBERS";
    private static final String KEY_TITLE = "io.veltedor.android.dialog.PickMembersDialog.KEY_TITLE";
    private static final String KEY_DESC = "io.veltedor.android.dialog.PickMembersDialog.KEY_DESC";
    private static final String KEY_LISTENER = "io.veltedor.android.dialog.PickMembersDialog.KEY_LISTENER";

    private ContactListAdapter memberAdapter;

    private List<AccountView> allMembers;
    private List<AccountView> selectedMembers;

    private SelectionListener listener;

    private String title;
    private String description;

    /**
     * Both callbacks are called once per OK press, in the order names then ids, even when nothing
     * is selected.
     */
    public interface SelectionListener {
        void onNamesPicked(String names);
        void onIdsPicked(List<String> ids);
    }

    /**
     * Must be called before the dialog is first created; allMembers, selectedMembers and listener
     * are all read without a null check in onCreate and submitSelection.
     */
    public void setMembers(List<AccountView> members, List<AccountView> selectedMembers, SelectionListener listener) {
        this.listener = listener;
        this.allMembers = members;
        this.selectedMembers = selectedMembers;
    }

    public void setTitleAndDescription(String title, String description) {
        this.title = title;
        this.description = description;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // start from saved state
        if (savedInstanceState != null) {
            HeavyState<List<AccountView>> wrappedMembers = savedInstanceState.getParcelable(KEY_MEMBERS);
            HeavyState<List<AccountView>> wrappedSelected = savedInstanceState.getParcelable(KEY_SELECTED_MEMBERS);
            HeavyState<SelectionListener> wrappedListener = savedInstanceState.getParcelable(KEY_LISTENER);

            allMembers = wrappedMembers.getValue();
            selectedMembers = wrappedSelected.getValue();
            listener = wrappedListener.getValue();

            title = savedInstanceState.getString(KEY_TITLE);
            description = savedInstanceState.getString(KEY_DESC);
        }

        // The adapter starts from selectedMembers, which after recreation is the selection saved
        // from the adapter rather than the caller's original list.
        memberAdapter = new ContactListAdapter(getActivity());
        memberAdapter.setItems(allMembers, selectedMembers);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Log2.debug("onCreateDialog() %s", savedInstanceState);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View contentView = View.inflate(getActivity(), R.layout.dialog_pick_members, null);

        ListView memberList = (ListView) ConversationUtils.findView(contentView, R.id.memberList);
        memberList.setAdapter(memberAdapter);
        memberList.setOnItemClickListener((a, v, pos, id) -> onItemPicked(a, v, pos, id));

        builder.setView(contentView);

        // The title is set only when non-empty; an empty description hides its view instead of
        // leaving a blank line.
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }

        TextView descView = (TextView) ConversationUtils.findView(contentView, R.id.description);
        if (!TextUtils.isEmpty(description)) {
            descView.setText(description);
        } else {
            descView.setVisibility(View.GONE);
        }

        builder.setPositiveButton(R.string.buttonOk, (d, w) -> onOkClicked(d, w));
        builder.setNegativeButton(R.string.buttonCancel, null);

        return builder.create();
    }

    /**
     * Each tap flips the selection of the item at that position, so a second tap on the same row
     * undoes the first.
     */
    private void onItemPicked(AdapterView<?> adapterView, View view, int position, long l) {
        memberAdapter.toggleAt(position);
    }

    private void onOkClicked(DialogInterface dlg, int button) {
        submitSelection();
    }

    /**
     * Names are joined with a bare comma and no space, using the repository's syntax for each
     * short display name. Example: two selected members whose short names are A and B give "A,B"
     * and their two account ids in the same order; an empty selection gives "" and an empty list.
     */
    private void submitSelection() {
        List<AccountView> selected = memberAdapter.getSelected();

        StringBuilder names = new StringBuilder();
        ArrayList<String> emails = new ArrayList<>();
        for (AccountView member : selected) {
            if (names.length() > 0) {
                names.append(",");
            }
            names.append(member.getShortDisplayName(repository.getSyntax()));

            emails.add(member.getAccountId());
        }

        listener.onNamesPicked(names.toString());
        listener.onIdsPicked(emails);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable(KEY_MEMBERS, new HeavyState<>(allMembers));
        // Saves the adapter's current selection rather than the initial list, so toggles made
        // before recreation survive it.
        outState.putParcelable(KEY_SELECTED_MEMBERS, new HeavyState<>(memberAdapter.getSelected()));
        outState.putParcelable(KEY_LISTENER, new HeavyState<>(listener));

        outState.putString(KEY_TITLE, title);
        outState.putString(KEY_DESC, description);

        super.onSaveInstanceState(outState);
    }
}
