/*
 * Builds a fresh SyncAuthenticator in each service instance's onCreate. onBind hands out that
 * authenticator's binder, so clients that bind to this service talk to it.
 */
package io.veltedor.android.sync;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Hosts SyncAuthenticator for the account type "io.veltedor.android.sync.syncadapter"
 * (android.accounts.AccountAuthenticator, res/xml/authenticator.xml).
 */
public class SyncAuthenticatorService extends Service {

    private SyncAuthenticator authenticator;

    @Override
    public void onCreate() {
        super.onCreate();
        authenticator = new SyncAuthenticator(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return authenticator.getIBinder();
    }
}
