/*
 * Confirms an account through the v2 endpoint, sending the notification id, display name, veltedor
 * address and password in one body. Any null argument is left out of the JSON, because org.json
 * put removes a key that is given null.
 */
package api.request;

import app.download.HttpClient;

import org.json.JSONException;

public class ConfirmAccountV2Request extends ApiRequest {

    public ConfirmAccountV2Request(String notificationId, String display_name, String veltedor_address, String password) {
        super(HttpClient.getApiUrl() + "account/confirm/v2");

        try {
            put("notification_id", notificationId);
            put("display_name", display_name);
            put("veltedor_address", veltedor_address);
            put("password", password);

        } catch (JSONException e) {
            logger.error(e);
        }
    }
}
