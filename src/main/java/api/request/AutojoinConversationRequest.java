/*
 * Asks the API to join a conversation by its URL key, sent as conv_url_key next to the api_version
 * field set by ApiRequest.
 */
package api.request;

import app.download.HttpClient;

import org.json.JSONException;

public class AutojoinConversationRequest extends ApiRequest {

    public AutojoinConversationRequest (String convUrlKey) {
        super(HttpClient.getApiUrl() + "conversation/autojoin");

        try {
            put("conv_url_key", convUrlKey);
        } catch (JSONException e) {
            logger.error(e);
        }
    }
}
