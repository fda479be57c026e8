/*
 * Registers an account at account/register with an email, password and display name; because
 * password is present, toSafeString masks it before the body is logged.
 */
package api.request;

import app.download.HttpClient;

import org.json.JSONException;

public class RegisterRequest extends ApiRequest {

    private final String emailKey = "email";
    private final String passwordKey = "password";
    private final String displayNameKey = "display_name";

    public RegisterRequest(String email, String displayName, String password) {
        super(HttpClient.getApiUrl() + "account/register");

        try {
            put(emailKey, email);
            put(passwordKey, password);
            put(displayNameKey, displayName);
        } catch (JSONException e) {
            logger.error(e);
        }
    }
}
