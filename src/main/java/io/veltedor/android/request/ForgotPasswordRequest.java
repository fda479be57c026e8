/*
 * Builds an account/reset_password body holding just the email; BaseRequest is told not to attach
 * the stored web ticket.
 */
package io.veltedor.android.request;

import io.veltedor.android.http.HttpHelper;

import org.json.JSONException;

public class ForgotPasswordRequest extends BaseRequest {

    private final String KEY_EMAIL = "email";

    public ForgotPasswordRequest(String email) {
        super(HttpHelper.getApiUrl() + "account/reset_password", false);

        try {
            this.put(KEY_EMAIL, email);
        } catch (JSONException ex) {
            log.error(ex);
        }
    }
}
