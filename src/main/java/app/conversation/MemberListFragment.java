/*
 * Lists a conversation's members and teams from a loader with id 1464, and feeds presence updates
 * for those members to the adapter while the screen is resumed. The member filter is injected in
 * onAttach and read once in onCreate to build the adapter, so injection must happen first. Users
 * who can post get an add-member entry and row dialogs for members and teams. Removing a team
 * records a Conv_RemoveTeam event after confirmation.
 */
package app.conversation;

import io.veltedor.android.R;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import io.reactivex.functions.Consumer;

import app.chat.json.PresenceInfo;

import io.veltedor.android.activity.AddMemberActivity;
import io.veltedor.android.activity.BaseVeltedorActivity;
import io.veltedor.android.provider.ConversationItemLoader;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import app.core.AppSettings;
import veltedor.data.event.Conv_RemoveTeam;
import veltedor.data.event.EventTypes;

import scope.ScopeConverter;

import app.chat.ui.MessageListAdapter;

import analytics.Analytics;

import app.files.ConversationUtils;


import app.db.tables.TeamTable;

import app.ui.decor.DividerDecoration;

import app.dialog.ConfirmationDialog;
import app.dialog.MemberActionsDialog;
import app.dialog.TeamActionsDialog;

import app.injection.InjectionHelper;


/**
 * Receives row clicks from the adapter, loader callbacks, and the team-removal request from
 * TeamActionsDialog.
 */
public class MemberListFragment extends ConversationSubScreenFragment implements MessageListAdapter.RowListener, LoaderManager.LoaderCallbacks<ConversationItemLoader.ConversationItemResult>, TeamActionsDialog.TeamActionsListener {

    private MessageListAdapter adapter;
    private RecyclerView recyclerView;
    private View addMemberView;

    /**
     * Package-private so that MemberFragmentHelper can set it; it is read only when the adapter is
     * built in onCreate.
     */
    AppSettings memberFilter;

    public int getHeaderResId() {
        return R.string.title_members;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The id 1464 must match refreshContent, onCreateLoader and onLoadFinished.
        this.getLoaderManager().initLoader(1464, null, this);
    }

    @Override
    public void onAttach(Context context) {
        // Injection runs before super.onAttach, so memberFilter is set by the time onCreate builds
        // the adapter.
        InjectionHelper.injectSupportFragment(this);
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter keeps the conversation and filter as they are now.
        this.adapter = new MessageListAdapter(this.getActivity(), this, this.dataStore, this.conversation, this.memberFilter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = (ViewGroup) inflater.inflate(R.layout.fragment_member_list, container, false);
        this.recyclerView = (RecyclerView) v.findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.getActivity());
        this.recyclerView.setLayoutManager(layoutManager);
        this.recyclerView.addItemDecoration(new DividerDecoration(this.getActivity()));
        this.addMemberView = v.findViewById(R.id.add_member);
        // conversation is dereferenced without a null check, so it must be set before the view is
        // created. Only users who can post see the add-member entry.
        if (this.conversation.canPost()) {
            this.addMemberView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An inaccessible conversation gets an explanatory dialog instead of the
                    // add-member screen.
                    if (!ConversationUtils.isAccessible(MemberListFragment.this.dataStore, MemberListFragment.this.conversation)) {
                        ConversationUtils.showMembershipNowAllowedDialog((BaseVeltedorActivity) MemberListFragment.this.getActivity());
                        return;
                    }
                    Intent intent = new Intent(MemberListFragment.this.getActivity(), AddMemberActivity.class);
                    intent.putExtra("io.veltedor.android.activity.AddMemberActivity.EXTRA_CONVERSATION_ID", MemberListFragment.this.conversation.getConversationId());
                    intent.putExtra("io.veltedor.android.activity.AddMemberActivity.EXTRA_TITLE", MemberListFragment.this.conversation.getFormattedName(false));
                    MemberListFragment.this.getActivity().startActivity(intent);
                }
            });
        } else {
            this.addMemberView.setVisibility(View.GONE);
        }
        return v;
    }

    @Override
    public void onLoaderReset(Loader<ConversationItemLoader.ConversationItemResult> loader) {
    }

    @Override
    public void onResume() {
        super.onResume();
        this.attachAdapterIfNeeded();
        // Each resume opens a new presence subscription. AutoDispose ends it at the lifecycle
        // event matching the resume, which is the pause. Null conversation or app, or a
        // permanently locked conversation, skips it.
        if (this.conversation == null || this.app == null || this.conversation.isPermanentlyLocked()) {
            return;
        }
        // The account ids are copied into a set, so duplicate ids are observed only once.
        List<String> accounts = this.dataStore.getProfileStorage().getMemberStore().getAccountIds(this.conversation.getConversationId());
        // Presence updates are delivered to the adapter until the fragment's lifecycle ends
        this.dataStore.getPollService().observeConversation(new HashSet<String>(accounts), this.conversation.getConversationId())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe((Consumer<PresenceInfo>) adapter::updateTypingState);
        // A contact sync is requested for the same accounts.
        this.dataStore.getPollService().requestContactSync(accounts);
    }

    private void attachAdapterIfNeeded() {
        // Called from onResume and onLoadFinished, so the list appears as soon as either finds
        // rows present.
        if (!this.adapter.isEmpty()) {
            this.recyclerView.setAdapter(this.adapter);
        }
    }

    @Override
    public void onLeftConversation(String conversationId) {
        super.onLeftConversation(conversationId);
        this.logger.log("onConversationLeft() success: " + conversationId);
        ((BaseVeltedorActivity) this.getActivity()).invalidateOptionsMenu();
        View v = this.addMemberView;
        if (v != null) {
            v.setVisibility(View.GONE);
        }
    }

    @Override
    public int getTabIndex() {
        return 0;
    }

    @Override
    public void onRowClick(MessageListAdapter.ListRow listRow) {
        if (!this.isAdded()) {
            return;
        }
        // Row dialogs open only for users who can post. A contact row opens member actions, an
        // organization row opens team actions, and rows with neither are ignored.
        if (this.conversation.canPost()) {
            if (listRow.getContact() != null) {
                this.logger.log("onContactClicked()");
                MemberActionsDialog memberActionsDialog = new MemberActionsDialog();
                memberActionsDialog.setMemberAndConversation(listRow.getContact(), this.conversation);
                memberActionsDialog.setTargetFragment(this, 0);
                ConversationUtils.showDialog(memberActionsDialog, this.getFragmentManager(), "memberActionsDialog");
            } else if (listRow.getOrganization() != null) {
                this.logger.log("onTeamClicked()");
                TeamActionsDialog teamsDialog = new TeamActionsDialog();
                teamsDialog.setTeam(listRow.getOrganization());
                // The target fragment lets TeamActionsDialog call onTeamAction here.
                teamsDialog.setTargetFragment(this, 0);
                ConversationUtils.showDialog(teamsDialog, this.getFragmentManager(), "teamActionsDialog");
            }
        }
    }

    @Override
    public void setSearchKeyword(String searchKeyword) {
    }

    @Override
    public void refreshContent() {
        if (this.isAdded() && this.conversation != null) {
            this.logger.log("onUpdated()");
            if (!this.isAdded() || this.conversation == null) {
                return;
            }
            Loader<ConversationItemLoader.ConversationItemResult> ll = this.getLoaderManager().getLoader(1464);
            if (ll != null) {
                ll.onContentChanged();
            }
        }
    }

    @Override
    public Loader<ConversationItemLoader.ConversationItemResult> onCreateLoader(int loaderId, Bundle arg1) {
        switch (loaderId) {
            case 1464: {
                // The loader is bound to the conversation present when it is created.
                return new ConversationItemLoader(this.app, this.conversation);
            }
            default: {
                throw new RuntimeException("Unexpected loader id=" + loaderId + "!");
            }
        }
    }

    @Override
    public void onLoadFinished(Loader<ConversationItemLoader.ConversationItemResult> loader, ConversationItemLoader.ConversationItemResult loaderData) {
        switch (loader.getId()) {
            case 1464: {
                // The loader's rows replace the adapter's rows, and then the adapter is attached
                // if it now has content.
                this.adapter.setRows(loaderData.getItems());
                break;
            }
        }
        this.attachAdapterIfNeeded();
    }

    @Override
    public void onTeamAction(final TeamTable team) {
        this.logger.log("onRemoveTeam(): " + team.teamName);
        ConfirmationDialog removeTeamDialog = new ConfirmationDialog();
        Bundle bundle = new Bundle();
        HashMap<String, Object> variables = new HashMap<String, Object>();
        variables.put("name", team.teamName);
        bundle.putString("io.veltedor.android.dialog.ConfirmationDialog.EXTRA_MESSAGE", this.getString(R.string.remove_team_confirmation));
        bundle.putSerializable("io.veltedor.android.dialog.ConfirmationDialog.EXTRA_VARIABLES", variables);
        bundle.putString("io.veltedor.android.dialog.ConfirmationDialog.EXTRA_TITLE", this.getString(R.string.remove_team_title));
        bundle.putString("io.veltedor.android.dialog.ConfirmationDialog.EXTRA_POS_BUTTON", this.getString(R.string.button_remove));
        removeTeamDialog.setArguments(bundle);
        removeTeamDialog.setListener(new ConfirmationDialog.ConfirmationListener() {
            @Override
            public void onConfirmed(Bundle extras, boolean yes) {
                MemberListFragment.this.dataStore.getEventsHelper().addConversationEvent(new Conv_RemoveTeam(new Conv_RemoveTeam.Params(MemberListFragment.this.conversation.getConversationId(), team.teamId), EventTypes.generateId()), MemberListFragment.this.conversation.getConversationId());
                Analytics.trackEvent("Members list screen", "Member", "remove team");
            }
        });
        ConversationUtils.showDialog(removeTeamDialog, this.getFragmentManager(), "removeTeamConfirmationDialog");
    }
}
