/*
 * Builds a ticketed conversation/show_activity body whose fields depend on the enter and edit
 * flags.
 */
package io.veltedor.android.request;

import io.veltedor.android.http.HttpHelper;

import org.json.JSONException;

public class ShowActivityRequest extends BaseRequest {

    public ShowActivityRequest(String conversationId , boolean isWrite, long messageNr, boolean enter, boolean edit) {
        super(HttpHelper.getApiUrl() + "conversation/show_activity/" + conversationId, true);

        try {
			// is_writing is sent only when enter is false, and message_nr only when edit is true.
			// Example: enter=true and edit=false send just the ticket and api_version.
			if (!enter) { this.put("is_writing", isWrite); }
            if (edit) { this.put("message_nr", messageNr); }

        } catch (JSONException ex) {
            log.error(ex);
        }
    }
}
