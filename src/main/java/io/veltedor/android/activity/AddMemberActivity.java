/*
 * Hosts AddMembersFragment for picking contacts and teams. On Done it turns the picked items into
 * conversation events for the conversation id in the intent, then closes. Without a conversation
 * id the activity finishes at once in onCreate. The fragment is created on first launch and looked
 * up again by its tag after recreation, so the Done handler reads the selection from the fragment
 * instance that sits in the container.
 */
package io.veltedor.android.activity;

import io.veltedor.android.R;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import app.chat.ui.AddMembersAdapter;
import app.conversation.AddMembersFragment;

import java.util.ArrayList;
import java.util.List;

import veltedor.data.event.Conv_AddMembers;
import veltedor.data.event.Conv_AddTeam;
import veltedor.data.event.EventTypes;

/**
 * Adds the picked contacts and teams to an existing conversation (EXTRA_CONVERSATION_ID); the
 * toolbar shows EXTRA_TITLE, the conversation's name.
 */
public class AddMemberActivity extends BaseVeltedorActivity {

    public static final String EXTRA_CONVERSATION_ID = "io.veltedor.android.activity.AddMemberActivity.EXTRA_CONVERSATION_ID";
    public static final String EXTRA_TITLE = "io.veltedor.android.activity.AddMemberActivity.EXTRA_TITLE";

    /**
     * Used to find the fragment again after recreation, so it must match the tag given to add.
     */
    private static final String TAG_FRAGMENT = "veltedor.android.AddMembersFragment";

    private AddMembersFragment addMembersFragment;

    @Override
    protected boolean isHomeEnabled() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);

        if (TextUtils.isEmpty(getIntent().getStringExtra(EXTRA_CONVERSATION_ID))) {
            logger.warn("no conversation id");
            created = false;
            finish();
            return;
        }

        // On recreation the fragment manager restores the fragment itself, so adding another would
        // put a second copy in the container.
        if (savedInstanceState == null) {
            addMembersFragment = new AddMembersFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragmentContainer, addMembersFragment, TAG_FRAGMENT)
                    .commit();
        } else {
            addMembersFragment = (AddMembersFragment) getSupportFragmentManager().findFragmentByTag(TAG_FRAGMENT);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        setToolbarTitle(getIntent().getStringExtra(EXTRA_TITLE));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.add_members_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else if (item.getItemId() == R.id.menuDone) {
            // The selection is sent before finish, so the events are added even though the screen
            // closes right after.
            addSelectedMembers(addMembersFragment.getSelectedMembers());
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Contacts go into one add-members event, each team into its own add-team event.
     */
    private void addSelectedMembers(List<AddMembersAdapter.AddMemberItem> selected) {
        String conversationId = getIntent().getStringExtra(EXTRA_CONVERSATION_ID);
        List<String> accountIds = new ArrayList<>();
        for (AddMembersAdapter.AddMemberItem item : selected) {
            // An item with a team is handled as a team even if it also carries a contact, and
            // items with neither are skipped.
            if (item.getTeam() != null) {
                currentAccount.getEventsHelper().addConversationEvent(
                        new Conv_AddTeam(new Conv_AddTeam.Params(conversationId, item.getTeam().teamId), EventTypes.generateId()), conversationId);
            } else if (item.getContact() != null) {
                accountIds.add(item.getContact().getAccountId());
            }
        }
        // With only teams picked, no add-members event is sent. For example, two contacts and one
        // team give one add-team event and one add-members event listing both account ids.
        if (!accountIds.isEmpty()) {
            currentAccount.getEventsHelper().addConversationEvent(
                    new Conv_AddMembers(new Conv_AddMembers.Params(conversationId, accountIds, null), EventTypes.generateId()), conversationId);
        }
    }
}
