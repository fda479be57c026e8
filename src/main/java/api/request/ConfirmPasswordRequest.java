/*
 * Confirms a password by sending it together with the notification id; when logged through
 * toSafeString, the password is replaced with asterisks.
 */
package api.request;

import app.download.HttpClient;

import org.json.JSONException;

public class ConfirmPasswordRequest extends ApiRequest {

    public ConfirmPasswordRequest(String password, String notificationId) {
        super(HttpClient.getApiUrl() + "account/confirm_password");

        try {
            put("password", password);
            put("notification_id", notificationId);
        } catch (JSONException e) {
            logger.error(e);
        }
    }
}
