/*
 * Builds a ticketed account/configure body holding the old and new password; BaseRequest.toLog
 * masks both fields when it logs.
 */
package io.veltedor.android.request;

import io.veltedor.android.http.HttpHelper;

import org.json.JSONException;

public class ChangePasswordRequest extends BaseRequest {
    public ChangePasswordRequest(String oldPsw, String newPsw) {
        super(HttpHelper.getApiUrl() + "account/configure", true);
        try {
            this.put("old_password", oldPsw);
            this.put("password", newPsw);
        } catch (JSONException ex) {
            log.error(ex);
        }
    }
}
