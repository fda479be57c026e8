/*
 * Builds an account/login body, sent without a ticket, from email and password; toLog masks the
 * password when it logs.
 */
package io.veltedor.android.request;

import io.veltedor.android.http.HttpHelper;

import org.json.JSONException;

public class LoginRequest extends BaseRequest {

	private final String KEY_EMAIL		 		= "email";
	private final String KEY_PASSWORD	 		= "password";
	private final String KEY_REMEMBER_ME		= "remember_me";

	public LoginRequest(String email, String password) {
		super(HttpHelper.getApiUrl() + "account/login", false);

		try {
			this.put(KEY_EMAIL, email);
			this.put(KEY_PASSWORD, password);
			// remember_me is fixed to true, so callers cannot send a login without it.
			this.put(KEY_REMEMBER_ME, true);
		} catch (JSONException ex) {
			log.error(ex);
		}
	}
}
