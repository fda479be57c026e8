/*
 * Discloses to one email within the topic's conversation and sends it under the plural emails key,
 * together with the disclosure message number.
 */
package api.request;

import app.download.HttpClient;

import org.json.JSONException;

public class DiscloseRequest extends ApiRequest {

    public DiscloseRequest(String topic, String email, long disclosureMessageNr) {
        super(HttpClient.getApiUrl() + "conversation/disclose/" + topic);

        try {
            put("emails", email);
            put("message_nr", disclosureMessageNr);
        } catch (JSONException e) {
            logger.error(e);
        }
    }
}
