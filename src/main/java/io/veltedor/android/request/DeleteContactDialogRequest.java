/*
 * Builds a ticketed contact/unlist body for one contact id. The same id is also handed to
 * RetryRequest(8, contactId), which marks the request for retry.
 */
package io.veltedor.android.request;

import io.veltedor.android.dao.RetryRequest;
import io.veltedor.android.http.HttpHelper;

import org.json.JSONException;

public class DeleteContactDialogRequest extends BaseRequest {
	public DeleteContactDialogRequest(String contactId) {
		super(HttpHelper.getApiUrl() + "contact/unlist", true, new RetryRequest(8, contactId));

		try {
			this.put("contact_id", contactId);
		} catch (JSONException ex) {
			log.error(ex);
		}
	}
}
