package api.request;

import app.download.HttpClient;

import org.json.JSONException;

public class AddVeltedorAddressRequest extends ApiRequest {

    public AddVeltedorAddressRequest(String address) {
        super(HttpClient.getApiUrl() + "veltedor_address/add");

        try {
            // The body holds the single veltedor_address field. A null address leaves it out.
            put("veltedor_address", address);
        } catch (JSONException e) {
            logger.error(e);
        }
    }
}
