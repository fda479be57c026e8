/*
 * Keeps the account's organizations both in the memory cache's "organization" table and in an
 * in-memory list loaded once at construction, and publishes saved organizations to observers.
 * saveOrganizations feeds each JSON object to saveOrganization. That method either upserts the
 * organization, adds it to the list if it is new and emits it on the changes subject, or, when
 * is_deleted is true, removes it from the list and deletes its row. findOrganization reads the
 * list, and observeOrganization combines that lookup with later matching emissions.
 */
package io.veltedor.android.storage;

import android.database.Cursor;

import app.db.TableHelper;

import io.veltedor.android.dao.AccountSession;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import app.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import io.reactivex.subjects.PublishSubject;

import io.reactivex.Maybe;

import app.db.tables.OrganizationTable;

import io.reactivex.Observable;

public final class OrganizationRepository {

    private final Logger log;
    private final AccountSession account;
    /**
     * A hot stream of each organization that saveOrganization stores. Deletions are not emitted,
     * and a subscriber sees only the emissions made after it subscribes.
     */
    private final PublishSubject<OrganizationTable> changes;
    /**
     * An in-memory copy of the table. Every access locks on this list, and saveOrganization keeps
     * it in step with the table.
     */
    private final List<OrganizationTable> organizations;

    public OrganizationRepository(AccountSession veltedorAccount) {
        this.log = new Logger(OrganizationRepository.class.getSimpleName());
        PublishSubject<OrganizationTable> pSubject = PublishSubject.create();
        this.changes = pSubject;

        this.account = veltedorAccount;
        this.log.info("initializing data: orgs start");
        this.organizations = new ArrayList();
        // Reads every stored row once, and skips rows for which fromCursor returns null; a null
        // cursor leaves the list empty.
        Cursor cursor = veltedorAccount.getMemoryCache().queryAll("organization");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                OrganizationTable data = TableHelper.fromCursor(cursor, OrganizationTable.class);
                if (data != null) {
                    this.organizations.add(data);
                }
            }
            cursor.close();
        }
        this.log.info("initializing data: orgs end");
    }

    /**
     * Unboxes the Boolean returned by a Kotlin predicate so that it can serve as an RxJava filter.
     */
    private static final boolean matchesFilter(Function1 function, Object obj) {
        return ((Boolean) function.invoke(obj)).booleanValue();
    }

    private final OrganizationTable saveOrganization(JSONObject organizationData) {
        int isNew;
        try {
            OrganizationTable organization;
            // The JSON key is spelled organisation_id, while the table column is organization_id.
            // A missing key throws JSONException, which is caught below and yields null.
            String organizationId = organizationData.getString("organisation_id");
            String[] whereArgs = new String[] {organizationId};
            OrganizationTable organization2 = findOrganization(organizationId);
            // An absent, null or false is_deleted means keep or update; only an explicit true
            // deletes.
            if (organizationData.isNull("is_deleted") || !organizationData.getBoolean("is_deleted")) {
                if (organization2 == null) {
                    organization = new OrganizationTable();
                    organization.organizationId = organizationId;
                    // isNew ensures that only freshly built objects are appended to the list. An
                    // existing object is changed in place, which already updates its list entry.
                    isNew = 1;
                } else {
                    organization = organization2;
                    isNew = 0;
                }
                if (!organizationData.isNull("organisation_founder_id")) {
                    organization.organizationFounderId = organizationData.getString("organisation_founder_id");
                }
                if (!organizationData.isNull("organisation_name")) {
                    organization.organizationName = organizationData.getString("organisation_name");
                }
                if (!organizationData.isNull("avatar_urls")) {
                    organization.avatarUrls = organizationData.getString("avatar_urls");
                }
                if (!organizationData.isNull("version_nr")) {
                    organization.versionNr = organizationData.getLong("version_nr");
                }
                if (!organizationData.isNull("trial_time")) {
                    organization.trialTime = organizationData.getLong("trial_time");
                }
                if (!organizationData.isNull("is_admin")) {
                    // Booleans are stored as 1 or 0 in long fields.
                    organization.isAdmin = organizationData.getBoolean("is_admin") ? 1L : 0L;
                }
                if (!organizationData.isNull("show_not_managed_banner")) {
                    organization.showNotManagedBanner = organizationData.getBoolean("show_not_managed_banner") ? 1L : 0L;
                }
                if (!organizationData.isNull("show_outside_members_banner")) {
                    organization.showOutsideMembersBanner = organizationData.getBoolean("show_outside_members_banner") ? 1L : 0L;
                }
                if (!organizationData.isNull("delete_files")) {
                    organization.deleteFiles = organizationData.getBoolean("delete_files") ? 1L : 0L;
                }
                if (account.getMemoryCache().updateObject(organization, "organization_id = ?", whereArgs) == 0) {
                    account.getMemoryCache().insertObject(organization);
                }
                if (isNew != 0) {
                    synchronized (organizations) {
                        organizations.add(organization);
                    }
                }
                changes.onNext(organization);
                return organization;
            } else {
                if (organization2 != null) {
                    synchronized (organizations) {
                        organizations.remove(organization2);
                    }
                }
                account.getMemoryCache().delete("organization", "organization_id = ?", whereArgs);
                // Returns the object that was in the list, or null if the organization was
                // unknown; in that case saveOrganizations leaves it out of its result.
                return organization2;
            }
        } catch (JSONException e) {
            log.error(e);
            return null;
        }
    }

    public final OrganizationTable findOrganization(String orgId) {
        synchronized (organizations) {
            for (OrganizationTable organization : organizations) {
                if (Intrinsics.areEqual(organization.organizationId, orgId)) {
                    return organization;
                }
            }
            return null;
        }
    }

    // Current organization (if known), followed by later changes to it.
    public final Observable<OrganizationTable> observeOrganization(String organizationId) {
        // Maybe.fromCallable completes empty when findOrganization returns null, so an unknown
        // organization yields no first item, only later changes.
        Observable<OrganizationTable> initial = Maybe.fromCallable(() -> findOrganization(organizationId)).toObservable();
        Observable<OrganizationTable> changeStream = this.changes;
        Function1 function = new OrganizationIdFilter(organizationId);
        // concatWith subscribes to the changes subject only after the initial lookup completes,
        // and from then on only emissions with a matching ID pass the filter. For example,
        // observing "o1" gets the cached o1 if there is one, then each later save of o1, and no
        // saves of other organizations.
        Observable<OrganizationTable> result = initial.concatWith(changeStream.filter(change -> matchesFilter(function, change)));
        return result;
    }

    /**
     * Synchronized on this repository so that batches do not interleave. An interrupt stops the
     * loop before the next element and returns the partial list.
     */
    public final synchronized List<OrganizationTable> saveOrganizations(JSONArray array) {
        ArrayList<OrganizationTable> arrayList = new ArrayList<>();
        int length = array.length();
        for (int i = 0; i < length; i++) {
            if (Thread.currentThread().isInterrupted()) {
                return arrayList;
            }
            try {
                JSONObject jsonObject = array.getJSONObject(i);
                OrganizationTable organization = saveOrganization(jsonObject);
                if (organization != null) {
                    arrayList.add(organization);
                }
            } catch (JSONException e) {
                log.error(e);
            }
        }
        return arrayList;
    }
}
