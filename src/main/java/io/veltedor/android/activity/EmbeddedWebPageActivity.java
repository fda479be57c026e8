/*
 * Shows either an inline HTML string or a URL, both passed in the intent, in a WebView. The
 * activity closes when neither is given. CookieWebViewClient fetches pages under the service base
 * URL itself over HttpsURLConnection, adding the account cookie and gzip handling, and returns the
 * stream to the WebView. It sends every link navigation to an external viewer. Inline HTML is
 * loaded against the base URL so its relative requests also go through the interception. WebView
 * state is saved and restored across recreation.
 */
package io.veltedor.android.activity;

import io.veltedor.android.R;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.InputStream;
import java.net.URL;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;

import app.logging.Logger;
import io.veltedor.android.dao.AccountSession;
import app.download.HttpClient;


public class EmbeddedWebPageActivity extends BaseVeltedorActivity
{
	/**
	 * Static, so the nested static client class can log through it.
	 */
	private static Logger logger = new Logger("EmbeddedWebPageActivity");

	private WebView webView;

	/**
	 * Static nested and public, so it holds no reference to an enclosing activity and can be built
	 * with any Context and session.
	 */
	public static class CookieWebViewClient extends WebViewClient
	{
		private AccountSession cookieSource;
		private Context context;

		public CookieWebViewClient(Context aContext, AccountSession aCookieSource)
		{
			context = aContext;
			cookieSource = aCookieSource;
		}

		@Override
		public WebResourceResponse shouldInterceptRequest(WebView view, String url)
		{
			// Any exception, including a failed connect or cast, is logged, and the request falls
			// back to the WebView's default loading.
			try {
				// requests to the service's own pages carry the session cookie
				if (url.startsWith(HttpClient.getBaseUrl()) && cookieSource != null) {
					URL actualUrl = new URL(url);

					HttpsURLConnection con = (HttpsURLConnection)actualUrl.openConnection();
					con.setReadTimeout(30000);
					con.setConnectTimeout(30000);
					con.setRequestMethod("GET");
					con.setRequestProperty("User-Agent", HttpClient.getUserAgent(context));
					// Because Accept-Encoding is set by hand, the connection does not decompress
					// the body itself, so the gzip check below wraps the stream when the server
					// compressed it.
					con.setRequestProperty("Accept-Encoding", "gzip");
					con.setDoInput(true);
					con.setRequestProperty("Cookie", cookieSource.getCookie());
					con.connect();

					InputStream inputStream = con.getInputStream();
					if ("gzip".equalsIgnoreCase(con.getContentEncoding())) {
						inputStream = new GZIPInputStream(inputStream);
					}

					// Content type comes straight from the response header and may be
					// null.
					return new WebResourceResponse(con.getContentType(), null, inputStream);
				}
			} catch (Exception e) {
				logger.error(e);
			}

			// Reached for every non-intercepted URL and after any failure.
			return super.shouldInterceptRequest(view, url);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				context.startActivity(intent);
				return true;
			} catch (ActivityNotFoundException e) {
				return false;
			}
		}
	};

	@Override
	protected boolean isHomeEnabled()
	{
		// Enables the up/home affordance, and onOptionsItemSelected finishes the activity when it
		// is pressed.
		return true;
	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_embedded_webpage);

		String url = getIntent().getStringExtra("io.veltedor.android.activity.EmbeddedWebPageActivity.EXTRA_URL");
		String html = getIntent().getStringExtra("io.veltedor.android.activity.EmbeddedWebPageActivity.EXTRA_HTML");

		if (TextUtils.isEmpty(url) && TextUtils.isEmpty(html)) {
			logger.log("no Url nor html");
			finish();
			return;
		}

		logger.log("html: " + html);
		logger.log("url: " + url);

		webView = (WebView) findViewById(R.id.web_view);
		// currentAccount comes from the base activity. Its cookie is read on each intercepted
		// request, not once here.
		webView.setWebViewClient(new CookieWebViewClient(this, currentAccount));
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setDisplayZoomControls(false);
		webView.getSettings().setDefaultTextEncodingName("utf-8");
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);

		// Inline HTML wins even on recreation. A saved state is restored only when there is no
		// HTML, and the URL is loaded only on first creation, so for example a rotation while
		// showing a URL restores the page instead of reloading it.
		if (!TextUtils.isEmpty(html)) {
			webView.loadDataWithBaseURL(HttpClient.getBaseUrl(), html, "text/html", "utf-8", null);
		}
		else if (savedInstanceState != null) {
			webView.restoreState(savedInstanceState);
		}
		else if (!TextUtils.isEmpty(url)) {
			webView.loadUrl(url);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem aItem)
	{
		if (aItem.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(aItem);
	}

	@Override
	protected void onSaveInstanceState(Bundle aOutState)
	{
		super.onSaveInstanceState(aOutState);
		// Stores the WebView's history and state, which the restoreState branch in onCreate reads
		// back.
		webView.saveState(aOutState);
	}
}
