/*
 * Syncs a conversation's files starting at fromMessageNr, which is sent even when it is zero,
 * unlike in SyncConversationRequest.
 */
package api.request;

import app.download.HttpClient;

import org.json.JSONException;

public class SyncFilesRequest extends ApiRequest {

    public SyncFilesRequest(String conversationId, long fromMessageNr) {
        super(HttpClient.getApiUrl() + "conversation/sync_files/" + conversationId);

        try {
            put("from_message_nr", fromMessageNr);
        } catch (JSONException e) {
            logger.error(e);
        }
    }
}
