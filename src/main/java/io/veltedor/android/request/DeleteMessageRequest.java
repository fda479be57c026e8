/*
 * Builds a ticketed message/delete body naming one message number in the conversation whose id
 * ends the URL.
 */
package io.veltedor.android.request;

import android.text.TextUtils;

import io.veltedor.android.http.HttpHelper;

import org.json.JSONException;

public class DeleteMessageRequest extends BaseRequest {

	private final String KEY_MESSAGE_NR			= "message_nr";
	private final String KEY_ATTACHMENT_ID		= "attachment_id";

	public DeleteMessageRequest(long messageNr, String conversationId, String attachmentId) {
		super(HttpHelper.getApiUrl() + "message/delete/" + conversationId, true);

		try {
			this.put(KEY_MESSAGE_NR, messageNr);

			// TextUtils.isEmpty is true for both null and "", so either value leaves attachment_id
			// out of the body entirely.
			if (!TextUtils.isEmpty(attachmentId)) {
				this.put(KEY_ATTACHMENT_ID, attachmentId);
			}
		} catch (JSONException ex) {
			log.error(ex);
		}
	}
}
