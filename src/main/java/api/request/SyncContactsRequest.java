/*
 * Syncs all contacts, passing the current sync state as search_str and the account ids to leave
 * out as ignore.
 */
package api.request;

import app.download.HttpClient;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class SyncContactsRequest extends ApiRequest {


    public SyncContactsRequest(String currentSyncState, List<String> ignoreAccountIds) {
        super(HttpClient.getApiUrl() + "contact/sync/all");

        try {
            // ignoreAccountIds must not be null, because the loop iterates it without a check; an
            // empty list sends an empty ignore array.
            JSONArray ignoreArray = new JSONArray();
            for (String accountId : ignoreAccountIds) {
                ignoreArray.put(accountId);
            }
            put("ignore", ignoreArray);
            put("search_str", currentSyncState);
        } catch (JSONException e) {
            logger.error(e);
        }
    }
}
