/*
 * Authenticates with a Google token by posting it to authenticate/google under the token key.
 */
package api.request;

import app.download.HttpClient;

import org.json.JSONException;

public class GoogleAuthRequest extends ApiRequest {

    public GoogleAuthRequest(String token) {
        super(HttpClient.getApiUrl() + "authenticate/google");

        try {
            put("token", token);
        } catch (JSONException e) {
            logger.error(e);
        }
    }
}
