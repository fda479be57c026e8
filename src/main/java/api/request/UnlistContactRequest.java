/*
 * Unlists a contact by sending its id as contact_id and also passing that id to the attached
 * RetryRequest built with 8.
 */
package api.request;

import app.download.HttpClient;

import io.veltedor.android.dao.RetryRequest;

import org.json.JSONException;

public class UnlistContactRequest extends ApiRequest {

    public UnlistContactRequest(String accountId) {
        super(HttpClient.getApiUrl() + "contact/unlist", new RetryRequest(8, accountId));

        try {
            put("contact_id", accountId);
        } catch (JSONException e) {
            logger.error(e);
        }
    }
}
