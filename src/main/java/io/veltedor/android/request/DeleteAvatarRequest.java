/*
 * Builds a ticketed avatar/delete body with no fields of its own, marked for retry through
 * RetryRequest(7, null).
 */
package io.veltedor.android.request;

import io.veltedor.android.dao.RetryRequest;
import io.veltedor.android.http.HttpHelper;

public class DeleteAvatarRequest extends BaseRequest {
    public DeleteAvatarRequest() {
        super(HttpHelper.getApiUrl() + "avatar/delete", true, new RetryRequest(7, null));
    }
}
