/*
 * Builds a ticketed conversation/store body from a ConversationDao. It sends only the fields whose
 * dirty flag is set, and always adds the client request id and from_message_nr. The snooze
 * deadline is turned into an interval relative to now.
 */
package io.veltedor.android.request;

import io.veltedor.android.dao.ConversationDao;
import io.veltedor.android.http.HttpHelper;

import org.json.JSONException;

public class StoreConversationRequest extends BaseRequest {

    public StoreConversationRequest(ConversationDao conversation) {
        super(HttpHelper.getApiUrl() + "conversation/store/" + conversation.getConversationId(), true);

        try {
            if (conversation.isReadMsgNrDirty()) {
                this.put("read_message_nr", conversation.getReadMessageNr());
            }
            if (conversation.isLabelsDirty()) {

                this.put("labels", conversation.getLabels());
            }

            if (conversation.isTopicDirty()) {
                this.put("topic", conversation.getTopic());
            }

            if (conversation.isSnoozeUntilDirty()) {

                // getSnoozedUntil is compared with the current time in seconds (millis divided by
                // 1000). Example: a deadline of 1000 at time 400 sends 600, and a deadline already
                // passed sends 0. A value of -1 sends -1, and 0 or any other negative value sends
                // 0.
                if (conversation.getSnoozedUntil() > 0) {

                    // Set custom snooze interval
                    long custom_snooze_interval = conversation.getSnoozedUntil() - System.currentTimeMillis() / 1000;

                    if (custom_snooze_interval > 0) {
                        this.put("snooze_interval", custom_snooze_interval);
                    } else {
                        this.put("snooze_interval", 0);
                    }

                } else if (conversation.getSnoozedUntil() == -1) {
                    // Set unlimited snooze interval
                    this.put("snooze_interval", -1);
                } else {
                    // Unmute the channel
                    this.put("snooze_interval", 0);
                }
            }

            if (conversation.isHideMessageDirty()) {
                this.put("hide_message_nr", conversation.getHideMessageNr());
            }

            // is_deleted is only ever sent as true; when the flag is not dirty the key is absent.
            if (conversation.isDeletedDirty()) {

                this.put("is_deleted", true);
            }

            // These two keys are put whatever the dirty flags say, so even a body with no dirty
            // fields carries them.
            this.put("client_req_id", conversation.getRequestId());
            this.put("from_message_nr", conversation.getFwMessageNr());

            } catch (JSONException ex) {
            log.error(ex);
        }
    }
}
