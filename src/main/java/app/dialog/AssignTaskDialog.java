/*
 * Multi-select dialog for picking the accounts to assign. Before the dialog is created, the caller
 * passes the full member list, the suggested and preselected members and a listener through
 * setMembers. onCreate feeds those lists to a ContactSelectAdapter, each tap on a row toggles its
 * selection, and Save passes the account ids of the adapter's current selection to the listener.
 * Across recreation, the lists, listener, title and description go into the saved-state bundle,
 * the lists and listener wrapped in HeavyState. onCreate reads them back before rebuilding the
 * adapter.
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

import app.chat.ui.ContactSelectAdapter;
import app.logging.Log2;
import app.files.ConversationUtils;

import io.veltedor.android.dao.AccountView;
import io.veltedor.android.dao.HeavyState;

import java.util.ArrayList;
import java.util.List;

public class AssignTaskDialog extends BaseDialogFragment {

    private final static String KEY_MEMBERS = "io.veltedor.android.dialog.AssignTaskDialog.KEY_MEMBERS";
    private final static String KEY_SUGGESTED_MEMBERS = "io.veltedor.android.dialog.AssignTaskDialog.KEY_SUGGESTED_MEMBERS";
    private final static String KEY_SELECTED_MEMBERS = "io.veltedor.android.dialog.AssignTaskDialog.KEY_SELECTED_MEMBERS";
    private final static String KEY_LISTENER = "io.veltedor.android.dialog.AssignTaskDialog.KEY_LISTENER";
    private final static String KEY_TITLE = "io.veltedor.android.dialog.AssignTaskDialog.KEY_TITLE";
    private final static String KEY_DESC = "io.veltedor.android.dialog.AssignTaskDialog.KEY_DESC";

    public interface MembersListener {
        void onMembersChosen(List<String> ids);
    }

    private List<AccountView> members;
    private List<AccountView> suggestedMembers;
    private List<AccountView> selectedMembers;
    private ContactSelectAdapter adapter;
    private MembersListener listener;
    private String title;
    private String description;

    private void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Selection state is held by the adapter. This fragment reads it back only on Save and
        // when saving state.
        adapter.toggleAt(position);
    }

    private void onConfirm(DialogInterface dialog, int which) {
        submitMembers();
    }

    private void submitMembers() {
        // The ids keep the order of getSelected. An empty selection still calls the listener, with
        // an empty list.
        List<AccountView> selected = adapter.getSelected();
        ArrayList<String> ids = new ArrayList<>();
        for (AccountView member : selected) {
            ids.add(member.getAccountId());
        }
        listener.onMembersChosen(ids);
    }

    /**
     * On a first creation this must be called before onCreate, because onCreate builds the adapter
     * from these fields. On recreation they are replaced by the saved values.
     */
    public void setMembers(List<AccountView> members, List<AccountView> suggestedMembers,
                           List<AccountView> selectedMembers, MembersListener listener) {
        this.listener = listener;
        this.members = members;
        this.suggestedMembers = suggestedMembers;
        this.selectedMembers = selectedMembers;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A saved bundle replaces every field before the adapter is built, so the restored lists
        // win over anything passed to setMembers.
        if (savedInstanceState != null) {
            HeavyState<List<AccountView>> membersState = savedInstanceState.getParcelable(KEY_MEMBERS);
            HeavyState<List<AccountView>> suggestedState = savedInstanceState.getParcelable(KEY_SUGGESTED_MEMBERS);
            HeavyState<List<AccountView>> selectedState = savedInstanceState.getParcelable(KEY_SELECTED_MEMBERS);
            HeavyState<MembersListener> listenerState = savedInstanceState.getParcelable(KEY_LISTENER);

            this.members = membersState.getValue();
            this.suggestedMembers = suggestedState.getValue();
            this.selectedMembers = selectedState.getValue();
            this.listener = listenerState.getValue();
            this.title = savedInstanceState.getString(KEY_TITLE);
            this.description = savedInstanceState.getString(KEY_DESC);
        }
        adapter = new ContactSelectAdapter(getActivity(), members, suggestedMembers, selectedMembers);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Log2.debug("onCreateDialog() %s", savedInstanceState);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        View view = View.inflate(getActivity(), R.layout.fragment_assign_task_dialog, null);
        ListView list = (ListView) ConversationUtils.findView(view, R.id.list);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view1, position, id) -> onItemSelected(parent, view1, position, id));

        builder.setView(view);

        // With an empty or null title no title is set. An empty description hides its view instead
        // of leaving a blank line.
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        TextView descView = (TextView) ConversationUtils.findView(view, R.id.description);
        if (!TextUtils.isEmpty(description)) {
            descView.setText(description);

        } else {
            descView.setVisibility(View.GONE);
        }

        // The negative button has no listener, so pressing it only closes the dialog.
        builder.setPositiveButton(R.string.action_save, (dialog, which) -> onConfirm(dialog, which))
                .setNegativeButton(R.string.action_cancel, null);

        return builder.create();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable(KEY_SUGGESTED_MEMBERS, new HeavyState<>(suggestedMembers));
        outState.putParcelable(KEY_MEMBERS, new HeavyState<>(members));
        // This saves the adapter's current selection rather than the list first passed in, so rows
        // toggled before a rotation stay selected afterwards.
        outState.putParcelable(KEY_SELECTED_MEMBERS, new HeavyState<>(adapter.getSelected()));
        outState.putParcelable(KEY_LISTENER, new HeavyState<>(listener));
        outState.putString(KEY_TITLE, title);
        outState.putString(KEY_DESC, description);
        super.onSaveInstanceState(outState);
    }
}
