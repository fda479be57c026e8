/*
 * Removes one account, team or email from a conversation by posting to the same conversation/store
 * endpoint that StoreConversationRequest uses to add them.
 */
package api.request;

import android.text.TextUtils;

import app.download.HttpClient;

import org.json.JSONArray;
import org.json.JSONException;

public class RemoveFromConversationRequest extends ApiRequest {

    public RemoveFromConversationRequest(String accountId, String teamId, String email, String topic) {
        super(HttpClient.getApiUrl() + "conversation/store/" + topic);

        try {
            // Each id is wrapped in a one-element array, while the email is sent as a plain
            // string; empty or null values are left out.
            if (!TextUtils.isEmpty(accountId)) {
                JSONArray removeAccountIdArray = new JSONArray();
                removeAccountIdArray.put(accountId);
                put("remove_account_ids", removeAccountIdArray);
            }
            if (!TextUtils.isEmpty(teamId)) {
                JSONArray removeTeamIdsArray = new JSONArray();
                removeTeamIdsArray.put(teamId);
                put("remove_team_ids", removeTeamIdsArray);
            }

            if (!TextUtils.isEmpty(email)) {
                put("remove_emails", email);
            }
        } catch (JSONException e) {
            logger.error(e);
        }
    }
}
