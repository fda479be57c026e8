/*
 * Builds the ordered row list for a conversation's participant view on a background thread, and
 * caches the last result for redelivery. loadInBackground gathers the conversation's contacts and
 * the teams found for its user ids. For each team it adds a team row followed by rows for that
 * team's members, and removes those members from the direct contacts. The remaining direct
 * contacts are then placed ahead of all team rows, and an archived conversation with a matching
 * organization gets one more row at the very top. deliverResult, onStartLoading and onReset share
 * the cached result field, so a restarted loader shows the old list at once.
 */
package io.veltedor.android.provider;

import android.text.TextUtils;

import io.veltedor.android.VeltedorApplication;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import app.chat.ui.MessageListAdapter;

import app.db.tables.OrganizationTable;
import app.db.tables.TeamTable;

public class ConversationItemLoader extends androidx.loader.content.AsyncTaskLoader<ConversationItemLoader.ConversationItemResult> {

    private app.logging.Logger log = new app.logging.Logger(getClass().getSimpleName());

    private io.veltedor.android.dao.ConversationInfo conversation;
    /**
     * Last result passed to deliverResult; onStartLoading redelivers it without reloading, and
     * onReset clears it.
     */
    private ConversationItemResult result;

    private io.veltedor.android.dao.AccountSession dao;

    public ConversationItemLoader(VeltedorApplication application, io.veltedor.android.dao.ConversationInfo conversation) {

        super(application);
        this.conversation = conversation;
        this.dao = application.getCurrentAccount();
    }

    /**
     * Holds the rows in display order; loadInBackground sets items directly, as there is no
     * setter.
     */
    public class ConversationItemResult {
        private List<MessageListAdapter.ListRow> items;

        public List<MessageListAdapter.ListRow> getItems() {
            return items;
        }

    }

    @Override
    public void deliverResult(ConversationItemResult result) {

        // Cached even while the loader is stopped, so the next onStartLoading can still deliver
        // it.
        this.result = result;

        if (isStarted()) {
            super.deliverResult(result);
        }
    }

    @Override
    public ConversationItemResult loadInBackground() {

        log.debug("loadInBackground()");

        ConversationItemResult result = new ConversationItemResult();

        List<MessageListAdapter.ListRow> rows = new ArrayList<MessageListAdapter.ListRow>();

        // Called with true as the second argument; this list is shortened later as team members
        // are removed from it.
        List<io.veltedor.android.dao.AccountView> contacts = dao.getLabelCache().getConversationContacts(
                conversation.getConversationId(), true);

        List<TeamTable> teams = new ArrayList<TeamTable>();

        // Empty user ids are skipped, and ids with no team are dropped, so teams holds only found
        // teams, in user id order.
        for (String userId : conversation.getUserIds()) {
            if (!TextUtils.isEmpty(userId)) {
                TeamTable team = dao.getDraftStorage().findTeam(userId);

                if (team != null) {
                    teams.add(team);
                }
            }
        }

        for (TeamTable team : teams) {
            MessageListAdapter.ListRow row = new MessageListAdapter.ListRow();
            row.setOrganization(team);
            rows.add(row);

            List<String> userIds = new ArrayList<String>();
            // team.members is read as a JSON array of ids; if parsing fails, the error is logged
            // and the ids read before the failure are still used.
            try {
                JSONArray arr = new JSONArray(team.members);
                for (int i = 0; i < arr.length(); i++) {
                    userIds.add(arr.getString(i));
                }
            } catch (JSONException e) {
                log.error(e);
            }

            List<io.veltedor.android.dao.AccountView> teamContacts = dao.getLabelCache()
                    .getContacts(userIds, true);

            for (io.veltedor.android.dao.AccountView tc : teamContacts) {

                // Team members are listed under their team, not as direct contacts
                for (io.veltedor.android.dao.AccountView c : contacts) {
                    // Only the first contact with a matching account id is removed, and the break
                    // leaves the loop at once, so the list is not iterated again after the change.
                    if (c.getAccountId().equals(tc.getAccountId())) {
                        contacts.remove(c);
                        break;
                    }
                }

                MessageListAdapter.ListRow r = new MessageListAdapter.ListRow();
                r.setContact(tc);
                r.setExpanded(true);
                rows.add(r);
            }
        }

        // Inserting at index i puts the direct contacts, in their own order, before every team
        // row; with two contacts and rows [T, m1], the rows become [c0, c1, T, m1].
        for (int i = 0; i < contacts.size(); i++) {
            io.veltedor.android.dao.AccountView c = contacts.get(i);

            MessageListAdapter.ListRow row = new MessageListAdapter.ListRow();
            row.setContact(c);
            row.setExpanded(false);

            rows.add(i, row);
        }

        if (conversation.isArchived()) {

            OrganizationTable draftMember = dao.getEventStore().findOrganization(
                    conversation.getDraftText());

            if (draftMember != null) {
                MessageListAdapter.ListRow row = new MessageListAdapter.ListRow();
                row.setMember(draftMember);

                // The quoted contact is set only when the current account is not among the blocked
                // ids, and it then comes from the first blocked id.
                if (!conversation.containsBlockedId(dao.getAccountId())) {

                    List<String> blockedIds = conversation.getBlockedIds();
                    if (!blockedIds.isEmpty()) {
                        String accountId = blockedIds.get(0);
                        row.setQuotedContact(dao.getLabelCache().getContact(accountId));
                    }
                }

                // Index 0 places this row above the direct contacts as well.
                rows.add(0, row);
            }
        }

        result.items = rows;

        return result;
    }

    @Override
    protected void onReset() {
        super.onReset();

        this.result = null;
    }

    @Override
    protected void onStartLoading() {
        log.debug("onStartLoading()");

        if (result != null) {
            deliverResult(result);
        }

        // A new load runs when content changed since the last load, or when nothing is cached yet.
        if (takeContentChanged() || result == null) {
            forceLoad();
        }
    }

}
