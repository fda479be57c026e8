/*
 * Prepares a registration through account/prepare/v2 by sending the registration mail and the
 * registration code together in one body.
 */
package api.request;

import app.download.HttpClient;

import org.json.JSONException;

public class PrepareRegistrationRequest extends ApiRequest {

    public PrepareRegistrationRequest(String registrationMail, String registrationCode) {
        super(HttpClient.getApiUrl() + "account/prepare/v2");

        try {
            put("registration_mail", registrationMail);
            put("registration_code", registrationCode);
        } catch (JSONException e) {
            logger.error(e);
        }
    }
}
