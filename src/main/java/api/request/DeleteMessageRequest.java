/*
 * Deletes the message with the given message_nr in the conversation named by topic in the URL
 * path.
 */
package api.request;

import android.text.TextUtils;

import app.download.HttpClient;

import org.json.JSONException;

public class DeleteMessageRequest extends ApiRequest {

    private final String messageNrKey = "message_nr";
    private final String attachmentIdKey = "attachment_id";

    public DeleteMessageRequest(long messageNr, String topic, String attachmentId) {
        super(HttpClient.getApiUrl() + "message/delete/" + topic);

        try {
            put(messageNrKey, messageNr);
            // TextUtils.isEmpty treats null and "" alike, so attachment_id is sent only for a
            // non-empty id.
            if (!TextUtils.isEmpty(attachmentId)) {
                put(attachmentIdKey, attachmentId);
            }
        } catch (JSONException e) {
            logger.error(e);
        }
    }
}
