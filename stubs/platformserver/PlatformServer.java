// Stand-in for the platform's HTTP server: a JDK HttpServer on 127.0.0.1 at a free port that
// answers the SDK's paths in its envelope ({"status":0,"message":"success","data":...}, or
// "message":"error" with data.error_code/error_msg). Each area registers its paths in its own
// *Routes class, listed once in registerAll(). Every call received is kept for tests.
package platformserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.GZIPInputStream;

import org.json.JSONObject;

/**
 * Each request becomes a Call that reads the whole body, unzipping it when content-encoding is
 * gzip, lowercases header names, and parses url-encoded bodies into form and JSON bodies into
 * json; the Call is kept in RECEIVED before its route runs. Routes are looked up by exact path, so
 * an unknown path answers HTTP 404 with the error envelope. A byte[] result is sent as the raw
 * body and the envelope is not sent, while an ApiError sets both status and error_code to its
 * code. Any other exception gives HTTP 500 with an empty JSON object, and start() registers all
 * routes before it binds the port.
 */
public final class PlatformServer {

    /** Answers one path: returns the envelope's data (JSONObject, JSONArray, String or null), or a byte[] sent as it is. */
    public interface Route {
        Object handle(Call call) throws Exception;
    }

    /** Thrown by a route to answer with error_code/error_msg. */
    public static class ApiError extends Exception {
        public final int code;

        public ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** One request as received. */
    public static class Call {
        public final String method;
        public final String path;
        public final Map<String, String> query;
        public final Map<String, String> form = new LinkedHashMap<>();
        public final Map<String, String> headers = new LinkedHashMap<>();
        public final byte[] raw;
        public final String body;
        public JSONObject json;
        /** Extra top-level fields of the answer's envelope. */
        public final JSONObject envelope = new JSONObject();

        Call(HttpExchange exchange) throws IOException {
            method = exchange.getRequestMethod();
            path = exchange.getRequestURI().getPath();
            query = parse(exchange.getRequestURI().getRawQuery());
            for (String name : exchange.getRequestHeaders().keySet()) {
                headers.put(name.toLowerCase(), exchange.getRequestHeaders().getFirst(name));
            }
            InputStream in = exchange.getRequestBody();
            if ("gzip".equalsIgnoreCase(headers.get("content-encoding"))) {
                in = new GZIPInputStream(in);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
            }
            raw = out.toByteArray();
            body = new String(raw, "UTF-8");
            String type = String.valueOf(headers.get("content-type"));
            if (type.startsWith("application/x-www-form-urlencoded")) {
                form.putAll(parse(body));
            } else if (type.startsWith("application/json")) {
                try {
                    json = new JSONObject(body);
                } catch (Exception ignored) {
                }
            }
        }

        /** A form field, else a query parameter, else null. */
        public String param(String name) {
            return form.containsKey(name) ? form.get(name) : query.get(name);
        }

        public String require(String name) throws ApiError {
            String value = param(name);
            if (value == null || value.length() == 0) {
                throw new ApiError(1001, "missing " + name);
            }
            return value;
        }
    }

    private static final Map<String, Route> ROUTES = new ConcurrentHashMap<>();
    private static final List<Call> RECEIVED = new ArrayList<>();
    private static HttpServer server;
    private static String baseUrl;

    private PlatformServer() {
    }

    private static void registerAll() {
        InitRoutes.register();
        AccountRoutes.register();
        RealNameRoutes.register();
        PayRoutes.register();
        AdRoutes.register();
        FeedbackRoutes.register();
        ServiceRoutes.register();
    }

    /** Starts the server once per class loader and returns its base URL, e.g. http://127.0.0.1:PORT. */
    public static synchronized String start() {
        if (server != null) {
            return baseUrl;
        }
        try {
            registerAll();
            server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
            server.createContext("/", new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    answer(exchange);
                }
            });
            server.start();
            baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
            return baseUrl;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void route(String path, Route route) {
        ROUTES.put(path, route);
    }

    /** Calls received on a path (in order), for tests. */
    public static List<Call> received(String path) {
        List<Call> calls = new ArrayList<>();
        synchronized (RECEIVED) {
            for (Call call : RECEIVED) {
                if (call.path.equals(path)) {
                    calls.add(call);
                }
            }
        }
        return calls;
    }

    private static void answer(HttpExchange exchange) throws IOException {
        int status = 200;
        JSONObject envelope;
        byte[] bytes = null;
        try {
            Call call = new Call(exchange);
            synchronized (RECEIVED) {
                RECEIVED.add(call);
            }
            envelope = call.envelope;
            envelope.put("server_timestamp", System.currentTimeMillis() / 1000);
            Route route = ROUTES.get(call.path);
            try {
                if (route == null) {
                    status = 404;
                    throw new ApiError(404, "no such path " + call.path);
                }
                Object data = route.handle(call);
                if (data instanceof byte[]) {
                    bytes = (byte[]) data;
                }
                envelope.put("status", 0).put("message", "success").put("data", data == null ? JSONObject.NULL : data);
            } catch (ApiError e) {
                envelope.put("status", e.code).put("message", "error")
                        .put("data", new JSONObject().put("error_code", e.code).put("error_msg", e.getMessage()));
            }
        } catch (Exception e) {
            status = 500;
            envelope = new JSONObject();
        }
        if (bytes == null) {
            bytes = envelope.toString().getBytes("UTF-8");
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        }
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    static Map<String, String> parse(String raw) throws IOException {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null || raw.length() == 0) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            map.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return map;
    }
}
