// Stand-in for the Google account that Google's sign-in hands back (play-services-base): Google's
// sign-in can't run here. It holds what the app reads: the e-mail and the server auth code.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    private final String email;
    private final String serverAuthCode;

    public GoogleSignInAccount(String email, String serverAuthCode) {
        this.email = email;
        this.serverAuthCode = serverAuthCode;
    }

    public String getEmail() {
        return email;
    }

    public String getServerAuthCode() {
        return serverAuthCode;
    }
}
