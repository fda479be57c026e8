package io.veltedor.android.dao;

import com.google.gson.annotations.SerializedName;

/**
 * A section's sync_state JSON: the cursor to send with the next task sync request.
 */
public class SectionTaskExtra {

    @SerializedName("sync_cursor")
    private String syncToken;

    public String getToken() {
        return syncToken;
    }
}
