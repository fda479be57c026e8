/*
 * Posts the emails string to conversation/disclose_all for the topic in the URL path; the string
 * is sent as given, without splitting.
 */
package api.request;

import app.download.HttpClient;

import org.json.JSONException;

public class DiscloseAllRequest extends ApiRequest {

    public DiscloseAllRequest(String topic, String emails) {
        super(HttpClient.getApiUrl() + "conversation/disclose_all/" + topic);

        try {
            put("emails", emails);
        } catch (JSONException e) {
            logger.error(e);
        }
    }

}
