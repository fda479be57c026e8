/*
 * Adds participants to the conversation named by topic: the emails go as one string and the
 * account and team ids as JSON arrays, each sent only when given.
 */
package api.request;

import android.text.TextUtils;

import app.download.HttpClient;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class StoreConversationRequest extends ApiRequest {

    public StoreConversationRequest(String emails, String topic, List<String> accountIds, List<String> teamIds) {
        super(HttpClient.getApiUrl() + "conversation/store/" + topic);

        try {
            // Null and empty email strings are both skipped.
            if (!TextUtils.isEmpty(emails)) {
                put("add_emails", emails);
            }

            // A null list skips its key, but an empty list still sends add_account_ids or
            // add_team_ids as an empty array.
            if (accountIds != null) {
                JSONArray addAccountIdsArray = new JSONArray();
                for (String accountId : accountIds) {
                    addAccountIdsArray.put(accountId);
                }
                put("add_account_ids", addAccountIdsArray);
            }

            if (teamIds != null) {
                JSONArray addTeamIdsArray = new JSONArray();
                for (String teamId : teamIds) {
                    addTeamIdsArray.put(teamId);
                }
                put("add_team_ids", addTeamIdsArray);
            }

        } catch (JSONException e) {
            logger.error(e);
        }
    }
}
