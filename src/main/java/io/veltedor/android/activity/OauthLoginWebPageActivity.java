/*
 * Shows a web sign-in page in a WebView and returns what the page hands back once the flow reaches
 * its callback address. onCreate loads the URL from EXTRA_URL, or restores the WebView's saved
 * history instead. The WebViewClient watches each finished page, and when the URL starts with the
 * start URL plus "/callback" it stores the "token_id=" cookie entry in tokenCookie. It then runs
 * JavaScript that passes the hidden input "inputHiddenValue" to HtmlViewerBridge.showValues. That
 * bridge method returns the value and the stored cookie as a RESULT_OK result and closes the
 * activity, so the cookie must be captured before the script runs.
 */
package io.veltedor.android.activity;

import io.veltedor.android.R;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;


public class OauthLoginWebPageActivity extends BaseVeltedorActivity
{
	/**
	 * The start URL is required: a missing or empty value closes the activity at once. It is also
	 * the prefix that marks the callback page and the address whose cookies are read.
	 */
	public static final String EXTRA_URL = "io.veltedor.android.activity.OauthLoginWebPageActivity.EXTRA_URL";

	public static final String DATA_RESULT = "io.veltedor.android.activity.OauthLoginWebPageActivity.DATA_RESULT";

	public static final String DATA_COOKIE = "io.veltedor.android.activity.OauthLoginWebPageActivity.DATA_COOKIE";


	private WebView webView;

	/**
	 * Holds the first cookie segment that contains "token_id=", exactly as it came from splitting
	 * on ";". For example, "a=1; token_id=xyz" gives " token_id=xyz" with its leading space. It
	 * stays null when no segment matches.
	 */
	private String tokenCookie;


	@Override
	protected boolean isHomeEnabled()
	{
		return true;
	}


	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_oauth_login);

		// Find the intent extras
		final String url = getIntent().getStringExtra(EXTRA_URL);

		// This returns before the WebView is looked up, so nothing else in onCreate runs for a
		// missing URL.
		if (TextUtils.isEmpty(url))
		{
			logger.debug("no Url");
			finish();
			return;
		}

		logger.debug("url: " + url);


		webView = (WebView) findViewById(R.id.web_view);

		webView.setWebViewClient(new WebViewClient()
		{
			@Override
			public void onPageFinished(WebView webView, String pageUrl)
			{
				logger.debug("onPageFinished(): " + pageUrl);

				// check if sign in is completed
				if (pageUrl.startsWith(url + "/callback"))
				{
					// get cookie
					CookieManager cookieManager = CookieManager.getInstance();
					String cookie = cookieManager.getCookie(url);
					// When the URL has no cookie, the loop gets an empty array and tokenCookie
					// keeps its earlier value.
					String[] cookies = cookie == null ? new String[0] : cookie.split(";");
					for (String cook: cookies)
					{
						if (cook.contains("token_id="))
						{
							tokenCookie = cook;
							break;
						}
					}

					logger.debug("oauth complete");
					// The object name "HtmlViewer" in this script must match the name registered
					// for the bridge below, or the value never reaches showValues.
					webView.loadUrl("javascript:window.HtmlViewer.showValues(document.getElementById(\"inputHiddenValue\").value);");
				}
			}
		});

		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setDisplayZoomControls(false);

		webView.getSettings().setJavaScriptEnabled(true);
		webView.addJavascriptInterface(new HtmlViewerBridge(), "HtmlViewer");
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setDefaultTextEncodingName("utf-8");

		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);

		// On recreation the saved WebView history is restored rather than reloading the start URL,
		// so an interrupted sign-in page stays where it was.
		if (savedInstanceState != null)
		{
			webView.restoreState(savedInstanceState);
		} else if (!TextUtils.isEmpty(url))
		{
			webView.loadUrl(url);
		}
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			// handle Up navigation
			case android.R.id.home:
				finish();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}


	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// Saves the WebView state into the same bundle that onCreate passes to restoreState.
		webView.saveState(outState);
	}

	@Override
	protected boolean isSignInScreen()
	{
		return true;
	}


	public class HtmlViewerBridge
	{
		@JavascriptInterface
		public void showValues(String value)
		{
			logger.debug("showValues()");

			Intent intent = new Intent();
			intent.putExtra(DATA_RESULT, value);
			// Carries whatever tokenCookie holds when the script calls back; this is null if no
			// "token_id=" entry was found.
			intent.putExtra(DATA_COOKIE, tokenCookie);

			setResult( RESULT_OK, intent);

			finish();
		}
	}




}
