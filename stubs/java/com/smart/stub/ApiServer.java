// Stand-in for the app's own HTTP API server (every ApiService path, plus the OSS object upload): in memory, on 127.0.0.1.
package com.smart.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Answers each ApiService path with the JSON envelope {"code","msg","data"} ("A000" = success) and
 * keeps accounts, verification codes, feedback, devices, push tokens and uploads in memory. Data
 * files (regions, products, versions, notices, config) are read from {@code smart.api.data}
 * (default {@code stubs/api}); {@code {base}} in them becomes this server's URL. Port: {@code smart.api.port}
 * (default 0 = any free one). Codes other than A000 are listed in README.md.
 */
public class ApiServer {
    private static final long CODE_LIFETIME_MS = 10 * 60 * 1000L;
    private static final long CODE_RESEND_MS = 60 * 1000L;

    private final Gson gson = new GsonBuilder().serializeNulls().create();
    private final SecureRandom random = new SecureRandom();
    private final HttpServer http;
    private final Path dataDir;
    private final String base;
    private final AtomicInteger inFlight = new AtomicInteger();
    private volatile long lastDone;

    private final Map<String, JsonObject> users = new LinkedHashMap<>();       // account -> user record
    private final Map<String, String[]> codes = new LinkedHashMap<>();          // account -> {code, sentAt}
    private final Map<String, JsonObject> devices = new LinkedHashMap<>();      // dev_id -> device record
    private final Map<String, Integer> clicks = new LinkedHashMap<>();          // notice_key -> clicks
    private final Map<String, byte[]> files = new LinkedHashMap<>();            // uploaded objects by path
    private final List<JsonObject> feedback = new ArrayList<>();
    private final List<JsonObject> boots = new ArrayList<>();
    private final Map<String, JsonObject> pushTokens = new LinkedHashMap<>();   // user_id -> token record
    private int nextUserId = 10001;

    public ApiServer(int port, Path dataDir) throws IOException {
        this.dataDir = dataDir;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "api-stand-in");
            t.setDaemon(true);
            return t;
        }));
        base = "http://127.0.0.1:" + http.getAddress().getPort();
    }

    private static volatile ApiServer running;

    /** Starts a server from the settings smart.api.port and smart.api.data. */
    public static ApiServer start() throws IOException {
        ApiServer s = new ApiServer(Integer.getInteger("smart.api.port", 0),
                Paths.get(System.getProperty("smart.api.data", "stubs/api")));
        s.http.start();
        running = s;
        return s;
    }

    /** The server started last in this process, or null. */
    public static ApiServer running() {
        return running;
    }

    /** The last code sent to the account (as printed), or null. */
    public synchronized String codeFor(String account) {
        String[] sent = codes.get(account);
        return sent == null ? null : sent[0];
    }

    /** The feedback and troubleshooting records received so far. */
    public synchronized List<JsonObject> feedback() {
        return new ArrayList<>(feedback);
    }

    /** The objects uploaded so far, by path (e.g. /bucket/key). */
    public synchronized Map<String, byte[]> files() {
        return new LinkedHashMap<>(files);
    }

    public String baseUrl() {
        return base;
    }

    public void stop() {
        http.stop(0);
    }

    /** Milliseconds since the last request was answered, or 0 while one is being answered. */
    public long idleMillis() {
        return inFlight.get() > 0 ? 0 : System.currentTimeMillis() - lastDone;
    }

    private void handle(HttpExchange ex) throws IOException {
        inFlight.incrementAndGet();
        try {
            byte[] raw = readAll(ex.getRequestBody());
            String method = ex.getRequestMethod(), path = ex.getRequestURI().getPath();
            Object reply;
            synchronized (this) {
                reply = route(method, path, ex, raw);
            }
            int status = 200;
            if (reply instanceof Object[]) {
                status = (Integer) ((Object[]) reply)[0];
                reply = ((Object[]) reply)[1];
            }
            if (reply instanceof byte[]) {
                send(ex, 200, "application/octet-stream", (byte[]) reply);
            } else if (reply == null) {
                send(ex, 404, "text/plain", ("no " + path).getBytes(StandardCharsets.UTF_8));
            } else {
                JsonObject r = (JsonObject) reply;
                log(method + " " + path + (r.has("code") ? " -> " + r.get("code").getAsString() : ""));
                send(ex, status, "application/json;charset=UTF-8", gson.toJson(r).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            log(ex.getRequestURI() + " failed: " + e);
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            lastDone = System.currentTimeMillis();
            inFlight.decrementAndGet();
        }
    }

    private Object route(String method, String path, HttpExchange ex, byte[] raw) throws IOException {
        if (method.equals("GET")) {
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            switch (path) {
                case "/notice/v2/list": return ok(notices(false, q.get("lang")));
                case "/notice/v2/news": return ok(notices(true, q.get("lang")));
                case "/json": return ipLocation();
                default:
                    if (files.containsKey(path)) return files.get(path);
                    if (path.startsWith("/files/")) return readFile(path.substring(1));
                    return null;
            }
        }
        JsonObject b = raw.length == 0 || !isJson(ex) ? new JsonObject() : parseObject(raw);
        switch (path) {
            case "/update/v2/version": return ok(versionCheck(str(b, "app_version", "version")));
            case "/region/v2/list": return ok(data("regions.json"));
            case "/product/v2/list": return productList(b);
            case "/config/v2/common": return ok(data("config.json").getAsJsonObject().get("common"));
            case "/customerservice/v2/contact/list": return ok(data("config.json").getAsJsonObject().get("contact"));
            case "/auth/v2/captcha/email": return sendCode(str(b, "user_email", "email", "account"));
            case "/auth/v2/captcha/phone": return sendCode(str(b, "user_phone", "phone", "account"));
            case "/user/v2/check": return ok(exists(account(b)));
            case "/user/v2/register": return register(b);
            case "/user/v2/login": return login(b);
            case "/user/v2/password": return resetPassword(b);
            case "/customerservice/v2/troubleshooting/record": return record(feedback, "troubleshooting", b);
            case "/statistics/v2/app/boot": return record(boots, "boot", b);
            case "/notice/v2/click": return click(b);
            default:
                if (method.equals("PUT") || !path.contains("/v2/")) return upload(path, raw);
        }
        JsonObject user = userByToken(str(b, "token").isEmpty() ? token(ex) : str(b, "token"));
        if (user == null) return new Object[]{401, fail("A002", "Please log in again")};   // the app's TokenInterceptor reads 401
        switch (path) {
            case "/user/v2/refreshtoken": user.addProperty("token", newToken()); return ok(field(user, "token"));
            case "/user/v2/edit": user.addProperty("user_nickname", str(b, "user_nickname", "nickname")); return ok(null);
            case "/user/v2/headedit": return headEdit(user, str(b, "head", "user_head"));
            case "/user/v2/logoff/add": return logoff(user);
            case "/user/v2/feedback": return record(feedback, "feedback", b);
            case "/push/v2/token": pushTokens.put(str(user, "user_id"), b); return ok(null);
            case "/device/v2/list": return ok(deviceList(user));
            case "/device/v2/bind": return bind(user, b);
            case "/device/v2/binddel": return ownDevice(user, b, true);
            case "/device/v2/share": return share(user, b, true);
            case "/device/v2/sharedel": return share(user, b, false);
            case "/device/v2/edit": return ownDevice(user, b, false);
            default: return null;
        }
    }

    // ----- accounts -----

    private JsonObject exists(String account) {
        JsonObject o = new JsonObject();
        o.addProperty("is_exist", users.containsKey(account));
        return o;
    }

    private JsonObject sendCode(String account) {
        if (account.isEmpty()) return fail("A001", "Account is required");
        String[] last = codes.get(account);
        long now = System.currentTimeMillis();
        if (last != null && now - Long.parseLong(last[1]) < CODE_RESEND_MS) return fail("V001", "Please wait before asking for another code");
        String code = String.format(Locale.ROOT, "%04d", random.nextInt(10000));
        codes.put(account, new String[]{code, String.valueOf(now)});
        // The code goes only to this log line and to codeFor; nothing is mailed or texted,
        // although the real captcha endpoints must deliver it to the user's email or phone.
        log("verification code for " + account + ": " + code);
        return ok(null);
    }

    /** null when the code is right (and uses it up), else the error's code suffix: wrong or expired. */
    private String useCode(String account, String code) {
        String[] sent = codes.get(account);
        if (sent == null || !sent[0].equals(code)) return "wrong";
        if (System.currentTimeMillis() - Long.parseLong(sent[1]) > CODE_LIFETIME_MS) return "expired";
        codes.remove(account);
        return null;
    }

    private JsonObject register(JsonObject b) {
        String account = account(b), password = str(b, "password", "user_password", "pwd");
        if (account.isEmpty() || password.isEmpty()) return fail("A001", "Account and password are required");
        if (users.containsKey(account)) return fail("R001", "This account is already registered");
        String bad = useCode(account, str(b, "code", "captcha", "verify_code"));
        if (bad != null) return bad.equals("wrong") ? fail("R040", "Wrong verification code") : fail("R041", "The verification code has expired");
        JsonObject u = new JsonObject();
        u.addProperty("user_id", String.valueOf(nextUserId++));
        boolean email = account.contains("@");
        u.add("user_email", email ? new JsonPrimitive(account) : JsonNull.INSTANCE);   // the app tells an account's kind by the missing one
        u.add("user_phone", email ? JsonNull.INSTANCE : new JsonPrimitive(account));
        String zone = str(b, "zone", "region_zone", "country_code");
        u.addProperty("user_country", zone.isEmpty() ? "+1" : zone);
        u.addProperty("region_id", str(b, "region_id").isEmpty() ? "239" : str(b, "region_id"));
        u.add("user_nickname", JsonNull.INSTANCE);   // unset until edit/headedit, as the app expects
        u.add("user_head", JsonNull.INSTANCE);
        u.addProperty("logoff_utctime", "");
        JsonObject tuya = new JsonObject();
        tuya.addProperty("tuya_username", account);
        tuya.addProperty("tuya_password", UUID.randomUUID().toString().substring(0, 12));
        tuya.addProperty("tuya_country_code", u.get("user_country").getAsString().replace("+", ""));
        u.add("tuya_account", tuya);
        u.addProperty("password", hash(password));
        users.put(account, u);
        return ok(null);
    }

    private JsonObject login(JsonObject b) {
        JsonObject u = users.get(account(b));
        if (u == null) return fail("L004", "This account does not exist");
        if (!str(u, "password").equals(hash(str(b, "password", "user_password", "pwd")))) return fail("L005", "Wrong account or password");
        u.addProperty("token", newToken());
        JsonObject out = publicUser(u);
        u.addProperty("logoff_utctime", "");   // logging in stops a requested deletion; this reply still tells of it
        return ok(out);
    }

    private JsonObject resetPassword(JsonObject b) {
        String account = account(b), password = str(b, "password", "new_password", "user_password", "pwd");
        JsonObject u = users.get(account);
        if (u == null) return fail("L004", "This account does not exist");
        if (password.isEmpty()) return fail("A001", "Password is required");
        String bad = useCode(account, str(b, "code", "captcha", "verify_code"));
        if (bad != null) return bad.equals("wrong") ? fail("P020", "Wrong verification code") : fail("P021", "The verification code has expired");
        u.addProperty("password", hash(password));
        u.remove("token");
        return ok(null);
    }

    private JsonObject headEdit(JsonObject user, String head) {
        String url = head;
        if (head.startsWith("data:") && head.contains(",")) {
            url = "/files/head/" + str(user, "user_id") + "-" + System.currentTimeMillis() + ".jpg";
            files.put(url, Base64.getDecoder().decode(head.substring(head.indexOf(',') + 1)));
            url = base + url;
        }
        user.addProperty("user_head", url);
        JsonObject o = new JsonObject();
        o.addProperty("head_url", url);
        return ok(o);
    }

    private JsonObject logoff(JsonObject user) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        user.addProperty("logoff_utctime", f.format(new Date()));
        user.remove("token");
        return ok(null);
    }

    private JsonObject publicUser(JsonObject u) {
        JsonObject o = u.deepCopy();
        o.remove("password");
        return o;
    }

    private JsonObject userByToken(String token) {
        for (JsonObject u : users.values()) {
            if (!token.isEmpty() && token.equals(str(u, "token"))) return u;
        }
        return null;
    }

    private String account(JsonObject b) {
        return str(b, "account", "user_account", "user_email", "email", "user_phone", "phone").trim();
    }

    // ----- versions, notices, products -----

    /** The newest release, and whether the caller's version must (1) or may (2) update, else 0. */
    private JsonObject versionCheck(String current) {
        JsonObject latest = null, force = null;
        for (JsonElement e : data("versions.json").getAsJsonArray()) {
            JsonObject r = e.getAsJsonObject();
            String v = str(r, "version");
            if (latest == null || compare(v, str(latest, "version")) > 0) latest = r;
            if (r.has("force") && r.get("force").getAsBoolean() && compare(v, current) > 0
                    && (force == null || compare(v, str(force, "version")) > 0)) force = r;
        }
        JsonObject o = new JsonObject();
        if (latest == null) return o;
        String newest = str(latest, "version");
        o.addProperty("latest_version", newest);
        o.addProperty("nearest_force_update_version", force == null ? newest : str(force, "version"));
        o.addProperty("update_type", force != null ? 1 : compare(newest, current) > 0 ? 2 : 0);
        o.addProperty("title", str(latest, "title"));
        o.addProperty("description", str(latest, "description"));
        o.addProperty("force_update_reason", force == null ? "" : str(force, "force_update_reason"));
        o.addProperty("update_link", str(latest, "update_link"));
        o.addProperty("alert_time_interval", latest.has("alert_time_interval") ? latest.get("alert_time_interval").getAsLong() : 1);
        return o;
    }

    private static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length && !x[i].isEmpty() ? Integer.parseInt(x[i].replaceAll("\\D", "")) : 0;
            int q = i < y.length && !y[i].isEmpty() ? Integer.parseInt(y[i].replaceAll("\\D", "")) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }

    /** News (ads) that run today, or the messages, newest first, in the asked language when given. */
    private JsonArray notices(boolean news, String lang) {
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date());
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : data("notices.json").getAsJsonArray()) {
            JsonObject n = e.getAsJsonObject().deepCopy();
            if (news != str(n, "kind").equals("news")) continue;
            if (lang != null && n.has("lang") && !lang.toLowerCase(Locale.ROOT).startsWith(str(n, "lang"))) continue;
            if (news && (today.compareTo(str(n, "start")) < 0 || (!str(n, "end").isEmpty() && today.compareTo(str(n, "end")) > 0))) continue;
            n.addProperty("clicks", clicks.getOrDefault(str(n, "notice_key"), 0));
            out.add(n);
        }
        out.sort((a, c) -> str(c, "push_time").compareTo(str(a, "push_time")));
        JsonArray a = new JsonArray();
        out.forEach(a::add);
        return a;
    }

    private JsonObject click(JsonObject b) {
        String key = str(b, "notice_key");
        if (key.isEmpty()) return fail("A001", "notice_key is required");
        clicks.merge(key, 1, Integer::sum);
        return ok(null);
    }

    private JsonObject productList(JsonObject b) {
        String brand = str(b, "brand_id");
        JsonObject all = data("products.json").getAsJsonObject(), o = new JsonObject();
        JsonArray list = new JsonArray();
        for (JsonElement e : all.getAsJsonArray("list")) {
            if (brand.isEmpty() || brand.equals(str(e.getAsJsonObject(), "brand_id"))) list.add(e);
        }
        o.add("list", list);
        return ok(o);
    }

    // ----- devices -----

    private JsonArray deviceList(JsonObject user) {
        String id = str(user, "user_id");
        JsonArray a = new JsonArray();
        for (JsonObject d : devices.values()) {
            if (id.equals(str(d, "owner_id")) || d.getAsJsonArray("shared_with").contains(user.get("user_id"))) a.add(d);
        }
        return a;
    }

    private JsonObject bind(JsonObject user, JsonObject b) {
        String devId = str(b, "dev_id", "device_id", "devId");
        if (devId.isEmpty()) return fail("A001", "dev_id is required");
        JsonObject d = devices.get(devId);
        if (d != null && !str(d, "owner_id").equals(str(user, "user_id"))) return fail("D001", "The device is bound to another account");
        d = b.deepCopy();
        d.remove("token");
        d.addProperty("dev_id", devId);
        d.addProperty("owner_id", str(user, "user_id"));
        d.add("shared_with", new JsonArray());
        devices.put(devId, d);
        return ok(d);
    }

    private JsonObject ownDevice(JsonObject user, JsonObject b, boolean remove) {
        JsonObject d = devices.get(str(b, "dev_id", "device_id", "devId"));
        if (d == null || !str(d, "owner_id").equals(str(user, "user_id"))) return fail("D002", "No such device");
        if (remove) {
            devices.remove(str(d, "dev_id"));
            return ok(null);
        }
        for (Map.Entry<String, JsonElement> e : b.entrySet()) {
            if (!e.getKey().equals("token") && !e.getKey().equals("user_id")) d.add(e.getKey(), e.getValue());
        }
        return ok(d);
    }

    private JsonObject share(JsonObject user, JsonObject b, boolean add) {
        JsonObject d = devices.get(str(b, "dev_id", "device_id", "devId"));
        if (d == null || !str(d, "owner_id").equals(str(user, "user_id"))) return fail("D002", "No such device");
        JsonObject other = users.get(str(b, "share_account", "account", "user_email", "user_phone"));
        if (other == null) return fail("L004", "This account does not exist");
        JsonArray with = d.getAsJsonArray("shared_with");
        with.remove(other.get("user_id"));
        if (add) with.add(other.get("user_id"));
        return ok(d);
    }

    // ----- records, uploads, files -----

    private JsonObject record(List<JsonObject> into, String what, JsonObject b) {
        JsonObject r = b.deepCopy();
        r.remove("token");
        r.addProperty("id", into.size() + 1);
        r.addProperty("received", System.currentTimeMillis());
        into.add(r);
        log(what + " #" + into.size() + " stored");
        JsonObject o = new JsonObject();
        o.addProperty("id", into.size());
        return ok(o);
    }

    /** An OSS-style object upload (PUT or POST of the bytes to /bucket/key): kept and served back by GET. */
    private JsonObject upload(String path, byte[] raw) {
        files.put(path, raw);
        log("object " + path + " stored (" + raw.length + " bytes)");
        return ok(null);
    }

    private Object readFile(String rel) throws IOException {
        Path p = dataDir.resolve(rel).normalize();
        return p.startsWith(dataDir.normalize()) && Files.isRegularFile(p) ? Files.readAllBytes(p) : null;
    }

    /** The IP-to-region lookup (ApiService.ipLocation, a bare JSON object): this machine is in the config's region. */
    private JsonObject ipLocation() {
        JsonObject o = new JsonObject();
        o.addProperty("status", "success");
        // The country is a fixed value from the config file, and only status and countryCode are
        // filled, whereas a real IP lookup derives the country from the caller's address.
        o.addProperty("countryCode", str(data("config.json").getAsJsonObject(), "ip_country"));
        return o;
    }

    // ----- plumbing -----

    private JsonElement data(String name) {
        try {
            String text = new String(Files.readAllBytes(dataDir.resolve(name)), StandardCharsets.UTF_8);
            return JsonParser.parseString(text.replace("{base}", base));
        } catch (IOException e) {
            throw new IllegalStateException("data file " + name + " is missing under " + dataDir, e);
        }
    }

    private JsonObject ok(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", "A000");
        o.addProperty("msg", "success");
        o.add("data", data);
        return o;
    }

    private JsonObject fail(String code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        o.add("data", null);
        return o;
    }

    private static JsonObject field(JsonObject from, String name) {
        JsonObject o = new JsonObject();
        o.add(name, from.get(name));
        return o;
    }

    /** The first of the named fields that holds a non-empty value, as a string ("" if none). */
    private static String str(JsonObject o, String... names) {
        for (String n : names) {
            JsonElement e = o.get(n);
            if (e != null && e.isJsonPrimitive() && !e.getAsString().isEmpty()) return e.getAsString();
        }
        return "";
    }

    /** The token of a request that sends it in a header (notice and push calls with a HeaderMap). */
    private static String token(HttpExchange ex) {
        String t = ex.getRequestHeaders().getFirst("token");
        if (t == null) t = ex.getRequestHeaders().getFirst("Authorization");
        return t == null ? "" : t.replaceFirst("^Bearer ", "");
    }

    private static boolean isJson(HttpExchange ex) {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        return type == null || type.contains("json");
    }

    private JsonObject parseObject(byte[] raw) {
        try {
            JsonElement e = JsonParser.parseString(new String(raw, StandardCharsets.UTF_8));
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (com.google.gson.JsonParseException e) {
            return new JsonObject();
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw == null) return q;
        for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) q.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    private String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static String hash(String s) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte x : d) sb.append(String.format("%02x", x));
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        if (ex.getResponseCode() != -1) return;
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("ETag", "\"" + Integer.toHexString(java.util.Arrays.hashCode(body)) + "\"");
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private static void log(String line) {
        System.out.println("[api] " + line);
    }
}
