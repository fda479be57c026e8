/*
 * Checks that Google Play services are available and registers the device with GCM. The
 * constructor gets the GoogleCloudMessaging instance for the given context. Callers use checkGcm
 * to verify Play services, which shows the library's error dialog when they are missing, and
 * register to obtain a registration id for the configured sender.
 */
package io.veltedor.android.service;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import io.veltedor.android.log.Log;

import java.io.IOException;

public class GcmHelper {

	private Log log;
	private String SENDER_ID;
	private GoogleCloudMessaging gcm;
	
	public GcmHelper(Context context) {
		log = new Log(getClass().getSimpleName());
		SENDER_ID = "YOUR_GCM_SENDER_ID";
		gcm = GoogleCloudMessaging.getInstance(context);
	}
	
	/**
	 * Returns true only when Play services report SUCCESS. Any other result code shows the
	 * library's error dialog on the given activity and returns false.
	 */
	public boolean checkGcm(Activity activity) {
		boolean result = false;
		
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity.getApplicationContext());
		if (resultCode == ConnectionResult.SUCCESS) {
			result = true;
		} else {
			GooglePlayServicesUtil.getErrorDialog(resultCode, activity, 0).show();
		}
		
		return result;
	}
	
	/**
	 * Performs a blocking GCM registration for SENDER_ID. Any IOException from GCM reaches the
	 * caller, and the returned id is logged before it is handed back.
	 */
	public String register() throws IOException {
		String regid = gcm.register(SENDER_ID);
		log.debug("register() id: " + regid);
		return regid;
	}
	
}
