/*
 * Builds a search body with the keywords and optional filters: a conversation id, search types and
 * conversation ids to ignore.
 */
package api.request;

import app.download.HttpClient;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class SearchRequest extends ApiRequest {

    public SearchRequest(String query,
                         String topic,
                         String[] searchTypes,
                         List<String> ignoreConversationIds) {
        super(HttpClient.getApiUrl() + "search");

        try {
            // A null query leaves keywords out, because org.json put removes a key that is given
            // null.
            put("keywords", query);
            if (topic != null) {
                put("conversation_id", topic);
            }

            // A null array or list leaves its key out, while an empty one sends an empty JSON
            // array; for example, searchTypes {} yields search_types: [].
            if (searchTypes != null) {
                JSONArray typesArray = new JSONArray();
                for (String type : searchTypes) {
                    typesArray.put(type);
                }
                put("search_types", typesArray);
            }

            if (ignoreConversationIds != null) {
                JSONArray ignoreArray = new JSONArray();
                for (String convId : ignoreConversationIds) {
                    ignoreArray.put(convId);
                }
                put("ignore_conversation_ids", ignoreArray);
            }

        } catch (JSONException e) {
            logger.error(e);
        }
    }
}
