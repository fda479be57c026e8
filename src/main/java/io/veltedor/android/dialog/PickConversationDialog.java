/*
 * Lets the user pick a conversation they can post to, or create a new one, and reports the chosen
 * conversation id to a listener. The list holds only conversations for which isCanPost is true,
 * and typing in the input field narrows it through the adapter's filter. The new-conversation
 * button starts CreateConversationActivity for a result. onActivityResult then forwards the
 * returned id the same way a list tap does. init must be called before the dialog is shown,
 * because every path, including onDismiss, calls the listener.
 */
package io.veltedor.android.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import io.veltedor.android.R;
import io.veltedor.android.activity.BaseVeltedorActivity;
import io.veltedor.android.activity.CreateConversationActivity;
import io.veltedor.android.dao.ConversationDao;
import io.veltedor.android.tools.Utils;

import java.util.ArrayList;

/**
 * Picks conversation.
 */
public class PickConversationDialog extends BaseVeltedorDialog {
    private OnSelectedListener listener;

    public void init(OnSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.pick_conv_dialog, null);

        ListView list = Utils.find(view, R.id.list);
        EditText filter = Utils.find(view, R.id.input);
        ImageButton newButton = Utils.find(view, R.id.newButton);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(view);
        builder.setTitle(R.string.choose_conversation);

        // Copies the manager's conversations into a new list; the loop below keeps only those that
        // can be posted to.
        ArrayList<ConversationDao> items = new ArrayList<ConversationDao>(
                ((BaseVeltedorActivity) getActivity()).getVeltedorApp().getConversationsManager().getAllConversations());
        ArrayList<ConversationDao> validItems = new ArrayList<ConversationDao>();
        for (ConversationDao conv : items) {
            if (conv.isCanPost()) {
                validItems.add(conv);
            }
        }

        final ArrayAdapter<ConversationDao> adapter = new ArrayAdapter<ConversationDao>(getActivity(),
                android.R.layout.simple_list_item_single_choice,
                validItems);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItem reads the adapter's current, possibly filtered, contents, so the
                // position matches the visible row rather than an index into validItems.
                ConversationDao conv = adapter.getItem(position);
                listener.onSelected(conv.getConversationId());
                dismiss();
            }
        });

        // Cancel has no handler and just closes the dialog. That still runs onDismiss and
        // therefore the listener's onDismiss.
        builder.setNegativeButton(R.string.cancel, null);

        filter.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // ArrayAdapter's built-in filter compares the typed text against each item's
                // toString, so what can be searched depends on ConversationDao.toString.
                adapter.getFilter().filter(s.toString());
            }
        });

        newButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent convIntent = new Intent(getActivity(), CreateConversationActivity.class);
                // Passes a boolean flag to the creation activity under this key. Request code 0 is
                // the value onActivityResult checks for.
                convIntent.putExtra("io.veltedor.android.activity.CreateConversationActivity.EXTRA_DO_NOT_OPEN", true);
                startActivityForResult(convIntent, 0);
            }
        });

        return builder.create();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        log.debug("onActivityResult(): " + requestCode + ", " + resultCode);
        // Only a successful result for request code 0 is handled. A missing or empty conversation
        // id leaves the dialog open.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            String convId = data.getStringExtra("io.veltedor.android.activity.BaseVeltedorActivity.EXTRA_DATA");
            if (!TextUtils.isEmpty(convId)) {
                listener.onSelected(convId);
                dismiss();
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The listener is told before the base class finishes the dismissal. This happens on every
        // dismissal path, including a list selection, cancel and a newly created conversation.
        listener.onDismiss();
        super.onDismiss(dialog);
    }

    public interface OnSelectedListener {
        public void onSelected(String conversationId);
        public void onDismiss();
    }
}
