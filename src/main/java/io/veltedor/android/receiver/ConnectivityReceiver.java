/*
 * Reacts to connectivity broadcasts by checking the network through ConversationUtils. When
 * connected, it casts the application context to VeltedorApplication and calls
 * connectionRestored2; a lost connection is only logged.
 */
package io.veltedor.android.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import io.veltedor.android.VeltedorApplication;

import app.logging.Logger;
import app.files.ConversationUtils;

public class ConnectivityReceiver extends BroadcastReceiver {
	private Logger log = new Logger("ConnectivityReceiver");

	@Override
	public void onReceive(Context context, Intent intent) {
		boolean connected = ConversationUtils.isNetworkConnected(context);
		if (connected) {
			log.debug("network state: connected");
			VeltedorApplication veltedor = (VeltedorApplication)context.getApplicationContext();
			veltedor.connectionRestored2();
		} else {
			log.debug("network state: connection lost");
		}
	}
}
