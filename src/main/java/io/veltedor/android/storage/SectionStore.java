/*
 * Applies SectionUpdate objects to the "section" table of the account's memory cache, with no
 * in-memory list. saveSections hands each update to saveSection, which looks up the row and then
 * either deletes it or merges the given fields and writes it back.
 */
package io.veltedor.android.storage;

import io.veltedor.android.dao.AccountSession;
import io.veltedor.android.dao.SectionUpdate;

import java.util.ArrayList;
import java.util.List;

import app.db.tables.SectionTable;

public class SectionStore {
    private final AccountSession account;
    private final com.google.gson.Gson converter;

    public SectionStore(AccountSession accountSession, com.google.gson.Gson converter) {
        this.account = accountSession;
        this.converter = converter;
    }

    private SectionTable saveSection(SectionUpdate sectionUpdate) {
        String where;
        // The row is keyed by conversation ID and section ID, or by section ID alone when the
        // conversation ID is null; e.g. null and "s1" give "section_id = ?" with ["s1"].
        String[] whereParams = new String[] {sectionUpdate.getConversationId(), sectionUpdate.getSectionId()};
        if (sectionUpdate.getConversationId() == null) {
            whereParams = new String[] {sectionUpdate.getSectionId()};
            where = "section_id = ?";
        } else {
            where = "conversation_id = ? AND section_id = ?";
        }
        SectionTable section = account.getMemoryCache().findFirst(SectionTable.class, where, whereParams);
        if (section == null) {
            section = new SectionTable();
            section.conversationId = sectionUpdate.getConversationId();
            section.sectionId = sectionUpdate.getSectionId();
        }
        // A deleted update removes the matching rows and returns the looked-up or freshly built
        // object without saving it.
        if ((sectionUpdate.getIsDeleted() != null) && sectionUpdate.getIsDeleted().get()) {
            account.getMemoryCache().delete("section", where, whereParams);
            return section;
        }
        // Each field wrapper is applied only when it is not null. An absent wrapper leaves the
        // stored value as it is, while a present one overwrites it, even with null.
        if (sectionUpdate.getSectionType() != null) {
            section.mkSectionType = sectionUpdate.getSectionType().get();
        }
        if (sectionUpdate.getSectionSubtype() != null) {
            section.mkSectionSubtype = sectionUpdate.getSectionSubtype().get();
        }
        if (sectionUpdate.getWeight() != null) {
            Double weight = sectionUpdate.getWeight().get();
            // The double weight is narrowed to a float, e.g. 1.5 stays 1.5.
            section.weight = weight != null ? Float.valueOf(weight.floatValue()) : null;
        }
        if (sectionUpdate.getSectionName() != null) {
            section.sectionName = sectionUpdate.getSectionName().get();
        }
        if (sectionUpdate.getSyncState() != null) {
            // The sync state is kept as a JSON string produced by Gson, or as null when it is
            // cleared.
            section.syncState = sectionUpdate.getSyncState().get() != null ?
                    converter.toJson(sectionUpdate.getSyncState().get()) : null;
        }
        // Update first, and insert when the update returns 0 or less.
        if (account.getMemoryCache().updateObject(section, where, whereParams) <= 0) {
            account.getMemoryCache().insertObject(section);
        }
        return section;
    }

    public synchronized List<SectionTable> saveSections(List<SectionUpdate> sectionUpdates) {
        ArrayList<SectionTable> arrayList;
        arrayList = new ArrayList<SectionTable>();
        for (SectionUpdate update : sectionUpdates) {
            if (Thread.currentThread().isInterrupted()) {
                return arrayList;
            }
            SectionTable saved = saveSection(update);
            if (saved != null) {
                arrayList.add(saved);
            }
        }
        return arrayList;
    }
}
