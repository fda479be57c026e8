/*
 * Polls account events past the given event horizon; the wait flag is passed to the server
 * unchanged, next to event_horizon.
 */
package api.request;

import app.download.HttpClient;

import org.json.JSONException;

public class PollRequest extends ApiRequest {

    private final String eventHorizonKey = "event_horizon";
    private final String waitKey = "wait";

    public PollRequest(boolean wait, long eventHorizon) {
        super(HttpClient.getApiUrl() + "account/poll");

        try {
            put(eventHorizonKey, eventHorizon);
            put(waitKey, wait);
        } catch (JSONException e) {
            logger.error(e);
        }
    }
}
