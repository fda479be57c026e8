/*
 * Starts registration through account/register/v2 with only an email, unlike RegisterRequest.
 */
package api.request;

import app.download.HttpClient;

import org.json.JSONException;

public class RegisterV2Request extends ApiRequest {

    public RegisterV2Request(String email) {
        super(HttpClient.getApiUrl() + "account/register/v2");

        try {
            put("email", email);
        } catch (JSONException e) {
            logger.error(e);
        }
    }
}
