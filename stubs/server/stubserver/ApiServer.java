// Stand-in for the app's web API and the outside services it calls, which can't be had here (see the class comment).
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's own web API (ws.courier-app.example, crm.courier-app.example) and for the outside
 * services it calls (Nominatim, MapQuest and Google directions, the bank page). The real servers can't be
 * had here. One small HTTP server on a loopback port that the app reaches as its HTTP proxy
 * (http.proxyHost/Port) and, for https hosts, through CONNECT with TLS under a certificate for the
 * requested host (https.proxyHost/Port, javax.net.ssl.trustStore). State is kept in memory; what an
 * operator would have entered comes from data.json. Every answer is computed from that state and the request.
 *
 * Start: java -cp (test class path) stubserver.ApiServer [port] [data.json] [tls key store]
 */
public class ApiServer {

    public interface Handler {
        Object handle(Request request) throws Exception;
    }

    /** A reply other than 200 with JSON. */
    public static class Reply {
        final int status;
        final String contentType;
        final byte[] body;

        public Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Reply text(int status, String text) {
            return new Reply(status, "text/plain; charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
        }

        public static Reply html(String html) {
            return new Reply(200, "text/html; charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
        }
    }

    public static class Request {
        public String method;
        public String host;
        public String path;
        public final Map<String, String> query = new HashMap<>();
        public final Map<String, String> headers = new HashMap<>();
        public final Map<String, String> params = new HashMap<>();
        public byte[] body = new byte[0];
        public Accounts.Account user;

        public String param(String name) {
            return params.get(name);
        }

        public String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }

        public JSONObject json() throws Exception {
            String text = bodyText().trim();
            return text.isEmpty() ? new JSONObject() : new JSONObject(text);
        }

        public JSONArray jsonArray() throws Exception {
            return new JSONArray(bodyText());
        }

        /** The fields of an application/x-www-form-urlencoded body. */
        public Map<String, String> form() {
            Map<String, String> form = new HashMap<>();
            parseQuery(bodyText(), form, true);
            return form;
        }
    }

    private static class Route {
        final String method;
        final String[] segments;
        final boolean auth;
        final Handler handler;

        Route(String method, String pattern, boolean auth, Handler handler) {
            this.method = method;
            this.segments = split(pattern);
            this.auth = auth;
            this.handler = handler;
        }

        boolean matches(Request request) {
            String[] path = split(request.path);
            if (!method.equals(request.method) || path.length != segments.length) {
                return false;
            }
            Map<String, String> params = new HashMap<>();
            for (int i = 0; i < segments.length; i++) {
                if (segments[i].startsWith("{")) {
                    params.put(segments[i].substring(1, segments[i].length() - 1), decode(path[i], false));
                } else if (!segments[i].equalsIgnoreCase(decode(path[i], false))) {
                    return false;
                }
            }
            request.params.putAll(params);
            return true;
        }
    }

    private final List<Route> routes = new ArrayList<>();
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final String keyStorePath;
    private SSLContext tls;
    private ServerSocket serverSocket;
    public final JSONObject data;
    public final Accounts accounts;
    public final Orders orders;
    public final Presence presence;

    public ApiServer(String dataPath, String keyStorePath) throws Exception {
        this.data = new JSONObject(new String(Files.readAllBytes(Paths.get(dataPath)), StandardCharsets.UTF_8));
        this.keyStorePath = keyStorePath;
        accounts = new Accounts(this);
        orders = new Orders(this);
        presence = new Presence(this);
        new Customers(this);
        new Bank(this);
        new Places(this, Paths.get(dataPath).resolveSibling("places.json"));
        new Vehicles(this);
        new AddressBook(this);
        new Pricing(this);
        new Couriers(this);
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        ApiServer server = new ApiServer(args.length > 1 ? args[1] : "stubs/server/data.json",
                args.length > 2 ? args[2] : "target/stub-tls.p12");
        server.start(port);
        System.out.println("stub server listening on 127.0.0.1:" + port);
    }

    /** Registers a route; {name} segments become request params. auth: a bearer token is required. */
    public void route(String method, String pattern, boolean auth, Handler handler) {
        routes.add(new Route(method, pattern, auth, handler));
    }

    public void start(int port) throws IOException {
        serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(() -> {
            while (!serverSocket.isClosed()) {
                try {
                    Socket socket = serverSocket.accept();
                    pool.execute(() -> serve(socket, null));
                } catch (IOException e) {
                    return;
                }
            }
        }, "stub-server");
        acceptor.start();
    }

    private void serve(Socket socket, String tunnelHost) {
        try (Socket s = socket) {
            s.setSoTimeout(30000);
            InputStream in = s.getInputStream();
            OutputStream out = s.getOutputStream();
            while (true) {
                String line = readLine(in);
                if (line == null || line.isEmpty()) {
                    return;
                }
                Request request = new Request();
                request.method = line.substring(0, line.indexOf(' '));
                String target = line.substring(line.indexOf(' ') + 1, line.lastIndexOf(' '));
                String header;
                while ((header = readLine(in)) != null && !header.isEmpty()) {
                    int colon = header.indexOf(':');
                    request.headers.put(header.substring(0, colon).trim().toLowerCase(Locale.ROOT), header.substring(colon + 1).trim());
                }
                if (request.method.equals("CONNECT")) {
                    out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                    out.flush();
                    String host = target.substring(0, target.indexOf(':'));
                    SSLSocket secure = (SSLSocket) tls().getSocketFactory().createSocket(s, host, s.getPort(), true);
                    secure.setUseClientMode(false);
                    serve(secure, host);
                    return;
                }
                // Only a Content-Length body is read. A request sent with Transfer-Encoding:
                // chunked gets an empty body here, where a full HTTP/1.1 server would decode the
                // chunks.
                int length = Integer.parseInt(request.headers.getOrDefault("content-length", "0"));
                request.body = readBytes(in, length);
                locate(request, target, tunnelHost);
                boolean keepAlive = !"close".equalsIgnoreCase(request.headers.get("connection"));
                write(out, dispatch(request), keepAlive);
                if (!keepAlive) {
                    return;
                }
            }
        } catch (Exception e) {
            // the client went away
        }
    }

    private static void locate(Request request, String target, String tunnelHost) {
        if (target.startsWith("http://") || target.startsWith("https://")) {
            String rest = target.substring(target.indexOf("//") + 2);
            int slash = rest.indexOf('/');
            request.host = slash < 0 ? rest : rest.substring(0, slash);
            target = slash < 0 ? "/" : rest.substring(slash);
        } else {
            request.host = tunnelHost != null ? tunnelHost : request.headers.getOrDefault("host", "");
        }
        if (request.host.contains(":")) {
            request.host = request.host.substring(0, request.host.indexOf(':'));
        }
        int question = target.indexOf('?');
        request.path = question < 0 ? target : target.substring(0, question);
        if (question >= 0) {
            parseQuery(target.substring(question + 1), request.query, true);
        }
    }

    private Reply dispatch(Request request) {
        try {
            for (Route route : routes) {
                if (route.matches(request)) {
                    if (route.auth) {
                        request.user = accounts.byToken(request.headers.get("authorization"));
                        if (request.user == null) {
                            return Reply.text(401, "");
                        }
                    }
                    Object result = route.handler.handle(request);
                    if (result instanceof Reply) {
                        return (Reply) result;
                    }
                    return new Reply(200, "application/json; charset=UTF-8",
                            (result == null ? "" : result.toString()).getBytes(StandardCharsets.UTF_8));
                }
            }
            return Reply.text(404, "no route for " + request.method + " " + request.host + request.path);
        } catch (Exception e) {
            e.printStackTrace();
            return Reply.text(400, String.valueOf(e));
        }
    }

    private static void write(OutputStream out, Reply reply, boolean keepAlive) throws IOException {
        String head = "HTTP/1.1 " + reply.status + " " + (reply.status == 200 ? "OK" : "Status") + "\r\n"
                + "Content-Type: " + reply.contentType + "\r\n"
                + "Content-Length: " + reply.body.length + "\r\n"
                + (keepAlive ? "" : "Connection: close\r\n") + "\r\n";
        out.write(head.getBytes(StandardCharsets.US_ASCII));
        out.write(reply.body);
        out.flush();
    }

    private synchronized SSLContext tls() throws Exception {
        if (tls == null) {
            KeyStore store = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(keyStorePath)) {
                store.load(in, "changeit".toCharArray());
            }
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(store, "changeit".toCharArray());
            tls = SSLContext.getInstance("TLS");
            tls.init(keys.getKeyManagers(), null, null);
        }
        return tls;
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1 && b != '\n') {
            if (b != '\r') {
                line.write(b);
            }
        }
        if (b == -1 && line.size() == 0) {
            return null;
        }
        return new String(line.toByteArray(), StandardCharsets.UTF_8);
    }

    private static byte[] readBytes(InputStream in, int length) throws IOException {
        byte[] body = new byte[length];
        int read = 0;
        while (read < length) {
            int n = in.read(body, read, length - read);
            if (n < 0) {
                break;
            }
            read += n;
        }
        return body;
    }

    private static String[] split(String path) {
        List<String> parts = new ArrayList<>();
        for (String part : path.split("/")) {
            if (!part.isEmpty()) {
                parts.add(part);
            }
        }
        return parts.toArray(new String[0]);
    }

    static void parseQuery(String text, Map<String, String> into, boolean plusIsSpace) {
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(decode(name, plusIsSpace), decode(value, plusIsSpace));
        }
    }

    /** Percent-decoding that leaves raw UTF-8 text (the app sends Persian words unencoded) as it is. */
    static String decode(String text, boolean plusIsSpace) {
        // Unlike java.net.URLDecoder, which rejects an incomplete trailing escape, this keeps a
        // '%' with fewer than two characters after it as a literal '%'. A '+' becomes a space only
        // when plusIsSpace is set, so route path segments (decoded with false) keep their plus
        // signs, where URLDecoder would always turn them into spaces.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] raw = text.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < raw.length; i++) {
            if (raw[i] == '%' && i + 2 < raw.length) {
                bytes.write(Integer.parseInt(new String(raw, i + 1, 2, StandardCharsets.US_ASCII), 16));
                i += 2;
            } else if (raw[i] == '+' && plusIsSpace) {
                bytes.write(' ');
            } else {
                bytes.write(raw[i]);
            }
        }
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }

    /** {"key":[items...]} */
    public static JSONObject list(String key, List<?> items) throws Exception {
        return new JSONObject().put(key, new JSONArray(items));
    }

    public static JSONObject status(String status) throws Exception {
        return new JSONObject().put("status", status);
    }
}
