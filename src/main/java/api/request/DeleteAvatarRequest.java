/*
 * Deletes the account avatar with an otherwise empty body and a RetryRequest built from 7 and null
 * attached.
 */
package api.request;

import app.download.HttpClient;

import io.veltedor.android.dao.RetryRequest;

public class DeleteAvatarRequest extends ApiRequest {

    public DeleteAvatarRequest() {
        super(HttpClient.getApiUrl() + "avatar/delete", new RetryRequest(7, null));
    }
}
