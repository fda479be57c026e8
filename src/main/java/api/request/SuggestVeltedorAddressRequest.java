/*
 * Asks for a suggested veltedor address; the body holds only api_version.
 */
package api.request;

import app.download.HttpClient;

public class SuggestVeltedorAddressRequest extends ApiRequest {

    public SuggestVeltedorAddressRequest() {
        super(HttpClient.getApiUrl() + "veltedor_address/suggest");
    }
}
