/*
 * Requests a business sync; the business id goes in the URL path, not the body.
 */
package api.request;

import app.download.HttpClient;

public class BusinessSyncRequest extends ApiRequest {

    public BusinessSyncRequest(String businessId) {
        super(HttpClient.getApiUrl() + "business/sync/" + businessId);
    }
}
