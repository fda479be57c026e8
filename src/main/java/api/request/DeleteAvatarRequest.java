package api.request;

import app.download.HttpClient;

import io.veltedor.android.dao.RetryItem;

public class DeleteAvatarRequest extends ApiRequest {

    public DeleteAvatarRequest() {
        // Carries a RetryItem with no id, so hasEntity() is true.
        super(HttpClient.getApiUrl() + "avatar/delete", new RetryItem(7, null));
    }
}
