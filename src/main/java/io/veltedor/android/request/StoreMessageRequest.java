/*
 * Builds a ticketed message/store body from a MessageDao. It holds the message text with any
 * attachments, retry and reference fields, the client request id, and a tags array built from the
 * flow type and the state flags.
 */
package io.veltedor.android.request;

import io.veltedor.android.dao.MessageDao;
import io.veltedor.android.http.HttpHelper;

import org.json.JSONArray;
import org.json.JSONException;

public class StoreMessageRequest extends BaseRequest {

    public StoreMessageRequest(MessageDao message, JSONArray attachments) {
        super(HttpHelper.getApiUrl() + "message/store/" + message.getConversationId(), true);
        try {
	        // message_nr is sent only when the dirty type is 2.
	        if (2 == message.getDirtyType()) {

		        this.put("message_nr", message.getMessageNr());

	        }

	        if ( message.getPlainMessage() != null ) {

		        this.put("message", message.getPlainMessage());

		        // Attachments are sent only alongside a non-null message text; with null text they
		        // are dropped.
		        if (null != attachments) {

			        this.put("attachments", attachments );
		        }
	        }

	        // True only when the retry count is above 0 and the dirty type is 1. Example: retry
	        // count 2 with dirty type 2 sends false.
	        this.put("is_retry", message.getRetryCount() > 0 && message.getDirtyType() == 1);

	        if (message.getFromMessageNr() > 0)
				this.put("from_message_nr", message.getFromMessageNr());

            if (message.getPinWeight() > 0)
                this.put("pin_weight", message.getPinWeight());

	        this.put("client_req_id", message.getRequestId());


	        // Flow types 1, 2, 3 and 4 add pin, unpin, is_todo and is_done. Any other value adds
	        // none of these. The state tags below are added independently, so the array can hold
	        // several entries.
	        JSONArray tags = new JSONArray();

	        if (message.getMessageFlowType() == 1)
	            tags.put("pin");
            else if (message.getMessageFlowType() == 2)
                tags.put("unpin");
            else if (message.getMessageFlowType() == 4)
		        tags.put("is_done");
	        else if (message.getMessageFlowType() == 3)
		        tags.put("is_todo");

            if (message.isDeleted())
                tags.put("is_deleted");

	        if (message.isHidden())
			    tags.put("is_hidden");

	        if (message.isArchived())
	            tags.put("is_archived");

            if (message.isShared())
                tags.put("is_shared");

	        // Always sent, as an empty array when no tag applies.
	        this.put("tags", tags);

        } catch (JSONException ex) {
            log.error(ex);
        }
    }
}
