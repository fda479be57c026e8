/*
 * Holds one section change as Gson maps it from JSON by the serialized key names, with no logic of
 * its own. The getters hand back the holders unchanged. Callers must check a holder for null
 * before reading its value, because that is the only thing that tells an absent key from a cleared
 * value.
 */
package io.veltedor.android.dao;

import app.db.ValueHolder;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

/**
 * A section or my_section record, parsed with OptionalTypeAdapterFactory. A null holder means the
 * key was absent from the record; a holder wrapping null means the record cleared the value.
 */
public class SectionUpdate {

    /**
     * The two ids are plain strings, not holders, so a missing key and a JSON null both leave null
     * here.
     */
    @SerializedName("conversation_id")
    private String conversationId;

    @SerializedName("section_id")
    private String sectionId;

    @SerializedName("is_deleted")
    private ValueHolder<Boolean> isDeleted;

    @SerializedName("mk_section_type")
    private ValueHolder<String> sectionType;

    @SerializedName("mk_section_subtype")
    private ValueHolder<String> sectionSubtype;

    @SerializedName("weight")
    private ValueHolder<Double> weight;

    @SerializedName("section_name")
    private ValueHolder<String> sectionName;

    /**
     * Kept as raw JSON; SectionTaskExtra is the shape that reads the sync_cursor out of it.
     */
    @SerializedName("sync_state")
    private ValueHolder<JsonObject> syncState;

    public String getConversationId() {
        return conversationId;
    }

    public String getSectionId() {
        return sectionId;
    }

    public ValueHolder<Boolean> getIsDeleted() {
        return isDeleted;
    }

    public ValueHolder<String> getSectionType() {
        return sectionType;
    }

    public ValueHolder<String> getSectionSubtype() {
        return sectionSubtype;
    }

    public ValueHolder<Double> getWeight() {
        return weight;
    }

    public ValueHolder<String> getSectionName() {
        return sectionName;
    }

    public ValueHolder<JsonObject> getSyncState() {
        return syncState;
    }
}
