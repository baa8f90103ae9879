/*
 * Stand-in for the platform server that the app calls (YxbaoUrl.public_url + "…"). The real
 * server can't be had; this one answers the same paths with the JSON shapes the app's callers
 * parse, keeps its state in memory (seeded from data.json beside this file) and computes each
 * answer from the request. It listens on loopback only. Run by itself with
 * `mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=stubserver.StubServer`
 * (port from the system property stub.port, default 8089); tests start it in-process on a free port.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StubServer {

    /**
     * One server call: its answer is a JsonElement, a Map/bean (sent as JSON), a String (sent as it is),
     * a byte[] (an image) or null (404).
     */
    public interface Route {
        Object handle(Req req) throws Exception;
    }

    /** A request: query and form parameters merged; multipart files by field name. */
    public static class Req {
        public final String method;
        public final String path;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, byte[]> files = new LinkedHashMap<>();

        Req(String method, String path) {
            this.method = method;
            this.path = path;
        }

        public String param(String name) {
            String v = params.get(name);
            return v == null ? "" : v;
        }

        public int intParam(String name, int def) {
            try {
                return Integer.parseInt(param(name).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }
    }

    public static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    /** The SMS codes that send_yzm "sent", by mobile number (also printed to the console). */
    public final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    /** All state, one JSON object of tables; reset() reloads it from data.json. */
    public JsonObject data;
    private final HttpServer http;

    public StubServer(int port) throws IOException {
        reset();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(java.util.concurrent.Executors.newFixedThreadPool(4));
        FoundationApi.register(this);
        AccountApi.register(this);
        ProductApi.register(this);
        MoneyApi.register(this);
        ContentApi.register(this);
        PointsApi.register(this);
        StartApi.register(this);
    }

    public static void main(String[] args) throws IOException {
        StubServer server = new StubServer(Integer.getInteger("stub.port", 8089)).start();
        System.out.println("stand-in server at " + server.baseUrl());
    }

    public StubServer start() {
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    /** What YxbaoUrl.public_url is set to for this server. */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** Registers the handler of one path, as the app writes it after public_url (e.g. "lottery", "operate/report"). */
    public void on(String path, Route route) {
        routes.put(path, route);
    }

    public synchronized void reset() throws IOException {
        String file = System.getProperty("stub.data", "stubs/server/data.json");
        data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8))
                .getAsJsonObject();
        smsCodes.clear();
    }

    /** A table of the state (created empty when missing). */
    public synchronized JsonArray table(String name) {
        if (!data.has(name)) {
            data.add(name, new JsonArray());
        }
        return data.getAsJsonArray(name);
    }

    /** The first row of a table whose field equals value, or null. */
    public synchronized JsonObject find(String table, String field, String value) {
        for (JsonElement e : table(table)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(field) && !o.get(field).isJsonNull() && o.get(field).getAsString().equals(value)) {
                return o;
            }
        }
        return null;
    }

    /** The rows of a table as objects. */
    public List<JsonObject> rows(String table) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : table(table)) {
            out.add(e.getAsJsonObject());
        }
        return out;
    }

    /** A field as text: "" where the object or the field is missing or null. */
    public static String str(JsonObject o, String field) {
        return o == null || !o.has(field) || o.get(field).isJsonNull() ? "" : o.get(field).getAsString();
    }

    /** How many rows a page of the app's lists holds. */
    static final int PAGE_SIZE = 10;

    /** How many pages rows fill, at least one. */
    static int pageCount(int rows) {
        return Math.max(1, (rows + PAGE_SIZE - 1) / PAGE_SIZE);
    }

    /** Page p (counted from 1) of rows; empty past the end. */
    static <T> List<T> page(List<T> rows, int p) {
        int from = Math.max(0, (p - 1) * PAGE_SIZE);
        return from >= rows.size() ? new ArrayList<>() : rows.subList(from, Math.min(rows.size(), from + PAGE_SIZE));
    }

    /** The signed-in user a request names by bao_user_id, or null. */
    public JsonObject user(Req req) {
        String id = req.param("bao_user_id");
        return id.isEmpty() ? null : find("users", "bao_user_id", id);
    }

    /** {"request":"1","msg":"成功","code":code}: the app's success answer. */
    public static JsonObject ok(Object code) {
        JsonObject o = new JsonObject();
        o.addProperty("request", "1");
        o.addProperty("msg", "成功");
        o.add("code", GSON.toJsonTree(code));
        return o;
    }

    /** {"request":"0","msg":msg,"code":null}: the app's refusal (callers read code before request). */
    public static JsonObject fail(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("request", "0");
        o.addProperty("msg", msg);
        o.add("code", JsonNull.INSTANCE);
        return o;
    }

    /**
     * {"request":"2","msg":"请先登录","code":null}: the answer for calls that need a signed-in user
     * when the session is missing or stale; the app reads request 2 as an expired sign-in.
     */
    public static JsonObject notSignedIn() {
        JsonObject o = fail("请先登录");
        o.addProperty("request", "2");
        return o;
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
        Req req = new Req(ex.getRequestMethod(), path);
        parseQuery(ex.getRequestURI().getRawQuery(), req);
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.contains("multipart/form-data")) {
            Multipart.parse(type, body, req);
        } else if (body.length > 0) {
            String text = new String(body, StandardCharsets.UTF_8);
            if (text.trim().startsWith("{")) {
                for (Map.Entry<String, JsonElement> e : JsonParser.parseString(text).getAsJsonObject().entrySet()) {
                    req.params.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
                }
            } else {
                parseQuery(text, req);
            }
        }
        // a path the app doesn't name by itself (e.g. "upload/head_1.jpg") goes to its folder's route ("upload/*")
        Route route = routes.getOrDefault(path, routes.get(path.replaceFirst("[^/]*$", "*")));
        int status = 200;
        String answer;
        byte[] out = null;
        String contentType = "application/json; charset=utf-8";
        if (route == null) {
            status = 404;
            answer = GSON.toJson(fail("no such call: " + path));
        } else {
            try {
                Object result;
                synchronized (this) {
                    result = route.handle(req);
                }
                if (result == null) {
                    status = 404;
                    answer = GSON.toJson(fail("no such file: " + path));
                } else if (result instanceof byte[]) {
                    answer = "";
                    out = (byte[]) result;
                    contentType = "image/jpeg";
                } else if (result instanceof String) {
                    answer = (String) result;
                    if (answer.trim().startsWith("<")) {
                        contentType = "text/html; charset=utf-8";
                    }
                } else {
                    answer = GSON.toJson(result);
                }
            } catch (Exception e) {
                e.printStackTrace();
                status = 500;
                answer = GSON.toJson(fail(String.valueOf(e)));
            }
        }
        if (out == null) {
            out = answer.getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static void parseQuery(String query, Req req) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            req.params.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }
}
