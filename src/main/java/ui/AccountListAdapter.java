/*
 * Shows the given accounts in a RecyclerView, using the platform single-choice row layout. Each
 * row is labelled with the account's e-mail, or with its account id when there is no e-mail.
 * setAccounts and setSelectionEnabled each redraw every row. A row is checked only when selection
 * is enabled and its account id equals selectedAccountId. Tapping a row hands that row's account
 * to the Listener.
 */
package ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.recyclerview.widget.RecyclerView;

import io.veltedor.android.dao.AccountSession;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in accounts, one row each (e-mail, else account id). With selection enabled
 * the selected account's row is checked. A tap goes to the Listener.
 */
public class AccountListAdapter extends RecyclerView.Adapter<AccountListAdapter.AccountViewHolder> {

    public interface Listener {
        void onAccountClicked(AccountSession account);
    }

    private final Context context;
    private final Listener listener;
    private final List<AccountSession> accounts = new ArrayList<>();
    /**
     * This may be null. A null id matches no account, so no row is checked.
     */
    private String selectedAccountId;
    /**
     * Defaults to false, so no row is checked until setSelectionEnabled(true) is called.
     */
    private boolean selectionEnabled;

    public AccountListAdapter(Context context, Listener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setSelectionEnabled(boolean selectionEnabled) {
        this.selectionEnabled = selectionEnabled;
        notifyDataSetChanged();
    }

    public void setAccounts(List<AccountSession> accounts, String selectedAccountId) {
        this.accounts.clear();
        // The accounts are copied into this adapter's own list. Later changes to the caller's list
        // appear only after the next setAccounts.
        this.accounts.addAll(accounts);
        this.selectedAccountId = selectedAccountId;
        notifyDataSetChanged();
    }

    @Override
    public AccountViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_single_choice, parent, false);
        return new AccountViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AccountViewHolder holder, int position) {
        AccountSession account = accounts.get(position);
        // AccountSession keeps the e-mail under getEmail (getCookie holds the cookie).
        String name = account.getEmail();
        holder.text.setText(name != null ? name : account.getAccountId());
        // With selection disabled every row is unchecked, even the selected account's row. This
        // keeps recycled views from keeping an old check mark.
        holder.text.setChecked(selectionEnabled && account.getAccountId().equals(selectedAccountId));
        // The listener is set again on each bind, so a recycled view reports the account it now
        // shows, not the one it showed before.
        holder.itemView.setOnClickListener(v -> listener.onAccountClicked(account));
    }

    @Override
    public int getItemCount() {
        return accounts.size();
    }

    static class AccountViewHolder extends RecyclerView.ViewHolder {
        final CheckedTextView text;

        AccountViewHolder(View view) {
            super(view);
            // In simple_list_item_single_choice, text1 is a CheckedTextView, which is what lets
            // the cast field take setChecked.
            text = view.findViewById(android.R.id.text1);
        }
    }
}
