/*
 * Uploads client events by serializing the list with Moshi and placing the result in the body as
 * the stream array.
 */
package api.request;

import app.download.HttpClient;

import java.util.List;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.Types;

import request.ClientRequest;

import org.json.JSONArray;
import org.json.JSONException;

public class StoreEventsRequest extends ApiRequest {

    public StoreEventsRequest(List<ClientRequest> stream, Moshi moshi) {
        super(HttpClient.getApiUrl() + "event/store");

        try {
            // Moshi needs the parameterized List<ClientRequest> type to choose the element
            // adapter. The toJson output is parsed back into a JSONArray so that it nests as an
            // array rather than as a string.
            JsonAdapter<List<ClientRequest>> listAdapter = moshi.adapter(
                    Types.newParameterizedType(List.class, ClientRequest.class));

            put("stream", new JSONArray(listAdapter.toJson(stream)));
        } catch (JSONException e) {
            logger.error(e);
        }
    }
}
