/*
 * Sends JSON POST requests over HTTPS and turns each reply into an HttpResp holding the status
 * code and body text. Regular requests attach the stored cookie; the sign-in path skips it and
 * instead saves the Set-Cookie headers of a 200 reply. Both a timer and the request's cancel
 * listener can disconnect from outside the calling thread. IOException failures that ask for a
 * retry are queued, with no duplicates, for others to drain. Static helpers build the User-Agent
 * and the server and API base URLs.
 */
package io.veltedor.android.http;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import io.veltedor.android.BuildConfig;
import io.veltedor.android.dao.RetryRequest;
import io.veltedor.android.log.Log;
import io.veltedor.android.request.BaseRequest;
import io.veltedor.android.storage.PS;
import io.veltedor.android.tools.Utils;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.client.ClientProtocolException;

public class HttpHelper {

    private final static String DEFAULT_DOMAIN_URL = "https://veltedor.io";
    private final static String USER_AGENT_BASE = "VeltedorAndroid/";
    private final static String USER_AGENT_BASE_TABLET = "VeltedorAndroidTablet/";
    public final static int CONNECTION_TIMEOUT_DEFAULT = 2 * 60 * 1000;
    public final static String DOMAIN = "veltedor.io";

    /**
     * Failed requests waiting for another attempt, in the order they failed; only addRetry adds
     * entries and nothing in this class removes them.
     */
    private LinkedList<RetryRequest> retryQueue;
    private Log log;
    private Context context;

    public HttpHelper(Context context){
        log = new Log(this.getClass().getSimpleName());
        this.context = context;
        retryQueue = new LinkedList<>();
    }

    public HttpResp doRequest(final BaseRequest req){
        return doRequest(req, true);
    }

    /**
     * Sign-in path: sends no cookie, and on a 200 reply stores every Set-Cookie value returned.
     */
    public HttpResp doSignInRequest(final BaseRequest req){
        return doRequest(req, false);
    }

    /**
     * Returns a response for any status that yields a readable stream, error codes included
     * through getErrorStream. Returns null when no stream exists or any exception is thrown.
     */
    private HttpResp doRequest(final BaseRequest req, boolean cookieRequired){
        //add to retry queue if not possible to do request
        byte[] outputBytes = req.toString().getBytes();
        // Hard limit on the whole exchange of 2 * 60 * 1000 = 120000 ms, two minutes. The read and
        // connect timeouts below use the same value but each covers only one wait, so this timer
        // bounds the total.
        final Timer timerConnectionTimeout = new Timer();
        HttpsURLConnection connection = null;
        try {
            URL url = new URL(req.getApiUrl());
            log.debug("doRequest(): " + url.toString());
            log.debug("doRequest(): " + req.toLog());
            final HttpsURLConnection urlConnection = (HttpsURLConnection) url.openConnection();
            connection = urlConnection;
            // Lets the caller abort from another thread by disconnecting the connection used
            // below.
            req.setOnCancelListener(new BaseRequest.CancelListener() {
                @Override
                public void onCancel() {
                    urlConnection.disconnect();
                }
            });

            timerConnectionTimeout.schedule(new TimerTask() {
                @Override
                public void run() {
                    log.debug("connection timeout, disconnect");
                    urlConnection.disconnect();
                }
            }, CONNECTION_TIMEOUT_DEFAULT);
            urlConnection.setReadTimeout(CONNECTION_TIMEOUT_DEFAULT);
            urlConnection.setConnectTimeout(CONNECTION_TIMEOUT_DEFAULT);
            urlConnection.setRequestMethod("POST");
            urlConnection.setRequestProperty("Content-Type", "application/json");
            urlConnection.setRequestProperty("User-Agent", composeUserAgent(context));
            urlConnection.setRequestProperty("Accept-Encoding", "gzip");
            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);
            // Fixed-length mode sends a Content-Length of exactly outputBytes.length, so the write
            // below must supply that many bytes; it has to be set before connect().
            if (outputBytes != null) {
                urlConnection.setFixedLengthStreamingMode(outputBytes.length);
            }
            if (cookieRequired) {
                String currentCookie = PS.getInstance().loadCookie();
                if (currentCookie != null) {
                    urlConnection.setRequestProperty("Cookie", currentCookie);
                }
            }
            urlConnection.connect();
            if (outputBytes != null) {
                OutputStream outputStream = urlConnection.getOutputStream();
                OutputStream os = new BufferedOutputStream(outputStream);
                os.write(outputBytes);
                os.flush();
                os.close();
            }
            InputStream is;
            // getInputStream throws IOException for statuses of 400 and above, so the catch reads
            // the error body instead and also unzips it when the server gzipped it.
            try {
                String encoding = urlConnection.getContentEncoding();
                if (encoding != null && encoding.equals("gzip")) {
                    is = new GZIPInputStream(urlConnection.getInputStream());
                } else {
                    is = urlConnection.getInputStream();
                }
            } catch (IOException e) {
                is = urlConnection.getErrorStream();
                if (is != null && "gzip".equals(urlConnection.getContentEncoding())) {
                    is = new GZIPInputStream(is);
                }
            }
            // With no error body the stream is null, parsing is skipped and the method returns
            // null.
            if (is != null) {
                InputStreamReader reader = new InputStreamReader(is);
                BufferedReader br = new BufferedReader(reader);
                StringBuilder sb = new StringBuilder();
                String line = null;
                // readLine drops line breaks, so a body whose two lines are "{" and "}" is stored
                // as "{}".
                while ((line = br.readLine()) != null) {
                    sb.append(line);
                }
                br.close();
                int responseCode = urlConnection.getResponseCode();
                String body = sb.toString();
                HttpResp resp = new HttpResp(responseCode, body);

                // Only the sign-in path stores cookies, and only on HTTP 200; a failed sign-in
                // stores nothing.
                if (resp.getResponseCode() == HttpURLConnection.HTTP_OK && !cookieRequired) {
                    List<String> cookies = urlConnection.getHeaderFields().get("Set-Cookie");
                    if (cookies != null) {
                        for (String cookieTemp : cookies) {
                            PS.getInstance().storeCookie(cookieTemp);
                        }
                    }
                }
                urlConnection.disconnect();
                log.debug(resp);
                return resp;
            }
        } catch (UnsupportedEncodingException e) {
            log.error(e);
        } catch (ClientProtocolException e) {
            log.error(e);
        } catch (IOException e) {
            log.error(e);
            // Only I/O failures are queued, and only when the request asks for it; other
            // exceptions are just logged.
            if (req.isRetryNeeded())
                addRetry(req);
        } catch (Exception e) {
            log.error(e);
        } finally {
            // Runs on every exit: cancelling ends the timer thread so it cannot fire later, and
            // the disconnect also covers exits after an exception.
            timerConnectionTimeout.cancel();
            timerConnectionTimeout.purge();
            if (connection != null) {
                connection.disconnect();
            }
        }
        return null;
    }

    private void addRetry(BaseRequest req){
        log.debug("adding to retry queue: " + req.getApiUrl());
        // A request without a RetryRequest is never queued. One matching an entry already queued
        // is dropped, so each retry appears once.
        if (req.getRetryRequest() != null && !hasSameRetryQueued(req.getRetryRequest())){
            retryQueue.add(req.getRetryRequest());
        }
    }

    private boolean hasSameRetryQueued(RetryRequest retryRequest){
        for (RetryRequest r : retryQueue){
            if (r.getType() == retryRequest.getType()){
                // type 4 is treated as a duplicate regardless of its data
                if (r.getType() == 4 || r.getStringData().equals(retryRequest.getStringData())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the live list rather than a copy, so callers' changes alter this helper's queue.
     */
    public LinkedList<RetryRequest> getRetryQueue(){
        return retryQueue;
    }

    /**
     * Produces e.g. "VeltedorAndroid/<appVersion> (<manufacturer> <model>; SDK:<sdkInt>)". Tablets
     * use the VeltedorAndroidTablet/ prefix.
     */
    public static String composeUserAgent(Context ctx){
        StringBuilder sb = new StringBuilder();
        if (Utils.isTablet(ctx))
            sb.append(USER_AGENT_BASE_TABLET);
        else
            sb.append(USER_AGENT_BASE);

        sb.append(Utils.getAppVersion(ctx));
        sb.append(" (" + Build.MANUFACTURER + " " + Build.MODEL + ";");
        sb.append(" SDK:" + String.valueOf(Build.VERSION.SDK_INT) + ")");
        return sb.toString();
    }

    /**
     * In debug builds a non-empty setting_server value overrides the server. An empty value, and
     * every release build, falls back to the default domain.
     */
    public static String getServerUrl(){
        if (BuildConfig.DEBUG){
            String serverSettings = PS.getInstance().getSettingsString("setting_server");
            if (!TextUtils.isEmpty(serverSettings))
                return serverSettings;
        }
        return DEFAULT_DOMAIN_URL;
    }

    public static String getApiUrl() {
        return getServerUrl() + "/api/";
    }

}
