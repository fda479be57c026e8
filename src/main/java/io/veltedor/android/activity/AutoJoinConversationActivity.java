/*
 * Takes a link from the launching intent and reduces it to an email address or a conversation id,
 * then routes it. A known contact or a postable conversation opens at once, and an unknown address
 * goes to the main screen. Any other id asks the sync manager for the conversation header, and the
 * answer arrives in onHeaderLoaded. Links that yield no identifier go to the share screen with the
 * original extras and action. With no signed-in account, the link's data and type are wrapped into
 * a start intent for the sign-in screen.
 */
package io.veltedor.android.activity;

import io.veltedor.android.R;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import app.dialog.VeltedorAlertDialog;
import app.files.ConversationUtils;

import io.veltedor.android.VeltedorApplication;
import io.veltedor.android.dao.AccountView;
import io.veltedor.android.dao.ConversationInfo;

import java.net.URI;
import java.net.URISyntaxException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.UUID;

/**
 * Handles conversation and contact links opened from outside the app.
 */

public class AutoJoinConversationActivity extends BaseVeltedorActivity
		implements VeltedorAlertDialog.VeltedorAlertListener {
	private boolean checkStartUpFromVeltedorUrl() {
		logger.log("checkStartUpFromVeltedorUrl()");
		if (getIntent() != null) {
			Uri uri = getIntent().getData();
			if (uri != null) {
				try {
					String idUrl = uri.toString();
					logger.log("checkStartUpFromVeltedorUrl: " + idUrl);
					URI url = new URI(idUrl);

					// look for scheme https with path /chat/...
					String scheme = url.getScheme();
					String path = url.getPath();
					// For veltedor and mailto URIs the scheme-specific part is the identifier, e.g.
					// "veltedor:<id>" gives "<id>".
					String uuid = url.getSchemeSpecificPart();

					logger.log("checkStartUpFromVeltedorUrl() scheme: " + scheme
							+ "; schemeSpecificPart: " + uuid
							+ "; path: " + path);

					if (!TextUtils.isEmpty(scheme)) {
						if (scheme.equals("https") && !TextUtils.isEmpty(path)) {
							// An https path outside /chat/ leaves tmp null, so the identifier is
							// cleared and the link is not handled.
							String tmp = null;
							if (path.startsWith("/chat/")) {
								tmp = path.substring("/chat/".length());
								int ix = tmp.indexOf("/");
								if (ix > 0)
									tmp = tmp.substring(0, ix);
							}
							uuid = tmp;
						} else if (scheme.equals("veltedor")) {
							// the scheme specific part is used as it is
						} else if (scheme.equals("mailto")) {
							String tmp = uuid;
							int ix = tmp.indexOf("?");
							if (ix > 0)
								tmp = tmp.substring(0, ix);
							uuid = tmp;
						} else {
							// Any other scheme clears the identifier, so the method returns false.
							uuid = null;
						}
						logger.log("checkStartUpFromVeltedorUrl: identifier: " + uuid);

						if (!TextUtils.isEmpty(uuid)) {
							// A valid email goes to the contact path. Everything else must parse
							// as an id in getUuid, else nothing is routed.
							if (isEmailAddress(uuid)) {
								onEmailFromUrl(uuid);
								return true;
							}
							String convId = getUuid(uuid);
							if (convId != null) {
								onConvIdFromUrl(convId);
								return true;
							}
						}
					}

				} catch (URISyntaxException e) {
					// A malformed link is only logged, and the false result sends the user to the
					// share view.
					logger.error(e);
				}
			}
		}
		return false;
	}

	/**
	 * A known contact opens directly. An unknown address is handed to the main screen as a
	 * one-element list extra, and CLEAR_TOP removes activities above an existing VeltedorActivity.
	 */
	private void findContactLocally(final String email) {
		logger.log("findContactLocally(): " + email);
		AccountView contact = currentAccount.getLabelCache().findByEmail(email);
		if (contact != null) {
			app.openConversation2(this, currentAccount.getAccountId(),
					contact);
			finish();
		} else {
			logger.log("findContactLocally() not found");
			Intent intent = new Intent(this, VeltedorActivity.class);
			ArrayList<String> emails = new ArrayList<String>(
					Collections.singletonList(email));
			intent.putStringArrayListExtra(
					"io.veltedor.android.activity.VeltedorActivity.EXTRA_CONTACT_EMAILS", emails);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		}
	}

	/**
	 * Opens the conversation only when it is stored and canPost() is true. A missing conversation,
	 * or a stored one that cannot be posted to, is requested from the server instead.
	 */
	private void findConvLocally(final String convId) {
		logger.log("findConvLocally(): " + convId);
		ConversationInfo conv = currentAccount.getProfileStorage()
				.findConversation(convId);
		if (conv != null && conv.canPost()) {
			openConvId(convId);
		} else {
			joinConv(convId);
		}
	}

	/**
	 * Accepts canonical UUID text, or URL-safe Base64 of at least 16 bytes. For the Base64 form,
	 * the first 8 bytes become the most significant bits and the next 8 the least significant; any
	 * further bytes are ignored. Fewer than 16 decoded bytes or bad Base64 throw, and null is
	 * returned. Either way the result is UUID.toString() text.
	 */
	private String getUuid(final String conversationLink) {
		logger.log("getUuid(): " + conversationLink);
		try {
			UUID uuid = UUID.fromString(conversationLink);
			return uuid.toString();
		} catch (Exception e) {
			logger.log("getUuid(): not UUID, try decode");
			try {
				ByteBuffer buf = ByteBuffer.wrap(Base64.decode(conversationLink,
						Base64.URL_SAFE));
				long msb = buf.getLong();
				long lsb = buf.getLong();
				UUID uuid = new UUID(msb, lsb);
				return uuid.toString();
			} catch (Exception e2) {
				logger.error(e2);
				return null;
			}
		}
	}

	private boolean isEmailAddress(String string) {
		return ConversationUtils.isValidEmail(string);
	}

	/**
	 * Returns at once. The header request's result comes back through onHeaderLoaded, which opens
	 * the conversation or shows an error.
	 */
	private void joinConv(final String convId) {
		logger.log("joinConv(): " + convId);
		currentAccount.getSyncManager().getConversationHeader(
				convId);
	}

	private void onConvIdFromUrl(final String convId) {
		logger.log("onConvIdFromUrl(): " + convId);
		findConvLocally(convId);
	}

	private void onEmailFromUrl(final String email) {
		logger.log("onEmailFromUrl(): " + email);
		findContactLocally(email);
	}

	private void openConvId(final String convId) {
		logger.log("openConvId(): " + convId);
		Intent intent = ConversationUtils.createConversationIntent(
				this, currentAccount.getAccountId(), convId);
		startActivity(intent);
		finish();
	}

	/**
	 * Forwards the original extras and action to the share activity. CLEAR_TOP removes activities
	 * above an existing instance of it.
	 */
	private void openMainView() {
		logger.log("openMainView()");
		Intent intent = new Intent(this, VeltedorShareActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtras(getIntent());
		intent.setAction(getIntent().getAction());
		startActivity(intent);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_progress);
		if (VeltedorApplication.hasAccounts()) {
			// Routing runs only on a first create, so a recreated activity does not repeat it.
			if (savedInstanceState == null)
				if (!checkStartUpFromVeltedorUrl()) {
					openMainView();
				}
		} else {
			logger.log("passing intent to sign in screen");
			Intent intent = new Intent(this, SignInActivity.class);
			// The start intent carries only the link's data and MIME type, not the original extras
			// or action.
			Intent startintent = new Intent(this,
					AutoJoinConversationActivity.class);
			startintent.setDataAndType(getIntent().getData(), getIntent()
					.getType());
			intent.putExtra("io.veltedor.android.activity.SignInActivity.EXTRA_START_INTENT", startintent);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		}
	}

	@Override
	public void onHeaderLoaded(final String convId, String identifier) {
		super.onHeaderLoaded(convId, identifier);
		logger.log("onAutojoin(): " + convId);
		if (!TextUtils.isEmpty(convId)) {
			openConvId(convId);
		} else {
			VeltedorAlertDialog alert = new VeltedorAlertDialog();
			Bundle bundle = new Bundle();
			// The server's error (or the header default) that RequestHandler passed on.
			bundle.putString("io.veltedor.android.dialog.VeltedorAlertDialog.EXTRA_MESSAGE",
					identifier);
			alert.setArguments(bundle);
			ConversationUtils.showDialog(alert,
					getSupportFragmentManager(), "AutojoinErrorDialog");
		}
	}

	@Override
	public void onDismissed() {
		finish();
	}
}
