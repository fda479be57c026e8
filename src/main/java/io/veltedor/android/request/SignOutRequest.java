/*
 * Builds a ticketed account/logout body carrying only the ticket and API version.
 */
package io.veltedor.android.request;

import io.veltedor.android.http.HttpHelper;

public class SignOutRequest extends BaseRequest {
    public SignOutRequest() {
        super(HttpHelper.getApiUrl() + "account/logout", true);
    }
}
