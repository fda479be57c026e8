/*
 * Builds the ticketed conversation/create body from a recipients string, first message and topic.
 * JSONObject.put with a null value removes the key, so null arguments are simply absent.
 */
package io.veltedor.android.request;

import io.veltedor.android.http.HttpHelper;

import org.json.JSONException;

public class CreateConversationRequest extends BaseRequest {

    public CreateConversationRequest(String emails, String message, String topic) {
        super(HttpHelper.getApiUrl() + "conversation/create", true);

        try {
            this.put("emails", emails);
            this.put("message", message);
            this.put("topic", topic);
        } catch (JSONException ex) {
            log.error(ex);
        }
    }
}
