/*
 * Leaves the conversation whose topic is appended to the URL; the body holds only api_version.
 */
package api.request;

import app.download.HttpClient;

public class LeaveConversationRequest extends ApiRequest {

    public LeaveConversationRequest(String topic) {
        super(HttpClient.getApiUrl() + "conversation/leave/" + topic);
    }
}
