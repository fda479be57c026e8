package api.request;

import app.download.HttpClient;

import java.util.List;

import l7.f_2;
import l7.q_2;
import l7.t_2;

import request.ClientRequest;

import org.json.JSONArray;
import org.json.JSONException;

public class StoreEventsRequest extends ApiRequest {

    public StoreEventsRequest(List<ClientRequest> stream, q_2 moshi) {
        super(HttpClient.getApiUrl() + "event/store");

        try {
            // The list becomes a JSONArray through the adapter. If that throws JSONException,
            // stream is left out and the error is only logged.
            f_2 listAdapter = moshi.d(
                    t_2.j(List.class, ClientRequest.class));

            put("stream", new JSONArray(listAdapter.f(stream)));
        } catch (JSONException e) {
            logger.error(e);
        }
    }
}
