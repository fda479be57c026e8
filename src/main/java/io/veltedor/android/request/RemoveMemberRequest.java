/*
 * Builds the ticketed body that removes members from the conversation whose id ends the URL,
 * sending the emails string under "emails".
 */
package io.veltedor.android.request;

import io.veltedor.android.http.HttpHelper;

import org.json.JSONException;

public class RemoveMemberRequest extends BaseRequest {

    public RemoveMemberRequest(String emails, String conversationId) {
        super(HttpHelper.getApiUrl() + "conversation/remove_members/" + conversationId, true);

        try {
            this.put("emails", emails);
        } catch (JSONException ex) {
            log.error(ex);
        }
    }
}
