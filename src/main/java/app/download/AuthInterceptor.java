/*
 * Adds request headers to every call made by the downloader's OkHttp client. It reads the session
 * cookie on each request, so a cookie change applies to the next call without rebuilding the
 * client.
 */
package app.download;

import android.content.Context;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import io.veltedor.android.dao.AccountSession;

class AuthInterceptor implements Interceptor {
	
	final FileDownloader fileDownloader;
	final AccountSession session;
	final Context context;

	AuthInterceptor(FileDownloader fileDownloader, AccountSession session, Context context) {
		this.fileDownloader = fileDownloader;
		this.session = session;
		this.context = context;
	}

	@Override
	public Response intercept(Interceptor.Chain chain) throws IOException {
		Request.Builder requestBuilder = chain.request().newBuilder();
		// A null cookie means no session; the request still goes out, without a Cookie header but
		// with the User-Agent.
		String cookie = session.getCookie();
		if (cookie != null) {
			requestBuilder.addHeader("Cookie", cookie);
		}

		requestBuilder.addHeader("User-Agent", HttpClient.getUserAgent(context));

		Request request = requestBuilder.build();
		return chain.proceed(request);
	}
}
