// Stand-in for Google Play services' availability check (play-services-base), which can't run here:
// there are no Play services on this host. It reports them available, so the app's Google sign-in
// goes on to the stand-in sign-in (com.google.android.gms.auth.api.Auth).
package com.google.android.gms.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

public class GoogleApiAvailability {
    public static final String GOOGLE_PLAY_SERVICES_PACKAGE = "com.google.android.gms";

    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }

    public int isGooglePlayServicesAvailable(Context context, int minApkVersion) {
        return ConnectionResult.SUCCESS;
    }

    public final boolean isUserResolvableError(int errorCode) {
        return false;
    }

    /** No dialog: the services are always available here. */
    public Dialog getErrorDialog(Activity activity, int errorCode, int requestCode) {
        return null;
    }
}
