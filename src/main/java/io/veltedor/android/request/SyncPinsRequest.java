/*
 * Builds a ticketed conversation/sync_pins body for the conversation in the URL, sending the pins
 * horizon as "from_message_nr".
 */
package io.veltedor.android.request;

import io.veltedor.android.http.HttpHelper;

import org.json.JSONException;

public class SyncPinsRequest extends BaseRequest {

    public SyncPinsRequest(String conversationId, long pinsHorizon) {
        super(HttpHelper.getApiUrl() + "conversation/sync_pins/" + conversationId, true);

        try {
            this.put("from_message_nr", pinsHorizon);
        } catch (JSONException ex) {
            log.error(ex);
        }
    }
}
