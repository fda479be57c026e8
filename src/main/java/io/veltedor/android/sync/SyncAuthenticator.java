/*
 * Account authenticator for the sync account type, called by the system account manager. Only
 * addAccount does any work: it returns an intent for SignInActivity that carries the authenticator
 * response, so the account manager can open sign-in inside the app. Each other operation returns
 * null.
 */
package io.veltedor.android.sync;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import io.veltedor.android.activity.SignInActivity;

public class SyncAuthenticator extends AbstractAccountAuthenticator {

    /**
     * Kept so that addAccount can build the sign-in intent.
     */
    private Context context;

    public SyncAuthenticator(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public Bundle addAccount(AccountAuthenticatorResponse response,
                             String accountType, String authTokenType, String[] requiredFeatures,
                             Bundle options) {

        final Bundle bundle = new Bundle();
        final Intent intent = new Intent(context, SignInActivity.class);
        // The response travels in the intent so the activity can report its result back to the
        // account manager.
        intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
        bundle.putParcelable(AccountManager.KEY_INTENT, intent);
        return bundle;
    }

    /**
     * Credential confirmation, property editing, token, label, feature and credential-update
     * requests all return null here and do nothing else.
     */
    @Override
    public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account,
                                     Bundle options) {
        return null;
    }

    @Override
    public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
        return null;
    }

    @Override
    public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account,
                               String authTokenType, Bundle options) {
        return null;
    }

    @Override
    public String getAuthTokenLabel(String authTokenType) {
        return null;
    }

    @Override
    public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account,
                              String[] features) {
        return null;
    }

    @Override
    public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account,
                                    String authTokenType, Bundle options) {
        return null;
    }
}
