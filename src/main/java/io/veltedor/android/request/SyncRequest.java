/*
 * Builds a ticketed conversation/sync body starting at the given message number, with a direction
 * chosen from two flags.
 */
package io.veltedor.android.request;

import io.veltedor.android.http.HttpHelper;

import org.json.JSONException;

public class SyncRequest extends BaseRequest {

	public SyncRequest(String conversationId, long currentMessageNr, boolean goupwards, boolean godownwards) {
		super(HttpHelper.getApiUrl() + "conversation/sync/" + conversationId, true);

		try {
			this.put("from_message_nr", currentMessageNr);
			
			// Both flags give ic_flow and only goupwards gives ic_backward. Every other case,
			// including both false, gives ic_forward.
			if (goupwards && godownwards) {
				this.put("mk_direction", "ic_flow");
			} else if (goupwards) {
				this.put("mk_direction", "ic_backward");
			} else {
				this.put("mk_direction", "ic_forward");
			}
		} catch (JSONException ex) {
			log.error(ex);
		}
	}
}
