/*
 * Changes the password through account/configure by sending the old and new passwords;
 * toSafeString masks both because password is present.
 */
package api.request;

import app.download.HttpClient;

import org.json.JSONException;

public class ConfigurePasswordRequest extends ApiRequest {
    public ConfigurePasswordRequest(String originalPw, String newPw) {
        super(HttpClient.getApiUrl() + "account/configure");

        try {
            put("old_password", originalPw);
            put("password", newPw);
        } catch (JSONException e) {
            logger.error(e);
        }
    }
}
