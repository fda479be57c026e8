/*
 * A bottom-sheet-style action list for one member of a conversation, with a header showing the
 * member's avatar, name, status, privacy badge and last-seen line. member and conversation come
 * from setMemberAndConversation before the dialog is created, or from saved state after
 * recreation, and every other method reads them. buildActions sets isSelf and picks which options
 * appear; onCreateView places the base class's action list inside the inflated header. Each option
 * either opens another screen or shows a confirmation dialog whose listener calls the conversation
 * repository. Last-seen updates arrive through a poll-service subscription started in onCreate and
 * tied to this fragment's lifecycle.
 */
package app.dialog;

import io.veltedor.android.R;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.chat.json.PresenceInfo;
import app.chat.ui.OptionListAdapter.Option;
import app.db.tables.MemberTable;
import app.db.tables.TeamTable;
import app.files.ConversationUtils;
import app.files.ThumbnailLoader;
import app.ui.decor.AvatarColors;

import com.facebook.drawee.view.SimpleDraweeView;

import io.veltedor.android.activity.BaseVeltedorActivity;
import io.veltedor.android.activity.ContactProfileActivity;
import io.veltedor.android.dao.AccountView;
import io.veltedor.android.dao.ConversationInfo;
import io.veltedor.android.dao.DataHelper;
import io.veltedor.android.dao.HeavyState;
import io.veltedor.android.view.VeltedorTextView;
import io.veltedor.android.view.WrappingLinearLayoutManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import veltedor.data.event.Conv_Disclose;
import veltedor.data.event.EventTypes;


import org.json.JSONArray;
import org.json.JSONException;

import analytics.Analytics;

import app.logging.Log2;


public class MemberActionsDialog extends ActionListDialog<Void> {
    /**
     * Bundle keys under which member and conversation are saved, each wrapped in HeavyState, by
     * onSaveInstanceState and read back in onCreate.
     */
    private static final String KEY_MEMBER = "io.veltedor.android.dialog.MemberActionsDialog.KEY_MEMBER";
    private static final String KEY_CONVERSATION = "io.veltedor.android.dialog.MemberActionsDialog.KEY_CONVERSATION";

    private ThumbnailLoader avatarLoader;
    private AccountView member;
    /**
     * Set to true only in buildActions, when the member's account id equals the signed-in account
     * id, and never set back to false; it selects both the action set and how the header's
     * last-seen line is drawn.
     */
    private boolean isSelf;
    private ConversationInfo conversation;
    private VeltedorTextView statusView;

    /**
     * Timestamps are compared in seconds, because the current time is divided by 1000 first.
     * Example: now is 10,000 s and t is 9,800 s, so the gap of 200 s is within 300 s (five
     * minutes) and the line shows lastSeenJustNow; with t at 9,000 s the gap of 1,000 s gives a
     * relative time instead. A null timestamp leaves s null, which showLastSeen renders as
     * unknown.
     */
    private void updateLastSeen(final PresenceInfo presenceInfo) {
        Long t = presenceInfo.getTimestamp();
        String s = null;
        if (t != null) {
            if (System.currentTimeMillis() / 1000 - t > 60 * 5) {
                s = ConversationUtils.formatRelativeTime(app, t);
            } else {
                s = getString(R.string.lastSeenJustNow);
            }
        }
        showLastSeen(s);
    }

    /**
     * Fills the lastSeenTemplate string's "time" variable, falling back to lastSeenUnknown for a
     * null or empty value, so the line is never left with an empty time.
     */
    private void showLastSeen(String s) {
        HashMap<String, String> vars = new HashMap<>();
        if (!TextUtils.isEmpty(s)) {
            vars.put("time", s);
        } else {
            vars.put("time", getString(R.string.lastSeenUnknown));
        }
        statusView.setXmlResourceWithVariables(R.string.lastSeenTemplate, vars);
    }

    /**
     * Must be called on a freshly created dialog before it is shown, because onCreate,
     * onCreateView and buildActions all dereference member and conversation without restoring them
     * when there is no saved state.
     */
    public void setMemberAndConversation(AccountView member, ConversationInfo conversation) {
        this.member = member;
        this.conversation = conversation;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // start from saved state
        if (savedInstanceState != null) {
            // Restored before super.onCreate runs, so member and conversation are already set if
            // the base class's onCreate uses them.
            HeavyState<AccountView> wrappedAccount = savedInstanceState.getParcelable(KEY_MEMBER);
            HeavyState<ConversationInfo> wrappedConversation = savedInstanceState.getParcelable(KEY_CONVERSATION);

            member = wrappedAccount.getValue();
            conversation = wrappedConversation.getValue();
        }

        super.onCreate(savedInstanceState);

        // The avatar corner radius of 94 dp is converted to pixels for the current display density
        // before it is handed to the loader.
        avatarLoader = new ThumbnailLoader(app);
        avatarLoader.setCornerRadius(ConversationUtils.dpToPx(getActivity(), 94));

        // fetch last seen time of other, non-verified members
        if (member != null && app != null && !member.isFullPrivacy() && !isSelf) {
            // Presence is observed only for other members whose isFullPrivacy is false.
            // AutoDispose disposes the subscription with this fragment's lifecycle, so
            // updateLastSeen is not called on a torn-down fragment.
            repository.getPollService().observeAccounts(Collections.singleton(member.getAccountId()))
                    .as(com.uber.autodispose.AutoDispose.autoDisposable(com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider.from(this)))
                    .subscribe(presenceInfo -> updateLastSeen(presenceInfo));

            // The sync is requested after the observer is attached, so an update that the request
            // produces can reach the subscription above.
            repository.getPollService().requestContactSync(Collections.singletonList(member.getAccountId()));
        }
    }

    /**
     * Builds the header layout and moves the base class's RecyclerView into its actionsContainer.
     * The cast assumes the base class gives the list a WrappingLinearLayoutManager, and
     * auto-measure lets the list size itself to its rows inside the LinearLayout. member must be
     * non-null here, since it is dereferenced throughout.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // build header
        View headerView = View.inflate(getActivity(), R.layout.dialog_member_actions, null);
        LinearLayout headerContainer = headerView.findViewById(R.id.actionsContainer);

        // build actions list
        RecyclerView actionsView = (RecyclerView) super.onCreateView(inflater, container, savedInstanceState);
        ((WrappingLinearLayoutManager)actionsView.getLayoutManager()).setAutoMeasureEnabled(true);
        headerContainer.addView(actionsView);

        // populate header
        SimpleDraweeView avatar = (SimpleDraweeView) headerView.findViewById(R.id.avatar);
        avatarLoader.loadFromJson(avatar, member.getName(), member.getAvatarUrls(), member.getAccountId());

        TextView name = (TextView) headerView.findViewById(R.id.name);
        name.setText(member.getName());

        final TextView status = (TextView) headerView.findViewById(R.id.statusText);
        // The status line is the emoji, one space, then the message, and is hidden whenever the
        // message is null or empty, even if an emoji exists.
        if (!TextUtils.isEmpty(member.getStatusMessage())) {
            status.setText(member.getStatusEmoji() + " " + member.getStatusMessage());
        } else {
            status.setVisibility(View.GONE);
        }

        final View verifiedBadge = headerView.findViewById(R.id.verifiedBadge);
        if (member.isFullPrivacy()) {
            verifiedBadge.setVisibility(View.VISIBLE);
        } else {
            verifiedBadge.setVisibility(View.GONE);
        }

        statusView = (VeltedorTextView) headerView.findViewById(R.id.lastSeen);
        // Three cases for the last-seen line: for the user's own entry it is filled locally
        // (unknown when hasInactiveStatus, otherwise just now) with no network data; for a member
        // whose isFullPrivacy is false it starts as unknown until presence arrives through
        // updateLastSeen; for a full-privacy member it is hidden, matching the verified badge
        // shown above.
        if (isSelf) {
            HashMap<String, String> vars = new HashMap<>();
            if (member.hasInactiveStatus()) {
                vars.put("time", getString(R.string.lastSeenUnknown));
            } else {
                vars.put("time", getString(R.string.lastSeenJustNow));
            }
            statusView.setXmlResourceWithVariables(R.string.lastSeenTemplate, vars);
        } else if (!member.isFullPrivacy()) {
            showLastSeen(null);
        } else {
            statusView.setVisibility(View.GONE);
        }

        // OR-ing with 0xFF000000 forces the alpha byte to fully opaque while keeping the RGB bits,
        // so a value of 0x00336699 becomes 0xFF336699.
        int color = AvatarColors.colorFor(member.getAccountId()) | 0xFF000000; // Add opaque alpha
        headerView.findViewById(R.id.headerBackground).setBackgroundColor(color);

        return headerView;
    }

    /**
     * For the user's own entry the only option is to leave. For anyone else, View profile is
     * always offered; a direct conversation is offered unless this conversation holds exactly the
     * user and this member; the disclose, admin and remove options appear only when the member is
     * listed in the member store for this conversation.
     */
    @Override
    protected List<Option> buildActions() {
        if (member != null && member.getAccountId().equals(repository.getAccountId())) {
            isSelf = true;
        }
        List<Option> options = new ArrayList<>();

        if (isSelf) {
            options.add(createAction(R.drawable.icon_remove, R.string.actionLeave, () -> leaveConversation()));
        } else {
            options.add(createAction(R.drawable.icon_profile, R.string.actionViewProfile, () -> openContactProfile()));

            // Skipped when the conversation already holds exactly the two of them.
            if (!isOnlyMeAndContact()) {
                options.add(createAction(R.drawable.icon_conversation, R.string.actionDirectConversation, () -> openOneToOne()));
            }

            if (isMember()) {
                if (isStale()) {
                    options.add(createAction(R.drawable.icon_disclose, R.string.actionDiscloseAll, () -> showDiscloseAllDialog()));
                }

                // Admin options need ConversationUtils.isAccessible to pass; when it fails, the
                // remove option is still added below, and showRemoveMemberDialog then checks
                // access again.
                if (ConversationUtils.isAccessible(repository, conversation)) {
                    // For a conversation where isArchived is false, the choice depends only on
                    // containsBlockedId for this member: revoke when it reports the member, make
                    // admin otherwise.
                    if (!conversation.isArchived()) {
                        if (conversation.containsBlockedId(member.getAccountId())) {
                            options.add(createAction(R.drawable.icon_admin, R.string.actionRevokeAdmin, () -> showRevokeAdminDialog()));
                        } else {
                            options.add(createAction(R.drawable.icon_admin, R.string.actionMakeAdmin, () -> showMakeAdminDialog()));
                        }
                    } else {
                        // For an archived conversation, admin options appear only when draftText
                        // equals the signed-in user's organization id and the member is not an org
                        // admin of that id. Revoke is offered whenever containsBlockedId reports
                        // the member; make admin is offered only when the member's own
                        // organization id also matches draftText, otherwise no admin option
                        // appears.
                        String draftText = conversation.getDraftText();
                        AccountView me = repository.getLabelCache().getSelfContact();
                        if (draftText != null && me != null && draftText.equals(me.getOrganizationId())) {
                            if (!member.isOrgAdminOf(draftText)) {
                                if (conversation.containsBlockedId(member.getAccountId())) {
                                    options.add(createAction(R.drawable.icon_admin, R.string.actionRevokeAdmin, () -> showRevokeAdminDialog()));
                                } else if (draftText.equals(member.getOrganizationId())) {
                                    options.add(createAction(R.drawable.icon_admin, R.string.actionMakeAdmin, () -> showMakeAdminDialog()));
                                }
                            }
                        }
                    }
                }

                // Added for every listed member, whatever the outcome of the access check above.
                options.add(createAction(R.drawable.icon_remove, R.string.actionRemoveMember, () -> showRemoveMemberDialog()));
            }
        }

        return options;
    }

    /**
     * False when the member store has no list for this conversation (null), so none of the
     * member-only actions appear.
     */
    private boolean isMember() {
        List<String> allMembers = repository.getProfileStorage().getMemberStore().getAccountIds(conversation.getConversationId());

        return (allMembers != null &&
                allMembers.contains(member.getAccountId()));
    }

    /*
     * Returns true if the conversation has only two members - me and this contact.
     */
    private boolean isOnlyMeAndContact() {
        boolean result = false;

        List<String> allMembers = repository.getProfileStorage().getMemberStore().getAccountIds(conversation.getConversationId());
        if (allMembers != null) {
            String me = repository.getAccountId();
            // Example: ids [me, X] with member X give true; [me, X, Y] gives false because of the
            // size; [X, Y] gives false because the user is not in it.
            if (allMembers.size() == 2 &&
                    allMembers.contains(me) &&
                    allMembers.contains(member.getAccountId())) {
                result = true;
            }
        }

        return result;
    }

    // whether the member is listed in any team linked to the conversation
    private boolean isInOtherTeam() {
        // Each entry of getUserIds is treated as a team id and looked up in draft storage; blank
        // entries and ids with no stored team are skipped.
        boolean result = false;
        for (String team : conversation.getUserIds()) {
            if (!TextUtils.isEmpty(team)) {
                TeamTable t = repository.getDraftStorage().findTeam(team);
                if (t != null) {
                    try {
                        // t.members is parsed as a JSON array of account id strings. A parse error
                        // is logged and that team counts as not containing the member, so bad data
                        // never blocks removal on its own.
                        JSONArray members = new JSONArray(t.members);
                        for (int i = 0; i < members.length(); i++) {
                            try {
                                if (members.getString(i).equals(member.getAccountId())) {
                                    result = true;
                                    break;
                                }
                            }
                            catch (JSONException e) {
                                // A non-string or unreadable entry is logged and skipped, and the
                                // scan carries on with the next entry.
                                Log2.error(e);
                            }
                        }
                    }
                    catch (JSONException error) {
                        Log2.error(error);
                    }
                }
            }
            // Stops the outer loop at the first team that contains the member.
            if (result) {
                break;
            }
        }
        return result;
    }

    /**
     * True unless the member has a store row whose joinMessageNr (null read as 0) is positive and
     * no greater than the conversation's getMinCreateTime. Example: with min create time 50,
     * joinMessageNr 40 gives false, 60 gives true, and a missing row or 0 gives true. Only a true
     * result adds the disclose-all option.
     */
    private boolean isStale() {
        boolean result = true;

        MemberTable m = repository.getProfileStorage().getMemberStore().findMember(conversation.getConversationId(), member.getAccountId());
        if (m != null) {
            long id = DataHelper.longOrZero(m.joinMessageNr);

            if (id > 0 && id <= conversation.getMinCreateTime()) {
                result = false;
            }
        }

        return result;
    }

    /**
     * The builder puts the member's name into the message's "name" variable; confirming calls
     * makeAdmin, which ignores both listener arguments.
     */
    private void showMakeAdminDialog() {
        ConfirmationDialog dialog = ConfirmationDialog.builder(requireContext())
                .setTitleRes(R.string.confirmTitle)
                .setMessageRes(R.string.makeAdminMessage)
                .putVariable("name", member.getName())
                .setPositiveButtonRes(R.string.buttonConfirm)
                .setListener((extras, really) -> makeAdmin(extras, really))
                .build();

        ConversationUtils.showDialog(dialog, getFragmentManager(), "veltedor.android.MemberActionsDialog.TAG_MAKE_ADMIN");
    }

    /**
     * Built with explicit argument keys rather than the builder. The listener is set directly on
     * the instance, and on confirm it queues a Conv_Disclose event for this conversation that
     * names only this member, with a freshly generated event id, then records an analytics event.
     */
    private void showDiscloseAllDialog() {
        ConfirmationDialog dialog = new ConfirmationDialog();
        dialog.setListener(new ConfirmationDialog.ConfirmationListener() {
            @Override
            public void onConfirmed(Bundle extras, boolean dontShowAgain) {
                Log2.debug("onDiscloseAll() confirmed");
                repository.getEventsHelper().addConversationEvent(new Conv_Disclose(new Conv_Disclose.Params(conversation.getConversationId(), Collections.singletonList(member.getAccountId()), null), EventTypes.generateId()), conversation.getConversationId());
                Analytics.trackEvent("Members list screen", "Member", "disclose all");
            }
        });

        // The message string and the "name" variable map are passed as arguments under
        // ConfirmationDialog's extra keys; the map is a HashMap, so it can be stored as
        // Serializable.
        Bundle args = new Bundle();
        HashMap<String, String> vars = new HashMap<>();
        vars.put("name", member.getName());
        args.putString("io.veltedor.android.dialog.ConfirmationDialog.EXTRA_MESSAGE", getString(R.string.discloseAllMessage));
        args.putSerializable("io.veltedor.android.dialog.ConfirmationDialog.EXTRA_VARIABLES", vars);

        dialog.setArguments(args);
        ConversationUtils.showDialog(dialog, getFragmentManager(), "discloseConfirmationDialog");
    }

    private void makeAdmin(Bundle extras, boolean really) {
        repository.getConversationRepo().addAdmins(conversation, member.getAccountId());
    }

    /**
     * Three outcomes: a not-allowed dialog when the conversation fails the access check; an error
     * dialog with only a dismiss button when the member is listed in a team linked to the
     * conversation; otherwise a removal confirmation.
     */
    private void showRemoveMemberDialog() {
        Log2.debug("onRemoveMember()");

        if (!ConversationUtils.isAccessible(repository, conversation)) {
            ConversationUtils.showMembershipNowAllowedDialog((BaseVeltedorActivity) getActivity());
        }
        else if (isInOtherTeam()) {
            VeltedorAlertDialog dlg = VeltedorAlertDialog.builder(requireContext())
                    .setTitleRes(R.string.removeTeamMemberErrorTitle)
                    .setMessageRes(R.string.removeTeamMemberErrorMessage)
                    .setButtonRes(R.string.buttonDismiss)
                    .build();
            ConversationUtils.showDialog(dlg, requireFragmentManager(), "RemoveTeamMemberErrorDialog");
        }
        else {
            ConfirmationDialog.ConfirmationDialogBuilder dialogBuilder = ConfirmationDialog.builder(requireContext());
            dialogBuilder.setTitleRes(R.string.confirmTitle);
            dialogBuilder.setMessageRes(R.string.removeMemberMessage);
            dialogBuilder.setPositiveButtonRes(R.string.buttonRemove);
            dialogBuilder.putVariable("name", member.getName());
            // For archived conversations the confirmation also shows a checkbox, ticked by
            // default; the listener's boolean is passed unchanged to removeMember.
            if (conversation.isArchived()) {
                dialogBuilder.setCheckboxMessageRes(R.string.removeMemberCheckbox);
                dialogBuilder.setCheckboxChecked(true);
            }
            dialogBuilder.setListener((extras, removeSelection) -> removeMember(extras, removeSelection));
            ConfirmationDialog dialog = dialogBuilder.build();
            ConversationUtils.showDialog(dialog, getFragmentManager(), "removeMemberConfirmationDialog");
        }
    }

    /**
     * Removes only this member, passing the dialog's boolean through as the repository's third
     * argument, then records an analytics event.
     */
    private void removeMember(Bundle extras, boolean removeSelection) {
        List<String> emails = Collections.singletonList(member.getAccountId());
        repository.getConversationRepo().removeMembers(conversation, emails, removeSelection);
        Analytics.trackEvent("Members list screen", "Member", "remove contact");
    }

    /**
     * Opens the contact profile screen, identified by the member's account id in the extra.
     */
    private void openContactProfile() {
        Intent profile = new Intent(getActivity(), ContactProfileActivity.class);
        profile.putExtra("io.veltedor.android.fragment.ContactProfileFragment.EXTRA_CONTACT_ID", member.getAccountId());
        startActivity(profile);
    }

    /**
     * Delegates to the shared leave-conversation dialog, which is given the conversation's
     * formatted name with false as the argument to getFormattedName. The activity is cast to
     * BaseVeltedorActivity, so the host must be one.
     */
    private void leaveConversation() {
        Log2.debug("onLeave()");
        BaseVeltedorActivity a = (BaseVeltedorActivity) getActivity();
        ConversationUtils.showLeaveConversationDialog(a, repository, conversation.getFormattedName(false), conversation);
    }

    /**
     * Mirrors showMakeAdminDialog with the revoke message; confirming calls revokeAdmin, which
     * ignores both listener arguments.
     */
    private void showRevokeAdminDialog() {
        ConfirmationDialog dialog = ConfirmationDialog.builder(requireContext())
                .setTitleRes(R.string.confirmTitle)
                .setMessageRes(R.string.revokeAdminMessage)
                .putVariable("name", member.getName())
                .setPositiveButtonRes(R.string.buttonConfirm)
                .setListener((extras, really) -> revokeAdmin(extras, really))
                .build();

        ConversationUtils.showDialog(dialog, getFragmentManager(), "veltedor.android.MemberActionsDialog.TAG_REVOKE_ADMIN");
    }

    private void revokeAdmin(Bundle extras, boolean really) {
        repository.getConversationRepo().removeAdmins(conversation, member.getAccountId());
    }

    /**
     * Opens a one-to-one conversation between the signed-in account and this member.
     */
    private void openOneToOne() {
        Log2.debug("on1to1Conversation");
        app.openConversation2(getActivity(), repository.getAccountId(), member);
    }

    /**
     * Wraps both objects in HeavyState so onCreate can recover them; isSelf is not saved and is
     * recomputed by buildActions.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable(KEY_MEMBER, new HeavyState<>(member));
        outState.putParcelable(KEY_CONVERSATION, new HeavyState<>(conversation));

        super.onSaveInstanceState(outState);
    }
}
