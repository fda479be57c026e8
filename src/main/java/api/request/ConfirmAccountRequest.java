/*
 * Confirms an account by posting the notification id to account/confirm, next to the api_version
 * field that every ApiRequest carries.
 */
package api.request;

import app.download.HttpClient;

import org.json.JSONException;

public class ConfirmAccountRequest extends ApiRequest {

    public ConfirmAccountRequest(String notificationId) {
        super(HttpClient.getApiUrl() + "account/confirm");

        try {
            put("notification_id", notificationId);
        } catch (JSONException e) {
            logger.error(e);
        }
    }
}
