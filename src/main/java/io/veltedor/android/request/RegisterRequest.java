/*
 * Builds an account/register body, sent without a ticket, with email, password and display name.
 * toLog masks the password field when it logs.
 */
package io.veltedor.android.request;

import io.veltedor.android.http.HttpHelper;

import org.json.JSONException;

public class RegisterRequest extends BaseRequest {

	private final String KEY_EMAIL		 = "email";
	private final String KEY_PASSWORD	 = "password";
	private final String KEY_NAME		 = "display_name";

	public RegisterRequest(String email, String displayName, String password) {
		super(HttpHelper.getApiUrl() + "account/register", false);
		try {
			this.put(KEY_EMAIL, email);
			this.put(KEY_PASSWORD, password);
			this.put(KEY_NAME, displayName);
		} catch (JSONException ex) {
			log.error(ex);
		}
	}
}
