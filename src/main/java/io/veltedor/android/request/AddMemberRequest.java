/*
 * Builds the ticketed body that adds members to the conversation whose id ends the URL, sending
 * the given address under "emails".
 */
package io.veltedor.android.request;

import io.veltedor.android.http.HttpHelper;

import org.json.JSONException;

public class AddMemberRequest extends BaseRequest {
    public AddMemberRequest(String email, String conversationId) {
        super(HttpHelper.getApiUrl() + "conversation/add_members/" + conversationId, true);
        try {
            this.put("emails", email);
        } catch (JSONException ex) {
            log.error(ex);
        }
    }
}
