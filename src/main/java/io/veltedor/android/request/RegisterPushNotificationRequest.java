/*
 * Builds a ticketed account/configure_android body sending the given GCM token as
 * "registration_id".
 */
package io.veltedor.android.request;

import io.veltedor.android.http.HttpHelper;

import org.json.JSONException;

public class RegisterPushNotificationRequest extends BaseRequest {
	public RegisterPushNotificationRequest(String gcmToken) {
		super(HttpHelper.getApiUrl() + "account/configure_android", true);
		try {
			this.put("registration_id", gcmToken);
		} catch (JSONException ex) {
			log.error(ex);
		}
	}
}
