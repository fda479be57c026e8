/*
 * Builds a ticketed conversation/sync_files body for the conversation in the URL, sending the
 * files horizon as "from_message_nr".
 */
package io.veltedor.android.request;

import io.veltedor.android.http.HttpHelper;

import org.json.JSONException;

public class SyncFilesRequest extends BaseRequest {

    public SyncFilesRequest(String conversationId, long filesHorizon) {
        super(HttpHelper.getApiUrl() + "conversation/sync_files/" + conversationId, true);

        try {
	        this.put("from_message_nr", filesHorizon);
        } catch (JSONException ex) {
            log.error(ex);
        }
    }
}
