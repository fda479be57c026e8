/*
 * Builds a ticketed conversation/disclose_all body for the conversation in the URL, passing the
 * emails string unchanged under "emails".
 */
package io.veltedor.android.request;

import io.veltedor.android.http.HttpHelper;

import org.json.JSONException;

public class DiscloseAllRequest extends BaseRequest {

    public DiscloseAllRequest(String conversationId, String emails) {
        super(HttpHelper.getApiUrl() + "conversation/disclose_all/" + conversationId, true);

        try {
            this.put("emails", emails);
        } catch (JSONException ex) {
            log.error(ex);
        }
    }
}
