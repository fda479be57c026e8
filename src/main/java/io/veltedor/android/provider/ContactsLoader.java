package io.veltedor.android.provider;

import android.content.AsyncTaskLoader;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;

import io.veltedor.android.VeltedorApplication;
import io.veltedor.android.dao.ContactDao;
import io.veltedor.android.dao.EmailPair;
import io.veltedor.android.log.Log;
import io.veltedor.android.tools.Utils;

import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

/**
 * Merges Veltedor contacts and phone email contacts into one list with no repeated email (case
 * ignored), sorted by name.
 */
public class ContactsLoader extends AsyncTaskLoader<Vector<EmailPair>> {
	
	private VeltedorApplication context;
	private Vector<EmailPair> data;
	private Log log;

	public ContactsLoader(VeltedorApplication context) {
		super(context);		
		log = new Log(getClass().getSimpleName());
		this.context = context;
	}

	@Override
	public void deliverResult(Vector<EmailPair> data) {
		// Results that arrive after the loader has stopped are dropped instead of delivered.
		if (isStarted())
			super.deliverResult(data);
	}

	@Override
	protected void onStartLoading() {
		log.debug("onStartLoading()");
		if (data != null)
			deliverResult(data);
		else
			forceLoad();
	}
	
	/**
	 * Background task
	 */
	@Override
	public Vector<EmailPair> loadInBackground() {
				
		String[] projection = new String [] {
			"display_name",
			ContactsContract.CommonDataKinds.Email.DATA
		};
		
		// A null cursor is allowed: the result then holds only Veltedor contacts.
		Cursor curNative = getContext().getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,
				projection, null, null, null);
		
		String name;
		String email;
		boolean dup;
		Vector<EmailPair> contacts = new Vector<EmailPair>();

		// Veltedor contacts
		for (ContactDao contactDao : context.getContactsManager().getContacts()) {
			
			name = contactDao.getDisplayName();
			email = contactDao.getEmail();
			
			String mkAccountStatus = contactDao.getMkAccountStatus();
			
			if (contactDao.isHiddenForAdd())
				continue;
			
			// Duplicates
			dup = false;
			// Veltedor contacts are added first, so a phone entry with the same email in any case is
			// skipped and the Veltedor type wins. The lookup is linear, so the merge is quadratic in
			// list size.
			for (EmailPair contact : contacts)
				if (contact.getEmail().equalsIgnoreCase(email)) {
					dup = true;
					break;
				}
			
			if (!dup) {
				
				// This check must come before the substring below, because indexOf returning -1
				// would make substring throw.
				if (!Utils.isEmail(email))
					continue;
	
				if (TextUtils.isEmpty(name) || name.equals(email))
					name = email.substring(0, email.indexOf("@"));
				
				EmailPair contact = new EmailPair(name, email);
				// Type codes: 1 is an active Veltedor account, 2 is known to Veltedor but not active, 3
				// is a phone contact.
				if (mkAccountStatus.equals("active"))
					contact.setType(1);	// Active veltedor account
				else
					contact.setType(2);	// Found on Veltedor, but not activated

				contacts.add(contact);
			}
		}
		

		// Phone contacts
		if (curNative != null) {
			
			while(curNative.moveToNext()) {
				
				name = curNative.getString(curNative.getColumnIndex("display_name"));	
				email = curNative.getString(curNative.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
				
				// Duplicates
				dup = false;										
				for (EmailPair contact : contacts)
					if (contact.getEmail().equalsIgnoreCase(email)) {
						dup = true;
						break;
					}
				
				if (!dup) {
					
					if (!Utils.isEmail(email))
						continue;

					if (TextUtils.isEmpty(name) || name.equals(email))
						name = email.substring(0, email.indexOf("@"));
	
					EmailPair contact = new EmailPair(name, email);
					contact.setType(3);	// Phone contact
					contacts.add(contact);
				}
			}
	
			curNative.close();
		}
		
		Collections.sort(contacts, new EmailPairComparator());
		
		return contacts;
	}

	private class EmailPairComparator implements Comparator<EmailPair> {
        public int compare(EmailPair ep1, EmailPair ep2) {
            // String.compareTo is case-sensitive, so "Zoe" sorts before "adam". Names are never
            // null here because empty names were replaced.
            return ep1.getName().compareTo(ep2.getName());
        }
    }
}
