/*
 * Sends account settings to account/configure with a RetryRequest built from 4 and null attached,
 * and includes only the fields the caller supplies.
 */
package api.request;

import app.download.HttpClient;

import io.veltedor.android.dao.RetryRequest;

import org.json.JSONException;

public class ConfigureAccountRequest extends ApiRequest {

    public ConfigureAccountRequest(String displayName, String phoneNr, String emailInterval, boolean updatePrivacy,
                                    boolean isFullPrivacyEnabled, boolean updateNewsletter, boolean isNewsletterDisabled) {
        super(HttpClient.getApiUrl() + "account/configure", new RetryRequest(4, null));

        try {
            // Each null string is left out of the body rather than sent.
            if (displayName != null) {
                put("display_name", displayName);
            }
            if (phoneNr != null) {
                put("phone_nr", phoneNr);
            }
            if (emailInterval != null) {
                put("email_interval", emailInterval);
            }
            // The boolean values are sent only when their update flag is true, because a plain
            // boolean has no null to mark it as unset. For example, updatePrivacy false drops
            // is_full_privacy whatever isFullPrivacyEnabled holds.
            if (updatePrivacy) {
                put("is_full_privacy", isFullPrivacyEnabled);
            }
            if (updateNewsletter) {
                put("is_newsletter_disabled", isNewsletterDisabled);
            }
        } catch (JSONException e) {
            logger.error(e);
        }

    }
}
