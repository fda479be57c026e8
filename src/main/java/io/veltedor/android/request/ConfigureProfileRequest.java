/*
 * Builds a ticketed account/configure body holding only the profile fields given. It carries
 * RetryRequest(4, null), so isRetryNeeded returns true.
 */
package io.veltedor.android.request;

import io.veltedor.android.dao.RetryRequest;
import io.veltedor.android.http.HttpHelper;

import org.json.JSONException;

/**
 * Configure your own account.
 */
public class ConfigureProfileRequest extends BaseRequest {
    public ConfigureProfileRequest(String displayName, String phoneNr, String interval, boolean isFullPrivacyUpdated, boolean isFullPrivacy) {
        super(HttpHelper.getApiUrl() + "account/configure", true, new RetryRequest(4, null));

        try {
            // Null arguments are left out of the body rather than sent as null.
            if (null != displayName) { this.put("display_name", displayName); }
            if (null != phoneNr) { this.put("phone_nr", phoneNr); }
            if (null != interval) { this.put("email_interval", interval); }
            // is_full_privacy is sent only when isFullPrivacyUpdated is true; otherwise
            // isFullPrivacy is ignored.
            if (isFullPrivacyUpdated) { this.put("is_full_privacy", isFullPrivacy); }
        } catch (JSONException ex) {
            log.error(ex);
        }
    }
}
