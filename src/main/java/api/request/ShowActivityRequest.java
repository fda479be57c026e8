/*
 * Reports writing activity in the conversation named in the URL path.
 */
package api.request;

import app.download.HttpClient;

import org.json.JSONException;

public class ShowActivityRequest extends ApiRequest {

    public ShowActivityRequest(String conversationId, boolean isWriting, long messageNr, boolean omitData, boolean writeMessageNr) {
        super(HttpClient.getApiUrl() + "conversation/show_activity/" + conversationId);

        try {
            // omitData drops is_writing and writeMessageNr false drops message_nr, so with both
            // set that way only api_version is sent.
            if (!omitData) {
                put("is_writing", isWriting);
            }
            if (writeMessageNr) {
                put("message_nr", messageNr);
            }
        } catch (JSONException e) {
            logger.error(e);
        }
    }
}
