/*
 * Builds an account/confirm_password body, sent without a ticket, that pairs the new password with
 * the token; the token goes under "notification_id".
 */
package io.veltedor.android.request;

import io.veltedor.android.http.HttpHelper;

import org.json.JSONException;

public class ResetPasswordRequest extends BaseRequest {
    public ResetPasswordRequest(String password, String token) {
        super(HttpHelper.getApiUrl() + "account/confirm_password", false);

        try {
            this.put("password", password);
            this.put("notification_id", token);
        } catch (JSONException ex) {
            log.error(ex);
        }
    }
}
