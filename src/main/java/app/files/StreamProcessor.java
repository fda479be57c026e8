/*
 * Applies batches of server stream records, given as JSON, to local storage and then signals the
 * UI about what changed. The three public parse methods all delegate to processStream, which first
 * runs an optional header object as a one-record batch, can reset in-memory state, and then hands
 * the stream array to processRecords. processRecords sorts each record by its "mk_rec_type" into
 * per-type buckets and passes every bucket to a storage helper taken from the shared
 * AccountSession. It then gathers the rows each helper reports into a StreamResult, which
 * processStream checks before posting UI events. The same class also resolves the displayed author
 * of a message and puts file or message clips on a clipboard holder.
 */
package app.files;

import io.veltedor.android.R;

import android.text.TextUtils;

import app.clipboard.ClipboardHolder;
import app.db.OptionalTypeAdapterFactory;
import app.db.tables.ContactTable;
import app.db.tables.ConversationTable;
import app.db.tables.HookTable;
import app.db.tables.LabelTable;
import app.db.tables.OrganizationTable;
import app.db.tables.SectionTable;
import app.db.tables.TaskTable;
import app.db.tables.TeamTable;
import app.download.HttpResponse;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import app.logging.Logger;
import app.main.EventBus;
import model.ActivityItem;
import model.PresenceItem;
import request.ClientRequest;
import app.text.TextFormatter;
import app.logging.Log2;

import veltedor.data.event.Account_SetDeviceToken;
import veltedor.data.event.MySection_Task_ArchiveAll;
import veltedor.data.event.MySection_Task_ArchiveDone;
import veltedor.data.event.MySection_Task_Delete;
import veltedor.data.event.Organisation_Get;
import veltedor.data.event.Section_Task_ArchiveAll;
import veltedor.data.event.Section_Task_ArchiveDone;
import veltedor.data.event.Section_Task_Delete;
import veltedor.data.runtime.FileClip;
import veltedor.data.runtime.MessageClip;

import io.veltedor.android.VeltedorApplication;
import io.veltedor.android.dao.AccountSession;
import io.veltedor.android.dao.AccountView;
import io.veltedor.android.dao.Attachment;
import io.veltedor.android.dao.Author;
import io.veltedor.android.dao.ConversationItem;
import io.veltedor.android.dao.FileRecord;
import io.veltedor.android.dao.MessageDao;
import io.veltedor.android.dao.MessageKey;
import io.veltedor.android.dao.SectionUpdate;
import io.veltedor.android.message.XmlToMessageParser;
import io.veltedor.android.message.XmlToPlainTextParser;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps no state of its own beyond the logger; the storage, cache, event and poll helpers used by
 * every processing step come from daoFactory, so one instance works against that session's data.
 */
public class StreamProcessor {
    private VeltedorApplication app;
    private AccountSession daoFactory;

    private Logger log = new Logger(getClass().getSimpleName());

    public StreamProcessor(VeltedorApplication app, AccountSession daoFactory) {
        this.app = app;
        this.daoFactory = daoFactory;
    }

    /**
     * Accumulates the rows that the storage helpers return for one batch; processStream merges the
     * header batch and the stream batch into a single instance by appending their lists.
     */
    public static class StreamResult {
        public List<JSONObject> requests = new ArrayList<>();
        private List<ConversationTable> conversations = new ArrayList<>();
        private List<ContactTable> contacts = new ArrayList<>();
        private List<MessageDao> messages = new ArrayList<>();
        private List<HookTable> hooks = new ArrayList<>();
        private List<TeamTable> teams = new ArrayList<>();
        private List<OrganizationTable> orgs = new ArrayList<>();
        private List<FileRecord> files = new ArrayList<>();
        private List<LabelTable> labels = new ArrayList<>();
        private List<Attachment> previews = new ArrayList<>();
        /**
         * Has no initializer, so it stays null until processRecords assigns the result of
         * processTasks2.
         */
        private List<TaskTable> tasks;
        private List<SectionTable> sections = new ArrayList<>();
        private List<MessageDao> myMessages = new ArrayList<>();
        private List<FileRecord> myFiles = new ArrayList<>();
        private List<String> defaultTopicAccounts = new ArrayList<>();
        /**
         * Like tasks, this is null on a fresh instance and is only filled by processRecords from
         * the "lastseen" records.
         */
        public List<PresenceItem> activities;

        public void merge(StreamResult other) {
            this.requests.addAll(other.requests);
            this.conversations.addAll(other.conversations);
            this.contacts.addAll(other.contacts);
            this.messages.addAll(other.messages);
            this.hooks.addAll(other.hooks);
            this.teams.addAll(other.teams);
            this.orgs.addAll(other.orgs);
            this.files.addAll(other.files);
            this.labels.addAll(other.labels);
            this.previews.addAll(other.previews);
            this.sections.addAll(other.sections);
            this.myMessages.addAll(other.myMessages);
            this.myFiles.addAll(other.myFiles);
        }

        public List<ContactTable> getContacts() {
            return contacts;
        }

        public List<ConversationTable> getConversations() {
            return conversations;
        }

        public List<MessageDao> getMessages() {
            return messages;
        }

        /**
         * Sums the twelve stored-row lists but leaves out requests, tasks, default topic accounts
         * and activities. For example, 2 messages plus 1 contact gives 3, while a batch holding
         * only request acknowledgements gives 0, so processStream posts no UI refresh for it.
         */
        public int count() {
            return conversations.size() + contacts.size() + messages.size() + hooks.size() + files.size() + labels.size()
                    + previews.size() + teams.size() + orgs.size() + sections.size()
                    + myMessages.size() + myFiles.size();
        }

        @Override
        public String toString() {
            return "Result{" +
                    "requests=" + requests.size() +
                    ", conversations=" + conversations.size() +
                    ", contacts=" + contacts.size() +
                    ", messages=" + messages.size() +
                    ", my_messages=" + myMessages.size() +
                    ", hooks=" + hooks.size() +
                    ", teams=" + teams.size() +
                    ", orgs=" + orgs.size() +
                    ", files=" + files.size() +
                    ", my_files=" + myFiles.size() +
                    ", labels=" + labels.size() +
                    ", previews=" + previews.size() +
                    ", sections=" + sections.size() +
                    '}';
        }
    }

    /**
     * Follows the same shape as the other processXxx2 helpers: an empty array skips the storage
     * call entirely, and otherwise the rows returned by saveAttachments are copied into a new
     * list.
     */
    private List<Attachment> processPreviews2(JSONArray arr) {
        List<Attachment> modified = new ArrayList<>();
        if (arr.length() > 0) {
            log.debug("processPreviews() start: " + arr.length());
                modified.addAll(daoFactory.getThreadStorage().saveAttachments(arr));
            log.debug("processPreviews() end");
        }
        return modified;
    }

    /**
     * Handles the server's acknowledgements of client requests by recording each one, storing a
     * confirmed device token, removing the cached pending event and, when progress is reported,
     * queuing a follow-up event. If the thread is interrupted it returns only the requests handled
     * so far.
     */
    private List<JSONObject> processRequests2(JSONArray arr) {
        List<JSONObject> modified = new ArrayList<>(arr.length());

        if (arr.length() > 0) {

            log.debug("processRequests() start: " + arr.length());

                for (int i = 0; i < arr.length(); i++) {
                    if (Thread.currentThread().isInterrupted()) {
                        return modified;
                    }

                    try {
                        JSONObject obj = arr.getJSONObject(i);

                        // record all requests, then handle the sent events whose client_req_id matches
                        modified.add(obj);

                        // A record without "client_req_id" throws here and is only logged by the
                        // catch below, so it still sits in the returned list but its cached event
                        // is not deleted.
                        final String reqId = obj.getString("client_req_id");

                        // store new device token
                        ClientRequest clientEvent = daoFactory.getEventsHelper().findEventByReqId(reqId);
                        if (clientEvent != null) {
                            storeDeviceToken(obj, clientEvent);
                        }

                        // remove from local event cache
                        daoFactory.getMemoryCache().delete(
                                "event",
                                "client_req_id = ?",
                                new String[]{ reqId }
                        );

                        // create automatic event
                        if (!obj.isNull("progress")){
                            // A positive "progress" value makes the code queue the same kind of
                            // task operation again as a new event, using the conversation and
                            // section from the record's identifier. A value of zero or below
                            // queues nothing.
                            final long progress = obj.getLong("progress");
                            if (progress > 0){
                                final String mk_event_type = obj.getString("mk_event_type");
                                // If "identifier" is missing this throws, and the catch below logs
                                // the error, so no follow-up event is created for that record.
                                final JSONObject identifier = obj.getJSONObject("identifier");

                                if (!TextUtils.isEmpty(mk_event_type) && identifier != null){
                                    // optString returns an empty string for a missing key; the
                                    // my_section event types below use only sectionId and never
                                    // read convId.
                                    final String convId = identifier.optString("conversation_id");
                                    final String sectionId = identifier.optString("section_id");

                                    ClientRequest reqEvent = null;

                                    int type;
                                    // Maps the six section and my_section task operations (archive
                                    // done, archive all, delete) to codes 0–5. Any other string
                                    // gives -1, which matches no case in the next switch, so
                                    // reqEvent stays null and nothing is queued.
                                    switch(mk_event_type){
                                        case "urn:veltedor:client:section:task:archive_done":
                                            type = 0;
                                            break;
                                        case "urn:veltedor:client:my_section:task:archive_done":
                                            type = 1;
                                            break;
                                        case "urn:veltedor:client:section:task:archive_all":
                                            type = 2;
                                            break;
                                        case "urn:veltedor:client:my_section:task:archive_all":
                                            type = 3;
                                            break;
                                        case "urn:veltedor:client:section:task:delete":
                                            type = 4;
                                            break;
                                        case "urn:veltedor:client:my_section:task:delete":
                                            type = 5;
                                            break;
                                        default:
                                            type = -1; // unknown type
                                    }

                                    // All six recognized operations queue their event under the
                                    // "section" key, and the section/my_section split only chooses
                                    // the event class.
                                    String accountString = null;
                                    switch(type) {
                                        case 0: // Section_Task_ArchiveDone
                                            reqEvent = new Section_Task_ArchiveDone(convId, sectionId);
                                            accountString = "section";
                                            break;
                                        case 1: // MySection_Task_ArchiveDone
                                            reqEvent = new MySection_Task_ArchiveDone( sectionId);
                                            accountString = "section";
                                            break;
                                        case 2: // Section_Task_ArchiveAll
                                            reqEvent = new Section_Task_ArchiveAll(convId, sectionId);
                                            accountString = "section";
                                            break;
                                        case 3: // MySection_Task_ArchiveAll
                                            reqEvent = new MySection_Task_ArchiveAll(sectionId);
                                            accountString = "section";
                                            break;
                                        case 4: // Section_Task_Delete
                                            reqEvent = new Section_Task_Delete(convId, sectionId);
                                            accountString = "section";
                                            break;
                                        case 5: // MySection_Task_Delete
                                            reqEvent = new MySection_Task_Delete(sectionId);
                                            accountString = "section";
                                            break;
                                    }

                                    if (reqEvent != null) {
                                        // Add event to db
                                        log.debug("adding new automatic event: " + mk_event_type + ", progress: " + progress);

                                        daoFactory.getEventsHelper().addEvent2(
                                                reqEvent,
                                                accountString
                                        );
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        log.error(e);
                    }
                }

            log.debug("processRequests() end");
        }
        return modified;
    }

    /**
     * The sections arrive here already deserialized into SectionUpdate objects by processRecords,
     * unlike the other helpers, which receive raw JSONArrays.
     */
    private List<SectionTable> processSections2(List<SectionUpdate> sections) {
        List<SectionTable> modified = new ArrayList<>();
        if (sections.size() > 0) {
            log.debug("processSections() start: " + sections.size());
                modified.addAll(this.daoFactory.getSearchIndex().saveSections(sections));
            log.debug("processSections() end");
        }
        return modified;
    }

    /**
     * Sorts one batch by record type and then runs each type's handler. A record that fails to
     * parse is logged and skipped without stopping the loop, and unknown record types are dropped.
     * The flag named first is passed as isSinceFilter to the message and conversation handlers.
     */
    private StreamResult processRecords(JSONArray records, final boolean first) {
        JSONArray conversations = new JSONArray();
        JSONArray labels = new JSONArray();
        JSONArray messages = new JSONArray();
        JSONArray tasks = new JSONArray();
        JSONArray contacts = new JSONArray();
        JSONArray teams = new JSONArray();
        JSONArray orgs = new JSONArray();
        JSONArray activities = new JSONArray();
        JSONArray hooks = new JSONArray();
        JSONArray files = new JSONArray();
        JSONArray previews = new JSONArray();
        JSONArray requests = new JSONArray();
        JSONArray locks = new JSONArray();
        JSONArray myMessages = new JSONArray();
        JSONArray myFiles = new JSONArray();
        JSONArray activity = new JSONArray();
        List<String> defaultTopic = new ArrayList<>();
        List<SectionUpdate> sections = new ArrayList<>();
        // Built for each call with the OptionalTypeAdapterFactory so that section and my_section
        // records can be mapped straight onto SectionUpdate.
        Gson client = new GsonBuilder().registerTypeAdapterFactory(new OptionalTypeAdapterFactory()).create();

        JSONObject record;
        String recordType;
        for (int i = 0; i < records.length(); i++) {
            try {
                record = records.getJSONObject(i);
                recordType = record.getString("mk_rec_type");

                // A conversation record is both queued for storage and checked at once. If it is
                // flagged deleted or reset, its local messages, files, sections and members are
                // removed during sorting, which happens before processMessages2 stores new
                // messages from the same batch.
                if (recordType.equals("conv")) {
                    conversations.put(record);

                    final String conversationId = record.getString("conversation_id");
                    if (!TextUtils.isEmpty(conversationId)) {
                        // isNull is true for a missing key as well as for JSON null, so an absent
                        // flag counts as false and does not trigger deletion.
                        boolean isForgotten = !record.isNull("is_deleted") && record
                                .getBoolean("is_deleted");
                        boolean isReset = !record.isNull("is_reset") && record.getBoolean("is_reset");
                        if (isForgotten || isReset) {
                            deleteConversationData(conversationId);
                        }
                    }

                } else if (recordType.equals("message")) {
                    messages.put(record);

                } else if (recordType.equals("task")) {
                    tasks.put(record);

                } else if (recordType.equals("contact")) {
                    contacts.put(record);

                } else if (recordType.equals("label")) {
                    labels.put(record);

                } else if (recordType.equals("team")) {
                    teams.put(record);

                } else if (recordType.equals("org_header")) {
                    orgs.put(record);

                } else if (recordType.equals("activity")) {
                    activities.put(record);

                } else if (recordType.equals("hook")) {
                    hooks.put(record);

                } else if (recordType.equals("file")) {
                    files.put(record);

                } else if (recordType.equals("preview")) {
                    previews.put(record);

                } else if (recordType.equals("request")) {
                    requests.put(record);

                } else if (recordType.equals("lock")) {
                    locks.put(record);

                } else if (recordType.equals("section") || recordType.equals("my_section")) {
                    sections.add(
                            client.fromJson(record.toString(), SectionUpdate.class)
                    );

                } else if (recordType.equals("my_message")) {
                    myMessages.put(record);

                } else if (recordType.equals("my_file")) {
                    myFiles.put(record);

                } else if (recordType.equals("default_topic")) {
                    // Only the account id is kept from a default-topic record; one without
                    // "account_id" throws and is skipped by the catch below.
                    defaultTopic.add(
                            record.getString("account_id")
                    );

                } else if (recordType.equals("lastseen")) {
                    activity.put(record);
                }
            } catch (JSONException e) {
                log.error(e);
            }
        }

        final StreamResult result = new StreamResult();
        // The handlers run in this fixed sequence; messages are stored before labels and
        // conversations, and requests are handled first, which clears acknowledged events from the
        // memory cache before anything else.
        result.requests = processRequests2(requests);
        // Presence changes are sent to the poll service and the UI directly and are not kept in
        // the result.
        processPresence2(activities);
        result.contacts = processContacts2(contacts);
        result.hooks = processHooks2(hooks);
        result.tasks = processTasks2(tasks);
        result.teams = processTeams2(teams);
        result.orgs = processOrgs2(orgs);
        result.files = processFiles2(files);
        result.previews = processPreviews2(previews);
        result.sections = processSections2(sections);
        result.messages = processMessages2(messages, first);
        result.labels = processLabels2(labels);
        result.conversations = processConversations2(conversations, first);
        result.myMessages = processMyMessages2(myMessages);
        result.myFiles = processMyFiles(myFiles);
        result.defaultTopicAccounts = processDefaultTopicAccounts2(defaultTopic);
        result.activities = processActivities(activity);

        // Lock records go through processLockEntry, which posts one lock-change notification for
        // each entry that has a "message_id".
        processLocks(locks);


        // run lock processing over message records too
        processLocks(messages);

        // ensure organization exists
        final AccountView myAccount = daoFactory.getLabelCache().getSelfContact();
        if (myAccount != null){
            final String orgId = myAccount.getOrganizationId();
            if (orgId != null){
                if (daoFactory.getEventStore().findOrganization(orgId) == null){
                    // request organization from server
                    daoFactory.getEventsHelper().addEvent2(
                            new Organisation_Get(orgId),
                            "request"
                    );
                }
            }
        }

        log.debug("Stream result: " + result.toString());

        return result;
    }

    /**
     * Same empty-check pattern as the other helpers; task rows are saved through the account
     * storage helper.
     */
    private List<TaskTable> processTasks2(JSONArray arr) {
        List<TaskTable> modified = new ArrayList<>();
        if (arr.length() > 0) {
            log.debug("processTasks() start: " + arr.length());

            modified.addAll(daoFactory.getAccountStorage().saveTasks(arr));
            log.debug("processTasks() end");
        }
        return modified;
    }

    /**
     * Team records are saved through the draft storage helper, and the returned rows become the
     * result's teams.
     */
    private List<TeamTable> processTeams2(JSONArray arr) {
        List<TeamTable> modified = new ArrayList<>();
        if (arr.length() > 0) {
            log.debug("processTeams() start: " + arr.length());
            modified.addAll(daoFactory.getDraftStorage().saveTeams(arr));
            log.debug("processTeams() end");
        }
        return modified;
    }

    /**
     * Resets the session's in-memory state; processStream calls it only when a full reload starts
     * at event horizon zero, before any records of that batch are stored.
     */
    private void clean2() {
        log.debug("clean()");

        daoFactory.resetMemoryState();
    }

    /**
     * Removes one conversation's rows from the message, file, section and member tables of the
     * memory cache using the same conversation_id filter, then clears that conversation from the
     * in-memory member store.
     */
    private void deleteConversationData(String convId) {

        final String where = "conversation_id = ?";
        final String[] args = new String[] { convId };

        // delete messages
        daoFactory.getMemoryCache().delete("message", where, args);

        // delete file records from db
        daoFactory.getMemoryCache().delete("file", where, args);

        // delete sections
        daoFactory.getMemoryCache().delete("section", where, args);

        // delete from member
        daoFactory.getMemoryCache().delete("member", where, args);

        // clear cached conversation data
        daoFactory.getProfileStorage().getMemberStore().removeMembersOf(convId);
    }


    /**
     * Builds a MessageKey from whichever of the three fields are present, so a key may lack a
     * conversation or lock account id. The lock change is posted only when "message_id" is
     * present; otherwise the key is built and discarded.
     */
    private void processLockEntry(JSONObject entry) throws JSONException {
        MessageKey messageKey = new MessageKey();
        if (!entry.isNull("conversation_id")) {
            final String cid = entry.getString("conversation_id");
            messageKey.setConversationId(cid);
        }
        if (!entry.isNull("lock_account_id")) {
            final String aid = entry.getString("lock_account_id");
            messageKey.setLockAccountId(aid);
        }
        if (!entry.isNull("message_id")) {
            String message = entry.getString("message_id");
            messageKey.setMessageId(message);

            // push lock status to main view
            EventBus.getInstance().onMessageLockChanged(messageKey);
        }
    }

    /**
     * Stops at once when the thread is interrupted, leaving the remaining entries unprocessed; a
     * malformed entry is logged and the loop continues.
     */
    private void processLocks(JSONArray arr) {
        if (arr.length() > 0) {
            log.debug("processLock() start: " + arr.length());

            for (int i = 0; i < arr.length(); i++) {
                if (Thread.currentThread().isInterrupted()) {
                    return;
                }

                try {
                    JSONObject obj = arr.getJSONObject(i);
                    processLockEntry(obj);
                } catch (JSONException e) {
                    log.error(e);
                }
            }

            log.debug("processLock() end");
        }
    }

    /**
     * Returns null when "conversation_id" or "account_id" is missing or JSON null; every other
     * field is optional and left unset on the item when absent.
     */
    private ConversationItem parsePresenceEntry(JSONObject obj) throws JSONException {
        ConversationItem item = new ConversationItem();

        if (!obj.isNull("conversation_id")) {
            final String conversationId = obj.getString("conversation_id");
            item.setConversationId(conversationId);
        } else {
            return null;
        }
        if (!obj.isNull("account_id")) {
            final String accountId = obj.getString("account_id");
            item.setAccountId(accountId);
        } else {
            return null;
        }
        if (!obj.isNull("is_writing")) {
            boolean isWriting = obj.getBoolean("is_writing");
            item.setWriting(isWriting);
        }
        if (!obj.isNull("edit_message_nr")) {
            final long messageNr = obj.getLong("edit_message_nr");
            item.setEditMessageNr(messageNr);
        }
        if (!obj.isNull("read_message_nr")) {
            final long messageNr = obj.getLong("read_message_nr");
            item.setReadMessageNr(messageNr);
        }
        if (!obj.isNull("activity_time")) {
            final long activityTime = obj.getLong("activity_time");
            item.setTypingTime(activityTime);
        }

        // Presence items expire 40 seconds after parsing. For example, parsing at 1,000,000 ms
        // gives an expiry time of 1,040,000 ms.
        item.setExpiryTime(System.currentTimeMillis() + 40 * 1000);

        // Writes the join message number into the member store as a side effect of parsing, before
        // the caller decides whether to keep the item.
        if (!obj.isNull("join_message_nr")) {
            long number = obj.getLong("join_message_nr");
            daoFactory.getProfileStorage().getMemberStore().setJoinMessageNr(item.getAccountId(), item.getConversationId(), number);
        }

        return item;
    }

    /**
     * A formatterTextId of 0 builds the author's own display name from the hook or contact. A
     * non-zero id instead fills the contact's name into that string resource, as in "deleted by
     * name". Returns null whenever no non-empty author name comes out, for example a non-zero id
     * with an unknown contact.
     */
    private Author resolveAuthor(
            final String contactId,
            final MessageDao message1,
            final int formatterTextId
    ) {
        Author author = null;
        String contactName = null;
        String authorName = null;
        String avatarLetters = null;
        String avatarTxFilename = null;
        HookTable hook = null;
        boolean isFromMailbox;

        AccountView contact = daoFactory.getLabelCache().getContact(contactId);
        // An unknown contact starts a contact sync but does not block; this call carries on with a
        // null contact and may return null.
        if (contact == null) {
            log.debug("loadAuthor(): contact missing, sync");
            daoFactory.getPushHelper().initConversationContact2(contactId);
        }

        // display name
        if (formatterTextId == 0) {
            if (!TextUtils.isEmpty(message1.getHookKey())) {
                hook = daoFactory.getContactStorage().findHook(
                        message1.getHookKey()
                );
                contactName = hook == null ? null : hook.hookName;
            } else if (contact != null) {
                contactName = contact.getName();
            }

            // reply-to is preferred over resolved name
            contactName = TextUtils.isEmpty(message1.getReplyTo()) ? contactName : message1.getReplyTo();

            // clean
            authorName = ConversationUtils.stripLeadingSyntaxTag(contactName, VeltedorApplication.graph.syntax());

        } else if (contact != null) {
            contactName = contact.getName();
            HashMap<String, String> nameMap = new HashMap<>();
            nameMap.put("name", contactName);
            authorName = TextFormatter.formatResource(app, formatterTextId, nameMap).toString();
        }

        if (!TextUtils.isEmpty(authorName)) {
            // The avatar letters come from the full contact name, so a hook message from an
            // unknown contact gets null letters.
            avatarLetters = contact == null ? null : contact.getName();
            if (hook != null) {
                // A hook's avatar takes precedence over the contact's avatar.
                avatarTxFilename = hook.avatarUrls;
            } else if (contact != null) {
                avatarTxFilename = contact.getAvatarUrls();
            }

            // Counts as a mailbox message only when the content type is exactly "email"; a null
            // content type gives false.
            isFromMailbox = message1.getContentType() != null && message1.getContentType().equals("email");
            author = new Author(contactName, authorName, avatarLetters, avatarTxFilename,
                    isFromMailbox, hook != null, contact);
        }

        return author;
    }

    /**
     * Chooses which account id and label resource describe a message. For pin-changed messages it
     * checks deleted, then edited by others, then the quote id. For actionable messages it checks
     * deleted, then the subject. Any other message uses its profile id and the plain name. When no
     * branch applies, or the message is null, the result is null.
     */
    public Author resolveMessageAuthor(MessageDao message1) {
        Author author = null;

        // A null message falls through with author still null.
        if (message1 == null) {

        } else if (message1.isPinChanged()) {
            if (message1.isDeleted() && !TextUtils.isEmpty(message1.getEditAccountId())) {
                author = resolveAuthor(message1.getEditAccountId(), message1, R.string.MESSAGE_DELETED_BY);
            } else if (message1.isEditedByOthers() && !TextUtils.isEmpty(message1.getEditAccountId())) {
                author = resolveAuthor(message1.getEditAccountId(), message1, R.string.MESSAGE_EDITED_BY);
            } else if (!TextUtils.isEmpty(message1.getQuoteId())) {
                author = resolveAuthor(message1.getQuoteId(), message1, R.string.MESSAGE_CHANGED_BY);
            }
        } else if (message1.isActionable()) {
            if (message1.isDeleted() && !TextUtils.isEmpty(message1.getEditAccountId())) {
                author = resolveAuthor(message1.getEditAccountId(), message1, R.string.MESSAGE_DELETED_BY);
            } else if (!TextUtils.isEmpty(message1.getSubject())) {
                author = resolveAuthor(message1.getSubject(), message1, R.string.MESSAGE_CHANGED_BY);
            }
        } else {
            author = resolveAuthor(message1.getProfileId(), message1, 0);
        }

        return author;
    }

    /**
     * Organization headers are saved through the event store, the same helper that processRecords
     * later queries to decide whether to request the organization.
     */
    private List<OrganizationTable> processOrgs2(JSONArray arr) {
        List<OrganizationTable> modified = new ArrayList<>();
        if (arr.length() > 0) {
            log.debug("processOrgs() start: " + arr.length());
                modified.addAll(daoFactory.getEventStore().saveOrganizations(arr));
            log.debug("processOrgs() end");
        }
        return modified;
    }

    /**
     * The contacts-changed event is posted whenever the batch had contact records, even if
     * updateContacts reports no modified rows.
     */
    private List<ContactTable> processContacts2(JSONArray arr) {
        List<ContactTable> modified = new ArrayList<>();
        if (arr.length() > 0) {
            log.debug("processContacts() start: " + arr.length());

                modified.addAll(daoFactory.getLabelCache().updateContacts(arr));
            log.debug("processContacts() end");
            // push view update on contacts change
            EventBus.getInstance().onContactsChanged();
        }
        return modified;
    }

    /**
     * isSinceFilter receives processRecords' first flag, which is why the log line labels it
     * "first poll".
     */
    private List<ConversationTable> processConversations2(JSONArray arr, boolean isSinceFilter) {
        List<ConversationTable> modified = new ArrayList<>();
        if (arr.length() > 0) {
            log.debug("processConversations() start: " + arr.length() + ", first poll: " + isSinceFilter);

                modified.addAll(daoFactory.getProfileStorage().storeConversations(arr, isSinceFilter));
            log.debug("processConversations() end");
        }
        return modified;
    }

    /**
     * Passes the account ids from default-topic records to updateHeaderIcons and returns whatever
     * ids it reports back.
     */
    private List<String> processDefaultTopicAccounts2(List<String> accountIds) {
        List<String> modified = new ArrayList<>();
        if (!accountIds.isEmpty()) {
            log.debug("processDefaultTopicAccounts() start: " + accountIds.size());
            modified.addAll(daoFactory.getProfileStorage().updateHeaderIcons(accountIds));
            log.debug("processDefaultTopicAccounts() end");
        }
        return modified;
    }

    /**
     * Stores the device token only when the acknowledged event was a device-token request and the
     * server answered 200. A missing "status_code" defaults to 0, so nothing is stored.
     */
    private void storeDeviceToken(JSONObject obj, ClientRequest clientEvent) {
        if (clientEvent instanceof Account_SetDeviceToken) {
            int statusCode = obj.optInt("status_code", 0);
            if (statusCode == HttpURLConnection.HTTP_OK) {
                daoFactory.getUserStorage().put("veltedor.firebase_token",
                        ((Account_SetDeviceToken) clientEvent).getParams().getDeviceToken());
            }
        }
    }

    /**
     * File records are saved as attachments through the conversation storage helper.
     */
    private List<FileRecord> processFiles2(JSONArray arr) {
        List<FileRecord> modified = new ArrayList<>();
        if (arr.length() > 0) {
            log.debug("processFiles() start: " + arr.length());

                modified.addAll(daoFactory.getConversationStorage().saveFileAttachments(arr));
            log.debug("processFiles() end");
        }
        return modified;
    }

    /**
     * Hooks are saved through the contact storage helper, which resolveAuthor also uses to look
     * hooks up by key.
     */
    private List<HookTable> processHooks2(JSONArray arr) {
        List<HookTable> modified = new ArrayList<>();
        if (arr.length() > 0) {
            log.debug("processHooks() start: " + arr.length());

                modified.addAll(daoFactory.getContactStorage().saveHooks(arr));
            log.debug("processHooks() end");
        }
        return modified;
    }

    /**
     * Labels are saved through the message storage helper and returned as the result's labels.
     */
    private List<LabelTable> processLabels2(JSONArray arr) {
        List<LabelTable> modified = new ArrayList<>();
        if (arr.length() > 0) {
            log.debug("processLabels() start: " + arr.length());
                modified.addAll(daoFactory.getMessageStorage().saveLabels(arr));
            log.debug("processLabels() end");
        }
        return modified;
    }

    /**
     * Turns "lastseen" records into PresenceItems: a missing or zero "activity_time" becomes null,
     * and a record without "account_id" is logged and skipped. The poll service receives the list
     * only when it is non-empty, and an empty input returns the shared immutable empty list.
     */
    private List<PresenceItem> processActivities(JSONArray array) {
        if (array.length() == 0) {
            return Collections.emptyList();
        }
        final List<PresenceItem> list = new ArrayList<>(array.length());
        final int len = array.length();
        //noinspection ForLoopReplaceableByForEach
        for (int i = 0; i < len; i++) {
            try {
                final JSONObject object = array.getJSONObject(i);
                final long activityTime = object.optLong("activity_time", 0);
                final String accountId = object.getString("account_id");
                list.add(new PresenceItem(accountId, activityTime == 0 ? null : activityTime));
            } catch (JSONException e) {
                Log2.log(e);
            }
        }
        if (!list.isEmpty()) {
            daoFactory.getPollService().handlePresences(list);
        }
        return list;
    }

    /**
     * Message parsing and storage are left to the messages manager, which also receives the
     * first-poll flag.
     */
    private List<MessageDao> processMessages2(JSONArray arr, boolean isSinceFilter) {
        List<MessageDao> modified = new ArrayList<>();
        if (arr.length() > 0) {
            log.debug("processMessages() start: " + arr.length());
                modified.addAll(daoFactory.getMessagesManager().parseMessages(arr, isSinceFilter));
            log.debug("processMessages() end");
        }
        return modified;
    }

    /**
     * Files from "my_file" records go through the separate saveMyFileAttachments path, not the
     * ordinary file attachment one.
     */
    private List<FileRecord> processMyFiles(JSONArray arr) {
        List<FileRecord> modified = new ArrayList<>();
        if (arr.length() > 0) {
            log.debug("processFiles() start: " + arr.length());
                modified.addAll(daoFactory.getConversationStorage().saveMyFileAttachments(arr));
            log.debug("processFiles() end");
        }
        return modified;
    }

    /**
     * "my_message" records are parsed by parseMyMessages, separately from ordinary messages.
     */
    private List<MessageDao> processMyMessages2(JSONArray arr) {
        final List<MessageDao> list = new ArrayList<>(arr.length());
        if (arr.length() > 0) {
            log.debug("processMyMessages() start: " + arr.length());
                list.addAll(daoFactory.getMessagesManager().parseMyMessages(arr));
            log.debug("processMyMessages() end");
        }
        return list;
    }

    /**
     * Makes two passes over the same records. The first builds ActivityItem objects for the poll
     * service and cannot be interrupted. The second builds ConversationItems for the UI and stops
     * on interrupt.
     */
    private void processPresence2(JSONArray arr) {
        // In the first pass, has() checks decide between a value and null for each optional field,
        // so ActivityItem can tell an absent field from 0 or false. Entries with an empty account
        // or conversation id are skipped.
        if (arr.length() > 0) {

            List<ActivityItem> presenceUpdates = new ArrayList<>(arr.length());
            // convert to simpler objects for storage
            for (int i = 0, l = arr.length(); i < l; i++) {
                try {
                    final JSONObject object = arr.getJSONObject(i);
                    final String accountId = object.optString("account_id");
                    final String conversationId = object.optString("conversation_id");
                    if (TextUtils.isEmpty(accountId) || TextUtils.isEmpty(conversationId)) {
                        continue;
                    }
                    final Long activityTime;
                    if (object.has("activity_time")) {
                        activityTime = object.optLong("activity_time");
                    } else {
                        activityTime = null;
                    }
                    final Boolean isWriting;
                    if (object.has("is_writing")) {
                        isWriting = object.optBoolean("is_writing");
                    } else {
                        isWriting = null;
                    }
                    final Long joinMessageNr;
                    if (object.has("join_message_nr")) {
                        joinMessageNr = object.optLong("join_message_nr");
                    } else {
                        joinMessageNr = null;
                    }
                    final Long readMessageNr;
                    if (object.has("read_message_nr")) {
                        readMessageNr = object.optLong("read_message_nr");
                    } else {
                        readMessageNr = null;
                    }
                    final ActivityItem presenceUpdate = new ActivityItem(
                            accountId, activityTime, conversationId, isWriting, joinMessageNr, readMessageNr
                    );
                    presenceUpdates.add(presenceUpdate);
                } catch (JSONException e) {
                    Log2.log(e);
                }
            }
            daoFactory.getPollService().handleActivities(presenceUpdates);

            log.debug("processPresence() start: " + arr.length());

                // If the thread is interrupted during this loop, the method returns before posting
                // presence to the UI, so none of the parsed items reach it.
                List<ConversationItem> items = new ArrayList<>();
                for (int i = 0; i < arr.length(); i++) {
                    if (Thread.currentThread().isInterrupted()) {
                        return;
                    }

                    try {
                        JSONObject obj = arr.getJSONObject(i);
                        ConversationItem item = parsePresenceEntry(obj);
                        // parsePresenceEntry accepts empty strings for the ids, so this check also
                        // drops entries whose conversation or account id is "".
                        if (item != null && !TextUtils.isEmpty(item.getConversationId()) && !TextUtils.isEmpty(item.getAccountId())) {
                            items.add(item);
                        }
                    } catch (JSONException e) {
                        log.error(e);
                    }
                }

                // update ui
                EventBus.getInstance().onPresenceChanged(items);

            log.debug("processPresence() end");
        }
    }

    /**
     * Replaces whatever the clipboard currently holds with a clip made only of the file name and
     * folder id.
     */
    public void copyFileClip(ClipboardHolder clipboard, FileRecord node) {
        log.debug("copy(): " + node.getFileName());

        FileClip fileClip = new FileClip(node.getFileName(), node.getFolderId());

        // update data
        clipboard.setCurrent(fileClip);
    }

    /**
     * Puts a message on the clipboard as plain text, together with the folder ids of its attached
     * file records; attachments with a null folder id are left out.
     */
    public void copyMessageClip(ClipboardHolder clipboard, MessageDao messageRecord) {
        log.debug("copy(): " + messageRecord.getMessage());

        String messageXml = null;
        try {
            messageXml = XmlToPlainTextParser.parse(messageRecord.getMessage());
        } catch (XmlToMessageParser.MessageParseException e) {
            log.error(e);
        }

        List<FileRecord> nodes = messageRecord.getNodes(true);
        List<Long> fileIds = new ArrayList<Long>();
        if (nodes != null) {
            Long itemId;
            for (FileRecord fileRecord : nodes) {
                itemId = fileRecord.getFolderId();
                if (itemId != null) {
                    fileIds.add(itemId);
                }
            }
        }
        // The same plain text fills both of the first two clip fields.
        MessageClip messageClip = new MessageClip(messageXml, messageXml, messageRecord.getForwardedFrom(), fileIds);

        // update data
        clipboard.setCurrent(messageClip);
    }

    /**
     * Reads the "stream" array and "header" object from the response; the header is processed
     * first as a one-record batch. Without any accounts nothing is processed and an empty result
     * is returned. Horizon 0 with startFromZero false means no reset and no horizon is written.
     */
    public StreamResult parseResponse(HttpResponse response) {
        final StreamResult result = new StreamResult();

        final JSONArray arr = response.getArrayValue("stream");
        final JSONObject logEventJson = response.getJsonObject("header");

        if (VeltedorApplication.hasAccounts()) {
            result.merge(processStream(logEventJson, arr, 0, false, true, false));
        }

        return result;
    }

    /**
     * Processes a bare stream array with no header, refreshing the UI when something changed; like
     * parseResponse it does nothing without accounts.
     */
    public StreamResult parseStream(JSONArray arr) {
        final StreamResult result = new StreamResult();
        if (VeltedorApplication.hasAccounts()) {
            result.merge(processStream(null, arr, 0, false, true, false));
        }
        return result;
    }

    // like parseStream(), but the caller chooses whether the UI is refreshed
    public StreamResult parseStreamArray(JSONArray arr, final boolean refreshUi) {
        final StreamResult result = new StreamResult();
        if (VeltedorApplication.hasAccounts()) {
            result.merge(processStream(null, arr, 0, false, refreshUi, false));
        }
        return result;
    }


    /**
     * Processes the header, if given, even when arr is null, but the reset, the horizon write and
     * the UI signals happen only when arr is present. For example, startFromZero true with horizon
     * 0 resets state, processes the records and stores 0; with horizon 500 it skips the reset and
     * stores 500.
     */
    public StreamResult processStream(
            JSONObject logEventJson,
            JSONArray arr,
            long eventHorizon,
            boolean startFromZero,
            boolean refreshUi,
            boolean isSinceFilter
    ) {
        final StreamResult result = new StreamResult();

        if (logEventJson != null) {
            JSONArray logEventWrapper = new JSONArray();
            logEventWrapper.put(logEventJson);
            result.merge(processRecords(logEventWrapper, isSinceFilter));
        }

        if (arr != null) {
            // reset state when starting from event horizon zero
            if (startFromZero && eventHorizon == 0) {
                clean2();
            }

            result.merge(processRecords(arr, isSinceFilter));

            if (startFromZero) {
                // Saved after the records are processed, so the stored horizon only moves once
                // this batch has been applied.
                daoFactory.updateAccountLong("event_horizon", eventHorizon);
            }

            // push new data to ui
            if (refreshUi && result.count() > 0) {
                // The conversation-list change is posted for the session's own account id.
                final String foregroundAccountId = daoFactory.getAccountId();
                // signal changes to foreground UI
                EventBus.getInstance().postConversationListChanged(foregroundAccountId);
                EventBus.getInstance().onStreamProcessed();
            }
        }

        return result;
    }
}
