/*
 * Builds an account/confirm body with the notification id, sent without attaching the stored web
 * ticket.
 */
package io.veltedor.android.request;

import io.veltedor.android.http.HttpHelper;

import org.json.JSONException;

public class ConfirmEmailRequest extends BaseRequest {
    public ConfirmEmailRequest(String notificationId) {
        super(HttpHelper.getApiUrl() + "account/confirm", false);

        try {
            this.put("notification_id", notificationId);
        } catch (JSONException ex) {
            log.error(ex);
        }
    }
}
