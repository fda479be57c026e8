/*
 * Builds a ticketed conversation/disclose body for the conversation in the URL, sending the emails
 * string together with one message number as "message_nr".
 */
package io.veltedor.android.request;

import io.veltedor.android.http.HttpHelper;

import org.json.JSONException;

public class DiscloseRequest extends BaseRequest {

    public DiscloseRequest(String conversationId, String emails, long messageNr) {
        super(HttpHelper.getApiUrl() + "conversation/disclose/" + conversationId, true);

        try {
            this.put("emails", emails);
            this.put("message_nr", messageNr);
        } catch (JSONException ex) {
            log.error(ex);
        }
    }
}
