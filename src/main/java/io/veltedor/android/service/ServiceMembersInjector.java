package io.veltedor.android.service;

import app.prefs.SharedPrefsStorage;

/**
 * Sets the prefs field that the messaging service uses when its token is refreshed.
 */
public final class ServiceMembersInjector {
	/**
	 * Injects properties: [prefs].
	 *
	 * @param service A service into which the properties will be injected.
	 */
	public static void injectPrefs(io.veltedor.android.service.VeltedorFirebaseMessagingService service,
								   SharedPrefsStorage prefs) {
		service.prefs = prefs;
	}
}
