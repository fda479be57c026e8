/*
 * Builds a ticketed contact/sync/list body that sends the given contact ids as a JSON array under
 * "contacts".
 */
package io.veltedor.android.request;

import io.veltedor.android.http.HttpHelper;

import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

public class LastSeenRequest extends BaseRequest {

	public LastSeenRequest(Set<String> contacts) {
		super(HttpHelper.getApiUrl() + "contact/sync/list", true);

		try {
            // Ids are copied in the set's iteration order; an empty set sends an empty array, and
            // contacts must not be null.
            JSONArray arrayIds = new JSONArray();
            for (String id : contacts) {
                arrayIds.put(id);
            }
			this.put("contacts", arrayIds);
		} catch (JSONException ex) {
			log.error(ex);
		}
	}
}
