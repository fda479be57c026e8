/*
 * Installs a JVM-wide https handler that opens each connection with the JDK's own handler and
 * wraps it in a delegate that ignores all three streaming-mode setters. install must run before
 * any other code sets a URL stream handler factory, since the JVM accepts only one, and its static
 * flag makes repeat calls return at once. openConnection rebuilds the requested URL against a
 * saved JDK URL so that the JDK's handler does the real work. Connection forwards the remaining
 * overridden methods to that inner connection.
 */
package io.veltedor.android;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.security.cert.Certificate;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocketFactory;

/**
 * The host's part, not the app's: Android's HttpURLConnection returns a 401 with its body in
 * streaming mode, while the JDK's throws HttpRetryException ("cannot retry due to server
 * authentication, in streaming mode") and drops the body. Under Robolectric the app's https
 * connections are the JDK's own, wrapped so that setFixedLengthStreamingMode and
 * setChunkedStreamingMode do nothing: the JDK then buffers the request body, and a 401 comes back
 * with its status and error stream, as on Android. Installed once per JVM by {@link AppRunner}.
 */
final class HostHttps extends URLStreamHandler {

    /**
     * A second URL.setURLStreamHandlerFactory call would throw an Error. Because install is
     * synchronized, no two threads can both pass this check.
     */
    private static boolean installed;

    static synchronized void install() {
        if (installed) return;
        installed = true;
        try {
            // A URL made before the factory keeps the JDK's https handler, and a URL made with it
            // as context (same protocol) takes that handler too.
            URL jdk = new URL("https://localhost/");
            // The factory returns null for every other protocol, so the JVM keeps its default
            // handlers for them.
            URL.setURLStreamHandlerFactory(protocol -> "https".equals(protocol) ? new HostHttps(jdk) : null);
        } catch (MalformedURLException e) {
            // The literal URL is fixed and valid, so this exception cannot come from input and is
            // turned into an AssertionError.
            throw new AssertionError(e);
        }
    }

    /**
     * This URL was built before the factory, so it holds the JDK's https handler; it is used only
     * as the context for new URLs.
     */
    private final URL jdk;

    private HostHttps(URL jdk) {
        this.jdk = jdk;
    }

    @Override
    protected URLConnection openConnection(URL url) throws IOException {
        // new URL(jdk, spec) takes jdk's handler because the spec's protocol is the same, so the
        // inner connection is the JDK's own and never comes back to this handler. The cast holds
        // because that handler opens HttpsURLConnection objects.
        return new Connection(url, (HttpsURLConnection) new URL(jdk, url.toExternalForm()).openConnection());
    }

    /** The JDK's connection without the streaming modes. */
    private static final class Connection extends HttpsURLConnection {
        /**
         * The inner JDK connection that does all the I/O.
         */
        private final HttpsURLConnection c;

        Connection(URL url, HttpsURLConnection c) {
            // The wrapper is built on the caller's URL, and the inner one on that URL's external
            // form.
            super(url);
            this.c = c;
        }

        /**
         * Lengths and chunk sizes are dropped here, so they never reach the inner connection.
         */
        @Override public void setFixedLengthStreamingMode(int length) { }
        @Override public void setFixedLengthStreamingMode(long length) { }
        @Override public void setChunkedStreamingMode(int chunk) { }

        /**
         * Connecting, proxy use and TLS details such as certificates, hostname verification and
         * socket factory go straight to the inner connection.
         */
        @Override public void connect() throws IOException { c.connect(); }
        @Override public void disconnect() { c.disconnect(); }
        @Override public boolean usingProxy() { return c.usingProxy(); }
        @Override public String getCipherSuite() { return c.getCipherSuite(); }
        @Override public Certificate[] getLocalCertificates() { return c.getLocalCertificates(); }
        @Override public Certificate[] getServerCertificates() throws SSLPeerUnverifiedException { return c.getServerCertificates(); }
        @Override public void setHostnameVerifier(HostnameVerifier v) { c.setHostnameVerifier(v); }
        @Override public HostnameVerifier getHostnameVerifier() { return c.getHostnameVerifier(); }
        @Override public void setSSLSocketFactory(SSLSocketFactory f) { c.setSSLSocketFactory(f); }
        @Override public SSLSocketFactory getSSLSocketFactory() { return c.getSSLSocketFactory(); }

        /**
         * Method and redirect settings must be made on the inner connection, since that is the one
         * that sends the request.
         */
        @Override public void setRequestMethod(String method) throws java.net.ProtocolException { c.setRequestMethod(method); }
        @Override public String getRequestMethod() { return c.getRequestMethod(); }
        @Override public void setInstanceFollowRedirects(boolean follow) { c.setInstanceFollowRedirects(follow); }
        @Override public boolean getInstanceFollowRedirects() { return c.getInstanceFollowRedirects(); }
        /**
         * Status, message and error body are read from the inner connection; without streaming
         * mode it keeps a 401's body readable here.
         */
        @Override public int getResponseCode() throws IOException { return c.getResponseCode(); }
        @Override public String getResponseMessage() throws IOException { return c.getResponseMessage(); }
        @Override public InputStream getErrorStream() { return c.getErrorStream(); }

        /**
         * Timeouts and the input, output, cache and user-interaction flags are stored only on the
         * inner connection.
         */
        @Override public void setConnectTimeout(int timeout) { c.setConnectTimeout(timeout); }
        @Override public int getConnectTimeout() { return c.getConnectTimeout(); }
        @Override public void setReadTimeout(int timeout) { c.setReadTimeout(timeout); }
        @Override public int getReadTimeout() { return c.getReadTimeout(); }
        @Override public void setDoInput(boolean doInput) { c.setDoInput(doInput); }
        @Override public boolean getDoInput() { return c.getDoInput(); }
        @Override public void setDoOutput(boolean doOutput) { c.setDoOutput(doOutput); }
        @Override public boolean getDoOutput() { return c.getDoOutput(); }
        @Override public void setUseCaches(boolean useCaches) { c.setUseCaches(useCaches); }
        @Override public boolean getUseCaches() { return c.getUseCaches(); }
        @Override public void setAllowUserInteraction(boolean allow) { c.setAllowUserInteraction(allow); }
        @Override public boolean getAllowUserInteraction() { return c.getAllowUserInteraction(); }
        @Override public void setIfModifiedSince(long since) { c.setIfModifiedSince(since); }
        @Override public long getIfModifiedSince() { return c.getIfModifiedSince(); }
        /**
         * Request headers live on the inner connection, which is the one that sends them.
         */
        @Override public void setRequestProperty(String key, String value) { c.setRequestProperty(key, value); }
        @Override public void addRequestProperty(String key, String value) { c.addRequestProperty(key, value); }
        @Override public String getRequestProperty(String key) { return c.getRequestProperty(key); }
        @Override public Map<String, List<String>> getRequestProperties() { return c.getRequestProperties(); }

        /**
         * The request body is written to, and the response body read from, the inner connection.
         */
        @Override public OutputStream getOutputStream() throws IOException { return c.getOutputStream(); }
        @Override public InputStream getInputStream() throws IOException { return c.getInputStream(); }
        @Override public Object getContent() throws IOException { return c.getContent(); }
        /**
         * Response headers and content metadata come from the inner connection's reply.
         */
        @Override public String getHeaderField(String name) { return c.getHeaderField(name); }
        @Override public String getHeaderField(int n) { return c.getHeaderField(n); }
        @Override public String getHeaderFieldKey(int n) { return c.getHeaderFieldKey(n); }
        @Override public Map<String, List<String>> getHeaderFields() { return c.getHeaderFields(); }
        @Override public int getContentLength() { return c.getContentLength(); }
        @Override public long getContentLengthLong() { return c.getContentLengthLong(); }
        @Override public String getContentType() { return c.getContentType(); }
        @Override public String getContentEncoding() { return c.getContentEncoding(); }
        @Override public String toString() { return c.toString(); }
    }
}
