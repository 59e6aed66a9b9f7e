/*
 * Stand-in for the app's servers, for tests and the start command: the HTTP API, the push WebSocket
 * (/push/ws) and the game gateway WebSocket (/gateway/ws), all on one port of 127.0.0.1. Its answers
 * come from stubs/server/data.json; it records what it receives, and a test's own calls change its
 * state (QR code scanned, order paid, upgrade version, the user's free time, games playing, an error) or make it send a message.
 * It works out what the server works out for the user: the offers' VIP end and the cancellation captcha.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * data.json: "http" maps "METHOD /path" ("*" for any method, {name} for one path segment) to the
 * JSON answered. An answer "$name" names a list of data.json: path values pick the one element whose
 * field of that name is equal (404 if none), query values keep the elements whose string field of
 * that name is equal (or whose list field holds one of the comma-separated values); a field "$name" of an
 * object answer is such a list, kept by the query values. In answers "$BASE" and "$WS" stand for the server's http:// and ws:// base,
 * "{name}" for a path value, and a string "$QR:text" becomes a PNG data URL of a QR code of text; a field "$BODY:name" of an
 * object answer takes the field name of the request's JSON body.
 * An object answer with an "errcode" (set by setError) is the app's error body, answered with status 400.
 * "push" and "gateway" map a received op to the data of the "result" message answered to it.
 */
public final class StubServer {

    /** One HTTP request as received; headers are looked up ignoring case. */
    public static final class Request {
        public final String method;
        public final String path;
        public final String query;
        public final Map<String, String> headers;
        public final String body;

        Request(String method, String path, String query, Map<String, String> headers, String body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.headers = headers;
            this.body = body;
        }

        @Override
        public String toString() {
            return method + " " + path + (query == null ? "" : "?" + query) + " " + body;
        }
    }

    private static final InetAddress LOOPBACK = InetAddress.getLoopbackAddress();
    private static final Pattern PLACEHOLDER = Pattern.compile("\\{([^}/]+)}");

    private static final List<Request> requests = new CopyOnWriteArrayList<>();
    private static final List<String> pushMessages = new CopyOnWriteArrayList<>();
    private static final List<String> gatewayMessages = new CopyOnWriteArrayList<>();

    private static JsonObject data;
    private static String base;
    private static ExecutorService pool;
    private static HttpServer http;
    private static Sockets sockets;
    private static ServerSocket front;
    private static final Set<String> failing = ConcurrentHashMap.newKeySet();
    private static volatile String captcha;

    private StubServer() {
    }

    /** Starts the server on a free port of 127.0.0.1 and returns its base URL (http://127.0.0.1:PORT). */
    public static synchronized String start() throws IOException, InterruptedException {
        if (base != null) {
            return base;
        }
        reset();
        pool = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "stub-server");
            thread.setDaemon(true);
            return thread;
        });
        http = HttpServer.create(new InetSocketAddress(LOOPBACK, 0), 0);
        http.createContext("/", StubServer::handle);
        http.setExecutor(pool);
        http.start();
        sockets = new Sockets();
        sockets.start();
        if (!sockets.started.await(10, TimeUnit.SECONDS)) {
            throw new IOException("WebSocket server did not start");
        }
        // One public port: WebSocket upgrades go to the WebSocket server, the rest to the HTTP server.
        front = new ServerSocket(0, 50, LOOPBACK);
        base = "http://127.0.0.1:" + front.getLocalPort();
        pool.execute(StubServer::accept);
        return base;
    }

    public static synchronized void stop() throws InterruptedException {
        if (base == null) {
            return;
        }
        base = null;
        try {
            front.close();
        } catch (IOException ignored) {
        }
        http.stop(0);
        sockets.stop(1000);
        pool.shutdownNow();
    }

    public static String baseUrl() {
        return base;
    }

    /** The gateway WebSocket's URL, to give the app in a ticket or a playing game (written $WS/gateway/ws in data.json and sendPush). */
    public static String gatewayUrl() {
        return wsBase() + "/gateway/ws";
    }

    public static List<Request> requests() {
        return Collections.unmodifiableList(requests);
    }

    /** The requests received for "METHOD /path" (path without the query). */
    public static List<Request> requests(String method, String path) {
        List<Request> found = new ArrayList<>();
        for (Request request : requests) {
            if (request.method.equals(method) && request.path.equals(path)) {
                found.add(request);
            }
        }
        return found;
    }

    public static List<String> pushMessages() {
        return Collections.unmodifiableList(pushMessages);
    }

    public static List<String> gatewayMessages() {
        return Collections.unmodifiableList(gatewayMessages);
    }

    public static void clearRecords() {
        requests.clear();
        pushMessages.clear();
        gatewayMessages.clear();
    }

    /** Sends json to every open push connection; returns how many got it. */
    public static int sendPush(String json) {
        return send("/push/ws", json);
    }

    /** Sends json (e.g. an offer or an event) to every open gateway connection; returns how many got it. */
    public static int sendGateway(String json) {
        return send("/gateway/ws", json);
    }

    /** Drops every open gateway connection, as a gateway that goes away does; returns how many were dropped. */
    public static int dropGateway() {
        int dropped = 0;
        for (WebSocket connection : sockets.getConnections()) {
            if (connection.isOpen() && connection.getResourceDescriptor().startsWith("/gateway/ws")) {
                connection.close(1001, "gateway going away");
                dropped++;
            }
        }
        return dropped;
    }

    /** The phone scanned the login QR code: the push connection gets the login with data.json's "qr_login" session. */
    public static int scanQrCode() {
        JsonObject message = new JsonObject();
        message.addProperty("id", "qr-" + System.currentTimeMillis());
        message.addProperty("op", "tv_login_success");
        message.add("data", data.get("qr_login").deepCopy());
        return sendPush(message.toString());
    }

    /** Orders stay unpaid until this: the order of data.json's "orders" becomes paid and the push connection is told. */
    public static int markPaid(String orderId) {
        JsonObject order = find(data.getAsJsonArray("orders"), "order_id", orderId);
        if (order == null) {
            throw new IllegalArgumentException("no order " + orderId);
        }
        order.addProperty("status", "paid");
        JsonObject message = new JsonObject();
        message.addProperty("id", "paid-" + orderId);
        message.addProperty("op", "order_paid");
        message.add("data", order.deepCopy());
        return sendPush(message.toString());
    }

    /** The version (versionCode) that the upgrade check answers. */
    public static void setUpgradeVersion(long version) {
        data.getAsJsonObject("http").getAsJsonObject("GET /api/v1/versions/@current").addProperty("version", version);
    }

    /** Back to data.json's state (the test-set changes undone) with nothing recorded. */
    public static synchronized void reset() throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        clearRecords();
        failing.clear();
        captcha = null;
    }

    /** The user's account grants no VIP or free time until this sets a field of it (free_time_left, coins, vip.end_time, ...). */
    public static void setUser(String field, long value) {
        JsonObject object = data.getAsJsonObject("http").getAsJsonObject("GET /api/v2/users/@me");
        String[] names = field.split("\\.");
        for (int i = 0; i < names.length - 1; i++) {
            object = object.getAsJsonObject(names[i]);
        }
        object.addProperty(names[names.length - 1], value);
    }

    /** The cancellation captcha last handed out (the code the user's phone gets), null before one. */
    public static String captcha() {
        return captcha;
    }

    /** The user's game of data.json runs on another device: the playing games list it. */
    public static void startPlaying(String gameCode) {
        JsonObject playing = new JsonObject();
        playing.addProperty("game_code", gameCode);
        playing.addProperty("game_name", find(data.getAsJsonArray("games"), "game_code", gameCode).get("name").getAsString());
        playing.addProperty("status", "running");
        data.getAsJsonArray("games_playing").add(playing);
    }

    /** "METHOD /path" of data.json answers the app's error (e.g. 1505 while the games are under maintenance) with details. */
    public static void setError(String key, int code, String message, JsonObject details) {
        JsonObject error = error(code, message);
        error.add("data", details);
        data.getAsJsonObject("http").add(key, error);
    }

    /** While set, "METHOD /path" (the path as requested, without the query) is answered with a server error (500). */
    public static void setFailing(String route, boolean fail) {
        failing.remove(route);
        if (fail) {
            failing.add(route);
        }
    }

    /** The game's time limits as /api/v2/game_time_remain answers them: the fields of json (e.g. {"is_limit_time":true,"limit_time":601}) over data.json's. */
    public static void setTimeRemain(String json) {
        for (Map.Entry<String, JsonElement> field : JsonParser.parseString(json).getAsJsonObject().entrySet()) {
            data.getAsJsonObject("http").getAsJsonObject("GET /api/v2/game_time_remain").add(field.getKey(), field.getValue());
        }
    }

    /** The user bought a cloud PC: data.json's user gains one, with a data disk of quotaGb, for 30 days from now (0: none again). */
    public static void giveCloudPc(int quotaGb) {
        if (quotaGb <= 0) {
            data.getAsJsonObject("http").getAsJsonObject("GET /api/v2/users/@me").remove("cloud_pc");
            return;
        }
        long now = System.currentTimeMillis() / 1000;
        JsonObject cloudPc = new JsonObject();
        cloudPc.addProperty("current_time", now);
        cloudPc.addProperty("expire_time", now + 30 * 86400);
        cloudPc.addProperty("cloud_pc_data_quota_gb", quotaGb);
        data.getAsJsonObject("http").getAsJsonObject("GET /api/v2/users/@me").add("cloud_pc", cloudPc);
    }

    /** Runs the server until the process ends, for use by hand. */
    public static void main(String[] args) throws Exception {
        System.out.println("cloudgame.api=" + start());
        Thread.currentThread().join();
    }

    private static String wsBase() {
        return base.replaceFirst("^http", "ws");
    }

    private static void accept() {
        while (!front.isClosed()) {
            try {
                Socket client = front.accept();
                pool.execute(() -> route(client));
            } catch (IOException e) {
                return;
            }
        }
    }

    private static void route(Socket client) {
        try {
            InputStream in = client.getInputStream();
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            int matched = 0;
            while (matched < 4) {
                int b = in.read();
                if (b < 0) {
                    client.close();
                    return;
                }
                head.write(b);
                matched = b == "\r\n\r\n".charAt(matched) ? matched + 1 : b == '\r' ? 1 : 0;
            }
            boolean upgrade = head.toString("ISO-8859-1").toLowerCase(Locale.ROOT).contains("upgrade: websocket");
            Socket backend = new Socket(LOOPBACK, upgrade ? sockets.getPort() : http.getAddress().getPort());
            backend.getOutputStream().write(head.toByteArray());
            pool.execute(() -> pipe(backend, client));
            pipe(client, backend);
        } catch (IOException e) {
            closeQuietly(client);
        }
    }

    private static void pipe(Socket from, Socket to) {
        byte[] buffer = new byte[8192];
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            int n;
            while ((n = in.read(buffer)) >= 0) {
                out.write(buffer, 0, n);
                out.flush();
            }
        } catch (IOException ignored) {
        }
        closeQuietly(from);
        closeQuietly(to);
    }

    private static void closeQuietly(Socket socket) {
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getRawPath();
        String query = exchange.getRequestURI().getRawQuery();
        Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        exchange.getRequestHeaders().forEach((name, values) -> headers.put(name, String.join(",", values)));
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        requests.add(new Request(method, path, query, headers, body));

        Map<String, String> pathValues = new HashMap<>();
        JsonElement answer = lookup(method, path, pathValues);
        if (answer != null && answer.isJsonPrimitive() && answer.getAsString().startsWith("$")) {
            answer = select(answer.getAsString().substring(1), pathValues, queryValues(query));
        } else if (answer != null && answer.isJsonObject()) {
            // A field "$name" of an object answer is the list name of data.json, kept by the query values.
            answer = answer.deepCopy();
            for (Map.Entry<String, JsonElement> field : answer.getAsJsonObject().entrySet()) {
                String value = field.getValue().isJsonPrimitive() ? field.getValue().getAsString() : "";
                if (value.startsWith("$") && data.has(value.substring(1)) && data.get(value.substring(1)).isJsonArray()) {
                    field.setValue(select(value.substring(1), Collections.emptyMap(), queryValues(query)));
                }
                // "$BODY:name" takes the field name of the request's JSON body (a ticket names the game asked for).
                if (value.startsWith("$BODY:") && body.trim().startsWith("{")) {
                    JsonElement sent = JsonParser.parseString(body).getAsJsonObject().get(value.substring(6));
                    field.setValue(sent == null ? JsonNull.INSTANCE : sent);
                }
            }
        }
        if (answer != null) {
            answer = workOut(path, body, answer);
        }
        int status = answer != null && answer.isJsonObject() && answer.getAsJsonObject().has("errcode") ? 400 : 200;
        if (failing.contains(method + " " + path)) {
            status = 500;
            answer = error(500, "failing: " + method + " " + path);
        } else if (answer == null) {
            status = 404;
            answer = error(404, "not found: " + method + " " + path);
        }
        byte[] bytes = fill(answer.deepCopy(), pathValues).toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        // One request a connection, so that each connection is routed again (a later one may be a WebSocket).
        exchange.getResponseHeaders().set("Connection", "close");
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    /** What the server works out for the user: each offer's VIP end, a new cancellation captcha and the application checked against it. */
    private static JsonElement workOut(String path, String body, JsonElement answer) {
        if (path.equals("/api/v2/recharges") && answer.isJsonArray()) {
            // vip_end_time (seconds): the offer's days after the user's VIP end, or after now where the user has no VIP.
            long vipEnd = data.getAsJsonObject("http").getAsJsonObject("GET /api/v2/users/@me").getAsJsonObject("vip").get("end_time").getAsLong();
            long from = Math.max(vipEnd, System.currentTimeMillis() / 1000);
            answer = answer.deepCopy();
            for (JsonElement offer : answer.getAsJsonArray()) {
                offer.getAsJsonObject().addProperty("vip_end_time", from + offer.getAsJsonObject().get("days").getAsLong() * 86400);
            }
        }
        if (!answer.isJsonObject() || answer.getAsJsonObject().has("errcode")) {
            return answer;
        }
        if (path.equals("/api/v2/cancellation/captcha")) {
            captcha = String.format(Locale.ROOT, "%06d", ThreadLocalRandom.current().nextInt(1_000_000));
            answer.getAsJsonObject().addProperty("captcha", captcha);
        } else if (path.equals("/api/v2/self_cancellations")) {
            JsonElement sent = body.trim().startsWith("{") ? JsonParser.parseString(body).getAsJsonObject().get("captcha") : null;
            if (sent == null || !sent.getAsString().equals(captcha)) {
                return error(400, "Wrong captcha");
            }
        }
        return answer;
    }

    /** The data.json answer for method and path, an entry of the method before one of "*"; path values go into pathValues. */
    private static JsonElement lookup(String method, String path, Map<String, String> pathValues) {
        for (String wanted : new String[] {method, "*"}) {
            for (Map.Entry<String, JsonElement> entry : data.getAsJsonObject("http").entrySet()) {
                String[] key = entry.getKey().split(" ", 2);
                Map<String, String> values = key[0].equals(wanted) ? match(key[1], path) : null;
                if (values != null) {
                    pathValues.putAll(values);
                    return entry.getValue();
                }
            }
        }
        return null;
    }

    private static Map<String, String> match(String pattern, String path) {
        StringBuilder regex = new StringBuilder();
        List<String> names = new ArrayList<>();
        Matcher m = PLACEHOLDER.matcher(pattern);
        int last = 0;
        while (m.find()) {
            regex.append(Pattern.quote(pattern.substring(last, m.start()))).append("([^/]+?)");
            names.add(m.group(1));
            last = m.end();
        }
        regex.append(Pattern.quote(pattern.substring(last)));
        Matcher p = Pattern.compile(regex.toString()).matcher(path);
        if (!p.matches()) {
            return null;
        }
        Map<String, String> values = new HashMap<>();
        for (int i = 0; i < names.size(); i++) {
            values.put(names.get(i), URLDecoder.decode(p.group(i + 1), StandardCharsets.UTF_8));
        }
        return values;
    }

    private static Map<String, String> queryValues(String query) {
        Map<String, String> values = new HashMap<>();
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] kv = pair.split("=", 2);
                values.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return values;
    }

    /** The element of list name that the path values name, or the elements that the query values keep. */
    private static JsonElement select(String name, Map<String, String> pathValues, Map<String, String> queryValues) {
        JsonArray list = data.getAsJsonArray(name);
        if (!pathValues.isEmpty()) {
            Map.Entry<String, String> key = pathValues.entrySet().iterator().next();
            return find(list, key.getKey(), key.getValue());
        }
        JsonArray kept = new JsonArray();
        for (JsonElement element : list) {
            boolean keep = true;
            for (Map.Entry<String, String> q : queryValues.entrySet()) {
                JsonElement field = element.getAsJsonObject().get(q.getKey());
                if (!q.getValue().isEmpty() && field != null && field.isJsonPrimitive() && !field.getAsString().equals(q.getValue())) {
                    keep = false;
                }
                // A list field (tags) is kept when it holds one of the comma-separated values.
                if (!q.getValue().replace(",", "").isEmpty() && field != null && field.isJsonArray()) {
                    boolean held = false;
                    for (String value : q.getValue().split(",")) {
                        held |= field.getAsJsonArray().contains(new JsonPrimitive(value));
                    }
                    keep &= held;
                }
            }
            if (keep) {
                kept.add(element);
            }
        }
        return kept;
    }

    private static JsonObject find(JsonArray list, String field, String value) {
        for (JsonElement element : list) {
            JsonElement v = element.getAsJsonObject().get(field);
            if (v != null && v.isJsonPrimitive() && v.getAsString().equals(value)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /** The app's error body (errcode, errmsg, errmsgcn, data). */
    private static JsonObject error(int code, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("errcode", code);
        error.addProperty("errmsg", message);
        error.addProperty("errmsgcn", message);
        error.add("data", new JsonObject());
        return error;
    }

    /** Puts the base URLs, path values and QR codes into the strings of element. */
    private static JsonElement fill(JsonElement element, Map<String, String> pathValues) {
        if (element.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                entry.setValue(fill(entry.getValue(), pathValues));
            }
        } else if (element.isJsonArray()) {
            JsonArray array = element.getAsJsonArray();
            for (int i = 0; i < array.size(); i++) {
                array.set(i, fill(array.get(i), pathValues));
            }
        } else if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isString()) {
            String s = element.getAsString().replace("$BASE", base).replace("$WS", wsBase());
            for (Map.Entry<String, String> value : pathValues.entrySet()) {
                s = s.replace("{" + value.getKey() + "}", value.getValue());
            }
            return new JsonPrimitive(s.startsWith("$QR:") ? qrDataUrl(s.substring(4)) : s);
        }
        return element;
    }

    private static String qrDataUrl(String text) {
        try {
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
            BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_BYTE_BINARY);
            for (int y = 0; y < matrix.getHeight(); y++) {
                for (int x = 0; x < matrix.getWidth(); x++) {
                    image.setRGB(x, y, matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            return "data:image/png;base64," + Base64.getEncoder().encodeToString(png.toByteArray());
        } catch (Exception e) {
            throw new IllegalStateException("QR code of " + text, e);
        }
    }

    private static int send(String path, String json) {
        String text = fill(new JsonPrimitive(json), Collections.emptyMap()).getAsString();
        int sent = 0;
        for (WebSocket connection : sockets.getConnections()) {
            if (connection.isOpen() && connection.getResourceDescriptor().startsWith(path)) {
                connection.send(text);
                sent++;
            }
        }
        return sent;
    }

    /** The push and gateway WebSockets: records each message and answers an op that data.json names with a "result". */
    private static final class Sockets extends WebSocketServer {
        final CountDownLatch started = new CountDownLatch(1);

        Sockets() {
            super(new InetSocketAddress(LOOPBACK, 0));
            setReuseAddr(true);
        }

        @Override
        public void onStart() {
            started.countDown();
        }

        @Override
        public void onOpen(WebSocket connection, ClientHandshake handshake) {
        }

        @Override
        public void onMessage(WebSocket connection, String message) {
            boolean push = connection.getResourceDescriptor().startsWith("/push/ws");
            (push ? pushMessages : gatewayMessages).add(message);
            JsonObject received;
            try {
                received = JsonParser.parseString(message).getAsJsonObject();
            } catch (RuntimeException e) {
                return;
            }
            JsonObject results = data.getAsJsonObject(push ? "push" : "gateway");
            String op = received.has("op") ? received.get("op").getAsString() : "";
            if (!results.has(op)) {
                return;
            }
            // The result carries the request's data with data.json's fields over it.
            JsonObject resultData = received.has("data") && received.get("data").isJsonObject() ? received.getAsJsonObject("data") : new JsonObject();
            for (Map.Entry<String, JsonElement> field : results.getAsJsonObject(op).entrySet()) {
                resultData.add(field.getKey(), field.getValue().deepCopy());
            }
            JsonObject result = new JsonObject();
            if (received.has("id")) {
                result.add("id", received.get("id"));
            }
            result.addProperty("op", "result");
            result.add("data", fill(resultData, Collections.emptyMap()));
            connection.send(result.toString());
        }

        @Override
        public void onClose(WebSocket connection, int code, String reason, boolean remote) {
        }

        @Override
        public void onError(WebSocket connection, Exception e) {
        }
    }
}
