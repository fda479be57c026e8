/*
 * Finds or creates the app's Android account of a fixed type and registers it for automatic
 * contacts syncing. The constructor resolves the account once. An existing account of the type is
 * reused. A new one is created only if the stored flag says none was created before; otherwise
 * mAccount stays null. newAccountInitiated creates an account whenever none exists, ignoring the
 * flag, and delete removes the account this instance holds.
 */
package io.veltedor.android.sync;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Bundle;
import android.provider.ContactsContract;

import io.veltedor.android.log.Log;
import io.veltedor.android.storage.PS;

public class SyncAccount {
	
	// Account type of the sync account
	private static final String ACCOUNT_TYPE = "io.veltedor.android.sync.syncadapter";

	// Sync interval constants
	  private static final int SYNC_FREQUENCY = 60 * 60 * 2;  // In seconds

	private Context context;
	private Log log = new Log(getClass().getSimpleName());
	private Account mAccount ;
	
	public SyncAccount(Context context){
		this.context = context;
		mAccount = getAccount();
	}
	
	private Account getAccount() {

		log.debug("getAccount()");
		Account account = getExistingAccount();
		if (account != null) return account;
		if (!PS.getInstance().isSyncAccountCreated() ) return createNewAccount();
        return null;         
	}

	// check if an account already exists
	private Account getExistingAccount(){
	    AccountManager accountManager = (AccountManager) context.getSystemService(Context.ACCOUNT_SERVICE);
	    Account[] accounts = accountManager.getAccountsByType(ACCOUNT_TYPE);
	    // When several accounts of the type exist, the first one returned is used.
	    if (accounts != null && accounts.length > 0 && accounts[0] != null) return accounts[0];
	    return null; 
	}
	
	private Account createNewAccount(){
		log.debug("createNewAccount()");
		// The stored email becomes the account name.
		String veltedorId = PS.getInstance().loadEmail();
		AccountManager accountManager = (AccountManager) context.getSystemService(Context.ACCOUNT_SERVICE);
		Account account = new Account(veltedorId, ACCOUNT_TYPE);
		// Sync is set up and the flag stored only when the account was actually added. Once the
		// flag is set, a later construction that finds no account leaves mAccount null instead of
		// creating one.
		if (accountManager.addAccountExplicitly(account, null, null)) {
			ContentResolver.setIsSyncable(account, ContactsContract.AUTHORITY, 1);
			ContentResolver.setSyncAutomatically(account, ContactsContract.AUTHORITY, true);
			ContentResolver.addPeriodicSync(account, ContactsContract.AUTHORITY, new Bundle(), SYNC_FREQUENCY );
			PS.getInstance().storeSyncAccountCreated(true);
		} else {
			return null;
		}
		return account;
	}
	
	public boolean newAccountInitiated(){
		log.debug("newAccountInitiated()");

		Account account = getExistingAccount();
	    
	    if (account != null) {
	    	log.debug("account already exists");
	    	return false;
	    }
	    
	    mAccount = createNewAccount();

	     // Returns true even when createNewAccount failed and mAccount is now null.
	     return true;

	  }
	
	public void delete(){
		log.debug("delete()");
		// Nothing is removed when no account was found or created.
		if (mAccount != null){
			AccountManager accountManager = (AccountManager) context.getSystemService(Context.ACCOUNT_SERVICE);
			accountManager.removeAccount(mAccount, null, null);
		}
	}

}
