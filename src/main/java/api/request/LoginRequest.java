/*
 * Logs in with an email and password and always sets remember_me to true; toSafeString masks the
 * password whenever the body is logged.
 */
package api.request;

import app.download.HttpClient;

import org.json.JSONException;

public class LoginRequest extends ApiRequest {

    private final String emailKey = "email";
    private final String passwordKey = "password";
    private final String rememberMeKey = "remember_me";

    public LoginRequest(String email, String password) {
        super(HttpClient.getApiUrl() + "account/login");

        try {
            put(emailKey, email);
            put(passwordKey, password);
            put(rememberMeKey, true);
        } catch (JSONException e) {
            logger.error(e);
        }
    }
}
