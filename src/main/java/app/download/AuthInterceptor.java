package app.download;

import android.content.Context;

import app.net.body.a0_2;
import app.net.body.t_2;
import app.net.body.y_2;
import io.veltedor.android.dao.AccountSession;

/**
 * Adds the session's value as a Cookie header, but only when it is not null, and always adds the
 * User-Agent header before passing the request on.
 */
class AuthInterceptor implements t_2 {
	
	final FileDownloader fileDownloader;
	final AccountSession session;
	final Context context;

	AuthInterceptor(FileDownloader fileDownloader, AccountSession session, Context context) {
		this.fileDownloader = fileDownloader;
		this.session = session;
		this.context = context;
	}

	@Override
	public a0_2 a(t_2.a_2 chain) {
		y_2.a_2 requestBuilder = chain.e().h();
		String cookie = session.getDisplayName();
		if (cookie != null) {
			requestBuilder.a("Cookie", cookie);
		}

		requestBuilder.a("User-Agent", HttpClient.getUserAgent(context));

		y_2 request = requestBuilder.b();
		return chain.d(request);
	}
}
