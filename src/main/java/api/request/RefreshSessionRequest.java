package api.request;

import app.download.HttpClient;

public class RefreshSessionRequest extends ApiRequest {

    public RefreshSessionRequest() {
        // Sends no body fields beyond api_version; the session travels as ticket and cookie.
        super(HttpClient.getApiUrl() + "account/refresh");
    }
}
