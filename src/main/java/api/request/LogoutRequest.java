/*
 * Logs out with a body that holds only api_version.
 */
package api.request;

import app.download.HttpClient;

public class LogoutRequest extends ApiRequest {

    public LogoutRequest() {
        super(HttpClient.getApiUrl() + "account/logout");
    }
}
