/*
 * Lists accounts by display name and opens the tapped account's contact profile screen. Only
 * accounts with a non-empty display name get an entry. The header is the given title, or the
 * seenBy string resource when the title is empty or null. setPeopleAndTitle supplies both values
 * before the list is built, and they survive re-creation through the bundle, with the list wrapped
 * in HeavyState. The dialog extends ActionListDialog without a listener type and reports nothing
 * back to a target.
 */
package app.dialog;

import io.veltedor.android.R;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import io.veltedor.android.activity.ContactProfileActivity;
import io.veltedor.android.dao.AccountView;
import io.veltedor.android.dao.HeavyState;

import java.util.ArrayList;
import java.util.List;

import app.chat.ui.OptionListAdapter;

public class SeenByDialog extends ActionListDialog {
    private static final String KEY_TITLE = "io.veltedor.android.dialog.SeenByDialog.KEY_TITLE";
    private static final String KEY_PEOPLE = "io.veltedor.android.dialog.SeenByDialog.KEY_PEOPLE";

    private List<AccountView> people;
    private String title;

    public SeenByDialog() {
    }

    @Override
    protected List<OptionListAdapter.Option> buildActions() {
        List<OptionListAdapter.Option> actions = new ArrayList<>();
        for (AccountView account: people) {
            String contactName = account.getDisplayName();
            // Accounts with an empty or null name are dropped, so the entry count can be lower
            // than people.size().
            if (!TextUtils.isEmpty(contactName)) {
                actions.add(createActionItem(0, contactName, new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(getActivity(), ContactProfileActivity.class);
                        // The account id goes into the extra that the profile screen reads as its
                        // contact id.
                        intent.putExtra("io.veltedor.android.fragment.ContactProfileFragment.EXTRA_CONTACT_ID", account.getAccountId());
                        startActivity(intent);
                    }
                }));
            }
        }

        return actions;
    }

    @Override
    public String getPreview() {
        if (!TextUtils.isEmpty(title)) {
            return title;
        }
        return getString(R.string.seenBy);
    }

    public void setPeopleAndTitle(List<AccountView> people, String title) {
        this.people = people;
        this.title = title;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Restored before super.onCreate, so base class onCreate work already sees the people list
        // and title.
        if (savedInstanceState != null) {
            HeavyState<List<AccountView>> peopleState = savedInstanceState.getParcelable(KEY_PEOPLE);
            people = peopleState.getValue();
            title = savedInstanceState.getString(KEY_TITLE);
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable(KEY_PEOPLE, new HeavyState<>(people));
        // The title is a plain string; only the list needs the HeavyState wrapper.
        outState.putString(KEY_TITLE, title);
        super.onSaveInstanceState(outState);
    }
}
