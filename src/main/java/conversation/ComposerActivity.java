/*
 * Base sign-in-screen activity that injects its dependencies and then builds a RequestHandler from
 * the app and the injected preferences storage.
 */
package conversation;

import android.os.Bundle;

import app.chat.RequestHandler;

import app.injection.InjectionHelper;

import io.veltedor.android.activity.BaseVeltedorActivity;

import app.prefs.SharedPrefsStorage;

public abstract class ComposerActivity extends BaseVeltedorActivity {

    protected RequestHandler composer;
    SharedPrefsStorage conversationInfo;

    protected boolean isSearchEnabled() {
        return true;
    }

    @Override
    protected boolean isSignInScreen() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection runs first so conversationInfo is already set when the RequestHandler is built
        // below.
        InjectionHelper.injectActivity(this);
        super.onCreate(savedInstanceState);
        composer = new RequestHandler(null, app, conversationInfo);
    }
}
