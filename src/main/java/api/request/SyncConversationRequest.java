/*
 * Syncs a conversation's messages in the given mk_direction.
 */
package api.request;

import app.download.HttpClient;

import org.json.JSONException;

public class SyncConversationRequest extends ApiRequest {

    public SyncConversationRequest(String conversationId, long firstMessageNr, String direction) {
        super(HttpClient.getApiUrl() + "conversation/sync/" + conversationId);
        try {
            // Only positive message numbers are sent, so 0 or a negative value syncs without
            // from_message_nr.
            if (firstMessageNr > 0)
                put("from_message_nr", firstMessageNr);

            put("mk_direction", direction);
        } catch (JSONException e) {
            logger.error(e);
        }
    }
}
