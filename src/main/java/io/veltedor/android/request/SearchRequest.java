/*
 * Builds a ticketed search body with the keywords, optionally limited to one conversation.
 */
package io.veltedor.android.request;

import io.veltedor.android.http.HttpHelper;

import org.json.JSONException;

public class SearchRequest extends BaseRequest {

    public SearchRequest(String keywords, String conversationId) {
        super(HttpHelper.getApiUrl() + "search", true);

        try {
            this.put("keywords", keywords);

            // A null conversationId leaves the key out, so the body then holds only keywords,
            // ticket and version.
            if (null != conversationId) { this.put("conversation_id", conversationId); }
        } catch (JSONException ex) {
            log.error(ex);
        }
    }
}
