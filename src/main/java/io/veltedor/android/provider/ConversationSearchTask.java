/*
 * Builds the rows of a conversation list on a background thread and hands them to a listener. With
 * no query they are label sections; with a query they are search results published stage by stage.
 * Without a query, groupByLabel sorts conversations into label buckets, addLabelSection turns each
 * bucket into capped rows with progress and expand rows, and doInBackground flattens them. With a
 * query, local conversation names are matched first, then contacts, then server conversations,
 * messages and contacts, each appended to one growing result and republished through
 * publishResults. The running flag and activeRequest let cancelSearch stop the work from another
 * thread, and a Timer lets a partial result go out if local matching is slow.
 */
package io.veltedor.android.provider;

import io.veltedor.android.R;

import android.os.AsyncTask;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;

import api.request.ApiRequest;
import api.request.SearchRequest;
import api.request.SyncContactsRequest;

import app.db.tables.ContactTable;
import app.db.tables.ConversationTable;

import app.text.TextFormatter;

import app.logging.Logger;

import app.download.HttpResponse;

import app.res.ViewIds;


import app.files.ConversationUtils;
import app.files.StreamProcessor.StreamResult;

import io.veltedor.android.VeltedorApplication;
import io.veltedor.android.dao.AccountSession;
import io.veltedor.android.dao.AccountView;
import io.veltedor.android.dao.Author;
import io.veltedor.android.dao.ConversationInfo;
import io.veltedor.android.dao.ConversationLabel;
import io.veltedor.android.dao.ListRow;
import io.veltedor.android.dao.ListRow.AttachmentRow;
import io.veltedor.android.dao.ListRow.ConversationRow;
import io.veltedor.android.dao.ListRow.HeaderRow;
import io.veltedor.android.dao.ListRow.LabelRow;
import io.veltedor.android.dao.ListRow.MessageRow;
import io.veltedor.android.dao.ListRow.ProgressRow;
import io.veltedor.android.dao.ListRow.RangeRow;
import io.veltedor.android.dao.ListRow.SeparatorRow;
import io.veltedor.android.dao.ListRow.SpanRow;
import io.veltedor.android.dao.ListRow.SpannedRow;
import io.veltedor.android.dao.MessageDao;
import io.veltedor.android.dao.MessageRowList;
import io.veltedor.android.message.XmlToMessageParser;
import io.veltedor.android.storage.ConversationStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Builds the rows of the conversation list in the background and delivers
 * them to a {@link ConversationListController}.
 *
 * Without a search query the conversations are grouped into label sections.
 * With a query the local conversation and contact names are matched first,
 * then the conversations, messages and contacts found by the server.
 */
public class ConversationSearchTask extends AsyncTask<Void, Void, Void> {
    private final VeltedorApplication app;
    private final AccountSession session;
    private final String query;
    private final ConversationListController listener;
    /**
     * When true, addSuggestions adds nothing and serverSearch ignores the "matches" array. The
     * taskboard row and the global server search in doInBackground are also skipped.
     */
    private final boolean skipServerSearch;
    /**
     * Chooses, when there is no query, between the full sectioned list and the compact list of
     * unread conversations.
     */
    private final boolean showAll;
    /**
     * Always the inverse of showAll. In addLabelSection it lets muted conversations be listed, and
     * it leaves out the expand row, once everything is shown.
     */
    private final boolean collapseRest;
    /**
     * The query lowered with the default locale, or null when no query text was given; isFiltering
     * and the empty-result placeholder rely on it.
     */
    private final String lowerQuery;
    private ConversationLabel spamLabel;
    private ConversationLabel starredLabel;
    private ConversationLabel emailLabel;
    private ConversationLabel archivedLabel;
    private ConversationLabel unreadLabel;
    private ConversationLabel mutedLabel;
    private ConversationLabel recentLabel;
    private ConversationLabel suggestionsLabel;
    /**
     * The request currently in flight, if any; it is volatile because cancelSearch reads it from
     * another thread in order to cancel it.
     */
    private volatile ApiRequest activeRequest;
    /**
     * Contact list loaded lazily from the label cache and reused by addSuggestions and by the
     * contact matching in doInBackground; it is fetched only while still null.
     */
    private List<AccountView> conversations;
    // timer to wait for results
    private Timer timer;
    private Logger logger = new Logger(getClass().getSimpleName());
    /**
     * Both patterns stay null without a query; doInBackground copies them, together with
     * lowerQuery, under the task's lock before using them.
     */
    private Pattern prefixPattern = null;
    private Pattern wordPattern = null;
    /**
     * Cleared only by cancelSearch. Loops check it and so does every delivery, so a cancelled task
     * stops between steps and skips handing rows to the listener.
     */
    private volatile boolean running = true;

    /**
     * queryText drives matching and highlighting, while query is only used as the title of the
     * unfiltered list.
     */
    public ConversationSearchTask(VeltedorApplication app, AccountSession session, String queryText, String query, boolean skipServerSearch, boolean showAll, ConversationListController listener) {
        super();
        this.app = app;
        this.session = session;
        this.query = query;
        this.skipServerSearch = skipServerSearch;
        this.showAll = showAll;
        this.listener = listener;

        this.collapseRest = !showAll;

        if (!TextUtils.isEmpty(queryText)) {
            lowerQuery = queryText.toLowerCase(Locale.getDefault());
            // Example: query text "An" becomes "an". The prefix pattern "^an" matches the start of
            // "anna lee". The word pattern needs a space, comma, period, colon, semicolon, slash,
            // hyphen, underscore, hash or newline before "an", so in "dan and" it finds " an" at
            // index 3. Pattern.quote keeps characters such as "." or "+" in the query literal.
            prefixPattern = Pattern.compile("^" + Pattern.quote(lowerQuery));
            wordPattern = Pattern.compile("[ ,.:;/\\-_#\n]" + Pattern.quote(lowerQuery));
        }
        else {
            lowerQuery = null;
        }

        // Each label is looked up by name once here, and any of them may be null when storage has
        // no such label; every later use checks for null first.
        spamLabel = session.getMessageStorage().findLabelByName("spam");
        starredLabel = session.getMessageStorage().findLabelByName("starred");
        emailLabel = session.getMessageStorage().findLabelByName("email");
        archivedLabel = session.getMessageStorage().findLabelByName("archived");
        unreadLabel = session.getMessageStorage().findLabelByName("unread");
        mutedLabel = session.getMessageStorage().findLabelByName("muted");
        recentLabel = session.getMessageStorage().findLabelByName("recent");
        suggestionsLabel = session.getMessageStorage().findLabelByName("suggestions");
    }

    /**
     * Adds the conversation to the list of the given label, creating the list
     * if the label has none yet.
     */
    private void addToLabelMap(HashMap<ConversationLabel, List<ConversationInfo>> tickets, ConversationInfo ticket, ConversationLabel label) {
        List<ConversationInfo> labelTickets = tickets.get(label);
        if (labelTickets == null) {
            labelTickets = new ArrayList<>();
            tickets.put(label, labelTickets);
        }
        // The contains check keeps a ticket from appearing twice in one label's list when the same
        // label is reached more than once; it is a linear scan, so filling one label with n
        // tickets costs on the order of n squared comparisons.
        if (!labelTickets.contains(ticket))
            labelTickets.add(ticket);
    }

    private void addSuggestions(TreeMap<LabelRow, List<ListRow>> sectionMap) {
        if (suggestionsLabel == null || skipServerSearch) {
            return;
        }
        LabelRow sectionItem = new LabelRow(suggestionsLabel, 0, 0);
        if (conversations == null)
            conversations = session.getLabelCache().getContacts(null, true);
        List<ListRow> contacts = new ArrayList<>();
        for (AccountView contact: conversations) {
            if (TextUtils.isEmpty(contact.getAliasIds()) && !contact.isAutogenAddress() && !contact.hasInactiveStatus() && !contact.isHiddenForAdd())
                contacts.add(new HeaderRow(contact, contact.getName(true)));
        }
        if (!contacts.isEmpty())
            sectionMap.put(sectionItem, contacts);
    }

    /**
     * Adds a SeparatorRow to a clone of the list and delivers that clone only while the task is
     * running; it is called after each search stage and from the 300 ms timer.
     */
    private void publishResults(MessageRowList results) {
        MessageRowList result = results.clone();
        result.getRows().add(new SeparatorRow());

        if (running)
            listener.deliverResult(result);
    }

    /**
     * Returns a highlighted row for a contact whose lowered name starts with the query or contains
     * it right after a separator, or null otherwise. The task's own account and accounts with
     * alias ids are skipped. So is any account that already has a one-to-one conversation among
     * rows, so a person reached through a listed conversation is not shown twice. After
     * cancellation it returns null at once.
     */
    private SpanRow matchConversation(AccountView account, Pattern prefixPattern, Pattern wordPattern, List<ListRow> rows) {
        if (!running)
            return null;

        // skip the self
        if (!session.getAccountId().equals(account.getAccountId()) && TextUtils.isEmpty(account.getAliasIds())) {
            boolean match = false;
            String name = account.getName(true);
            SpannableStringBuilder displayName = new SpannableStringBuilder(name);

            // A prefix hit is highlighted from the start of the match to its end: "an" on "anna
            // lee" colours characters 0 to 2.
            Matcher matcher = prefixPattern.matcher(name.toLowerCase());
            while (matcher.find()) {
                int matchLength = matcher.end() - matcher.start();
                if (matchLength > 0) {
                    displayName.setSpan(new BackgroundColorSpan(app.getResources().getColor(R.color.search_highlight)), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    match = true;
                }
            }

            // A word-pattern match includes the separator, so the highlight starts one character
            // later. For "an" in "dan and" the match covers 3 to 6 and the span covers 4 to 6; the
            // length check keeps that shifted span non-empty.
            matcher = wordPattern.matcher(name.toLowerCase());
            while (matcher.find()) {
                int matchLength = matcher.end() - matcher.start();
                if (matchLength > 1) {
                    displayName.setSpan(new BackgroundColorSpan(app.getResources().getColor(R.color.search_highlight)), matcher.start() + 1, matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    match = true;
                }
            }

            // A hit from either pass is enough. The row is still dropped when a one-to-one
            // conversation with this account is already listed.
            if (match && !isOneToOneWith(rows, account.getAccountId()))
                return new SpanRow(account, displayName);
        }
        return null;
    }

    /**
     * Matches rows by the conversation's getConversationId(), which is what ConversationTable
     * ids are compared against here.
     */
    private boolean containsMessage(List<ListRow> rows, String conversationId) {
        for (ListRow row: rows) {
            // Only ConversationRow entries are compared, so an empty or contact-only list gives
            // false.
            if (row instanceof ConversationRow && ((ConversationRow) row).getConversation().getConversationId().equals(conversationId))
                return true;
        }
        return false;
    }

    /**
     * True when some ConversationRow in rows belongs to a conversation whose member list has
     * exactly two ids, the task's own account and the given one. Example with self "me": members
     * ["me", "b"] make the check true for "b" but false for "c", and a three-member group never
     * counts. Conversations without a member list are skipped.
     */
    private boolean isOneToOneWith(List<ListRow> rows, String account) {
        for (ListRow row: rows) {
            if (row instanceof ConversationRow) {
                ConversationInfo ticket = ((ConversationRow) row).getConversation();
                List<String> recipients = session.getProfileStorage().getMemberStore().getAccountIds(ticket.getConversationId());
                if (recipients != null) {
                    String self = session.getAccountId();
                    if (recipients.size() == 2 && recipients.contains(self) && recipients.contains(account))
                        return true;
                }
            }
        }
        return false;
    }

    /**
     * The constructor sets all three fields together, so this is false exactly when no query text
     * was given.
     */
    private boolean isFiltering() {
        return !TextUtils.isEmpty(lowerQuery) &&
                prefixPattern != null && wordPattern != null;
    }

    /**
     * Builds the section of a label: its conversations up to the load limit,
     * a row for the remaining ones and a row to expand or collapse the
     * muted conversations.
     */
    private void addLabelSection(ConversationLabel label, List<ConversationInfo> tickets, TreeMap<LabelRow, List<ListRow>> sectionMap) {
        List<ListRow> conversationItems = new ArrayList<>();

        // The per-label limit comes from the listener and falls back to 20 when it is absent or
        // zero.
        Integer limit = listener.getLoadLimits().get(label.getId());

        // A label of type "muted" is always treated as expanded; any other label is expanded when
        // the listener lists its id among the shown muted ids.
        boolean isMuted = label.getType().equals("muted");
        boolean isExpanded = isMuted || listener.getShownMutedIds().contains(label.getId());
        if (limit == null || limit == 0)
            limit = 20;

        List<ConversationInfo> activeTickets = new ArrayList<>();
        List<ConversationInfo> mutedTickets = new ArrayList<>();
        // Tickets are split by isAccessible(false). The inaccessible ones are examined only when
        // the section is expanded or the list does not collapse.
        for (ConversationInfo ticket: tickets) {
            if (ticket.isAccessible(false))
                activeTickets.add(ticket);
            else
                mutedTickets.add(ticket);
        }
        List<ConversationInfo> selectedTickets = new ArrayList<>();
        int usedTickets = 0;
        int visibleCount = 0;
        int unreadCount = 0;
        int unreadTotal = 0;
        // Only tickets after the label's sync point that have an icon are shown, up to the limit.
        // Example: limit 20, with 25 such active tickets, 7 unread among all active tickets and 4
        // of those among the first 20. Then 20 are selected, visibleCount is 25, unreadCount is 7
        // and unreadTotal is 4, and the progress row later gets 7 - 4 = 3.
        for (ConversationInfo conversation: activeTickets) {
            if (label.isAfterSyncPoint(conversation) && conversation.hasIcon()) {
                if (usedTickets < limit) {
                    selectedTickets.add(conversation);
                    usedTickets++;
                    if (conversation.getSeqStart() > 0)
                        unreadTotal++;
                }
                visibleCount++;
            }
            if (conversation.getSeqStart() > 0)
                unreadCount++;
        }
        // count tallies unread muted tickets and stays 0 when they are not examined; it becomes
        // the second count of the section header.
        int count = 0;
        if (isExpanded || !collapseRest) {
            for (ConversationInfo conversation: mutedTickets) {
                if (label.isAfterSyncPoint(conversation) && conversation.hasIcon()) {
                    if (usedTickets < limit) {
                        selectedTickets.add(conversation);
                        usedTickets++;
                    }
                    visibleCount++;
                }
                if (conversation.getSeqStart() > 0)
                    count++;
            }
        }
        // The label receives the number of visible tickets, including those beyond the limit,
        // through setUnreadCount.
        label.setUnreadCount(visibleCount);
        // removeAll changes the caller's list. Afterwards it holds only the tickets not shown, and
        // that leftover decides whether a ProgressRow is added; callers that reuse the list see it
        // shortened.
        tickets.removeAll(selectedTickets);

        // When the section is collapsed, the muted tickets are dropped from the leftover too, so
        // hidden muted tickets alone do not make the section look incomplete.
        if (!isExpanded)
            tickets.removeAll(mutedTickets);

        for (ConversationInfo ticket: selectedTickets) {
            ConversationRow messageItem = buildMessageItem(ticket, true);
            conversationItems.add(messageItem);
        }

        // A ProgressRow follows when tickets remain unshown or the label has a sync inbox time;
        // its number is the count of unread active tickets that missed the cut.
        boolean incomplete = tickets.size() > 0 || label.hasSyncInboxTime();
        if (incomplete) {
            conversationItems.add(new ProgressRow(label, unreadCount - unreadTotal));
        }
        // The expand or collapse AttachmentRow is only for non-muted labels with muted tickets
        // while the list collapses. It is held back when a ProgressRow ends a collapsed section,
        // and its flag is true while the muted tickets are hidden.
        if ((!incomplete || isExpanded) && !isMuted && mutedTickets.size() > 0 && collapseRest)
            conversationItems.add(new AttachmentRow(label, !isExpanded));
        // A section without rows is left out of the map, so an empty label with no sync inbox time
        // gets no header.
        LabelRow sectionItem = new LabelRow(label, unreadCount, count);
        if (conversationItems.size() > 0)
            sectionMap.put(sectionItem, conversationItems);
    }

    /**
     * Builds a conversation row with its spam, starred and name fields set. With snippet false it
     * returns before any message or contact lookup, which lets the local search test names
     * cheaply. With snippet true it adds an author-prefixed preview and a timestamp. For
     * one-to-one or self-only conversations without a display name, it also sets the chosen
     * member's avatar and account id.
     */
    private ConversationRow buildMessageItem(ConversationInfo ticket, boolean snippet) {
        ConversationRow item = new ConversationRow(ticket);
        item.setMuted(this.spamLabel != null && ticket.containsRecipient(this.spamLabel.getId()));
        item.setStarred(this.starredLabel != null && ticket.containsRecipient(this.starredLabel.getId()));

        String displayName = ticket.getFormattedName(true);
        // For an unnamed conversation with exactly two distinct members, one of them the task's
        // own account, the other member's best email is appended to the name; local search then
        // also matches on that address. The HashSet drops duplicate ids first: members ["me", "b",
        // "b"] give {"me", "b"}, and removing "me" leaves "b".
        if (TextUtils.isEmpty(ticket.getDisplayName())) {
            List<String> members = session.getProfileStorage().getMemberStore().getAccountIds(ticket.getConversationId());
            if (members != null) {
                Set<String> set = new HashSet<>(members);
                if (set.size() == 2 && set.remove(session.getAccountId())) {
                    String accountId = set.iterator().next();
                    AccountView conversation = session.getLabelCache().getContact(accountId);
                    if (conversation != null && !TextUtils.isEmpty(conversation.getEmail()))
                        displayName += " " + conversation.getBestEmail();
                }
            }
        }

        item.setDisplayName(displayName);
        item.setTag(ticket.getFormattedName(false));

        if (!snippet)
            return item;

        SpannableStringBuilder snippetText = new SpannableStringBuilder("");
        String authorName = "";

        // A conversation with a summary uses it as the snippet, with the self contact's short name
        // as author; it is marked pinned and uses the read time. Otherwise the snippet comes from
        // the message stored under the conversation id.
        if (!TextUtils.isEmpty(ticket.getSummary())) {
            AccountView summary = session.getLabelCache().getSelfContact();
            if (summary != null) {
                authorName = ConversationUtils.stripLeadingSyntaxTag(summary.getShortDisplayName(VeltedorApplication.graph.syntax()), VeltedorApplication.graph.syntax());
            }
            snippetText.append(ticket.getSummary());
            item.setPinned(true);
            item.setTimestamp(ticket.getReadTime());
        }
        else {
            MessageDao message = session.getUploadStorage().getMessage(ticket.getConversationId());
            Author author = session.getOutbox().resolveMessageAuthor(message);
            if (author != null) {
                authorName = author.getName();
            }
            if (message != null) {
                try {
                    // A message deleted by an account other than its author is rendered with that
                    // editor's short name as the fallback name, or with an empty name when the
                    // editor is not in the contact cache.
                    if (message.isDeleted() && !TextUtils.isEmpty(message.getEditAccountId()) && !message.getEditAccountId().equals(message.getAccountId())) {
                        ContactTable contact = session.getLabelCache().findContact(message.getEditAccountId());
                        String conversation = "";
                        if (contact != null) {
                            AccountView conversationView = new AccountView(contact);
                            conversation = conversationView.getShortDisplayName(VeltedorApplication.graph.syntax());
                        }
                        XmlToMessageParser parser = XmlToMessageParser.create(app, session, message.getMessage())
                                .setLevel(XmlToMessageParser.Level.ONELINER)
                                .setNameFallback(message.isDeleted(), conversation);
                        snippetText.append(parser.toSpannable());
                    }
                    else if (message.getContentType().equals("text") || message.getContentType().equals("email")) {
                        XmlToMessageParser parser = XmlToMessageParser.create(app, session, message.getMessage())
                                .setLevel(XmlToMessageParser.Level.ONELINER)
                                .setNameFallback(message.isDeleted(), null);
                        snippetText.append(parser.toSpannable());
                    }
                    else {
                        // Other content types use a text template. Only text containing "<" goes
                        // through TextFormatter with the template's variables, and authorName
                        // becomes null so these rows get no author prefix.
                        TextTemplate template = session.getVeltedorProvider().getTemplate(message, null);
                        String text = template.getText();
                        if (text.contains("<"))
                            snippetText = new SpannableStringBuilder(TextFormatter.format(app, template.getText(), template.getVars()));
                        else
                            snippetText = new SpannableStringBuilder(text);
                        authorName = null;
                    }
                }
                catch (XmlToMessageParser.MessageParseException e) {
                    // A parse failure is logged; the snippet keeps whatever was built before it,
                    // and the row is still returned.
                    logger.error(e);
                }
            }
            // Without a stored message, the timestamp falls back to the conversation's read time
            // and the unread flag is left untouched.
            if (message != null) {
                item.setTimestamp(message.getPostedTime());
                item.setUnread(message.isSent());
            }
            else {
                item.setTimestamp(ticket.getReadTime());
            }
        }

        // The author prefix uses only the first piece of the name split on punctuation and
        // whitespace, so "Lee, Anna" yields "Lee: ". When the split yields no pieces, as for a
        // name made only of punctuation, the whole name is used.
        SpannableStringBuilder text = new SpannableStringBuilder("");
        if (!TextUtils.isEmpty(authorName)) {
            String[] words = authorName.split("[\\p{Punct}\\s]+");
            if (words.length > 0) {
                text.append(words[0]).append(": ");
            }
            else {
                text.append(authorName).append(": ");
            }
        }
        text.append(snippetText);
        item.setSnippet(text);
        // The subtitle defaults to the conversation id and is replaced below by a contact's
        // account id for one-to-one and self-only conversations.
        item.setSubtitle(ticket.getConversationId());

        if (TextUtils.isEmpty(ticket.getDisplayName())) {
            List<String> recipients = session.getProfileStorage().getMemberStore().getAccountIds(ticket.getConversationId());
            if (recipients != null) {
                String self = session.getAccountId();
                // oneToOne covers a single member who is not self, or two members that include
                // self; selfOnly is a single member who is self. Example with self "me": ["b"] and
                // ["me", "b"] pick "b", ["me"] picks "me", and ["me", "b", "c"] picks no one. The
                // loop stops at the first chosen member even when that contact is not cached.
                boolean oneToOne = recipients.size() == 1 && !recipients.contains(self) || recipients.size() == 2 && recipients.contains(self);
                boolean selfOnly = recipients.size() == 1 && recipients.contains(self);
                if (oneToOne || selfOnly) {
                    for (String accountId: recipients) {
                        if ((oneToOne && !accountId.equals(self)) || (selfOnly && accountId.equals(self))) {
                            ContactTable contact = session.getLabelCache().findContact(accountId);
                            if (contact != null) {
                                AccountView conversation = new AccountView(contact);
                                item.setAvatarUrl(conversation.getAvatarUrls());
                                item.setSubtitle(conversation.getAccountId());
                            }
                            break;
                        }
                    }
                }
            }
        }
        return item;
    }

    /**
     * Builds a row for a message found by the server search. Its title is the author prefix plus a
     * one-line snippet trimmed around the query mark, and the conversation name serves as both
     * preview and body text. A flagged author keeps the full name in the prefix rather than the
     * first word.
     */
    private ListRow buildSearchItem(ConversationInfo ticket, MessageDao message) {
        MessageRow item = new MessageRow(ticket, message);
        item.setPreview(ticket.getFormattedName(true));

        String authorName = "";
        boolean authorFlagged = false;
        Author author = session.getOutbox().resolveMessageAuthor(message);
        if (author != null) {
            authorName = author.getName();
            authorFlagged = author.isFlagged();
        }
        item.setFlagged(authorFlagged);

        SpannableStringBuilder snippetText = new SpannableStringBuilder("");
        try {
            if (message.getContentType().equals("text") || message.getContentType().equals("email")) {
                // The marked text, when present, is preferred so the parser can highlight the
                // server's marks; trimAroundMark then shortens the snippet around the lowered
                // query.
                String messageText = message.getMarkedMessage();
                if (TextUtils.isEmpty(messageText)) {
                    messageText = message.getMessage();
                }
                XmlToMessageParser parser = XmlToMessageParser.create(app, session, messageText)
                        .setHighlightMarks(true)
                        .setLevel(XmlToMessageParser.Level.ONELINER)
                        .setNameFallback(message.isDeleted(), null);
                snippetText.append(parser.toSpannable());
                snippetText = ConversationUtils.trimAroundMark(lowerQuery, snippetText, messageText, true);
            }
            else {
                // For template content, a null template leaves the snippet empty, and the title
                // then holds only the author prefix.
                TextTemplate template = session.getVeltedorProvider().getTemplate(message, null);
                if (template != null)
                    snippetText = new SpannableStringBuilder(TextFormatter.format(app, template.getText(), template.getVars()));
            }
        }
        catch (XmlToMessageParser.MessageParseException e) {
            logger.error(e);
        }
        item.setTimestamp(message.getPostedTime());

        SpannableStringBuilder displayName = new SpannableStringBuilder("");
        if (!TextUtils.isEmpty(authorName)) {
            String[] words = null;
            if (!authorFlagged)
                words = authorName.split("[\\p{Punct}\\s]+");
            if (words != null && words.length > 0) {
                displayName.append(words[0]).append(": ");
            }
            else {
                displayName.append(authorName).append(": ");
            }
        }
        displayName.append(snippetText);

        item.setTitle(displayName);

        item.setAvatarUrl(message.getConversationId());
        item.setBodyText(ticket.getFormattedName(true));
        return item;
    }

    /**
     * Cancels and drops the pending timer and does nothing when none exists. The timer task
     * rechecks this field under the result lock, so once this runs inside that lock a pending
     * partial publish is skipped.
     */
    private void resetTimer() {
        logger.debug("resetTimer()");
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    /**
     * Runs a server search for the query and caches its result per query text in the listener's
     * previews: slot 0 holds the "topic" search and slot 1 the global search. A filled slot is
     * returned without any request. Only a 200 response is stored; after any other response
     * nothing is cached, and a later call with the same query asks again.
     */
    private StreamResult serverSearch(String queryText, boolean globalSearch, List<String> conversationIds, List<String> contactIds) {
        String[] types = {"topic"};
        if (globalSearch) {
            // The global search asks for the "chat", "pin", "task" and "subject" types instead of
            // "topic"; its caller passes null for the conversation ids.
            types = new String[]{"chat", "pin", "task", "subject"};
        }
        logger.debug("serverSearch(): " + queryText + ", types: " + types);
        StreamResult result;
        StreamResult[] cache = listener.getPreviews().get(queryText);
        if (cache == null) {
            cache = new StreamResult[2];
        }
        if (cache[globalSearch ? 1 : 0] != null) {
            logger.debug("serverSearch(): results in cache");
            return cache[globalSearch ? 1 : 0];
        }

        result = new StreamResult();

        activeRequest = new SearchRequest(queryText, null, types, conversationIds);
        activeRequest.setTicket(session.getCookie());
        activeRequest.putTicket(session.getTicket());
        HttpResponse httpResponse = app.getSyncManager().execute(activeRequest);
        logger.debug("serverSearch() resp: " + httpResponse);
        if (httpResponse != null && httpResponse.getStatusCode() == 200) {
            // parse and cache the search results
            JSONArray stream = httpResponse.getArray("stream");
            if (stream != null) {
                // Messages parsed from "stream" are discarded and its other parsed parts are kept.
                // Message hits therefore come only from "matches", which is read only when server
                // search is not skipped.
                result.merge(session.getOutbox().parseStreamArray(stream, false));
                result.getMessages().clear();
            }

            if (!skipServerSearch) {
                JSONArray matches = httpResponse.getArray("matches");
                if (matches != null) {
                    result.merge(session.getOutbox().parseStreamArray(matches, false));
                }
            }
            // The same result object is cached before the contact search below merges into it, so
            // when that request succeeds a later cache hit on the global slot also carries those
            // contacts.
            cache[globalSearch ? 1 : 0] = result;
            listener.getPreviews().put(queryText, cache);
        }
        // Cleared between the two requests, so a cancelSearch call in that gap finds no request to
        // cancel.
        activeRequest = null;

        if (globalSearch) {
            // Only the global search also asks for contacts, passing the locally matched account
            // ids, and it merges the "contacts" array when that array is non-empty.
            activeRequest = new SyncContactsRequest(queryText, contactIds);
            activeRequest.setTicket(session.getCookie());
            activeRequest.putTicket(session.getTicket());
            HttpResponse httpSearchResponse = app.getSyncManager().execute(activeRequest);
            if (httpSearchResponse != null && httpSearchResponse.getStatusCode() == 200) {
                // merge the matching contacts
                JSONArray cj = httpSearchResponse.getArray("contacts");
                if (cj != null && cj.length() > 0) {
                    result.merge(session.getOutbox().parseStreamArray(cj, false));
                }
            }
        }

        logger.debug("serverSearch() result: " + result.toString());
        return result;
    }

    /**
     * Only labels whose isInConversationList() is true get a section; the comparator orders the sections.
     */
    private TreeMap<LabelRow, List<ListRow>> buildSections(List<ConversationInfo> tickets) {
        HashMap<ConversationLabel, List<ConversationInfo>> tabTickets = groupByLabel(session, tickets);

        // The TreeMap keeps sections in the order of the controller's comparator rather than the
        // label map's hash order; the suggestions section is added last but sorted in with the
        // others.
        TreeMap<LabelRow, List<ListRow>> sectionMap = new TreeMap<>(new ConversationListController.ConversationOrderComparator());
        for (ConversationLabel label: tabTickets.keySet()) {
            if (label.isInConversationList())
                addLabelSection(label, tabTickets.get(label), sectionMap);
        }
        addSuggestions(sectionMap);
        return sectionMap;
    }

    /**
     * Sorts each conversation into label buckets. Spam conversations go only to the spam label,
     * and overdue ones only to the archived label, or nowhere when that label is missing. Every
     * other conversation collects its starred, email, unread, recent or muted labels, plus any
     * user, team or one-to-one labels named in its recipient ids. It enters the muted or recent
     * bucket only when every collected label allows that.
     */
    private HashMap<ConversationLabel, List<ConversationInfo>> groupByLabel(AccountSession session, List<ConversationInfo> tickets) {
        HashMap<ConversationLabel, List<ConversationInfo>> labelTickets = new HashMap<>();
        List<ConversationLabel> allLabels = session.getMessageStorage().getLabels();
        for (ConversationInfo ticket: tickets) {
            List<ConversationLabel> labels = new ArrayList<>();
            boolean closable = true;
            boolean edittable = true;

            // track the spam and archived tickets
            if (this.spamLabel != null && ticket.containsRecipient(this.spamLabel.getId())) {
                addToLabelMap(labelTickets, ticket, this.spamLabel);
                continue;
            }
            else if (ticket.isOverdue()) {
                if (this.archivedLabel != null)
                    addToLabelMap(labelTickets, ticket, this.archivedLabel);
                continue;
            }

            if (this.starredLabel != null && ticket.containsRecipient(this.starredLabel.getId()))
                labels.add(this.starredLabel);
            // Conversations for which isMuted() is true are filed under the email label.
            if (ticket.isMuted()) {
                // email conversations
                if (this.emailLabel != null)
                    labels.add(this.emailLabel);
            }
            if (ticket.getSeqStart() > 0) {
                if (unreadLabel != null)
                    labels.add(unreadLabel);
            }

            // Exactly one of the recent and muted labels is collected here, chosen by
            // isAccessible(false). Labels of those types are kept out of the direct filing below.
            if (ticket.isAccessible(false)) {
                if (recentLabel != null)
                    labels.add(recentLabel);
            }
            else {
                if (mutedLabel != null)
                    labels.add(mutedLabel);
            }

            // Recipient ids are parsed as a JSON array of label ids. Unknown ids are skipped, and
            // a malformed array is logged while the labels collected so far are kept.
            if (ticket.getRecipientIds() != null) {
                try {
                    JSONArray array = new JSONArray(ticket.getRecipientIds());
                    for (int i = 0; i < array.length(); i++) {
                        String recipientId = array.getString(i);
                        ConversationLabel label = session.getMessageStorage().findLabel(recipientId);
                        if (label == null) {
                            continue;
                        }

                        // only user, team and one-to-one labels
                        boolean user = label.getType().equals("user");
                        boolean team = label.isTeamLabel();
                        boolean oneToOne = label.isOneToOne();
                        if (user || team || oneToOne) {
                            if (!labels.contains(label))
                                labels.add(label);
                        }
                    }
                }
                catch (JSONException e) {
                    logger.error(e);
                }
            }
            // closable and edittable start true and turn false as soon as one collected label is
            // not in muted or not in recent. Example: if a collected user label answers false to
            // isInRecent(), an accessible conversation stays out of the recent bucket.
            for (ConversationLabel label: labels) {
                if (!label.isInMuted())
                    closable = false;
                if (!label.isInRecent())
                    edittable = false;

                if (!label.getType().equals("muted") && !label.getType().equals("recent"))
                    addToLabelMap(labelTickets, ticket, label);
            }

            if (closable && mutedLabel != null)
                addToLabelMap(labelTickets, ticket, mutedLabel);
            if (edittable && recentLabel != null)
                addToLabelMap(labelTickets, ticket, recentLabel);
        }

        // Only the first label of type "starred" found has its list sorted by name; the other
        // buckets keep the input order.
        for (ConversationLabel label: labelTickets.keySet()) {
            if (label.getType().equals("starred")) {
                List<ConversationInfo> conversations = labelTickets.get(label);
                Collections.sort(conversations, new ConversationStore.ConversationNameComparator());
                break;
            }
        }
        // add new empty labels
        for (ConversationLabel label: allLabels) {
            if (label.hasSyncInboxTime() && !labelTickets.containsKey(label)) {
                labelTickets.put(label, new ArrayList<ConversationInfo>());
            }
        }
        return labelTickets;
    }

    /**
     * Stops the task from any thread. The flag halts loops and deliveries, and the in-flight
     * request is read once into a local because the field can be cleared concurrently.
     * cancel(true) marks the AsyncTask cancelled and may interrupt its thread.
     */
    public void cancelSearch() {
        running = false;
        ApiRequest request = activeRequest;
        if (request != null)
            request.cancel();
        cancel(true);
    }

    /**
     * Runs either the unfiltered list build or the staged search, delivering results to the
     * listener from this background thread. The finally block stops the partial-result timer on
     * every exit, including early returns after cancellation.
     */
    @Override
    protected Void doInBackground(Void... args) {
        logger.debug("doInBackground() start");
        try {
            MessageRowList result = new MessageRowList();

            // perform the search in the background
            AccountSession session = this.session;
            if (session == null)
                return null;

            List<ConversationInfo> allConversations = session.getProfileStorage().getSortedConversations();
            logger.debug("doInBackground(): " + allConversations.size() + " conversations");

            boolean filtering;
            String keyword;
            Pattern prefix;
            Pattern word;
            // The query fields are read together under the task's lock so the four copies are
            // consistent with each other.
            synchronized (this) {
                filtering = isFiltering();
                keyword = this.lowerQuery;
                prefix = this.prefixPattern;
                word = this.wordPattern;
            }
            if (!filtering) {
                result.setTitle(this.query);

                logger.debug("loading, isShowAll: " + showAll + ", composer: " + listener);
                // The compact list keeps conversations with an icon whose seqStart is above zero,
                // or the one matching the application's pending link, and drops spam and overdue
                // ones. The pending-link conversation goes first, outside the unread section;
                // collapsed records whether any other kept conversation is inaccessible.
                if (!showAll) {
                    List<ConversationInfo> activeConversatios = new ArrayList<>();
                    List<ListRow> conversationItems = new ArrayList<>();

                    ConversationInfo activeConversation = null;
                    boolean collapsed = false;
                    for (ConversationInfo conversation: allConversations) {
                        if (!running)
                            return null;

                        boolean spam = spamLabel != null && conversation.containsRecipient(spamLabel.getId());
                        boolean active = app.getPendingLink() != null && conversation.getConversationId().equals(app.getPendingLink());
                        if (!conversation.hasIcon() || (conversation.getSeqStart() <= 0 && !active) || spam || conversation.isOverdue())
                            continue;
                        if (active)
                            activeConversation = conversation;
                        else {
                            activeConversatios.add(conversation);
                            if (!conversation.isAccessible(false)) {
                                collapsed = true;
                            }
                        }
                    }

                    if (activeConversation != null) {
                        ConversationRow messageItem = buildMessageItem(activeConversation, true);
                        conversationItems.add(messageItem);
                    }

                    TreeMap<LabelRow, List<ListRow>> sectionMap = new TreeMap<>(new ConversationListController.ConversationOrderComparator());
                    // addLabelSection is reused with the unread label on a fresh map, so at most
                    // one section results and its rows follow the pending-link row. Nothing is
                    // added from it when the unread label does not exist.
                    if (this.unreadLabel != null) {
                        addLabelSection(this.unreadLabel, activeConversatios, sectionMap);
                        if (!sectionMap.isEmpty()) {
                            LabelRow label = sectionMap.keySet().iterator().next();
                            conversationItems.addAll(sectionMap.get(label));
                        }
                    }
                    result.setCollapsed(collapsed);
                    result.getRows().addAll(conversationItems);
                }
                else {
                    // The sections are flattened into rows. After the optional taskboard RangeRow,
                    // each label header is followed by its rows only when shouldBeExpanded() is
                    // true, and the map itself is passed along as well.
                    TreeMap<LabelRow, List<ListRow>> sectionMap = buildSections(allConversations);
                    result.setSectionMap(sectionMap);
                    if (!skipServerSearch) {
                        AccountView summary = session.getLabelCache().getSelfContact();
                        if (summary != null && summary.hasMyTaskboard() && !summary.hasClientFlag("disabled_my_taskboard")) {
                            result.getRows().add(new RangeRow(summary.getMyTaskboardTodoCount(), summary.getMyTaskboardCount()));
                        }
                    }
                    for (LabelRow label: result.getSectionMap().keySet()) {
                        result.getRows().add(label);
                        if (label.getItem().shouldBeExpanded()) {
                            List<ListRow> conversations = result.getSectionMap().get(label);
                            result.getRows().addAll(conversations);
                        }
                    }
                }

                if (running)
                    listener.deliverResult(result);
                return null;
            }
            // publish the partial results if the local search takes longer than 300 ms
            resetTimer();
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // The task holds the result lock and rechecks timer, which resetTimer clears
                    // under the same lock after local matching. During that matching result has no
                    // rows yet, so an early publish delivers only the separator row.
                    synchronized (result) {
                        if (timer != null)
                            publishResults(result);
                    }
                }
            }, 300);

            // match the local conversation names first
            List<ListRow> conversationItems = new ArrayList<>();
            List<String> conversationIds = new ArrayList<>();
            for (ConversationInfo conversation: allConversations) {
                if (!running)
                    return null;

                // Each conversation is first built without a snippet to test its name, including
                // any email appended for two-member conversations. It is rebuilt with a snippet
                // only on a match, and the highlighted name then replaces the rebuilt one.
                ConversationRow item = buildMessageItem(conversation, false);
                SpannableStringBuilder displayName = new SpannableStringBuilder(item.getDisplayName());
                boolean match = false;
                Matcher matcher = prefix.matcher(item.getDisplayName().toString().toLowerCase());
                while (matcher.find()) {
                    int matchLength = matcher.end() - matcher.start();
                    if (matchLength > 0) {
                        displayName.setSpan(new BackgroundColorSpan(app.getResources().getColor(R.color.search_highlight)), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        match = true;
                    }
                }

                matcher = word.matcher(item.getDisplayName().toString().toLowerCase());
                while (matcher.find()) {
                    int matchLength = matcher.end() - matcher.start();
                    if (matchLength > 1) {
                        displayName.setSpan(new BackgroundColorSpan(app.getResources().getColor(R.color.search_highlight)), matcher.start() + 1, matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        match = true;
                    }
                }
                if (match) {
                    item = buildMessageItem(conversation, true);
                    item.setDisplayName(displayName);
                    conversationItems.add(item);
                    // Matched conversation ids are later sent to the conversation search. Their
                    // rows also feed the duplicate checks for server conversations and contacts.
                    conversationIds.add(conversation.getConversationId());
                }
            }
            // Once this block has run, the timer can no longer publish, so the rows added next
            // reach the listener only through publishResults.
            synchronized (result) {
                resetTimer();
            }
            result.getRows().addAll(conversationItems);
            publishResults(result);

            // Contacts are matched next and published as a second stage. The ids of matched
            // accounts are handed to serverSearch for the contact request.
            if (this.conversations == null)
                this.conversations = session.getLabelCache().getContacts(null, true);
            List<ListRow> accountItems = new ArrayList<>();
            List<String> accountIds = new ArrayList<>();
            for (AccountView account: this.conversations) {
                SpanRow match = matchConversation(account, prefix, word, conversationItems);
                if (match != null) {
                    accountItems.add(match);
                    accountIds.add(account.getAccountId());
                }
            }
            result.getRows().addAll(accountItems);
            publishResults(result);

            // match the conversations found by the server
            List<ListRow> serverItems = new ArrayList<>();
            StreamResult searchResult;
            if (!running)
                return null;

            // Server conversations already matched locally are skipped. The rest are shown only
            // when their built display name also matches the query, highlighted the same way.
            searchResult = serverSearch(keyword, false, conversationIds, accountIds);
            for (ConversationTable tm: searchResult.getConversations()) {
                if (!running)
                    return null;

                if (containsMessage(conversationItems, tm.conversationId))
                    continue;

                ConversationInfo conversation = new ConversationInfo(tm);
                ConversationRow item = buildMessageItem(conversation, true);
                SpannableStringBuilder displayName = new SpannableStringBuilder(item.getDisplayName());
                boolean match = false;

                Matcher matcher = prefix.matcher(item.getDisplayName().toString().toLowerCase());
                while (matcher.find()) {
                    int matchLength = matcher.end() - matcher.start();
                    if (matchLength > 0) {
                        displayName.setSpan(new BackgroundColorSpan(app.getResources().getColor(R.color.search_highlight)), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        match = true;
                    }
                }

                matcher = word.matcher(item.getDisplayName().toString().toLowerCase());
                while (matcher.find()) {
                    int matchLength = matcher.end() - matcher.start();
                    if (matchLength > 1) {
                        displayName.setSpan(new BackgroundColorSpan(app.getResources().getColor(R.color.search_highlight)), matcher.start() + 1, matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        match = true;
                    }
                }
                if (match) {
                    item.setDisplayName(displayName);
                    serverItems.add(item);
                }
            }
            result.getRows().addAll(serverItems);
            publishResults(result);

            // server-side message and contact search
            List<ListRow> messageItems = new ArrayList<>();
            List<ListRow> contactItems = new ArrayList<>();
            if (!skipServerSearch) {
                if (!running)
                    return null;

                searchResult = serverSearch(keyword, true, null, accountIds);

                // Each message is paired with the first conversation of the same id in the same
                // result; messages whose conversation is absent from the result are dropped.
                for (MessageDao message: searchResult.getMessages()) {
                    if (!running)
                        return null;

                    ConversationInfo conversation = null;
                    for (ConversationTable tm: searchResult.getConversations()) {
                        if (tm.conversationId.equals(message.getConversationId())) {
                            conversation = new ConversationInfo(tm);
                            break;
                        }
                    }
                    if (conversation != null) {
                        ListRow item = buildSearchItem(conversation, message);
                        messageItems.add(item);
                    }
                }

                for (ContactTable conversation: searchResult.getContacts()) {
                    // skip contacts whose one-to-one conversation is already listed
                    List<ListRow> allItems = new ArrayList<>(conversationItems);
                    allItems.addAll(serverItems);
                    // The one-to-one check covers both local and server conversation rows; the
                    // combined list is rebuilt for each contact.
                    SpanRow match = matchConversation(new AccountView(conversation), prefix, word, allItems);
                    if (match != null)
                        contactItems.add(match);
                }
            }

            // Contacts are placed before messages, and both reach the listener only in the final
            // delivery below.
            result.getRows().addAll(contactItems);
            result.getRows().addAll(messageItems);

            // show a placeholder row when nothing matched
            if (result.getRows().size() == 0) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("keyword", keyword);
                // The placeholder is built from the emptySearchResult string resource with the
                // lowered query as its keyword; it appears only when no stage added any row.
                result.getRows().add(new SpannedRow(TextFormatter.formatResource(app, R.string.emptySearchResult, map)));
            }

            if (running)
                listener.deliverResult(result);
            return null;
        }
        finally {
            resetTimer();
            logger.debug("doInBackground() end");
        }
    }
}
