/*
 * Sends JSON POST requests over HttpsURLConnection and returns the parsed reply, or null when
 * anything fails. A Timer disconnects the connection once the request's timeout passes, and a
 * cancel listener on the request disconnects it on demand. Requests with an entity that fail with
 * an IOException go into an in-memory retry queue, deduplicated by isQueued. Its static helpers
 * supply the User-Agent and base address used by the download client too. The constructor stores
 * the application context in a static field, which the debug server override in getBaseUrl needs.
 */
package app.download;

import android.content.Context;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import api.request.ApiRequest;
import app.files.ConversationUtils;
import io.veltedor.android.BuildConfig;
import io.veltedor.android.dao.RetryRequest;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.util.LinkedList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;

public class HttpClient {
	private Context context;

	// read by getBaseUrl for the setting_server preference
	private static Context appContext;

	private app.logging.Logger logger = new app.logging.Logger(getClass().getSimpleName());

	/**
	 * A plain LinkedList; each HttpClient instance has its own queue.
	 */
	private LinkedList<RetryRequest> retryQueue;

	public HttpClient(Context context) {
		this.context = context;
		appContext = context.getApplicationContext();
		this.retryQueue = new LinkedList<RetryRequest>();
	}

	private void addToRetryQueue(ApiRequest rq) {
		logger.log("adding to retry queue: " + rq.getUrl());
		// Requests without an entity have nothing to retry and are dropped.
		if (rq.getEntity() == null) {
			return;
		}
		// do not add duplicates into queue
		if (!isQueued(rq.getEntity())) {
			retryQueue.add(rq.getEntity());
		}
	}

	/**
	 * Builds a string of the form "prefix/VERSION (MAKER MODEL; SDK:30)". The prefix differs
	 * between tablets and phones.
	 */
	public static String getUserAgent(Context context) {
		StringBuilder sb = new StringBuilder();
		if (ConversationUtils.isTablet(context)) {
			sb.append("QuilloAndroidTablet");
		} else {
			sb.append("QuilloAndroid");
		}
		sb.append("/");
		sb.append(ConversationUtils.getAppVersionName(context));

		sb.append(" (" + Build.MANUFACTURER + " " + Build.MODEL + ";");
		sb.append(" SDK:" + Build.VERSION.SDK_INT + ")");
		return sb.toString();
	}

	public static String getApiUrl() {
		return getBaseUrl() + "/api/";
	}

	/**
	 * In debug builds the setting_server preference, when set, replaces the server address, as in
	 * the legacy HttpHelper.
	 */
	public static String getBaseUrl() {
		String server = BuildConfig.DEBUG && appContext != null
				? PreferenceManager.getDefaultSharedPreferences(appContext).getString("setting_server", null) : null;
		return TextUtils.isEmpty(server) ? "https://quillo.example" : server;
	}

	/**
	 * Scans the whole queue linearly. Entries of the same type count as duplicates when their
	 * string data is equal, or always when the type is 4.
	 */
	private boolean isQueued(RetryRequest r) {
		for (RetryRequest current : retryQueue) {
			if (current.getType() == r.getType()) {
				// one queued entry of type 4 is enough, whatever its key
				if (current.getType() == 4) {
					return true;
				}
				if (current.getStringData().equals(r.getStringData())) { return true; }
			}
		}
		return false;
	}

	public HttpResponse execute(ApiRequest request) {
		// The body is request.toString() encoded in the platform default charset.
		byte[] data = request.toString().getBytes();

		/* create timer which aborts connection when it doesn't finish in time */
		final Timer cancelTimer = new Timer();
		HttpsURLConnection connection = null;

		try {
			URL url = new URL(request.getUrl());
			logger.log("doRequest(): " + url.toString());
			logger.log("doRequest(): " + request.toSafeString());

			final HttpsURLConnection connection2 =
					(HttpsURLConnection)url.openConnection();
			connection = connection2;

			// The listener is attached before the isCancelled check, so a cancel that arrives
			// after the check still disconnects.
			request.setCancelListener(new ApiRequest.CancelListener() {

				@Override
				public void onCancel() {
					try {
						connection2.disconnect();
					} catch (Exception e) {
						logger.error(e);
					}
				}

			});
			// Returning here still runs the finally block, which stops the timer and disconnects.
			if (request.isCancelled()) { return null; }

			// The timer enforces an overall deadline; the read and connect timeouts below apply to
			// single phases. All three use the same number of milliseconds.
			cancelTimer.schedule(new TimerTask() {

				@Override
				public void run() {
					logger.log("connection timeout, disconnect");
					connection2.disconnect();
				}

			}, request.getTimeout());

			connection2.setReadTimeout(request.getTimeout());
			connection2.setConnectTimeout(request.getTimeout());
			connection2.setRequestMethod("POST");

			/* headers */
			connection2.setRequestProperty("Content-Type", "application/json");
			connection2.setRequestProperty("User-Agent", getUserAgent(context));
			connection2.setRequestProperty("Accept-Encoding", "gzip");

			connection2.setDoInput(true);
			connection2.setDoOutput(true);

			if (data != null) {
				// A fixed length sends Content-Length and streams the body without buffering it
				// all first.
				connection2.setFixedLengthStreamingMode(data.length);
			}
			// The ticket is sent as the Cookie header.
			String ticket = request.getTicket();
			if (ticket != null) {
				connection2.setRequestProperty("Cookie", ticket);
			}
			connection2.connect();

			if (data != null) {
				OutputStream out = new BufferedOutputStream(connection2.getOutputStream());
				out.write(data);
				out.flush();
				out.close();
			}

			InputStream in = null;

			// HttpURLConnection throws from getInputStream for error statuses such as 404 or 500,
			// so the error stream is read instead.
			try {
				in = connection2.getInputStream();
			} catch (IOException e) {
				in = connection2.getErrorStream();
				if (in == null) {
					// No error body. getResponseCode rethrows the I/O failure when no response
					// arrived at all, so the request is queued for retry below; an error status
					// with an empty body still returns null.
					connection2.getResponseCode();
				}
			}

			if (in != null) {
				// Because Accept-Encoding was set by hand, the connection does not decompress the
				// reply itself; a gzip reply is unwrapped here.
				String encoding = connection2.getContentEncoding();
				if (encoding != null && encoding.equals("gzip")) {
					in = new GZIPInputStream(in);
				}

				BufferedReader reader = new BufferedReader(new InputStreamReader(in));
				StringBuilder buffer = new StringBuilder();
				String line;
				// readLine strips line breaks, so a multi-line body is joined without separators,
				// which JSON parsing tolerates.
				while ((line = reader.readLine()) != null) {
					buffer.append(line);
				}
				reader.close();
				in.close();

				// A body that is not a JSON object makes the constructor throw JSONException. The
				// general catch below handles it and returns null without queueing a retry.
				HttpResponse response = new HttpResponse(connection2.getResponseCode(), buffer.toString());
				response.setContentLength(connection2.getContentLength());
				response.setHeaders(connection2.getHeaderFields());

				logger.log(response.toString());

				return response;
			}
			return null;
		} catch (UnsupportedEncodingException e) {
			logger.error(e);
			return null;
		} catch (IOException e) {
			logger.error(e);

			/* enqueue the request if it has an entity */
			if (request.hasEntity()) {
				addToRetryQueue(request);
			}
			return null;
		} catch (Exception e) {
			// Non-I/O failures, including JSON parse errors, return null and are not retried.
			logger.error(e);
			return null;
		} finally {
			// Timer starts a thread per instance, so cancelling it here is what stops that thread
			// on every exit path.
			cancelTimer.cancel();
			cancelTimer.purge();
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/**
	 * Returns the live list, so changes made by the caller affect later duplicate checks.
	 */
	public LinkedList<RetryRequest> getRetryQueue() {
		return retryQueue;
	}
}
