/*
 * Keeps an in-memory list of contact rows for one account session and hands them out as
 * AccountView wrappers. At construction the list is loaded from the session's memory cache and
 * then passed to contact events. Server JSON flows through updateContacts into upsertContact,
 * which writes each record to both the list and the cache table and then publishes it on a subject
 * that observeContact filters per account id. syncContacts pulls pages of contact records from the
 * events helper and passes them to the session outbox for parsing. Outside the constructor, each
 * access to the list in this class synchronizes on the list itself.
 */
package io.veltedor.android.storage;

import android.content.Context;
import android.database.Cursor;

import app.db.TableHelper;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

import veltedor.data.event.Contact_Sync;

import io.veltedor.android.dao.AccountSession;
import io.veltedor.android.dao.AccountView;
import io.veltedor.android.sync.EventsHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import app.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import io.reactivex.Observable;

import kotlin.Unit;

import app.db.tables.ContactTable;

public final class ContactStore implements UiNameResolver {
    private final Context context;
    private final AccountSession account;
    private final EventsHelper eventsHelper;
    private final Logger logger = new Logger(ContactStore.class.getSimpleName());
    /**
     * Hot stream of changed contacts. As a PublishSubject it delivers only items emitted after a
     * subscriber joins, with no replay.
     */
    private final io.reactivex.subjects.PublishSubject<AccountView> contactsSubject = io.reactivex.subjects.PublishSubject.create();
    /**
     * Backing list of cached rows, guarded by its own monitor. It holds the same instances that
     * findContact returns, so edits to those objects show in views built later.
     */
    private final List<ContactTable> contacts;

    public ContactStore(Context context, AccountSession veltedorAccount, EventsHelper eventsHelper) {
        super();
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(veltedorAccount, "veltedorAccount");
        Intrinsics.checkNotNullParameter(eventsHelper, "eventsHelper");
        this.context = context;
        this.account = veltedorAccount;
        this.eventsHelper = eventsHelper;
        this.logger.log("initializing data: contacts start");
        this.contacts = new ArrayList<>();
        // Reads every row of the contact table in the session's memory cache. A null cursor leaves
        // the list empty.
        Cursor cursor = veltedorAccount.getMemoryCache().queryAll("contact");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // A row that fails to map gives null and is skipped rather than added.
                ContactTable c = TableHelper.fromCursor(cursor, ContactTable.class);
                if (c != null) {
                    this.contacts.add(c);
                }
            }
            cursor.close();
        }
        this.logger.log("applying contacts events");
        // Passes the loaded list to the events helper, which runs only after every cached row has
        // been added.
        eventsHelper.applyContactEvents(contacts);
        this.logger.log("initializing data: contacts end");
    }

    /**
     * Bridges the Kotlin predicate to an RxJava filter by invoking it and unboxing the Boolean it
     * returns.
     */
    private static final boolean applyFilter(Function1 function, Object it) {
        Intrinsics.checkNotNullParameter(function, "$tmp0");
        return ((Boolean)function.invoke(it)).booleanValue();
    }

    /**
     * Merges one server contact record into the cache and the list, or removes it when the record
     * is flagged deleted, and returns the affected row or null. The is_deleted check uses isNull,
     * so a missing or null flag counts as not deleted. A JSONException, such as one from a missing
     * account_id, is logged and yields null.
     */
    private final ContactTable upsertContact(JSONObject object) {
        try {
            // The id is wrapped in an array because the cache update and delete calls take their
            // selection arguments as a String array.
            String[] accountId_e = new String[]{object.getString("account_id")};
            String accountId = accountId_e[0];
            Intrinsics.checkNotNull(accountId);
            ContactTable contact = findContact(accountId);
            if (object.isNull("is_deleted") || !object.getBoolean("is_deleted")) {
                // Records that a fresh row was created, so that row is appended to the list only
                // after the cache write.
                int isNew = 0;
                if (contact == null) {
                    isNew = 1;
                    contact = new ContactTable();
                    contact.accountId = accountId;
                }
                // Fields read with an isNull check keep their old value when the key is missing or
                // null, so a partial record overwrites only the fields it carries.
                if (!object.isNull("email")) {
                    contact.email = object.getString("email");
                }
                // display_email, status_emoji and status_message use has() instead. An explicit
                // JSON null clears the field, while a missing key leaves it unchanged.
                if (object.has("display_email")) {
                    if (!object.isNull("display_email")) {
                        contact.displayEmail = object.getString("display_email");
                    } else {
                        contact.displayEmail = null;
                    }
                }
                if (!object.isNull("veltedor_address")) {
                    contact.veltedorId = object.getString("veltedor_address");
                }
                if (!object.isNull("connected_email")) {
                    contact.connectedEmail = object.getString("connected_email");
                }
                if (!object.isNull("phone_nr")) {
                    contact.phone = object.getString("phone_nr");
                }
                if (!object.isNull("organisation_id")) {
                    contact.organizationId = object.getString("organisation_id");
                }
                if (!object.isNull("display_name")) {
                    contact.displayName = object.getString("display_name");
                }
                if (!object.isNull("mk_account_status")) {
                    contact.mkAccountStatus = object.getString("mk_account_status");
                }
                if (!object.isNull("alias_account_ids")) {
                    contact.aliasIds = object.getString("alias_account_ids");
                }
                if (!object.isNull("dialog_id")) {
                    contact.dialogId = object.getString("dialog_id");
                }
                if (!object.isNull("trial_end_time")) {
                    contact.trialEndTime = object.getLong("trial_end_time");
                }
                if (!object.isNull("my_taskboard_count")) {
                    contact.myTaskboardCount = object.getLong("my_taskboard_count");
                }
                if (!object.isNull("my_taskboard_todo_count")) {
                    contact.myTaskboardTodoCount = object.getLong("my_taskboard_todo_count");
                }
                if (!object.isNull("client_flags")) {
                    contact.clientFlags = object.getString("client_flags");
                }
                if (!object.isNull("is_hidden_for_add")) {
                    // Boolean flags are stored as Long 1 or 0; for example, is_hidden_for_add true
                    // becomes 1L.
                    contact.isHiddenForAdd = object.getBoolean("is_hidden_for_add") ? Long.valueOf(1L) : Long.valueOf(0L);
                }
                if (!object.isNull("has_my_taskboard")) {
                    contact.hasMyTaskboard = object.getBoolean("has_my_taskboard") ? Long.valueOf(1L) : Long.valueOf(0L);
                }
                if (!object.isNull("is_dialog_listed")) {
                    contact.isDialogListed = object.getBoolean("is_dialog_listed") ? Long.valueOf(1L) : Long.valueOf(0L);
                }
                if (!object.isNull("is_full_privacy")) {
                    contact.isFullPrivacy = object.getBoolean("is_full_privacy") ? Long.valueOf(1L) : Long.valueOf(0L);
                }
                if (!object.isNull("is_newsletter_disabled")) {
                    contact.isNewsletterDisabled = object.getBoolean("is_newsletter_disabled") ? Long.valueOf(1L) : Long.valueOf(0L);
                }
                if (!object.isNull("mk_email_interval")) {
                    contact.mkEmailInterval = object.getString("mk_email_interval");
                }
                if (!object.isNull("avatar_urls")) {
                    contact.avatarUrls = object.getString("avatar_urls");
                }
                if (!object.isNull("mk_push_new_message")) {
                    contact.mkPushNewMessage = object.getString("mk_push_new_message");
                }
                if (object.has("is_autogen_address")) {
                    // Unlike the other flags, an explicit null here stores 0 instead of keeping
                    // the old value.
                    contact.isAutogenAddress = object.isNull("is_autogen_address") || !object.getBoolean("is_autogen_address") ? Long.valueOf(0L) : Long.valueOf(1L);
                }
                if (object.has("status_emoji")) {
                    if (!object.isNull("status_emoji")) {
                        contact.statusEmoji = object.getString("status_emoji");
                    } else {
                        contact.statusEmoji = null;
                    }
                }
                if (object.has("status_message")) {
                    if (!object.isNull("status_message")) {
                        contact.statusMessage = object.getString("status_message");
                    } else {
                        contact.statusMessage = null;
                    }
                }
                if (!object.isNull("has_status_message")) {
                    contact.hasStatusMessage = object.getBoolean("has_status_message") ? Long.valueOf(1L) : Long.valueOf(0L);
                }
                if (!object.isNull("email_integration_disabled")) {
                    contact.isEmailIntegrationDisabled = object.getBoolean("email_integration_disabled") ? Long.valueOf(1L) : Long.valueOf(0L);
                }
                if (!object.isNull("group_conv_count")) {
                    // The count is read as an int and widened to the Long field.
                    contact.groupConvCount = (long)object.getInt("group_conv_count");
                }
                if (!object.isNull("is_org_admin")) {
                    contact.isOrgAdmin = object.getBoolean("is_org_admin") ? Long.valueOf(1L) : Long.valueOf(0L);
                }
                // Reset to null on every upsert, whatever value the row held before.
                contact.isContactSynced = null;
                // Tries an update by account id first. When no row matches (0 rows changed), the
                // contact is inserted, so a record that is new to the list but already in the
                // table is updated in place.
                if (account.getMemoryCache().updateObject(contact, "account_id = ?", accountId_e) == 0) {
                    account.getMemoryCache().insertObject(contact);
                }
                // Existing rows are already in the list and were edited in place, so only new ones
                // are appended.
                if (isNew != 0) {
                    synchronized (this.contacts) {
                        contacts.add(contact);
                    }
                }
                return contact;
            } else {
                // For a deleted record, the old row (if any) leaves the list, the table row is
                // deleted, and the old row is returned. An id that is not in the list returns
                // null, so callers skip it.
                if (contact != null) {
                    synchronized (this.contacts) {
                        contacts.remove(contact);
                    }
                }
                account.getMemoryCache().delete("contact", "account_id = ?", accountId_e);
                return contact;
            }
        } catch (JSONException e) {
            logger.error(e);
        }
        return null;
    }

    @Override
    public String resolveUiName(String accountId, int appNameResId) {
        Intrinsics.checkNotNullParameter(accountId, "accountId");
        AccountView contact = getContact(accountId);
        if (contact == null) {
            return null;
        }
        String nameOverride = appNameResId == 0 || !Intrinsics.areEqual(contact.getAccountId(), account.getAccountId()) ? null : this.context.getString(appNameResId);
        return nameOverride != null ? nameOverride : contact.getName();
    }

    /**
     * Linear scan under the list lock that returns the first row whose account id equals the
     * argument, or null. The returned row is the live cached object, not a copy.
     */
    public final ContactTable findContact(String accountId) {
        Intrinsics.checkNotNullParameter(accountId, "accountId");
        List contacts2 = contacts;
        synchronized (contacts2) {
            Iterator<ContactTable> iterator = contacts.iterator();
            ContactTable obj;
            do {
                if (!iterator.hasNext()) {
                    return null;
                }
                obj = iterator.next();
            } while (!Intrinsics.areEqual(obj.accountId, accountId));
            return obj;
        }
    }

    /**
     * Wraps the cached row in a fresh AccountView on each call, or returns null for an unknown id.
     */
    public final AccountView getContact(String accountId) {
        Intrinsics.checkNotNullParameter(accountId, "accountId");
        ContactTable c = findContact(accountId);
        return c != null ? new AccountView(c) : null;
    }

    /**
     * Builds views for the given ids in their order, skipping unknown ids and repeating a view for
     * a repeated id. A null list means every cached contact, copied under the lock. When sorting
     * is asked for, ContactComparator orders the result.
     */
    public final List<AccountView> getContacts(List<String> accountIds, boolean sort) {
        ArrayList accountViews = new ArrayList();
        if (accountIds != null) {
            Iterator it = accountIds.iterator();
            while (it.hasNext()) {
                String accountId = (String)it.next();
                // Each lookup takes the lock separately, so the list may change between ids.
                ContactTable contact_table = this.findContact(accountId);
                if (contact_table != null) {
                    accountViews.add(new AccountView(contact_table));
                }
            }
        } else {
            List contacts2 = contacts;
            synchronized (contacts2) {
                Iterator iterator = contacts.iterator();
                while (iterator.hasNext()) {
                    ContactTable c = (ContactTable)iterator.next();
                    accountViews.add(new AccountView(c));
                }
                Unit unit = Unit.INSTANCE;
            }
        }
        if (sort) {
            sortContacts((List<? extends AccountView>)accountViews);
        }
        return (List<AccountView>)accountViews;
    }

    /**
     * Returns the first contact whose email or display email equals the argument exactly
     * (case-sensitive), or null. For example, a lookup by display email matches even when the
     * primary email differs.
     */
    public final AccountView findByEmail(String email) {
        Intrinsics.checkNotNullParameter(email, "email");
        List contacts2 = contacts;
        synchronized (contacts2) {
            Iterator iterator = contacts.iterator();
            AccountView accountView;
            while (true) {
                if (!iterator.hasNext()) {
                    return null;
                }
                ContactTable c = (ContactTable)iterator.next();
                accountView = new AccountView(c);
                if (!Intrinsics.areEqual(accountView.getEmail(), email) && !Intrinsics.areEqual(accountView.getDisplayEmail(), email)) {
                    continue;
                }
                return accountView;
            }
        }
    }

    /**
     * Resolves the conversation's member ids from the profile member store and delegates to
     * getContacts, so members without a cached contact are left out.
     */
    public final List<AccountView> getConversationContacts(String conversationId, boolean sort) {
        Intrinsics.checkNotNullParameter(conversationId, "conversationId");
        return getContacts(account.getProfileStorage().getMemberStore().getAccountIds(conversationId), sort);
    }

    public final AccountView getSelfContact() {
        String accountId = this.account.getAccountId();
        Intrinsics.checkNotNullExpressionValue(accountId, "getAccountId(...)");
        return getContact(accountId);
    }

    /**
     * Emits the current view once (nothing if the id is unknown), then every later view published
     * for this id, all delivered on the Android main thread.
     */
    public final Observable<AccountView> observeContact(String accountId) {
        Intrinsics.checkNotNullParameter(accountId, "accountId");
        Observable<AccountView> observable = io.reactivex.Maybe.fromCallable(() -> getContact(accountId)).toObservable();
        Observable<AccountView> contactsSubject = this.contactsSubject;
        AccountIdFilter accountIdFilter;
        Function1 function = accountIdFilter = new AccountIdFilter(accountId);
        // concatWith subscribes to the subject only after the initial lookup completes. Because
        // the PublishSubject does not replay, only publications from then on are seen.
        return observable.concatWith(contactsSubject.filter(it -> applyFilter(function, it))).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * Publishes the current view of a cached contact to observers of observeContact, leaving the
     * list and the cache table unchanged. An unknown id does nothing.
     */
    public final void removeContact(String accountId) {
        Intrinsics.checkNotNullParameter(accountId, "accountId");
        AccountView contact = getContact(accountId);
        if (contact != null) {
            this.contactsSubject.onNext(contact);
        }
    }

    /**
     * Applies each JSON record through upsertContact and returns the rows it touched, including
     * removed ones, publishing a view of each to observers. Method-level synchronization
     * serializes whole batches, while the list lock still guards each list access. An entry that
     * is not an object is logged and skipped. A thread interrupt stops the loop and returns the
     * rows done so far.
     */
    public final synchronized List<ContactTable> updateContacts(JSONArray json) {
        Intrinsics.checkNotNullParameter(json, "array");
        ArrayList updatedContacts = new ArrayList();
        int index = 0;
        for (int length = json.length(); index < length; ++index) {
            if (Thread.currentThread().isInterrupted()) {
                break;
            }
            try {
                JSONObject contactItem = json.getJSONObject(index);
                Intrinsics.checkNotNullExpressionValue(contactItem, "getJSONObject(...)");
                ContactTable contact = upsertContact(contactItem);
                if (contact == null) {
                    continue;
                }
                updatedContacts.add(contact);
                // Deleted contacts are published too, carrying their last state.
                contactsSubject.onNext(new AccountView(contact));
            } catch (JSONException e) {
                this.logger.error(e);
            }
        }
        return (List<ContactTable>)updatedContacts;
    }

    /**
     * Sorts the given list in place by ContactComparator.
     */
    public final void sortContacts(List<? extends AccountView> contacts) {
        Intrinsics.checkNotNullParameter(contacts, "contacts");
        Collections.sort((List)contacts, new ContactStore.ContactComparator());
    }

    /**
     * Requests pages of up to 50 records, first with a null cursor and then with the cursor from
     * the last contact record read. The loop also stops when the helper returns null or a page
     * holds no contact records. The total is checked after each page, so with full pages of 50
     * contact records it stops after four.
     */
    public final void syncContacts() {
        // Pages through contact sync results until 200 records are synced or the cursor runs out
        int syncedCount = 0;
        String syncCursor = null;
        do {
            List eventSyncs = kotlin.collections.CollectionsKt.listOf((Object)new Contact_Sync(syncCursor, Long.valueOf(50L)));
            JSONArray events = eventsHelper.sendEventsAndStore(eventSyncs, true);
            if (events == null) break;
            JSONArray syncedItems = new JSONArray();
            int index = 0;
            for (int length = events.length(); index < length; ++index) {
                JSONObject event = null;
                try {
                    event = events.getJSONObject(index);
                    if (Intrinsics.areEqual("contact", event.getString("mk_rec_type"))) {
                        syncedItems.put((Object)event);
                        JSONObject syncState = event.optJSONObject("contact_sync_state");
                        if (syncState != null) {
                            // Each contact record overwrites the cursor, so the last one in the
                            // page decides where the next request starts. A record without sync
                            // state resets the cursor to null, which ends the loop unless a later
                            // record sets it again.
                            syncCursor = syncState.optString("sync_cursor", null);
                            continue;
                        }
                        syncCursor = null;
                    }
                } catch (JSONException e) {
                    // A bad entry is logged and skipped, and the rest of the page is still
                    // processed.
                    app.logging.Log2.exception(e);
                }
            }
            if (syncedItems.length() == 0) break;
            // Only records whose mk_rec_type is contact are handed to the outbox for parsing.
            account.getOutbox().parseStream(syncedItems);
            syncedCount += syncedItems.length();
        } while (syncedCount < 200 && syncCursor != null && syncCursor.length() != 0);
    }

    public static final class ContactComparator implements Comparator<AccountView> {
        @Override
        public int compare(AccountView lhs, AccountView rhs) {
            Intrinsics.checkNotNullParameter(lhs, "lhs");
            Intrinsics.checkNotNullParameter(rhs, "rhs");
            String left = lhs.getName();
            Intrinsics.checkNotNullExpressionValue(left, "getUIName(...)");
            String right = rhs.getName();
            Intrinsics.checkNotNullExpressionValue(right, "getUIName(...)");
            int cmp = kotlin.text.StringsKt.compareTo(left, right, true);
            if (cmp == 0) {
                String leftEmail = lhs.getDisplayEmail();
                if (leftEmail == null) {
                    leftEmail = lhs.getEmail();
                }
                Intrinsics.checkNotNull(leftEmail);
                String rightEmail = rhs.getDisplayEmail();
                if (rightEmail == null) {
                    rightEmail = rhs.getEmail();
                }
                Intrinsics.checkNotNull(rightEmail);
                cmp = kotlin.text.StringsKt.compareTo(leftEmail, rightEmail, true);
            }
            return cmp;
        }
    }
}
