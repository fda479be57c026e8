/*
 * Forwards status changes from the StatusListener callback to the application's UI-active flag.
 * The constructor also reads the app version name once through ConversationUtils.
 */
package app.main;

import app.clipboard.StatusListener;
import app.files.ConversationUtils;

import io.veltedor.android.VeltedorApplication;

public final class AppStatusController implements StatusListener {
    private VeltedorApplication app;
    private final String appVersion;

    public AppStatusController(VeltedorApplication app) {
        this.app = app;
        String version = ConversationUtils.getAppVersionName(app);
        this.appVersion = version;

    }

    @Override
    public void setStatus(boolean active) {
        app.setUiActive(active);
    }

}
