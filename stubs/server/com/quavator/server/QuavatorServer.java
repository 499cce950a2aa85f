// Stands in for the ride service's backend, which cannot be had here: a small HTTP/1.1 server (JDK
// sockets + gson) on 127.0.0.1 that serves every com.quavator.http.Api endpoint the
// passenger app calls, the Baidu web services it calls (place search, routematrix, yingyan entity
// search), the OSS-style upload host and the image urls it hands out. State is kept in memory;
// cities, modules, lines, prices, car types, drivers and places come from server-data.json.
// Replies use the envelope {status, message, result} (status 0 = success, always HTTP 200).
// The HTTP part is its own few lines rather than com.sun.net.httpserver: that server answers 400 to
// request lines java.net.URI refuses, and OkHttp sends characters such as '|' unencoded in queries
// (the yingyan filter "active_time:…|carState:1"), as real servers accept.
//
// In a test:   QuavatorServer server = QuavatorServer.start();   // free port, sets quavator.server
//              server.checkCode("13800000000"); server.advanceOrder(orderId); server.stop();
// Alone:       java -cp <test class path> com.quavator.server.QuavatorServer [port] [data file]
package com.quavator.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.quavator.http.Api;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Locale;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import static com.quavator.server.Data.a;
import static com.quavator.server.Data.d;
import static com.quavator.server.Data.i;
import static com.quavator.server.Data.obj;
import static com.quavator.server.Data.s;

public class QuavatorServer {

    final Data data;
    final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    final SecureRandom random = new SecureRandom();
    private final List<String> log = Collections.synchronizedList(new ArrayList<String>());
    private final Map<String, Handler> routes = new HashMap<>();
    private ServerSocket socket;
    private ExecutorService pool;
    private final Set<Socket> open = Collections.synchronizedSet(new HashSet<Socket>());
    private String base;
    private String previousProperty;

    // ---- state: users, sessions, check codes, addresses, coupons
    final Map<String, JsonObject> users = new LinkedHashMap<>();        // user id -> UserInfoModel fields
    private final Map<String, String> phones = new HashMap<>();         // phone -> user id
    private final Map<String, String> tokens = new HashMap<>();         // token -> user id
    private final Set<String> tempTokens = new HashSet<>();
    private final Map<String, String> readyCodes = new HashMap<>();     // phone -> one-time readyCode
    private final Map<String, JsonObject> checkCodes = new HashMap<>(); // phone -> {code, expires, attempts}
    private final Map<String, String> lastCodes = new HashMap<>();      // phone -> last code sent
    private final Map<String, List<JsonObject>> addresses = new HashMap<>();
    final Map<String, List<JsonObject>> coupons = new HashMap<>();
    private final Map<String, Set<String>> redeemed = new HashMap<>();
    private int nextUserId = 10001, nextAddressId = 1, nextCouponId = 1;

    final Orders orders;
    final BaiduWeb baidu;
    final Storage storage;

    interface Handler {
        Reply handle(Req r) throws Exception;
    }

    /** A refused request: answered as {status, message} with HTTP 200. */
    static final class Fail extends RuntimeException {
        final int status;

        Fail(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    QuavatorServer(Data data) {
        this.data = data;
        this.orders = new Orders(this);
        this.baidu = new BaiduWeb(this);
        this.storage = new Storage(this);
        routes();
    }

    // =====================================================================================
    // lifecycle and the part tests use

    /** Starts on a free port with server-data.json from the class path and points Api at it. */
    public static QuavatorServer start() throws IOException {
        return start(0, null);
    }

    /**
     * Starts on 127.0.0.1:port (0 = a free port), reading the data file given or, when null,
     * server-data.json from the class path. Sets the system property quavator.server to the base
     * url and calls Api.refresh(), so app classes already loaded build their urls on it.
     */
    public static QuavatorServer start(int port, String dataFile) throws IOException {
        QuavatorServer server = new QuavatorServer(Data.load(dataFile));
        server.listen(port);
        return server;
    }

    private void listen(int port) throws IOException {
        socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "quavator-server");
            t.setDaemon(true);
            return t;
        });
        base = "http://127.0.0.1:" + socket.getLocalPort();
        pool.execute(() -> {
            while (!socket.isClosed()) {
                try {
                    Socket c = socket.accept();
                    open.add(c);
                    pool.execute(() -> connection(c));
                } catch (IOException e) {
                    if (!socket.isClosed()) log("accept failed: " + e);
                }
            }
        });
        previousProperty = System.getProperty(Api.SERVER_PROPERTY);
        System.setProperty(Api.SERVER_PROPERTY, base);
        Api.refresh();
        log("started on " + base);
    }

    /** Stops listening and puts the property (and so the Api urls) back as they were. */
    public void stop() {
        if (socket == null || socket.isClosed()) return;
        try {
            socket.close();
            synchronized (open) {
                for (Socket c : open) c.close();
            }
        } catch (IOException ignored) {
        }
        pool.shutdownNow();
        if (previousProperty == null) System.clearProperty(Api.SERVER_PROPERTY);
        else System.setProperty(Api.SERVER_PROPERTY, previousProperty);
        Api.refresh();
        log("stopped");
    }

    public int port() {
        return socket == null || socket.isClosed() ? -1 : socket.getLocalPort();
    }

    /** e.g. http://127.0.0.1:40123 */
    public String baseUrl() {
        return base;
    }

    /** The last SMS check code sent to the phone (also written to the log), or null. */
    public synchronized String checkCode(String phone) {
        return lastCodes.get(phone);
    }

    /**
     * Moves the order one state on, as the driver side would: 2101 -> 2102 (a free driver is
     * assigned) -> 2121 -> 2103 (departure) -> 2104 (arrival, the fare is fixed). Returns the new
     * state; throws IllegalStateException when the order cannot move on (no free driver, final or
     * paid state) and IllegalArgumentException for an unknown order.
     */
    public synchronized int advanceOrder(int orderId) {
        return orders.advance(orderId);
    }

    /**
     * The driver reports that he waits at the pickup point: 2121 -> 2130 (advanceOrder then moves
     * it on to 2103). Throws IllegalStateException in any other state.
     */
    public synchronized int driverWaiting(int orderId) {
        return orders.driverWaiting(orderId);
    }

    /** A copy of the order as the server holds it (internal fields start with "_"), or null. */
    public synchronized JsonObject order(int orderId) {
        JsonObject o = orders.orders.get(orderId);
        return o == null ? null : o.deepCopy();
    }

    /** Copies of the orders of the user with that phone, newest first. */
    public synchronized List<JsonObject> ordersOf(String phone) {
        List<JsonObject> out = new ArrayList<>();
        String id = phones.get(phone);
        if (id != null) {
            for (JsonObject o : orders.of(id)) out.add(o.deepCopy());
        }
        return out;
    }

    /** A copy of the user registered with that phone, or null. */
    public synchronized JsonObject user(String phone) {
        String id = phones.get(phone);
        return id == null ? null : users.get(id).deepCopy();
    }

    /** The session tokens that are live now for the user with that phone (login adds one, exit drops it). */
    public synchronized List<String> tokensOf(String phone) {
        List<String> out = new ArrayList<>();
        String id = phones.get(phone);
        for (Map.Entry<String, String> e : tokens.entrySet()) {
            if (e.getValue().equals(id)) out.add(e.getKey());
        }
        return out;
    }

    public synchronized List<JsonObject> addressesOf(String phone) {
        return copies(addresses.get(phones.get(phone)));
    }

    /** All coupons of the user, used ones included ("_used"). */
    public synchronized List<JsonObject> couponsOf(String phone) {
        return copies(coupons.get(phones.get(phone)));
    }

    /** The driver as the server holds it now (position, "_orderId" when busy), or null. */
    public synchronized JsonObject driver(int driverId) {
        JsonObject d = orders.drivers.get(driverId);
        return d == null ? null : d.deepCopy();
    }

    /** What the server did, in order: each request line with its HTTP code, SMS texts, order moves. */
    public List<String> log() {
        synchronized (log) {
            return new ArrayList<>(log);
        }
    }

    void log(String line) {
        log.add(line);
        System.out.println("[quavator-server] " + line);
    }

    private static List<JsonObject> copies(List<JsonObject> list) {
        List<JsonObject> out = new ArrayList<>();
        if (list != null) {
            for (JsonObject o : list) out.add(o.deepCopy());
        }
        return out;
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        QuavatorServer server = start(port, args.length > 1 ? args[1] : null);
        System.out.println(server.baseUrl());
        Thread.currentThread().join();
    }

    // =====================================================================================
    // http plumbing

    /** One request: query and JSON (or multipart) body merged, body values winning. */
    static final class Req {
        final String path;
        final Map<String, String> headers;      // lower-case names
        final Map<String, String> params = new HashMap<>();
        final Map<String, byte[]> parts = new LinkedHashMap<>();

        Req(String target, Map<String, String> headers, byte[] raw) {
            this.headers = headers;
            int q = target.indexOf('?');
            this.path = decode(q < 0 ? target : target.substring(0, q));
            String query = q < 0 ? null : target.substring(q + 1);
            if (query != null) {
                for (String pair : query.split("&")) {
                    if (pair.isEmpty()) continue;
                    int eq = pair.indexOf('=');
                    String k = eq < 0 ? pair : pair.substring(0, eq);
                    params.put(decode(k), eq < 0 ? "" : decode(pair.substring(eq + 1)));
                }
            }
            String type = header("Content-Type");
            if (raw.length > 0 && type != null && type.contains("multipart/form-data")) {
                Storage.multipart(raw, type, parts);
            } else if (raw.length > 0) {
                try {
                    JsonElement body = new JsonParser().parse(new String(raw, StandardCharsets.UTF_8));
                    if (body.isJsonObject()) {
                        for (Map.Entry<String, JsonElement> e : body.getAsJsonObject().entrySet()) {
                            if (!e.getValue().isJsonNull()) {
                                params.put(e.getKey(), e.getValue().isJsonPrimitive()
                                        ? e.getValue().getAsString() : e.getValue().toString());
                            }
                        }
                    }
                } catch (RuntimeException e) {
                    throw new Fail(13, "请求数据格式错误");
                }
            }
        }

        String header(String name) {
            return headers.get(name.toLowerCase(Locale.ROOT));
        }

        String get(String k) {
            String v = params.get(k);
            return v == null || v.equals("null") ? null : v.trim();
        }

        String get(String k, String def) {
            String v = get(k);
            return v == null || v.isEmpty() ? def : v;
        }

        int num(String k, int def) {
            String v = get(k);
            if (v == null || v.isEmpty()) return def;
            try {
                return (int) Math.round(Double.parseDouble(v));
            } catch (NumberFormatException e) {
                throw new Fail(13, "参数" + k + "格式错误");
            }
        }

        double dbl(String k, double def) {
            String v = get(k);
            if (v == null || v.isEmpty()) return def;
            try {
                return Double.parseDouble(v);
            } catch (NumberFormatException e) {
                throw new Fail(13, "参数" + k + "格式错误");
            }
        }

        /** The session token from the header token or Authorization, or the parameter token. */
        String token() {
            String t = header("token");
            if (t == null || t.isEmpty()) {
                t = header("Authorization");
                if (t != null && t.startsWith("Bearer ")) t = t.substring(7);
            }
            if (t == null || t.isEmpty()) t = get("token");
            return t == null || t.isEmpty() ? null : t.trim();
        }

        /** Percent-decoding that keeps '+' and stray '%' as they are (the app does not encode its queries). */
        private static String decode(String s) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int k = 0; k < s.length(); k++) {
                char c = s.charAt(k);
                if (c == '%' && k + 2 < s.length()
                        && Character.digit(s.charAt(k + 1), 16) >= 0 && Character.digit(s.charAt(k + 2), 16) >= 0) {
                    out.write(Integer.parseInt(s.substring(k + 1, k + 3), 16));
                    k += 2;
                } else {
                    byte[] b = String.valueOf(c).getBytes(StandardCharsets.UTF_8);
                    out.write(b, 0, b.length);
                }
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }

    }

    static final class Reply {
        final int code;
        final String type;
        final byte[] body;

        Reply(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }

        static Reply json(JsonElement e, Gson gson) {
            return new Reply(200, "application/json; charset=utf-8", gson.toJson(e).getBytes(StandardCharsets.UTF_8));
        }

        static Reply text(int code, String text) {
            return new Reply(code, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }
    }

    Reply ok(JsonElement result) {
        return envelope(0, "成功", result);
    }

    Reply ok(JsonElement result, String message) {
        return envelope(0, message, result);
    }

    Reply envelope(int status, String message, JsonElement result) {
        JsonObject o = obj("status", status, "message", message);
        if (result != null && !result.isJsonNull()) o.add("result", result);
        return Reply.json(o, gson);
    }

    Reply raw(JsonElement e) {
        return Reply.json(e, gson);
    }

    /** One client connection: requests one after another (keep-alive) until it closes. */
    private void connection(Socket c) {
        try (Socket sock = c) {
            sock.setSoTimeout(60000);
            InputStream in = new BufferedInputStream(sock.getInputStream());
            OutputStream out = sock.getOutputStream();
            while (true) {
                String line = readLine(in);
                if (line == null || line.isEmpty()) return;
                String[] first = line.split(" ");
                Map<String, String> headers = new HashMap<>();
                for (String h = readLine(in); h != null && !h.isEmpty(); h = readLine(in)) {
                    int colon = h.indexOf(':');
                    if (colon > 0) headers.put(h.substring(0, colon).trim().toLowerCase(Locale.ROOT), h.substring(colon + 1).trim());
                }
                if ("100-continue".equalsIgnoreCase(headers.get("expect"))) {
                    out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                }
                byte[] body = body(in, headers);
                Reply reply = first.length < 3 ? Reply.text(400, "bad request line") : handle(first[1], headers, body);
                log(line + " -> " + reply.code);
                boolean close = "close".equalsIgnoreCase(headers.get("connection"));
                String head = "HTTP/1.1 " + reply.code + " " + reason(reply.code) + "\r\nContent-Type: " + reply.type
                        + "\r\nContent-Length: " + reply.body.length + "\r\nConnection: " + (close ? "close" : "keep-alive") + "\r\n\r\n";
                out.write(head.getBytes(StandardCharsets.UTF_8));
                out.write(reply.body);
                out.flush();
                if (close) return;
            }
        } catch (IOException e) {
            // the client went away or the server stopped
        } finally {
            open.remove(c);
        }
    }

    private Reply handle(String target, Map<String, String> headers, byte[] body) {
        try {
            Req r = new Req(target, headers, body);
            synchronized (this) {
                return dispatch(r);
            }
        } catch (Fail f) {
            return envelope(f.status, f.getMessage(), null);
        } catch (Throwable t) {
            log("error on " + target + ": " + t);
            return envelope(10, "服务器处理失败: " + t, null);
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1 && b != '\n') {
            if (b != '\r') line.write(b);
        }
        return b == -1 && line.size() == 0 ? null : new String(line.toByteArray(), StandardCharsets.UTF_8);
    }

    /** The request body: Content-Length bytes, or chunked. */
    private static byte[] body(InputStream in, Map<String, String> headers) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
            for (int size = Integer.parseInt(readLine(in).split(";")[0].trim(), 16); size > 0;
                 size = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) {
                copy(in, out, size);
                readLine(in);
            }
            while (true) {
                String trailer = readLine(in);
                if (trailer == null || trailer.isEmpty()) break;
            }
        } else if (headers.containsKey("content-length")) {
            copy(in, out, Integer.parseInt(headers.get("content-length")));
        }
        return out.toByteArray();
    }

    private static void copy(InputStream in, ByteArrayOutputStream out, int n) throws IOException {
        byte[] buf = new byte[8192];
        while (n > 0) {
            int k = in.read(buf, 0, Math.min(buf.length, n));
            if (k < 0) throw new IOException("body cut short");
            out.write(buf, 0, k);
            n -= k;
        }
    }

    private static String reason(int code) {
        switch (code) {
            case 200: return "OK";
            case 400: return "Bad Request";
            case 403: return "Forbidden";
            case 404: return "Not Found";
            default: return "Error";
        }
    }

    private Reply dispatch(Req r) throws Exception {
        Handler h = routes.get(r.path);
        if (h == null) h = baidu.route(r.path);
        if (h == null) h = storage.route(r.path);
        if (h == null) return Reply.text(404, "not found: " + r.path);
        try {
            return h.handle(r);
        } catch (Fail f) {
            return envelope(f.status, f.getMessage(), null);
        }
    }

    private void routes() {
        // app base
        routes.put(Api.Paths.GET_START_INFO, this::startInfo);
        routes.put(Api.Paths.CHECK_VERSION, this::checkVersion);
        routes.put(Api.Paths.GET_WEBS, r -> ok(webs()));
        routes.put(Api.Paths.CITY_CONFIG_BY_CITY, r -> ok(modules(data.cityByName(r.get("cityName")))));
        routes.put(Api.Paths.CITY_CONFIG_BY_POINT, r -> ok(modules(data.nearestCity(r.dbl("lat", 0), r.dbl("lng", 0)))));
        routes.put(Api.Paths.GET_ALL_CITIES, r -> ok(letterCities()));
        routes.put(Api.Paths.GET_PROVINCES, r -> ok(provinces()));
        routes.put(Api.Paths.GET_CITIES, this::provinceCities);
        routes.put(Api.Paths.GET_DICT_LIST, r -> ok(data.section("dicts").has(r.get("bean", ""))
                ? data.section("dicts").get(r.get("bean")).deepCopy() : new JsonArray()));
        routes.put(Api.Paths.GET_PIC, this::pic);
        routes.put(Api.Paths.GET_ALI_PIC, this::aliPic);
        routes.put(Api.Paths.GET_ALIOSS_POLICY, r -> raw(storage.policy(r.get("dir", ""))));
        routes.put(Api.Paths.READY_CODE, this::readyCode);
        routes.put(Api.Paths.CHECK_CODE, this::sendCode);
        // user
        routes.put(Api.Paths.LOGIN, this::login);
        routes.put(Api.Paths.USER_UPDATE, this::updateUser);
        routes.put(Api.Paths.MY_EQ_CODE, this::qrCode);
        routes.put(Api.Paths.GET_USER_INFO, this::userInfo);
        routes.put(Api.Paths.EXIT, this::exit);
        routes.put(Api.Paths.USUAL_ADDRESS, this::addressList);
        routes.put(Api.Paths.SAVE_USUAL_ADDRESS, this::saveAddress);
        routes.put(Api.Paths.DELETE_USUAL_ADDRESS, this::deleteAddress);
        routes.put(Api.Paths.MY_COUPON, this::myCoupons);
        routes.put(Api.Paths.GET_EXCHANGE, this::exchangeCode);
        routes.put(Api.Paths.MY_LINE_COUPON, this::lineCoupons);
        routes.put(Api.Paths.GET_SHARE_PASSENGER, r -> share(r, "passenger"));
        routes.put(Api.Paths.GET_SHARE_DRIVER, r -> share(r, "driver"));
        // lines, prices, orders, payment
        orders.routes(routes);
    }

    // =====================================================================================
    // sessions and users

    /** The user of the request's token; status 14 when there is none or it is unknown. */
    JsonObject user(Req r) {
        JsonObject u = userOrNull(r);
        if (u == null) throw new Fail(14, "登录失效，请重新登录");
        return u;
    }

    JsonObject userOrNull(Req r) {
        String token = r.token();
        String id = token == null ? null : tokens.get(token);
        return id == null ? null : users.get(id);
    }

    private String newToken() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    private JsonObject registerUser(String phone, Req r) {
        String id = String.valueOf(nextUserId++);
        JsonObject u = obj("id", id, "mobilePhone", phone, "encryptMobilePhone", mask(phone),
                "registerDate", Data.time(Data.now()), "name", "", "gender", 0, "age", 0, "industry", 0, "osType", 0);
        String recommendPassenger = r.get("recommendPassenger");
        int recommendDriver = r.num("recommendDriver", 0);
        if (recommendPassenger != null && users.containsKey(recommendPassenger)) {
            u.addProperty("recommend", recommendPassenger);
        } else if (recommendDriver > 0 && orders.drivers.containsKey(recommendDriver)) {
            u.addProperty("recommend", "driver:" + recommendDriver);
        }
        users.put(id, u);
        phones.put(phone, id);
        for (JsonObject template : Data.objects(a(data.section("coupons"), "newUser"))) {
            addCoupon(id, template);
        }
        log("registered user " + id + " (" + phone + ")");
        return u;
    }

    static String mask(String phone) {
        return phone != null && phone.length() == 11 ? phone.substring(0, 3) + "****" + phone.substring(7) : phone;
    }

    private static void checkPhone(String phone) {
        if (phone == null || !phone.matches("^1\\d{10}$")) throw new Fail(10, "请输入正确的手机号码");
    }

    /** Checks and uses up the code sent to the phone. */
    private void useCheckCode(String phone, String code) {
        JsonObject c = checkCodes.get(phone);
        if (c == null) throw new Fail(10, "请先获取验证码");
        if (Data.l(c, "expires") < Data.now()) {
            checkCodes.remove(phone);
            throw new Fail(10, "验证码已过期，请重新获取");
        }
        if (!s(c, "code").equals(code)) {
            int left = i(c, "attempts") - 1;
            c.addProperty("attempts", left);
            if (left <= 0) checkCodes.remove(phone);
            throw new Fail(10, left > 0 ? "验证码错误" : "验证码错误次数过多，请重新获取");
        }
        checkCodes.remove(phone);
    }

    private Reply readyCode(Req r) {
        String phone = r.get("mobilePhone");
        checkPhone(phone);
        String ready = newToken().substring(0, 12);
        readyCodes.put(phone, ready);
        return ok(new JsonPrimitive(ready));
    }

    private Reply sendCode(Req r) {
        String phone = r.get("mobilePhone");
        checkPhone(phone);
        String ready = r.get("readyCode");
        if (ready == null || !ready.equals(readyCodes.remove(phone))) {
            throw new Fail(10, "请求已失效，请重新发送");
        }
        String code = String.format("%04d", random.nextInt(10000));
        long minutes = Data.l(data.settings(), "checkCodeMinutes");
        checkCodes.put(phone, obj("code", code, "expires", Data.now() + minutes * 60000,
                "attempts", i(data.settings(), "checkCodeAttempts")));
        lastCodes.put(phone, code);
        // No SMS leaves this server: the code is only stored for checkCode() and written to the
        // log, whereas the real service texts it to the phone.
        log("SMS to " + phone + ": 验证码 " + code + "，" + minutes + "分钟内有效");
        return ok(null, "验证码已发送");
    }

    private Reply login(Req r) {
        String phone = r.get("mobilePhone");
        checkPhone(phone);
        useCheckCode(phone, r.get("checkCode", ""));
        String id = phones.get(phone);
        JsonObject u = id == null ? registerUser(phone, r) : users.get(id);
        String token = newToken();
        tokens.put(token, s(u, "id"));
        log("login " + phone + " -> user " + s(u, "id"));
        return ok(obj("token", token, "registerUser", u.deepCopy()), "登录成功");
    }

    private Reply userInfo(Req r) {
        JsonObject u = user(r);
        String phone = r.get("mobilePhone");
        if (phone != null && !phone.equals(s(u, "mobilePhone"))) throw new Fail(14, "登录失效，请重新登录");
        return ok(obj("token", r.token(), "registerUser", u.deepCopy()));
    }

    private Reply exit(Req r) {
        user(r);
        tokens.remove(r.token());
        return ok(null, "已退出");
    }

    private Reply updateUser(Req r) {
        JsonObject u = user(r);
        String phone = r.get("mobilePhone");
        if (phone != null && !phone.isEmpty() && !phone.equals(s(u, "mobilePhone"))) {
            checkPhone(phone);
            if (phones.containsKey(phone)) throw new Fail(10, "该手机号已被注册");
            useCheckCode(phone, r.get("checkCode", ""));
            phones.remove(s(u, "mobilePhone"));
            phones.put(phone, s(u, "id"));
            u.addProperty("mobilePhone", phone);
            u.addProperty("encryptMobilePhone", mask(phone));
        }
        for (String k : new String[]{"name", "photo", "companyName", "occupation", "city", "autograph"}) {
            String v = r.get(k);
            if (v != null) u.addProperty(k, v);
        }
        int gender = r.num("gender", 0);
        if (gender == 1 || gender == 2) u.addProperty("gender", gender);
        int age = r.num("age", 0);
        if (age > 0) {
            if (age > 150) throw new Fail(10, "年龄不正确");
            u.addProperty("age", age);
        }
        int industry = r.num("industry", 0);
        if (industry > 0) {
            String name = null;
            for (JsonObject e : Data.objects(a(data.section("dicts"), "common.industry"))) {
                if (s(e, "code").equals(String.valueOf(industry))) name = s(e, "name");
            }
            if (name == null) throw new Fail(10, "行业不存在");
            u.addProperty("industry", industry);
            u.addProperty("industryStr", name);
        }
        return ok(u.deepCopy(), "修改成功");
    }

    /** The text of a passenger's QR code; the app's scanner reads type=1&passengerId=. */
    String qrContent(String userId) {
        return s(data.settings(), "qrBase") + "?type=1&passengerId=" + userId;
    }

    private Reply qrCode(Req r) {
        JsonObject u = user(r);
        if (s(u, "eqCode").isEmpty()) u.addProperty("eqCode", Storage.EQ_CODE_DIR + s(u, "id") + ".png");
        return ok(obj("eqCodeUrl", qrContent(s(u, "id")), "ossEqCodeUrl", storage.url(s(u, "eqCode"))));
    }

    // =====================================================================================
    // addresses

    private Reply addressList(Req r) {
        JsonObject u = user(r);
        return ok(obj("address", Data.array(copies(addresses.get(s(u, "id"))))));
    }

    private Reply saveAddress(Req r) {
        JsonObject u = user(r);
        String text = r.get("address");
        int type = r.num("addressType", 3);
        if (text == null || text.isEmpty()) throw new Fail(10, "请选择地址");
        if (type < 1 || type > 3) throw new Fail(10, "地址类型不正确");
        List<JsonObject> list = addresses.computeIfAbsent(s(u, "id"), k -> new ArrayList<>());
        if (type != 3) list.removeIf(x -> i(x, "addressType") == type);   // one home, one company
        JsonObject a = obj("id", nextAddressId++, "address", text, "addressType", type,
                "lat", r.dbl("lat", 0), "lng", r.dbl("lng", 0));
        list.add(a);
        return ok(a.deepCopy(), "保存成功");
    }

    private Reply deleteAddress(Req r) {
        JsonObject u = user(r);
        int id = r.num("addressId", 0);
        List<JsonObject> list = addresses.get(s(u, "id"));
        if (list == null || !list.removeIf(x -> i(x, "id") == id)) throw new Fail(11, "地址不存在");
        return ok(null, "删除成功");
    }

    // =====================================================================================
    // coupons

    /** A coupon from a template (data file), valid from today 00:00 for validDays days. */
    JsonObject addCoupon(String userId, JsonObject t) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(Data.now());
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        long start = c.getTimeInMillis();
        c.add(Calendar.DAY_OF_MONTH, Math.max(1, i(t, "validDays")));
        long end = c.getTimeInMillis() - 60000;
        int orderType = i(t, "orderType"), lineId = i(t, "lineId");
        String type = orderType == -1 ? "不限" : data.moduleName(orderType);
        String line = lineId == -1 ? "通用" : orders.lineName(lineId);
        JsonObject coupon = obj("id", nextCouponId++, "couponMoney", d(t, "couponMoney"),
                "str", type + "|" + line + "|" + s(t, "name"),
                "startTime", Data.minuteTime(start), "endTime", Data.minuteTime(end),
                "lineId", lineId, "mode", i(t, "mode"), "orderType", orderType,
                "orderTypeStr", orderType == -1 ? "全部" : data.moduleName(orderType), "carType", i(t, "carType"),
                "_used", false, "_start", start, "_end", end);
        coupons.computeIfAbsent(userId, k -> new ArrayList<>()).add(coupon);
        return coupon;
    }

    /** Coupon as the app sees it (OrderCouponModel), without the server's own fields. */
    static JsonObject couponView(JsonObject c) {
        JsonObject o = new JsonObject();
        for (Map.Entry<String, JsonElement> e : c.entrySet()) {
            if (!e.getKey().startsWith("_")) o.add(e.getKey(), e.getValue().deepCopy());
        }
        return o;
    }

    /**
     * The user's unused coupons valid at the time that fit the order type (-1 = any; 2001/2002 are
     * both intercity) and, when lineId > 0, the line (-1 = any).
     */
    JsonArray usableCoupons(JsonObject user, int[] orderTypes, int lineId, long at) {
        JsonArray out = new JsonArray();
        if (user == null) return out;
        for (JsonObject c : coupons.getOrDefault(s(user, "id"), Collections.<JsonObject>emptyList())) {
            if (c.get("_used").getAsBoolean() || Data.l(c, "_start") > at || Data.l(c, "_end") < at) continue;
            boolean typeOk = i(c, "orderType") == -1;
            for (int t : orderTypes) typeOk |= i(c, "orderType") == t;
            if (!typeOk) continue;
            if (lineId > 0 && i(c, "lineId") != -1 && i(c, "lineId") != lineId) continue;
            out.add(couponView(c));
        }
        return out;
    }

    private Reply myCoupons(Req r) {
        JsonObject u = user(r);
        List<JsonObject> unused = new ArrayList<>();
        for (JsonObject c : coupons.getOrDefault(s(u, "id"), Collections.<JsonObject>emptyList())) {
            if (!c.get("_used").getAsBoolean()) unused.add(couponView(c));
        }
        Collections.reverse(unused);
        return ok(obj("total", unused.size(), "rows", page(unused, r)));
    }

    /** The page the request asks for (pageNum from 1, pageSize, default 8). */
    static JsonArray page(List<JsonObject> all, Req r) {
        int size = Math.max(1, r.num("pageSize", 8));
        int num = Math.max(1, r.num("pageNum", 1));
        int from = Math.min(all.size(), (num - 1) * size);
        return Data.array(all.subList(from, Math.min(all.size(), from + size)));
    }

    private Reply exchangeCode(Req r) {
        JsonObject u = user(r);
        String code = r.get("code", "").toUpperCase();
        JsonObject exchange = data.section("coupons").getAsJsonObject("exchange");
        if (code.isEmpty() || !exchange.has(code)) throw new Fail(10, "兑换码无效");
        Set<String> done = redeemed.computeIfAbsent(s(u, "id"), k -> new HashSet<>());
        if (!done.add(code)) throw new Fail(10, "该兑换码已经兑换过了");
        JsonObject c = addCoupon(s(u, "id"), exchange.getAsJsonObject(code));
        return ok(new JsonPrimitive(String.valueOf(i(c, "id"))), "兑换成功");
    }

    private Reply lineCoupons(Req r) {
        JsonObject u = user(r);
        int orderType = r.num("orderType", 0);
        int lineId = r.num("lineId", 0);
        long at = Data.parseTime(r.get("goDate"));
        if (at < 0) at = Data.now();
        return ok(usableCoupons(u, new int[]{orderType}, lineId, at));
    }

    // =====================================================================================
    // app base, config, pictures, share

    private String abs(String url) {
        return url.startsWith("/") ? base + url : url;
    }

    private JsonArray webs() {
        JsonArray out = new JsonArray();
        for (JsonObject w : data.list("webs")) {
            out.add(obj("bean", s(w, "bean"), "url", abs(s(w, "url")), "note", s(w, "note")));
        }
        return out;
    }

    private JsonArray modules(JsonObject city) {
        JsonArray out = new JsonArray();
        if (city == null) return out;
        for (JsonElement m : a(city, "modules")) {
            out.add(obj("moduleId", m.getAsInt(), "moduleName", data.moduleName(m.getAsInt())));
        }
        return out;
    }

    private Reply startInfo(Req r) {
        JsonObject res = new JsonObject();
        String temp = "tmp" + newToken();
        tempTokens.add(temp);
        res.addProperty("tempToken", temp);
        JsonObject u = userOrNull(r);
        if (u != null) {
            res.add("passenger", u.deepCopy());
            res.addProperty("token", r.token());
            res.addProperty("needCount", orders.unfinished(s(u, "id")));
        } else {
            res.addProperty("needCount", -1);
        }
        JsonObject city = data.nearestCity(r.dbl("lat", 0), r.dbl("lng", 0));
        if (city != null) {
            res.addProperty("cityName", s(city, "name"));
            res.add("modules", modules(city));
        }
        JsonArray market = new JsonArray();
        for (JsonObject ad : data.list("ads")) market.add(obj("pic", s(ad, "pic"), "url", abs(s(ad, "url"))));
        res.add("market", market);
        JsonArray details = new JsonArray();
        for (JsonElement pic : data.root.getAsJsonArray("startPics")) details.add(obj("url", pic.getAsString()));
        res.add("startPic", obj("details", details));
        res.add("webUrl", webs());
        res.addProperty("env", s(data.settings(), "env"));
        res.addProperty("pushDriverTime", Data.l(data.settings(), "pushDriverTime"));
        res.addProperty("pushDriverFinishTime", Data.l(data.settings(), "pushDriverFinishTime"));
        return ok(res);
    }

    private Reply checkVersion(Req r) {
        JsonObject v = data.section("version");
        int code = r.num("versionCode", 0);
        int state = code >= i(v, "lastVersionCode") ? 0 : code < i(v, "forceVersionCode") ? 2 : 1;
        return ok(obj("state", state, "lastVersion", s(v, "lastVersion"), "forceVersion",
                String.valueOf(i(v, "forceVersionCode")), "downloadUrl", abs(s(v, "downloadUrl")), "loadId", 0));
    }

    private JsonArray letterCities() {
        Map<String, JsonArray> groups = new TreeMap<>();
        for (JsonObject c : data.list("cities")) {
            groups.computeIfAbsent(s(c, "letter"), k -> new JsonArray())
                    .add(obj("code", String.valueOf(i(c, "code")), "name", s(c, "name")));
        }
        JsonArray out = new JsonArray();
        for (Map.Entry<String, JsonArray> e : groups.entrySet()) out.add(obj("letter", e.getKey(), "citys", e.getValue()));
        return out;
    }

    private JsonArray provinces() {
        Map<String, String> seen = new LinkedHashMap<>();
        for (JsonObject c : data.list("cities")) seen.putIfAbsent(String.valueOf(i(c, "code") / 10000 * 10000), s(c, "province"));
        JsonArray out = new JsonArray();
        for (Map.Entry<String, String> e : seen.entrySet()) out.add(obj("code", e.getKey(), "name", e.getValue()));
        return out;
    }

    private Reply provinceCities(Req r) {
        int province = r.num("provinceCode", 0);
        JsonArray out = new JsonArray();
        for (JsonObject c : data.list("cities")) {
            if (i(c, "code") / 10000 * 10000 == province) out.add(obj("code", String.valueOf(i(c, "code")), "name", s(c, "name")));
        }
        return ok(out);
    }

    private Reply pic(Req r) {
        JsonObject pics = data.section("pics");
        String bean = r.get("bean", "");
        if (!pics.has(bean)) throw new Fail(12, "没有该图片");
        return ok(new JsonPrimitive(storage.url(pics.get(bean).getAsString())));
    }

    private Reply aliPic(Req r) {
        String key = r.get("ossPath", "");
        if (!storage.exists(key)) throw new Fail(11, "文件不存在");
        return ok(new JsonPrimitive(storage.url(key)));
    }

    private Reply share(Req r, String which) {
        JsonObject u = userOrNull(r);
        JsonObject t = data.section("share").getAsJsonObject(which);
        String url = s(t, "url").replace("${userId}", u == null ? "" : s(u, "id"));
        return ok(obj("webUrl", url, "title", s(t, "title"), "description", s(t, "description"), "type", 0));
    }
}
