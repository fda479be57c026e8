/*
 * Builds the list of teams and contacts offered when adding members, on the loader's background
 * thread. Teams come first, then the account's local contacts, then address-book emails that match
 * no known contact. The list is posted to the main thread twice, once after the local entries and
 * once after the address-book entries, so local results can appear before the contacts query
 * finishes. Each posting replaces the contents of the caller-supplied suggestions list in
 * applyResults. onStartLoading uses that same list being empty to decide whether to reload.
 */
package io.veltedor.android.provider;

import android.Manifest;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.ContactsContract;

import androidx.loader.content.AsyncTaskLoader;

import app.chat.ui.AddMembersAdapter;
import app.db.tables.MemberTable;
import app.db.tables.TeamTable;
import app.files.ConversationUtils;
import app.logging.Logger;
import io.veltedor.android.VeltedorApplication;
import io.veltedor.android.dao.AccountSession;
import io.veltedor.android.dao.AccountView;
import io.veltedor.android.dao.ContactCandidate;
import io.veltedor.android.dao.ConversationInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * This class should maintain a list of contacts, suggesting possible
 * candidates according to the user's existing conversation list and 
 * contacts on the phone (google). 
 *
 */
public class ContactSuggestionLoader extends AsyncTaskLoader<List<AddMembersAdapter.AddMemberItem>> {
    private Logger logger = new Logger(getClass().getSimpleName());
    private AccountSession dataAccess;
    private VeltedorApplication app;

    /**
     * Owned by the caller and changed in place: applyResults clears and refills it on the main
     * thread, and onStartLoading reloads while it is empty.
     */
    private List<AddMembersAdapter.AddMemberItem> suggestions;
    /**
     * Null when there is no conversation yet; then no team is disabled as already in it and no
     * contact counts as a participant.
     */
    private ConversationInfo conversation;

    public ContactSuggestionLoader(VeltedorApplication app, ConversationInfo conversation, List<AddMembersAdapter.AddMemberItem> suggestions) {
        super(app);
        this.app = app;
        this.dataAccess = app.getCurrentAccount();
        this.conversation = conversation;
        this.suggestions = suggestions;
    }

    /**
     * Hands items to the main thread, where applyResults copies them into suggestions. The
     * background thread must not change the passed list afterwards, which is why the first call
     * gets a copy.
     */
    private void deliverToMain2(final List<AddMembersAdapter.AddMemberItem> items) {
        logger.debug("deliverToMain()");

        app.postMain(() -> applyResults(items));
    }

    /**
     * Matches by account id only; a null member list, used when there is no conversation and for
     * address-book entries, means nobody is a participant.
     */
    private boolean isParticipant(List<MemberTable> existingMembers, AccountView entry) {
        if (existingMembers != null) {
            for(MemberTable member : existingMembers) {
                if (member.accountId.equals(entry.getAccountId())) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Compares case-insensitively against four email fields of every account, so an address that
     * differs only in letter case from any of them counts as a match.
     */
    private boolean matchesAccount(String email, List<AccountView> existingAccounts) {
        for (AccountView item : existingAccounts) {
            if (email.equalsIgnoreCase(item.getEmail())) return true;
            if (email.equalsIgnoreCase(item.getConnectedEmail())) return true;
            if (email.equalsIgnoreCase(item.getBestEmail())) return true;
            if (email.equalsIgnoreCase(item.getDisplayEmail())) return true;
        }

        return false;
    }

    private boolean isInConversation(TeamTable entry) {
        if (conversation != null) {
            return conversation.getUserIds().contains(entry.teamId);
        }

        return false;
    }

    /**
     * Reuses the suggestions list object, so anyone holding that reference sees the new contents.
     */
    private void applyResults(List result) {
        suggestions.clear();
        suggestions.addAll(result);
        deliverResult(suggestions);
    }

    private List<AddMembersAdapter.AddMemberItem> buildItems(List<AccountView> contacts, List<MemberTable> existingMembers) {
        List<AddMembersAdapter.AddMemberItem> items = new ArrayList<>();

        for(AccountView entry : contacts) {
            AddMembersAdapter.AddMemberItem item = new AddMembersAdapter.AddMemberItem();
            item.setContact(entry);
            item.setHidden(entry.isHiddenForAdd());

            // The user's own entry is listed but always disabled; other entries are disabled only
            // when already members of the conversation.
            if (entry.getAccountId().equals(dataAccess.getAccountId())) {
                item.setDisabled(true);
            } else {
                item.setDisabled(isParticipant(existingMembers, entry));
            }
            items.add(item);
        }

        return items;
    }

    @Override
    public void deliverResult(List<AddMembersAdapter.AddMemberItem> data) {
        // Results posted after the loader was stopped are not delivered, although applyResults has
        // still refilled suggestions.
        if (isStarted()) {
            super.deliverResult(data);
        }
    }

    @Override
    public List<AddMembersAdapter.AddMemberItem> loadInBackground() {
        logger.debug("loadInBackground() start: " + (conversation != null ? conversation.getFormattedName(false) : "new conversation"));
        List<AddMembersAdapter.AddMemberItem> items = new ArrayList<>();

        // append teams, first
        for(TeamTable team : dataAccess.getDraftStorage().getTeams()) {
            AddMembersAdapter.AddMemberItem item = new AddMembersAdapter.AddMemberItem();
            item.setTeam(team);
            // A team whose id is among the conversation's user ids is listed but disabled.
            item.setDisabled(isInConversation(team));
            items.add(item);
        }

        // collect existing members, if available
        List<MemberTable> existingMembers = conversation != null 
            ? dataAccess.getProfileStorage().getMemberStore().getMembers(conversation.getConversationId()) : null;

        // append contacts
        List<AccountView> localContacts = dataAccess.getLabelCache().getContacts(null, true);
        items.addAll(buildItems(localContacts, existingMembers));
        // First delivery: teams and local contacts. A copy is posted because items keeps growing
        // below while the main thread may be reading it.
        deliverToMain2(new ArrayList<>(items));

        // try to load google contacts, if the user has granted such permission
        List<AccountView> googleContacts = new ArrayList<>();
        Cursor emails = null;
        // Without READ_CONTACTS the cursor stays null, no address-book entries are added, and the
        // second delivery carries the same items as the first.
        if (androidx.core.content.ContextCompat.checkSelfPermission(app, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            String[] projection = new String[]{
                    ContactsContract.CommonDataKinds.Email.DISPLAY_NAME,
                    ContactsContract.CommonDataKinds.Email.DATA};
            emails = getContext().getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                    projection, null, null, null);
        }

        if (emails != null) {
            while(emails.moveToNext()) {
                String name = emails.getString(emails.getColumnIndex(ContactsContract.CommonDataKinds.Email.DISPLAY_NAME));
                String email = emails.getString(emails.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));

                if (ConversationUtils.isValidEmail(email)) {
                    // check if we have a contact already
                    if (!matchesAccount(email, localContacts) && !matchesAccount(email, googleContacts)) {
                        // Checking googleContacts as well means an email listed twice in the
                        // address book yields only one candidate.
                        googleContacts.add(new ContactCandidate(name, email));
                    }
                }
            }

            emails.close();
        }

        // Address-book candidates get a null member list, so only the own-account check can
        // disable them.
        items.addAll(buildItems(googleContacts, null));
        deliverToMain2(items);

        logger.debug("loadInBackground() end");
        // Callers receive results only through the two posted deliveries; the return value carries
        // nothing.
        return null;
    }

    @Override
    protected void onStartLoading() {
        logger.debug("onStartLoading()");

        // takeContentChanged also clears the pending-change flag, so one content change causes one
        // reload.
        if (takeContentChanged() || suggestions.isEmpty()) {
            forceLoad();
        }
    }
}
