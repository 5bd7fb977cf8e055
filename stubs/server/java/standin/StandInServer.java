/*
 * Stand-in server: replaces every remote HTTP server the app calls (the config and home API, the
 * users API, the contest data API, the media server, the cloud functions and the time server) with
 * one small server on one port. Its content comes from standin/data.json; what users do (accounts,
 * answers, consents, reactions) is kept in memory while it runs.
 *
 * Start it alone with the README's command, or in-process with StandInServer.start(0).
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class StandInServer {

    /** One request as the routes see it. */
    public static class Request {
        public String method;
        /** The path after the route's prefix, without leading or trailing slashes. */
        public String rest;
        public String[] segments;
        public Map<String, String> query = new LinkedHashMap<>();
        public Map<String, String> form = new LinkedHashMap<>();
        public String contentType;
        public byte[] body;
        /** The Authorization header with any "Bearer " prefix removed, or null. */
        public String token;
        /** System.nanoTime() when the request began to arrive. */
        public final long received = System.nanoTime();

        public String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }

        public JsonElement json() {
            return JsonParser.parseString(bodyText());
        }
    }

    /** One reply: a status, a content type and the bytes. */
    public static class Reply {
        public final int status;
        public final String contentType;
        public final byte[] body;

        public Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Reply json(int status, Object value) {
            String text = value instanceof JsonElement ? value.toString() : GSON.toJson(value);
            return new Reply(status, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }

        public static Reply json(Object value) {
            return json(200, value);
        }

        public static Reply text(String text) {
            return new Reply(200, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }

        public static Reply notFound() {
            return json(404, error(404, "Not found"));
        }
    }

    public interface Route {
        Reply handle(Request request) throws Exception;
    }

    /** A group of routes that registers itself on the server. */
    public interface Routes {
        void register(StandInServer server);
    }

    public static final Gson GSON = new GsonBuilder().serializeNulls().create();

    public final ContentRoutes content = new ContentRoutes();
    public final AccountRoutes accounts = new AccountRoutes();
    public final ContestRoutes contests = new ContestRoutes();

    private final HttpServer http;
    private final Map<String, Route> routes = new LinkedHashMap<>();
    private final JsonObject data;
    private volatile long clockOffsetSeconds;

    /**
     * Paths (a route's path or one below it; "" is the time route) that fail while they are here:
     * with the HTTP status given, or with the connection dropped unanswered for 0.
     */
    public final Map<String, Integer> failures = new ConcurrentHashMap<>();

    public StandInServer(int port, JsonObject data) throws IOException {
        this.data = data;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.setExecutor(Executors.newFixedThreadPool(8));
        http.createContext("/", this::dispatch);
        route("", request -> request.rest.isEmpty() ? Reply.text(Long.toString(now())) : Reply.notFound());
        for (Routes group : List.of(content, accounts, contests)) {
            group.register(this);
        }
    }

    public static StandInServer start(int port) throws IOException {
        StandInServer server = new StandInServer(port, loadData());
        server.http.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        StandInServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stand-in server on " + server.baseUrl() + " (set -Dconquis.server=" + server.baseUrl() + ")");
    }

    public void stop() {
        http.stop(0);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public JsonObject data() {
        return data;
    }

    /** The server's clock in epoch seconds; the time route and every live window use it. */
    public long now() {
        return System.currentTimeMillis() / 1000 + clockOffsetSeconds;
    }

    public void setClockOffsetSeconds(long offset) {
        clockOffsetSeconds = offset;
    }

    /**
     * Registers a route by path prefix, e.g. "android_app/getHome"; the longest matching prefix
     * wins.
     */
    public void route(String prefix, Route route) {
        routes.put(prefix, route);
    }

    public static JsonObject error(int code, String message) {
        JsonObject inner = new JsonObject();
        inner.addProperty("kodea", code);
        inner.addProperty("mezua", message);
        inner.addProperty("mota", 1);
        JsonObject error = new JsonObject();
        error.add("errorea", inner);
        return error;
    }

    private static JsonObject loadData() throws IOException {
        try (InputStream in = StandInServer.class.getResourceAsStream("/standin/data.json")) {
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceAll("^/+|/+$", "");
        Integer failure = failures.entrySet().stream()
                .filter(entry -> path.equals(entry.getKey()) || path.startsWith(entry.getKey() + "/"))
                .map(Map.Entry::getValue).findFirst().orElse(null);
        if (failure != null && failure == 0) {
            exchange.close();
            return;
        }
        Reply reply;
        try {
            reply = failure != null ? Reply.json(failure, error(failure, "Failing as asked")) : handle(exchange);
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.json(500, error(500, String.valueOf(e)));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        boolean empty = reply.body.length == 0 || reply.status == 204 || "HEAD".equals(exchange.getRequestMethod());
        exchange.sendResponseHeaders(reply.status, empty ? -1 : reply.body.length);
        if (!empty) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply.body);
            }
        }
        exchange.close();
    }

    private Reply handle(HttpExchange exchange) throws Exception {
        String path = exchange.getRequestURI().getPath().replaceAll("^/+|/+$", "");
        String prefix = null;
        for (String candidate : routes.keySet()) {
            boolean matches = candidate.isEmpty() || path.equals(candidate) || path.startsWith(candidate + "/");
            if (matches && (prefix == null || candidate.length() > prefix.length())) {
                prefix = candidate;
            }
        }
        Request request = new Request();
        request.method = exchange.getRequestMethod();
        request.rest = path.substring(Math.min(path.length(), prefix.length())).replaceAll("^/+", "");
        request.segments = request.rest.isEmpty() ? new String[0] : request.rest.split("/");
        parsePairs(exchange.getRequestURI().getRawQuery(), request.query);
        request.contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        try (InputStream in = exchange.getRequestBody()) {
            request.body = in.readAllBytes();
        }
        if (request.contentType != null && request.contentType.startsWith("application/x-www-form-urlencoded")) {
            parsePairs(request.bodyText(), request.form);
        }
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        if (authorization != null) {
            request.token = authorization.replaceFirst("^Bearer\\s+", "").trim();
        }
        return routes.get(prefix).handle(request);
    }

    private static void parsePairs(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    /** Parts of a multipart/form-data body, by field name. */
    public static Map<String, byte[]> multipart(Request request) {
        Map<String, byte[]> parts = new LinkedHashMap<>();
        String boundary = request.contentType.replaceFirst(".*boundary=", "");
        byte[] body = request.body;
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        List<Integer> starts = new ArrayList<>();
        for (int i = indexOf(body, delimiter, 0); i >= 0; i = indexOf(body, delimiter, i + delimiter.length)) {
            starts.add(i);
        }
        for (int k = 0; k + 1 < starts.size(); k++) {
            int from = starts.get(k) + delimiter.length + 2;
            int to = starts.get(k + 1) - 2;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), from);
            String headers = new String(body, from, headersEnd - from, StandardCharsets.ISO_8859_1);
            String name = headers.replaceFirst("(?s).*?\\bname=\"([^\"]*)\".*", "$1");
            byte[] content = new byte[to - headersEnd - 4];
            System.arraycopy(body, headersEnd + 4, content, 0, content.length);
            parts.put(name, content);
        }
        return parts;
    }

    private static int indexOf(byte[] haystack, byte[] needle, int from) {
        outer:
        for (int i = from; i <= haystack.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (haystack[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
