/*
 * Builds an authenticate/google body, sent without a stored ticket, that carries the display name
 * and the Google id token under "jwt".
 */
package io.veltedor.android.request;

import io.veltedor.android.http.HttpHelper;

import org.json.JSONException;

/**
 * Login with google account.
 */
public class LoginGoogleRequest extends BaseRequest {

    public LoginGoogleRequest(String name, String id_token) {
        super(HttpHelper.getApiUrl() + "authenticate/google", false);

        try {
            this.put("display_name", name);
            this.put("jwt", id_token);
        } catch (JSONException ex) {
            log.error(ex);
        }
    }
}
