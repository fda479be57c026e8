// Stand-in for Google sign-in (play-services-auth's Auth), which can't run here: there is no Google
// account service on this host. getSignInIntent asks Google's account chooser (outside the app)
// for an account; the chooser answers as Android's account chooser does, with the chosen e-mail
// under AccountManager.KEY_ACCOUNT_NAME. The result then carries, as its server auth code, the
// token that the stand-in server (stubs/server, StubServer.googleToken) takes for that e-mail on
// authenticate/google.
package com.google.android.gms.auth.api;

import android.accounts.AccountManager;
import android.content.Intent;
import android.text.TextUtils;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public final class Auth {

    public static final Api<GoogleSignInOptions> GOOGLE_SIGN_IN_API = new Api<>("Auth.GOOGLE_SIGN_IN_API",
            new Api.AbstractClientBuilder<Api.Client, GoogleSignInOptions>() {}, new Api.ClientKey<Api.Client>());

    public static final GoogleSignInApi GoogleSignInApi = new GoogleSignInApi() {
        @Override
        public Intent getSignInIntent(GoogleApiClient client) {
            return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN").setPackage("com.google.android.gms");
        }

        @Override
        public OptionalPendingResult<GoogleSignInResult> silentSignIn(GoogleApiClient client) {
            return null;
        }

        @Override
        public PendingResult<Status> signOut(GoogleApiClient client) {
            return null;
        }

        @Override
        public PendingResult<Status> revokeAccess(GoogleApiClient client) {
            return null;
        }

        @Override
        public GoogleSignInResult getSignInResultFromIntent(Intent data) {
            String email = data == null ? null : data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
            if (TextUtils.isEmpty(email)) {
                return new GoogleSignInResult(null, Status.RESULT_CANCELED);
            }
            return new GoogleSignInResult(new GoogleSignInAccount(email, "stub-google:" + email), Status.RESULT_SUCCESS);
        }
    };

    private Auth() {
    }
}
