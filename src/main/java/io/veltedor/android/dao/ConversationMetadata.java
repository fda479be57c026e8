package io.veltedor.android.dao;

import com.google.gson.annotations.SerializedName;

/**
 * A conversation's pin_sync_state JSON: the cursor to send with the next pin sync request.
 */
public class ConversationMetadata {

    @SerializedName("sync_cursor")
    private String id;

    public String getId() {
        return id;
    }

    @Override
    public String toString() {
        return "ConversationMetadata{sync_cursor=" + id + "}";
    }
}
