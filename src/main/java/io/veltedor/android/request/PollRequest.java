/*
 * Builds a ticketed account/poll body from the stored event horizon and the longPool flag, sent as
 * "wait".
 */
package io.veltedor.android.request;

import io.veltedor.android.http.HttpHelper;
import io.veltedor.android.storage.PS;

import org.json.JSONException;

public class PollRequest extends BaseRequest {

    private final String KEY_EVENT_HORIZON  = "event_horizon";
    private final String KEY_WAIT           = "wait";

    public PollRequest(boolean longPool) {
        super(HttpHelper.getApiUrl() + "account/poll", true);

        try {

            // The horizon is read from PS when the request is built, so a horizon stored
            // afterwards is not reflected in this object.
            this.put(KEY_EVENT_HORIZON, PS.getInstance().loadEventHorizon());
            this.put(KEY_WAIT, longPool);

        } catch (JSONException ex) {
            log.error(ex);
        }
    }
}
