/*
 * Manages, through the system AccountManager, the Android accounts the contacts sync adapter runs
 * under. createAccount makes the name email-shaped, adds the account and, on first add, enables
 * automatic and two-hourly periodic contacts sync. deleteAccount removes one account, and
 * getExistingSyncAccounts2 lists the accounts of this type.
 */
package io.veltedor.android.sync;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Bundle;
import android.provider.ContactsContract;

import app.logging.Logger;

import io.veltedor.android.VeltedorApplication;

import java.util.ArrayList;
import java.util.List;

import app.files.ConversationUtils;

/**
 * Creates, removes and lists Android accounts of type "io.veltedor.android.sync.syncadapter", whose
 * contacts sync runs against ContactsContract.AUTHORITY.
 */
public class SyncAccountManager {

    private Logger log = new Logger(this.getClass().getSimpleName());
    private VeltedorApplication app;

    public SyncAccountManager(VeltedorApplication app) {
        this.app = app;
    }

    public Account createAccount(String accountName) {

        // A name that is not already an email gets a fixed suffix, so account names are always
        // email-shaped. The contacts sync uses the same rule for veltedor ids.
        if (!ConversationUtils.isValidEmail(accountName)) {
            accountName = accountName + "@messenger.example";
        }

        log.debug("createNewAccount(): " + accountName);

        AccountManager accountManager = (AccountManager) app.getSystemService(Context.ACCOUNT_SERVICE);
        Account syncAccount = new Account(accountName, "io.veltedor.android.sync.syncadapter");
        // addAccountExplicitly returns false when the account already exists or cannot be added.
        // In that case the sync settings are left as they are, yet the Account object is still
        // returned.
        if (accountManager.addAccountExplicitly(syncAccount, null, null)) {
            ContentResolver.setIsSyncable(syncAccount, ContactsContract.AUTHORITY, 1);
            ContentResolver.setSyncAutomatically(syncAccount, ContactsContract.AUTHORITY, true);
            // The period is in seconds: 60*60*2 = 7200, every two hours. A later call with the
            // same account, authority and empty extras replaces this periodic sync rather than
            // adding a second one.
            ContentResolver.addPeriodicSync(syncAccount, ContactsContract.AUTHORITY, new Bundle(), (long)(60*60*2));
        }
        return syncAccount;
    }

    public void deleteAccount(Account syncAccount) {

        log.debug("delete(): " + syncAccount.name);

        AccountManager accountManager = (AccountManager) app.getSystemService(Context.ACCOUNT_SERVICE);
        // No callback or handler is passed, so removal proceeds asynchronously and its result is
        // not awaited here.
        accountManager.removeAccount(syncAccount, null, null);
    }

    /**
     * Returns a new list of this type's accounts with null entries dropped; the list is empty when
     * there are none.
     */
    public List<Account> getExistingSyncAccounts2() {

        List<Account> syncAccounts = new ArrayList<>();
        AccountManager accountManager = (AccountManager) app.getSystemService(Context.ACCOUNT_SERVICE);
        Account[] accounts = accountManager.getAccountsByType("io.veltedor.android.sync.syncadapter");
        if (accounts != null) {
            for (Account account : accounts) {
                if (account != null) {
                    syncAccounts.add(account);
                }
            }
        }

        log.debug("getExistingSyncAccounts(): " + syncAccounts.size());
        return syncAccounts;
    }
}
