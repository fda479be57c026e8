/*
 * Keeps an account's conversations in memory and in the account's memory cache, and applies server
 * JSON to them. The constructor loads the cached rows once into two views: conversationsById maps
 * each id to its mutable table record, while conversations holds ConversationInfo view objects,
 * and storeConversation and removeConversation change both. storeConversations feeds each JSON
 * object through storeConversation, which merges fields into the record, persists it, refreshes
 * the matching ConversationInfo and publishes it on conversationUpdates. observeConversation reads
 * from that list and subject, and the conversations list is also the monitor that guards most list
 * access.
 */
package io.veltedor.android.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import app.db.TableHelper;
import app.logging.Logger;
import io.reactivex.Maybe;
import app.db.tables.ConversationTable;
import io.reactivex.Observable;

import io.veltedor.android.VeltedorApplication;
import io.veltedor.android.dao.AccountSession;
import io.veltedor.android.dao.ConversationInfo;
import io.veltedor.android.dao.AccountView;
import io.veltedor.android.dao.DataHelper;
import io.veltedor.android.dao.MessageDao;
import io.veltedor.android.sync.EventsHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ConversationStore {
    private final AccountSession account;
    private final ContactStore contacts;
    private final MemberManager memberStore;
    /**
     * View objects in no fixed order; every method here except getConversations reads or changes
     * this list while holding its own monitor.
     */
    private final List<ConversationInfo> conversations;
    /**
     * Mutable table rows keyed by conversation id; storeConversation edits these objects in place
     * before writing them to the cache, and no lock is taken around this map.
     */
    private final Map<String, ConversationTable> conversationsById;
    /**
     * Hot subject with no replay: subscribers only see updates published after they subscribe, one
     * for each storeConversation call that ends with a view object.
     */
    private final io.reactivex.subjects.PublishSubject<ConversationInfo> conversationUpdates;
    private final Logger logger;

    /**
     * Loads every cached conversation row once. Rows that fail to map or have an empty id are
     * skipped; each remaining row goes into conversationsById and, wrapped in a ConversationInfo,
     * into a list that eventsHelper.applyConversationEvents receives before its result is copied
     * into conversations. The member manager is built before this load.
     */
    public ConversationStore(VeltedorApplication app, AccountSession veltedorAccount, EventsHelper eventsHelper, ContactStore contactsManager) {
        this.logger = new Logger(ConversationStore.class.getSimpleName());
        io.reactivex.subjects.PublishSubject<ConversationInfo> updates = io.reactivex.subjects.PublishSubject.create();
        this.conversationUpdates = updates;
        this.account = veltedorAccount;
        this.contacts = contactsManager;
        this.logger.log("initializing data: conversations start");
        this.memberStore = new MemberManager(app, veltedorAccount);
        this.conversationsById = new HashMap<>();
        ArrayList loaded = new ArrayList();
        // A null cursor leaves both collections empty.
        Cursor cursor = veltedorAccount.getMemoryCache().queryAll("conversation");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                ConversationTable record = TableHelper.fromCursor(cursor, ConversationTable.class);
                if (record != null && !TextUtils.isEmpty(record.conversationId)) {
                    Map<String, ConversationTable> map = this.conversationsById;
                    String conversationId = record.conversationId;
                    map.put(conversationId, record);
                    loaded.add(new ConversationInfo(record));
                }
            }
            cursor.close();
        }
        // The map was filled from the raw rows before this step, so it holds every loaded id
        // whatever the events step returns.
        this.conversations = new ArrayList(eventsHelper.applyConversationEvents(loaded));
        this.logger.log("initializing data: conversations end");
    }

    /**
     * Merges one conversation JSON object into its record and returns that record. It returns null
     * when the id is unknown and the object is not an init, or on any JSONException, such as a
     * missing conversation_id. Each field is applied only when present and not JSON null, so a
     * partial object leaves the other fields as they were. preferInsert only matters for init
     * objects: it makes the cache write try an insert first instead of an update.
     */
    private final ConversationTable storeConversation(JSONObject json, boolean preferInsert) {
        boolean isInit;
        ConversationInfo info;
        boolean isNew;
        ConversationTable record;
        boolean isReset;
        boolean notFound;
        boolean needsSync;
        try {
            String conversationId = json.getString("conversation_id");
            // is_init counts as true only when present, non-null and true; the same rule holds for
            // is_deleted and is_reset below.
            if (!json.isNull("is_init") && json.getBoolean("is_init")) {
                isInit = true;
            } else {
                isInit = false;
            }
            ConversationInfo found = findConversation(conversationId);
            ConversationTable cached = this.conversationsById.get(conversationId);
            // A record is created only for an init object about a conversation not in the list.
            // Otherwise the existing view object and map record are used, and both are null for an
            // unknown id.
            if (found != null || !isInit) {
                isNew = false;
                info = found;
                record = cached;
            } else {
                ConversationTable newRecord = new ConversationTable();
                newRecord.conversationId = conversationId;
                record = newRecord;
                info = new ConversationInfo(newRecord);
                isNew = true;
            }
            String[] whereArgs = {conversationId};
            // Deletion wins over every other field: the conversation leaves both in-memory
            // collections and the cache, members are not updated and nothing is published. The
            // returned record is whatever was resolved above, possibly null.
            if (!json.isNull("is_deleted") && json.getBoolean("is_deleted")) {
                removeConversation(conversationId);
                this.account.getMemoryCache().delete("conversation", "conversation_id = ?", whereArgs);
                return record;
            }
            this.logger.log("storeConversation() " + conversationId + ", isInit: " + isInit + ", dbConv: " + record);
            if (!json.isNull("is_reset") && json.getBoolean("is_reset")) {
                isReset = true;
            } else {
                isReset = false;
            }
            // With no record the whole field block is skipped; only members and leavers are still
            // applied below.
            if (record != null) {
                // Boolean flags are stored in the table record as Long 1 or 0.
                if (!json.isNull("can_post")) {
                    boolean canPost = json.getBoolean("can_post");
                    ConversationTable target = record;
                    Long one = 1L;
                    Long zero = 0L;
                    target.canPost = canPost ? one : zero;
                }
                if (!json.isNull("has_done_notifications")) {
                    boolean hasDoneNotifications = json.getBoolean("has_done_notifications");
                    ConversationTable target = record;
                    Long one = 1L;
                    Long zero = 0L;
                    target.hasDoneNotifications = hasDoneNotifications ? one : zero;
                }
                if (!json.isNull("has_taskboard")) {
                    boolean hasTaskboard = json.getBoolean("has_taskboard");
                    ConversationTable target = record;
                    Long one = 1L;
                    Long zero = 0L;
                    target.hasTaskboard = hasTaskboard ? one : zero;
                }
                if (!json.isNull("unread_count")) {
                    record.unreadCount = json.getLong("unread_count");
                }
                if (!json.isNull("inbox_time")) {
                    record.inboxTime = json.getLong("inbox_time");
                }
                // Snooze is derived from snooze_interval in seconds against the current Unix time.
                // A positive interval uses snooze_time if given, else now plus the interval; for
                // example, interval 3600 at now 1000 gives 4600 for both lastSnoozeTime and
                // snoozedUntil. Zero clears snoozedUntil and pulls a future lastSnoozeTime back to
                // now. Minus one and minus two are stored as they are in snoozedUntil and set
                // lastSnoozeTime to Long.MAX_VALUE; any other negative value stores 0 and leaves
                // lastSnoozeTime alone.
                if (!json.isNull("snooze_interval")) {
                    long snoozeInterval = json.getLong("snooze_interval");
                    long now = System.currentTimeMillis() / 1000;
                    long snoozeValue;
                    if (snoozeInterval > 0) {
                        long snoozeTime = json.optLong("snooze_time", snoozeInterval + now);
                        record.lastSnoozeTime = snoozeTime;
                        snoozeValue = snoozeTime;
                    } else {
                        if (snoozeInterval == 0) {
                            long cleared = 0L;
                            if (now < DataHelper.longOrZero(record.lastSnoozeTime)) {
                                record.lastSnoozeTime = now;
                            }
                            snoozeValue = cleared;
                        } else {
                            snoozeValue = 0;
                            if (snoozeInterval == -1) {
                                record.lastSnoozeTime = Long.MAX_VALUE;
                                snoozeValue = -1;
                            } else if (snoozeInterval == -2) {
                                record.lastSnoozeTime = Long.MAX_VALUE;
                                snoozeValue = -2;
                            }
                        }
                    }
                    record.snoozedUntil = snoozeValue;
                }
                // Team, admin, guest, pending, passive, assignee, default member and label lists
                // are kept as their JSON array text, not parsed.
                if (!json.isNull("teams")) {
                    JSONArray teams = json.getJSONArray("teams");
                    record.teamIds = teams.toString();
                }
                if (!json.isNull("admins")) {
                    JSONArray admins = json.getJSONArray("admins");
                    record.admins = admins.toString();
                }
                if (!json.isNull("guests")) {
                    JSONArray guests = json.getJSONArray("guests");
                    record.guestAccounts = guests.toString();
                }
                if (!json.isNull("pending")) {
                    JSONArray pending = json.getJSONArray("pending");
                    record.pendingAccounts = pending.toString();
                }
                if (!json.isNull("passive")) {
                    JSONArray passive = json.getJSONArray("passive");
                    record.passiveAccounts = passive.toString();
                }
                if (!json.isNull("assignees")) {
                    JSONArray assignees = json.getJSONArray("assignees");
                    record.assignees = assignees.toString();
                }
                if (!json.isNull("default_members")) {
                    JSONArray defaultMembers = json.getJSONArray("default_members");
                    record.defaultMembers = defaultMembers.toString();
                }
                if (!json.isNull("label_ids")) {
                    JSONArray labelIds = json.getJSONArray("label_ids");
                    record.labelIds = labelIds.toString();
                }
                if (!json.isNull("autojoin_url")) {
                    record.shareUrl = json.getString("autojoin_url");
                }
                if (!json.isNull("organisation_id")) {
                    record.organizationId = json.getString("organisation_id");
                }
                if (!json.isNull("is_autojoin")) {
                    boolean isAutojoin = json.getBoolean("is_autojoin");
                    ConversationTable target = record;
                    Long one = 1L;
                    Long zero = 0L;
                    target.isShared = isAutojoin ? one : zero;
                }
                if (!json.isNull("is_list")) {
                    boolean isList = json.getBoolean("is_list");
                    ConversationTable target = record;
                    Long one = 1L;
                    Long zero = 0L;
                    target.isList = isList ? one : zero;
                }
                if (!json.isNull("is_managed")) {
                    boolean isManaged = json.getBoolean("is_managed");
                    ConversationTable target = record;
                    Long one = 1L;
                    Long zero = 0L;
                    target.isManaged = isManaged ? one : zero;
                }
                if (!json.isNull("no_notifications")) {
                    boolean noNotifications = json.getBoolean("no_notifications");
                    ConversationTable target = record;
                    Long one = 1L;
                    Long zero = 0L;
                    target.noNotifications = noNotifications ? one : zero;
                }
                if (!json.isNull("is_disclose")) {
                    boolean isDisclose = json.getBoolean("is_disclose");
                    ConversationTable target = record;
                    Long one = 1L;
                    Long zero = 0L;
                    target.isDisclose = isDisclose ? one : zero;
                }
                if (!json.isNull("has_email_subject")) {
                    boolean hasEmailSubject = json.getBoolean("has_email_subject");
                    ConversationTable target = record;
                    Long one = 1L;
                    Long zero = 0L;
                    target.hasEmailSubject = hasEmailSubject ? one : zero;
                }
                // Each of the three init modes only sets its own flag to 1; no flag is reset here,
                // and an unrecognised mode changes nothing. The hash code test narrows the choice
                // and equals confirms the exact string.
                if (!json.isNull("mk_init_mode")) {
                    String initMode = json.getString("mk_init_mode");
                    if (initMode != null) {
                        int hashCode = initMode.hashCode();
                        if (hashCode != 1422573906) {
                            if (hashCode != 1623781012) {
                                if (hashCode == 1624186629 && initMode.equals("ic_tiny")) {
                                    record.initModeTiny = 1L;
                                }
                            } else if (initMode.equals("ic_full")) {
                                record.initModeFull = 1L;
                            }
                        } else if (initMode.equals("ic_header")) {
                            record.initModeHeader = 1L;
                        }
                    }
                }
                if (!json.isNull("is_url_preview_disabled")) {
                    boolean isUrlPreviewDisabled = json.getBoolean("is_url_preview_disabled");
                    ConversationTable target = record;
                    Long one = 1L;
                    Long zero = 0L;
                    target.urlPreviewsDisabled = isUrlPreviewDisabled ? one : zero;
                }
                // A new inbox message number also calls invalidateMessage on the upload storage
                // for this conversation.
                if (!json.isNull("inbox_message_nr")) {
                    record.inboxMessageNr = json.getLong("inbox_message_nr");
                    this.account.getUploadStorage().invalidateMessage(conversationId);
                }
                if (!json.isNull("last_inbox_nr")) {
                    record.lastInboxMessageNr = json.getLong("last_inbox_nr");
                }
                if (!json.isNull("file_horizon")) {
                    record.fileHorizon = json.getLong("file_horizon");
                }
                if (!json.isNull("hide_message_nr")) {
                    record.hideMessageNr = json.getLong("hide_message_nr");
                }
                if (!json.isNull("begin_message_nr")) {
                    record.beginMessageNr = json.getLong("begin_message_nr");
                }
                if (!json.isNull("fw_message_nr")) {
                    long fwMessageNr = json.getLong("fw_message_nr");
                    // The forward mark only moves up unless is_reset is set: with 50 stored, an
                    // incoming 40 keeps 50, while a reset stores 40.
                    if (isReset || DataHelper.longOrZero(record.fwMessageNr) < fwMessageNr) {
                        record.fwMessageNr = fwMessageNr;
                    }
                }
                if (!json.isNull("bw_message_nr")) {
                    long bwMessageNr = json.getLong("bw_message_nr");
                    // The backward mark only moves down, or is taken when the stored value is null
                    // or 0: with 30 stored, an incoming 10 is taken and 45 is ignored; is_reset
                    // always takes the incoming value.
                    if (isReset || DataHelper.longOrZero(record.bwMessageNr) > bwMessageNr || DataHelper.longOrZero(record.bwMessageNr) == 0L) {
                        record.bwMessageNr = bwMessageNr;
                    }
                }
                if (!json.isNull("my_message_nr")) {
                    record.myMessageNr = json.getLong("my_message_nr");
                }
                if (!json.isNull("join_message_nr")) {
                    record.joinMessageNr = json.getLong("join_message_nr");
                }
                if (!json.isNull("last_message_nr")) {
                    record.lastMessageNr = json.getLong("last_message_nr");
                }
                if (!json.isNull("show_message_nr")) {
                    record.showMessageNr = json.getLong("show_message_nr");
                }
                if (!json.isNull("delete_message_nr")) {
                    record.deleteMessageNr = json.getLong("delete_message_nr");
                }
                if (!json.isNull("last_message_time")) {
                    record.lastMessageTime = json.getLong("last_message_time");
                }
                // Unlike the other fields, an explicit JSON null here clears the stored pin state;
                // only a missing key leaves it unchanged.
                if (json.has("pin_sync_state")) {
                    if (!json.isNull("pin_sync_state")) {
                        record.pinSyncState = json.getJSONObject("pin_sync_state").toString();
                    } else {
                        record.pinSyncState = null;
                    }
                }
                if (!json.isNull("read_message_nr")) {
                    record.readMessageNr = json.getLong("read_message_nr");
                }
                if (!json.isNull("cmail")) {
                    record.cMail = json.getString("cmail");
                }
                if (!json.isNull("mk_conv_type")) {
                    record.convType = json.getString("mk_conv_type");
                }
                if (!json.isNull("topic")) {
                    record.topic = json.getString("topic");
                }
                if (!json.isNull("default_topic")) {
                    record.defaultTopic = json.getString("default_topic");
                }
            }
            // Members and leavers go to the member manager even when no record exists; the final
            // argument marks the leavers call.
            if (!json.isNull("members")) {
                MemberManager memberManager = this.memberStore;
                JSONArray members = json.getJSONArray("members");
                memberManager.updateMembers(members, conversationId, false);
            }
            if (!json.isNull("leavers")) {
                this.memberStore.updateMembers(json.getJSONArray("leavers"), conversationId, true);
            }
            // An unknown, non-init conversation is not stored; instead the push helper is asked to
            // init it in ic_tiny mode.
            if (record == null) {
                this.account.getPushHelper().initConversation2(
                        conversationId, "ic_tiny");
            } else {
                // The map entry is set here even for existing records, which puts a newly created
                // record in the map before it is written to the cache.
                Map<String, ConversationTable> map = this.conversationsById;
                String recordId = record.conversationId;
                map.put(recordId, record);
                // Non-init objects, and init objects without preferInsert, try an update first.
                // When no row matches, an init record is inserted, with any insert exception
                // ignored, and a non-init one triggers an ic_tiny init request instead.
                if (!preferInsert || !isInit) {
                    if (this.account.getMemoryCache().updateObject(record, "conversation_id = ?", whereArgs) == 0) {
                        if (isInit) {
                            try {
                                this.account.getMemoryCache().insertObject(record);
                            } catch (Exception ignored) {
                            }
                        } else {
                            this.account.getPushHelper().initConversation2(
                                    conversationId, "ic_tiny");
                        }
                    } else if (!isInit && DataHelper.longOrZero(record.inboxMessageNr) > -1) {
                        Cursor cursor = this.account.getMemoryCache().query("message", new String[]{"_id"}, "conversation_id = ? AND message_nr = ?", new String[]{conversationId, String.valueOf(DataHelper.longOrZero(record.inboxMessageNr))});
                        if (cursor != null) {
                            if (!cursor.moveToFirst()) {
                                notFound = true;
                            } else {
                                notFound = false;
                            }
                            cursor.close();
                            needsSync = notFound;
                        } else {
                            needsSync = true;
                        }
                        if (needsSync) {
                            this.logger.log("need to sync inbox message, initconv");
                            this.account.getPushHelper().initConversation2(
                                    conversationId, "ic_tiny");
                        }
                    }
                } else {
                    // With preferInsert on an init object, the insert comes first and an exception
                    // falls back to an update.
                    try {
                        this.account.getMemoryCache().insertObject(record);
                    } catch (Exception insertFailed) {
                        this.account.getMemoryCache().updateObject(record, "conversation_id = ?", whereArgs);
                    }
                }
            }
            // The view object is refreshed from the record, appended to the list only when it was
            // created here, and then published to observers.
            if (info != null) {
                info.fromRecord(record);
                if (isNew) {
                    synchronized (this.conversations) {
                        this.conversations.add(info);
                    }
                }
                this.conversationUpdates.onNext(info);
            }
            return record;
        } catch (JSONException e) {
            this.logger.error(e);
            return null;
        }
    }

    /**
     * Drops the id from the map and removes only the first list entry with that id; an absent id
     * changes nothing.
     */
    private final void removeConversation(String conversationId) {
        this.conversationsById.remove(conversationId);
        synchronized (this.conversations) {
            Iterator<ConversationInfo> iterator = this.conversations.iterator();
            while (true) {
                if (iterator.hasNext()) {
                    if (Objects.equals(iterator.next().getConversationId(), conversationId)) {
                        iterator.remove();
                        break;
                    }
                } else {
                    break;
                }
            }
        }
    }

    /**
     * Sorts by read timestamp, newest first, so 200 comes before 100. Equal timestamps fall back
     * to case-insensitive formatted names, so alpha precedes Beta. When either name is empty the
     * ids are compared case-sensitively, which needs a non-null id on the left.
     */
    private final class ConversationOrderComparator implements Comparator<ConversationInfo> {
        ConversationOrderComparator() {
        }

        @Override // java.util.Comparator
        public int compare(ConversationInfo lhs, ConversationInfo rhs) {
            int result;
            long lhsKey = lhs.getReadTimestamp();
            long rhsKey = rhs.getReadTimestamp();
            if (lhsKey > rhsKey) {
                return -1;
            }
            if (rhsKey > lhsKey) {
                return 1;
            }
            String lhsTitle = lhs.getFormattedName(true);
            String rhsTitle = rhs.getFormattedName(true);
            if (!TextUtils.isEmpty(lhsTitle) && !TextUtils.isEmpty(rhsTitle)) {
                result = lhsTitle.compareToIgnoreCase(rhsTitle);
            } else {
                String lhsId = lhs.getConversationId();
                String rhsId = rhs.getConversationId();
                result = lhsId.compareTo(rhsId);
            }
            return result;
        }
    }

    /**
     * Linear scan under the list monitor that returns the first view object whose id equals the
     * argument, or null; a null argument matches a conversation whose id is null.
     */
    public final ConversationInfo findConversation(String conversationId) {
        synchronized (this.conversations) {
            for (ConversationInfo conversation : this.conversations) {
                if (Objects.equals(conversation.getConversationId(), conversationId)) {
                    return conversation;
                }
            }
            return null;
        }
    }

    /**
     * Returns the shared list itself, not a copy, and takes no lock.
     */
    public final List<ConversationInfo> getConversations() {
        return this.conversations;
    }

    public final MemberManager getMemberStore() {
        return this.memberStore;
    }

    /**
     * Copies the list under its monitor and sorts the copy outside it, so the shared list's order
     * never changes and the lock is not held during comparisons.
     */
    public final List<ConversationInfo> getSortedConversations() {
        ArrayList<ConversationInfo> sorted;
        synchronized (this.conversations) {
            sorted = new ArrayList<>(this.conversations);
        }
        Collections.sort(sorted, new ConversationOrderComparator());
        return sorted;
    }

    /**
     * Emits the current view object, if any, read at subscription time, then every later update
     * published for the same id. When no conversation matches yet, the first part completes empty
     * and only later updates arrive. The subject is never completed in this class, so the stream
     * does not end on its own.
     */
    public final Observable<ConversationInfo> observeConversation(String conversationId) {
        Observable<ConversationInfo> observable = Maybe.fromCallable(() -> findConversation(conversationId)).toObservable().concatWith(this.conversationUpdates.filter(new ConversationIdMatcher(conversationId)::invoke));
        return observable;
    }

    /**
     * Combines one contact stream per member account id of the conversation into a list of
     * AccountView values. combineLatest emits only after every source has emitted once, and with
     * no members it completes without emitting. The member ids are read once at call time, so
     * later membership changes are not reflected.
     */
    public final Observable<List<AccountView>> observeContacts(ConversationInfo conversation) {
        List<String> accountIds = this.memberStore.getAccountIds(conversation.getConversationId());
        List<String> list = accountIds;
        ArrayList<Observable<?>> sources = new ArrayList<>(list.size());
        Iterator<String> iterator = list.iterator();
        while (iterator.hasNext()) {
            sources.add(this.contacts.observeContact(iterator.next()));
        }
        Observable<List<AccountView>> combined = Observable.combineLatest(sources, ItemListFilter.INSTANCE::invoke);
        return combined;
    }

    /**
     * Synchronized on the store, so calls to storeConversation never run in parallel. Entries are
     * processed in order. A thread interrupt stops the loop and returns the records stored so far,
     * and entries that are not objects or fail to store are left out of the result.
     */
    public final synchronized List<ConversationTable> storeConversations(JSONArray array, boolean preferInsert) {
        ArrayList stored = new ArrayList();
        int length = array.length();
        for (int i = 0; i < length; i++) {
            if (Thread.currentThread().isInterrupted()) {
                break;
            }
            try {
                JSONObject json = array.getJSONObject(i);
                ConversationTable record = storeConversation(json, preferInsert);
                if (record != null) {
                    stored.add(record);
                }
            } catch (JSONException e) {
                this.logger.error(e);
            }
        }
        return stored;
    }

    /**
     * For each conversation without a display name whose members include any of the given account
     * ids, asks the push helper once for an ic_header init. Works on a snapshot, so the lock is
     * not held during member lookups and push calls. Returns the argument unchanged.
     */
    public final Collection<String> updateHeaderIcons(List<String> accountIds) {
        List<ConversationInfo> snapshot;
        synchronized (this.conversations) {
            snapshot = new ArrayList<>(this.conversations);
        }
        for (ConversationInfo conversation : snapshot) {
            for (String accountId : accountIds) {
                if (TextUtils.isEmpty(conversation.getDisplayName()) && this.memberStore.getAccountIds(conversation.getConversationId()).contains(accountId)) {
                    this.account.getPushHelper().initConversation2(
                            conversation.getConversationId(), "ic_header");
                    break;
                }
            }
        }
        return accountIds;
    }

    /**
     * Stores the file horizon (the files seen up to here) of a conversation in the record, the view
     * object and the cache column.
     */
    public final void setFileHorizon(String conversationId, long fileHorizon) {
        // The cache row is written even when no record is held in memory, and the ConversationInfo
        // is left as it is.
        ConversationTable record = this.conversationsById.get(conversationId);
        if (record != null) {
            record.fileHorizon = fileHorizon;
        }
        ContentValues contentValues = new ContentValues();
        contentValues.put("file_horizon", Long.valueOf(fileHorizon));
        this.account.getMemoryCache().update("conversation", contentValues, "conversation_id = ?", new String[]{conversationId});
    }

    /**
     * Advances the forward message number from a stored message, using the larger of its message
     * number and flow message number, so 12 and 15 give 15. The value goes to the record, the view
     * object and the cache only when both in-memory entries exist and the view's last sync time is
     * lower, for example 14. Messages lacking a uid or a conversation id are ignored.
     */
    public final void updateForwardMessageNr(MessageDao message) {
        if (message.getMessageUid() != null && message.getConversationId() != null) {
            String conversationId = message.getConversationId();
            long messageNr = message.getMessageNr();
            long editMessageNr = message.getFlowMessageNr();
            if (editMessageNr > messageNr) {
                messageNr = editMessageNr;
            }
            ConversationInfo conversation = findConversation(conversationId);
            ConversationTable record = this.conversationsById.get(conversationId);
            if (conversation != null && record != null && conversation.getLastSyncTime() < messageNr) {
                record.fwMessageNr = messageNr;
                conversation.setLastSyncTime(messageNr);
                ContentValues contentValues = new ContentValues();
                contentValues.put("fw_message_nr", Long.valueOf(messageNr));
                this.account.getMemoryCache().update("conversation", contentValues, "conversation_id = ?", new String[]{conversationId});
            }
        }
    }

    /**
     * Name-only ordering: case-insensitive formatted names, falling back to a case-sensitive id
     * comparison when either name is empty, with no timestamp step.
     */
    public static final class ConversationNameComparator implements Comparator<ConversationInfo> {
        @Override // java.util.Comparator
        public int compare(ConversationInfo lhs, ConversationInfo rhs) {
            int result;
            String lhsTitle = lhs.getFormattedName(true);
            String rhsTitle = rhs.getFormattedName(true);
            if (!TextUtils.isEmpty(lhsTitle) && !TextUtils.isEmpty(rhsTitle)) {
                result = lhsTitle.compareToIgnoreCase(rhsTitle);
            } else {
                String lhsId = lhs.getConversationId();
                String rhsId = rhs.getConversationId();
                result = lhsId.compareTo(rhsId);
            }
            return result;
        }
    }
}
