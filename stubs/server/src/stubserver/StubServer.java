// Stand-in for the app's chat server, used for runs and tests; not part of the app.
// The HTTPS plumbing: the server itself, its Java API for tests, the file/avatar downloads and the
// Microsoft sign-in pages, and main() for running it alone.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * A small working chat server speaking the app's protocol over HTTPS, with all state in memory.
 * HTTP/1.1 is read and written here on an SSLServerSocket, one request per connection: the JDK's
 * HttpServer writes header names as "Set-cookie", and the JVM's HttpURLConnection (the client under
 * Robolectric) looks its header map up case-sensitively by "Set-Cookie", as a real server sends it.
 * Tests start it in-process: {@code StubServer server = StubServer.start(0); server.baseUrl();
 * server.stop();}. The key store for "localhost" comes from -Dstubserver.keystore, else the
 * JVM's javax.net.ssl.trustStore (the build makes one file serving both), else
 * target/stub-server.p12, which is made with keytool when missing.
 */
public final class StubServer {
    static final String DEFAULT_KEYSTORE = "target/stub-server.p12";
    static final String DEFAULT_PASSWORD = "stubserver";

    private final Model model = new Model();
    private final Api api = new Api(model);
    private final ServerSocket socket;
    private final ExecutorService executor;
    private final boolean verbose = Boolean.getBoolean("stubserver.verbose");

    private StubServer(int port) throws IOException {
        socket = sslContext().getServerSocketFactory().createServerSocket(port, 50, InetAddress.getLoopbackAddress());
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
    }

    /** Starts a server on the port (0: a free one) and prints its base URL. */
    public static StubServer start(int port) throws IOException {
        StubServer server = new StubServer(port);
        server.executor.execute(server::accept);
        System.out.println("[stub-server] " + server.baseUrl());
        return server;
    }

    /** {@code https://localhost:<port>}, the value for the app's setting_server. */
    public String baseUrl() {
        return "https://localhost:" + port();
    }

    public int port() {
        return socket.getLocalPort();
    }

    /** Ends waiting polls and stops the server. */
    public void stop() {
        api.stopped = true;
        synchronized (model) {
            model.notifyAll();
        }
        try {
            socket.close();
        } catch (IOException ignored) {
            // closed already
        }
        executor.shutdownNow();
    }

    /** Longest wait of a long poll (default 25 s); tests may shorten it. */
    public void setLongPollSeconds(int seconds) {
        api.longPollSeconds = seconds;
    }

    /** The last sign-up code (account/register/v2) mailed to the address, or null. */
    public String confirmationCode(String email) {
        return lastMail(email, "Your sign-up code");
    }

    /** The last notification id (account/register confirmation, password reset) mailed, or null. */
    public String notificationId(String email) {
        return lastMail(email, "Confirm your account", "Reset your password");
    }

    private String lastMail(String email, String... subjects) {
        synchronized (model) {
            for (int i = model.mails.size() - 1; i >= 0; i--) {
                Model.Mail m = model.mails.get(i);
                if (m.to.equalsIgnoreCase(email.trim()) && java.util.Arrays.asList(subjects).contains(m.subject)) return m.code;
            }
            return null;
        }
    }

    /** The token authenticate/google takes for an e-mail (what the stand-in Google sign-in hands over). */
    public static String googleToken(String email) {
        return "stub-google:" + email;
    }

    /** Makes a confirmed account that can sign in with the password; returns its account id. */
    public String createAccount(String email, String displayName, String password) {
        synchronized (model) {
            Model.Account a = model.account(email, displayName);
            if (displayName != null) a.name = displayName;
            a.passwordHash = Model.hash(password);
            a.confirmed = true;
            return a.id;
        }
    }

    /** The number of open sessions (sign-ins not signed out) of an e-mail. */
    public int sessionCount(String email) {
        synchronized (model) {
            Model.Account a = model.byEmail(email);
            return a == null ? 0 : (int) model.sessions.values().stream().filter(s -> s.accountId.equals(a.id)).distinct().count();
        }
    }

    /** Ends every open session of the e-mail, as when they expire on the server. */
    public void endSessions(String email) {
        synchronized (model) {
            Model.Account a = model.byEmail(email);
            new java.util.ArrayList<>(model.sessions.values()).stream().filter(s -> s.accountId.equals(a.id)).forEach(model::logout);
        }
    }

    /** The account id of an e-mail, or null. */
    public String accountId(String email) {
        synchronized (model) {
            Model.Account a = model.byEmail(email);
            return a == null ? null : a.id;
        }
    }

    /** The push token the account's device registered last (account/configure_android, set_device_token), or null. */
    public String deviceToken(String email) {
        synchronized (model) {
            return model.byEmail(email).deviceToken;
        }
    }

    /** The current event horizon, as a push message carries it. */
    public long eventHorizon() {
        synchronized (model) {
            return model.horizon;
        }
    }

    /**
     * One call made by the account's other device, with a session of its own: the path after
     * /api/ and its JSON body. Returns the answer's JSON; an error answer carries error_id.
     */
    public String act(String email, String path, String json) throws InterruptedException {
        Api.Call call = new Api.Call();
        synchronized (model) {
            call.cookie = "token_id=" + model.login(model.byEmail(email)).cookie;
        }
        call.path = path;
        call.body = JsonParser.parseString(json).getAsJsonObject();
        return api.handle(call).body.toString();
    }

    /** One request and its answer; request header names are kept in lower case. */
    static final class Exchange {
        String method, path, rawQuery;
        final Map<String, String> headers = new HashMap<>();
        byte[] body = new byte[0];
        int status = 500;
        final Map<String, String> out = new LinkedHashMap<>();
        byte[] response = new byte[0];

        String header(String name) {
            return headers.get(name.toLowerCase(Locale.ROOT));
        }
    }

    private void accept() {
        while (!socket.isClosed()) {
            try {
                Socket s = socket.accept();
                executor.execute(() -> serve(s));
            } catch (IOException e) {
                if (!socket.isClosed()) e.printStackTrace();
            } catch (java.util.concurrent.RejectedExecutionException e) {
                return;
            }
        }
    }

    private void serve(Socket s) {
        try (s) {
            s.setSoTimeout(180_000);
            InputStream in = new BufferedInputStream(s.getInputStream());
            String[] first = line(in).split(" ");
            if (first.length < 2) return;
            Exchange ex = new Exchange();
            ex.method = first[0];
            URI uri = URI.create(first[1]);
            ex.path = uri.getPath();
            ex.rawQuery = uri.getRawQuery();
            for (String h = line(in); !h.isEmpty(); h = line(in)) {
                int colon = h.indexOf(':');
                if (colon > 0) ex.headers.put(h.substring(0, colon).trim().toLowerCase(Locale.ROOT), h.substring(colon + 1).trim());
            }
            if (ex.header("Content-Length") != null) {
                ex.body = in.readNBytes(Integer.parseInt(ex.header("Content-Length")));
            } else if ("chunked".equalsIgnoreCase(ex.header("Transfer-Encoding"))) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                for (int n = Integer.parseInt(line(in).replaceAll(";.*", "").trim(), 16); n > 0;
                        n = Integer.parseInt(line(in).replaceAll(";.*", "").trim(), 16)) {
                    body.write(in.readNBytes(n));
                    line(in);
                }
                while (!line(in).isEmpty()) {
                    // trailers
                }
                ex.body = body.toByteArray();
            }
            handle(ex);
            StringBuilder head = new StringBuilder("HTTP/1.1 ").append(ex.status).append(' ').append(reason(ex.status)).append("\r\n");
            ex.out.forEach((k, v) -> head.append(k).append(": ").append(v).append("\r\n"));
            head.append("Content-Length: ").append(ex.response.length).append("\r\nConnection: close\r\n\r\n");
            OutputStream out = s.getOutputStream();
            out.write(head.toString().getBytes(StandardCharsets.UTF_8));
            out.write(ex.response);
            out.flush();
        } catch (Exception e) {
            if (verbose) System.out.println("[stub-server] connection dropped: " + e);
        }
    }

    private static String line(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int c = in.read(); c != '\n'; c = in.read()) {
            if (c < 0) throw new IOException("connection closed");
            if (c != '\r') b.write(c);
        }
        return b.toString(StandardCharsets.ISO_8859_1);
    }

    private static String reason(int status) {
        switch (status) {
            case 200: return "OK";
            case 400: return "Bad Request";
            case 401: return "Unauthorized";
            case 403: return "Forbidden";
            case 404: return "Not Found";
            default: return "Error";
        }
    }

    private void handle(Exchange ex) {
        try {
            Map<String, String> query = query(ex.rawQuery);
            if (ex.path.startsWith("/api/")) {
                api(ex, ex.path.substring(5), query);
            } else if (ex.path.startsWith("/authenticate/microsoft")) {
                microsoft(ex, ex.path, query);
            } else if (ex.method.equals("GET") && (ex.path.startsWith("/file/") || ex.path.startsWith("/avatar/"))) {
                download(ex, ex.path.split("/"));
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Throwable t) {
            t.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(t).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void api(Exchange ex, String path, Map<String, String> query) throws InterruptedException {
        Api.Call call = new Api.Call();
        call.path = path;
        call.query = query;
        call.cookie = ex.header("Cookie");
        call.disposition = ex.header("Content-Disposition");
        call.contentType = ex.header("Content-Type");
        byte[] raw = ex.body;
        if (ex.method.equals("PUT")) {
            call.raw = raw;
        } else if (raw.length > 0) {
            JsonElement body = JsonParser.parseString(new String(raw, StandardCharsets.UTF_8));
            if (body.isJsonObject()) call.body = body.getAsJsonObject();
        }
        Api.Reply reply = api.handle(call);
        if (reply.setCookie != null) ex.out.put("Set-Cookie", reply.setCookie);
        if (verbose || reply.status != 200) {
            System.out.println("[stub-server] " + ex.method + " /api/" + path + " -> " + reply.status
                    + (reply.status != 200 ? " " + reply.body : ""));
        }
        send(ex, reply.status, "application/json; charset=utf-8", reply.body.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** GET /file/<key>/<name>, /file/<key>/thumb/<size>, /avatar/<account>/<version>/<size>. */
    private void download(Exchange ex, String[] parts) {
        Model.Upload u = null;
        int size = 0;
        synchronized (model) {
            if (parts[1].equals("file") && parts.length >= 4) {
                Model.FileRec f = model.files.get(parts[2]);
                if (f != null && !f.deleted) u = f.upload;
                if (parts.length == 5 && parts[3].equals("thumb")) size = Integer.parseInt(parts[4]);
            } else if (parts[1].equals("avatar") && parts.length == 5) {
                Model.Account a = model.accounts.get(parts[2]);
                if (a != null) u = a.avatar;
                size = Integer.parseInt(parts[4]);
            }
        }
        if (u == null) {
            send(ex, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
            return;
        }
        byte[] scaled = size > 0 ? scale(u.data, size) : null;
        if (size == 0) ex.out.put("Content-Disposition", "attachment; filename=\"" + u.name + "\"");
        send(ex, 200, scaled != null ? "image/png" : u.type, scaled != null ? scaled : u.data);
    }

    /** A PNG no larger than size x size, or null when the bytes are no image ImageIO reads. */
    private static byte[] scale(byte[] data, int size) {
        try {
            BufferedImage in = ImageIO.read(new ByteArrayInputStream(data));
            if (in == null) return null;
            double f = Math.min(1.0, (double) size / Math.max(in.getWidth(), in.getHeight()));
            int w = Math.max(1, (int) (in.getWidth() * f)), h = Math.max(1, (int) (in.getHeight() * f));
            BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
            out.getGraphics().drawImage(in.getScaledInstance(w, h, Image.SCALE_SMOOTH), 0, 0, null);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ImageIO.write(out, "png", bytes);
            return bytes.toByteArray();
        } catch (Exception | Error e) {
            return null;
        }
    }

    /**
     * The Microsoft sign-in stand-in: a page asking for the e-mail, then the callback page that
     * sets the token_id cookie and holds the login answer in the hidden input inputHiddenValue.
     */
    private void microsoft(Exchange ex, String path, Map<String, String> query) {
        String html;
        int status = 200;
        if (path.startsWith("/authenticate/microsoft/callback")) {
            String email = query.get("email");
            if (email == null || !email.contains("@")) {
                status = 400;
                html = "<p>An e-mail address is needed.</p><p><a href=\"/authenticate/microsoft\">Back</a></p>";
            } else {
                Api.Reply reply;
                synchronized (model) {
                    reply = api.external(email, query.get("name"));
                }
                ex.out.put("Set-Cookie", reply.setCookie);
                html = "<p>Signed in as " + Records.esc(email) + ".</p><input type=\"hidden\" id=\"inputHiddenValue\" value=\""
                        + Records.esc(reply.body.toString()) + "\"/>";
            }
        } else {
            html = "<h1>Sign in with Microsoft (stand-in)</h1><form action=\"/authenticate/microsoft/callback\" method=\"get\">"
                    + "<p><label>E-mail <input type=\"email\" name=\"email\" id=\"email\"/></label></p>"
                    + "<p><label>Name <input type=\"text\" name=\"name\" id=\"name\"/></label></p>"
                    + "<p><button type=\"submit\" id=\"submit\">Sign in</button></p></form>";
        }
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Sign in</title></head><body>" + html + "</body></html>";
        send(ex, status, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(Exchange ex, int status, String type, byte[] body) {
        ex.status = status;
        ex.out.put("Content-Type", type);
        ex.response = body;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> out = new HashMap<>();
        if (raw == null) return out;
        for (String pair : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            out.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return out;
    }

    static SSLContext sslContext() throws IOException {
        String path = System.getProperty("stubserver.keystore");
        String password = System.getProperty("stubserver.keystore.password");
        if (path == null && System.getProperty("javax.net.ssl.trustStore") != null) {
            path = System.getProperty("javax.net.ssl.trustStore");
            if (password == null) password = System.getProperty("javax.net.ssl.trustStorePassword");
        }
        if (path == null) path = DEFAULT_KEYSTORE;
        if (password == null) password = DEFAULT_PASSWORD;
        File file = new File(path);
        if (!file.exists()) makeKeyStore(file, password);
        try (InputStream in = new FileInputStream(file)) {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            ks.load(in, password.toCharArray());
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, password.toCharArray());
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            return ssl;
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException("can't load the key store " + file + ": " + e, e);
        }
    }

    /** The same keytool call as the build's, for runs outside Maven. */
    static void makeKeyStore(File file, String password) throws IOException {
        if (file.getParentFile() != null) file.getParentFile().mkdirs();
        String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
        Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "localhost", "-keyalg", "RSA", "-keysize", "2048",
                "-validity", "3650", "-dname", "CN=localhost", "-ext", "SAN=dns:localhost,ip:127.0.0.1",
                "-storetype", "PKCS12", "-keystore", file.getPath(), "-storepass", password, "-keypass", password)
                .inheritIO().start();
        try {
            if (p.waitFor() != 0) throw new IOException("keytool failed for " + file);
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
    }

    /**
     * Runs the server alone: {@code [port] [email:name:password ...]}; the port defaults to
     * -Dstubserver.port or 0 (a free one); each further argument makes a ready account.
     */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("stubserver.port", 0);
        StubServer server = start(port);
        for (int i = 1; i < args.length; i++) {
            String[] user = args[i].split(":", 3);
            if (user.length < 3) throw new IllegalArgumentException("account as email:name:password: " + args[i]);
            System.out.println("[stub-server] account " + user[0] + " = " + server.createAccount(user[0], user[1], user[2]));
        }
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        Thread.currentThread().join();
    }
}
