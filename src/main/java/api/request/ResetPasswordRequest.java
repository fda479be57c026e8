package api.request;

import app.download.HttpClient;

import org.json.JSONException;

public class ResetPasswordRequest extends ApiRequest {

    private final String emailKey = "email";

    public ResetPasswordRequest(String email) {
        super(HttpClient.getApiUrl() + "account/reset_password");

        try {
            // Only the email is sent. A null email drops the key.
            put(emailKey, email);
        } catch (JSONException e) {
            logger.error(e);
        }
    }
}
