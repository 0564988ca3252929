/*
 * Stand-in for the app's backend (https://app.example/api/) and for AMap's web services, used for
 * running and testing the app here. HTTP plumbing: it listens on 127.0.0.1 only, turns each
 * request into a Req (the URL-encoded JSON "data" query parameter, form bodies, multipart bodies),
 * routes /api/** to Api, and serves images, uploads, the update APK, the web pages the app opens
 * and AMap's district and POI look-ups. State lives in memory (Store), seeded from seed.json.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class BackendServer {

    static final Logger LOG = Logger.getLogger("server");
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer http;
    private final ExecutorService pool;
    private final Object lock = new Object();
    private volatile Store store = Store.load();
    private final String base;
    private volatile Api api;

    private BackendServer(HttpServer http) {
        this.http = http;
        this.base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        this.api = new Api(store, base);
        this.pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
    }

    /** Starts a server on 127.0.0.1; port 0 picks any free port. */
    public static BackendServer start(int port) {
        try {
            BackendServer s = new BackendServer(HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0));
            s.http.start();
            LOG.info("backend stand-in listening at " + s.base);
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int getPort() { return http.getAddress().getPort(); }

    /** {@code http://127.0.0.1:<port>/}; the app's API root is this plus "api/". */
    public String getBaseUrl() { return base; }

    /** The last code that Login/yzm issued for this phone and type (1, 2 or 3), or null. */
    public String smsCode(String mobile, String type) {
        synchronized (lock) {
            Store.Sms s = store.sms.get(mobile + "#" + type);
            return s == null ? null : s.code;
        }
    }

    /** The admin's audit of a merchant application: approve it, or reject it with a reason. */
    public boolean reviewShop(int shopId, boolean approve, String reason) {
        synchronized (lock) { return api.review(shopId, approve, reason); }
    }

    /** Publishes a newer app version; the update check then offers it with a generated APK. */
    public void publishVersion(String versionName, int versionCode, String updateLog) {
        synchronized (lock) {
            Store.Version v = new Store.Version();
            v.version_name = versionName;
            v.vc_code = versionCode;
            v.update_log = updateLog;
            store.versions.add(v);
        }
    }

    /** Back to the seed data: every change, upload, code and token is dropped. */
    public void reset() {
        synchronized (lock) {
            store = Store.load();
            api = new Api(store, base);
        }
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) {
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("server.port", "8080"));
        BackendServer s = start(port);
        System.out.println("Backend stand-in running at " + s.getBaseUrl() + " (API root " + s.getBaseUrl() + "api/)");
    }

    // ---------------------------------------------------------------- requests

    /** One request: every parameter (from "data", the query, a form or multipart body) as a string. */
    static final class Req {
        final Map<String, String> params = new HashMap<>();
        final Map<String, List<Part>> files = new HashMap<>();
        final Headers headers;

        Req(Headers headers) { this.headers = headers; }

        boolean has(String k) { return params.containsKey(k); }

        String p(String k) { String v = params.get(k); return v == null ? "" : v.trim(); }

        int i(String k) { return (int) d(k); }

        double d(String k) {
            try { return Double.parseDouble(p(k)); } catch (NumberFormatException e) { return 0; }
        }

        String header(String k) { String v = headers.getFirst(k); return v == null ? "" : v.trim(); }

        /** Uploaded files under any of these part names ("photos[]" or "photos"). */
        List<Part> files(String... names) {
            List<Part> out = new ArrayList<>();
            for (String n : names) out.addAll(files.getOrDefault(n, Collections.<Part>emptyList()));
            return out;
        }
    }

    static final class Part {
        final String type;
        final byte[] bytes;
        Part(String type, byte[] bytes) { this.type = type; this.bytes = bytes; }
    }

    private static Req parse(HttpExchange ex) throws IOException {
        Req r = new Req(ex.getRequestHeaders());
        form(ex.getRequestURI().getRawQuery(), r.params);
        String data = r.params.remove("data");
        if (data != null && !data.trim().isEmpty()) {
            JsonElement json = JsonParser.parseString(data);
            if (!json.isJsonObject()) throw new IllegalArgumentException("data is not a JSON object");
            for (Map.Entry<String, JsonElement> e : ((JsonObject) json).entrySet()) {
                JsonElement v = e.getValue();
                r.params.put(e.getKey(), v.isJsonNull() ? "" : v.isJsonPrimitive() ? v.getAsString() : v.toString());
            }
        }
        String type = r.header("Content-Type").toLowerCase(Locale.ROOT);
        byte[] body = readAll(ex.getRequestBody());
        if (type.startsWith("application/x-www-form-urlencoded")) {
            form(new String(body, StandardCharsets.UTF_8), r.params);
        } else if (type.startsWith("multipart/form-data")) {
            Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(r.header("Content-Type"));
            if (m.find()) multipart(body, m.group(1), r);
        }
        return r;
    }

    private static void form(String s, Map<String, String> into) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static final Pattern NAME = Pattern.compile("(?i)(?:^|;)\\s*name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("(?i);\\s*filename=\"([^\"]*)\"");
    private static final Pattern PART_TYPE = Pattern.compile("(?im)^content-type:\\s*(\\S+)");

    /** Splits a multipart/form-data body; parts with an empty name (the app always adds one) are skipped. */
    private static void multipart(byte[] body, String boundary, Req r) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] crlf2 = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2;  // CRLF after the delimiter
            int next = indexOf(body, delim, start);
            int headEnd = indexOf(body, crlf2, start);
            if (next < 0 || headEnd < 0 || headEnd > next) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
            pos = next;
            String disposition = "";
            for (String line : head.split("\r\n"))
                if (line.toLowerCase(Locale.ROOT).startsWith("content-disposition:")) disposition = line.substring(20);
            Matcher name = NAME.matcher(disposition);
            if (!name.find() || name.group(1).isEmpty()) continue;
            if (FILENAME.matcher(disposition).find()) {
                Matcher t = PART_TYPE.matcher(head);
                r.files.computeIfAbsent(name.group(1), k -> new ArrayList<>())
                        .add(new Part(t.find() ? t.group(1) : "application/octet-stream", content));
            } else {
                r.params.put(name.group(1), new String(content, StandardCharsets.UTF_8));
            }
        }
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- routing

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().toLowerCase(Locale.ROOT);
        try {
            Req r;
            try {
                r = parse(ex);
            } catch (RuntimeException e) {
                json(ex, Api.fail(400, "请求参数格式错误"));
                return;
            }
            synchronized (lock) {
                if (path.startsWith("/api/")) json(ex, api.answer(path.substring(5), r));
                else if (path.startsWith("/img/")) image(ex);
                else if (path.matches("/upload/\\d+\\.\\w+")) upload(ex, path);
                else if (path.startsWith("/apk/")) apk(ex, path.substring(5));
                else if (path.startsWith("/mobile/")) page(ex, path.substring(8), r);
                else if (path.equals("/v3/config/district")) json(ex, district(r));
                else if (path.equals("/v3/place/text")) json(ex, poi(r));
                else if (path.equals("/admin/review")) json(ex, api.review(r.i("shop_id"), r.i("pass") == 1, r.p("reason"))
                        ? Api.ok("审核完成", null) : Api.fail(404, "没有待审核的申请"));
                else send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            LOG.log(Level.WARNING, "failed: " + ex.getRequestURI(), e);
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Cache-Control", "no-store");
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(body); }
    }

    private static void json(HttpExchange ex, Object answer) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private void image(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring(5);
        InputStream in = name.matches("[A-Za-z0-9_-]+\\.png") ? BackendServer.class.getResourceAsStream("/server/img/" + name) : null;
        if (in == null) { send(ex, 404, "text/plain", "no such image".getBytes(StandardCharsets.UTF_8)); return; }
        try (InputStream i = in) { send(ex, 200, "image/png", readAll(i)); }
    }

    private void upload(HttpExchange ex, String path) throws IOException {
        int n = Integer.parseInt(path.substring(8, path.indexOf('.')));
        if (n < 1 || n > store.uploads.size()) { send(ex, 404, "text/plain", "no such upload".getBytes(StandardCharsets.UTF_8)); return; }
        Store.Upload u = store.uploads.get(n - 1);
        send(ex, 200, u.type, u.bytes);
    }

    private void apk(HttpExchange ex, String file) throws IOException {
        byte[] bytes = api.apk(file);
        if (bytes == null) send(ex, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
        else send(ex, 200, "application/vnd.android.package-archive", bytes);
    }

    // ---------------------------------------------------------------- web pages

    /** A web page the app opens; a message's page, opened with user_id, marks it read for that user. */
    private void page(HttpExchange ex, String path, Req r) throws IOException {
        String[] seg = path.split("/");
        String title = null, time = "";
        List<String> body = new ArrayList<>();
        int id = seg.length == 2 && seg[1].matches("\\d{1,9}") ? Integer.parseInt(seg[1]) : -1;
        if (seg.length == 2 && seg[0].equals("index") && store.pages.containsKey(seg[1])) {
            Store.Page p = store.pages.get(seg[1]);
            title = p.title;
            body = p.body;
        } else if (seg[0].equals("notice")) {
            for (Store.Notice n : store.notices) if (n.id == id) { title = n.title; body = Collections.singletonList(n.content); }
        } else if (seg[0].equals("message")) {
            for (Store.Message m : store.messages)
                if (m.message_id == id) { title = m.title; time = m.create_time; body = Collections.singletonList(m.content); }
            Store.User u = store.user(r.i("user_id"));
            if (title != null && u != null && !u.read_messages.contains(id)) u.read_messages.add(id);
        } else if (seg[0].equals("help")) {
            for (Store.Help h : store.help)
                if (h.id == id) { title = h.title; time = h.create_time; body = Collections.singletonList(h.details); }
        }
        if (title == null) { title = "页面不存在"; body = Collections.singletonList("您访问的页面不存在或已被删除。"); }
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><title>").append(esc(title))
                .append("</title><style>body{font-family:sans-serif;margin:16px;line-height:1.7;color:#333}"
                        + "h1{font-size:20px}.t{color:#999;font-size:13px}</style></head><body><h1>").append(esc(title)).append("</h1>");
        if (!time.isEmpty()) html.append("<p class=\"t\">").append(esc(time)).append("</p>");
        for (String para : body) html.append("<p>").append(esc(para)).append("</p>");
        html.append("</body></html>");
        send(ex, "页面不存在".equals(title) ? 404 : 200, "text/html; charset=utf-8", html.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ---------------------------------------------------------------- AMap web services

    private static Map<String, Object> amapError(String info, String code) {
        return Api.m("status", "0", "info", info, "infocode", code, "count", "0");
    }

    /** GET /v3/config/district?keywords=&lt;city or district&gt;&subdistrict=0..2&key=... */
    private Map<String, Object> district(Req r) {
        // Only an empty key is refused here, so any non-empty key passes; AMap's district service
        // checks the key against its registered keys and answers INVALID_USER_KEY (infocode 10001)
        // for an unknown one.
        if (r.p("key").isEmpty()) return amapError("INVALID_USER_KEY", "10001");
        String kw = r.p("keywords");
        int sub = r.has("subdistrict") ? r.i("subdistrict") : 1;
        List<Object> out = new ArrayList<>();
        for (Store.City c : store.cities) {
            if (!kw.isEmpty() && (Store.sameCity(c.name, kw) || c.adcode.equals(kw))) {
                List<Object> ds = new ArrayList<>();
                if (sub >= 1) for (Store.District d : c.districts) ds.add(districtOf(c, d));
                out.add(Api.m("citycode", c.citycode, "adcode", c.adcode, "name", c.name, "center", c.center,
                        "level", "city", "districts", ds));
            }
            for (Store.District d : c.districts) if (d.name.equals(kw) || d.adcode.equals(kw)) out.add(districtOf(c, d));
        }
        return Api.m("status", "1", "info", "OK", "infocode", "10000", "count", String.valueOf(out.size()),
                "suggestion", Api.m("keywords", new ArrayList<>(), "cities", new ArrayList<>()), "districts", out);
    }

    private static Map<String, Object> districtOf(Store.City c, Store.District d) {
        return Api.m("citycode", c.citycode, "adcode", d.adcode, "name", d.name, "center", d.center,
                "level", "district", "districts", new ArrayList<>());
    }

    /**
     * GET /v3/place/text?keywords=&city=&page=&offset= : the seeded landmarks and the approved shops
     * whose name or address holds the keyword. A leading district name (the app sends district +
     * keyword) narrows the search to that district.
     */
    private Map<String, Object> poi(Req r) {
        String kw = r.p("keywords"), city = r.p("city");
        // No key parameter is read in this stub, so a place search with a missing or unknown key
        // still returns results, unlike AMap, whose web services refuse such a request with a key
        // error.
        if (kw.isEmpty()) return amapError("INVALID_PARAMS", "20000");
        String area = null;
        for (Store.City c : store.cities)
            for (Store.District d : c.districts)
                if ((city.isEmpty() || Store.sameCity(c.name, city) || c.adcode.equals(city)) && kw.startsWith(d.name)) {
                    area = d.name;
                    kw = kw.substring(d.name.length()).trim();
                }
        List<Map<String, Object>> hits = new ArrayList<>();
        List<String[]> places = new ArrayList<>();  // id, name, type, address, location, city, area, tel
        for (Store.Place p : store.places)
            places.add(new String[]{"L" + (places.size() + 1), p.name, "风景名胜", p.address, p.location, p.city, p.area, ""});
        for (Store.Shop s : store.shops)
            if (s.status == 1) places.add(new String[]{"S" + s.shop_id, s.shop_name, store.cateName(s.cate_id), s.addr,
                    s.jd + "," + s.wd, s.city, s.area, s.shop_tel});
        for (String[] p : places) {
            boolean inCity = city.isEmpty() || Store.sameCity(p[5], city) || city.equals(adcodeOf(p[5]));
            if (inCity && (area == null || area.equals(p[6])) && (kw.isEmpty() || p[1].contains(kw) || p[3].contains(kw)))
                hits.add(Api.m("id", p[0], "name", p[1], "type", p[2], "address", p[3], "location", p[4],
                        "pname", provOf(p[5]), "cityname", p[5], "adname", p[6], "tel", p[7]));
        }
        int size = Math.min(Math.max(r.has("offset") ? r.i("offset") : 20, 1), 50);
        int from = (Math.max(r.i("page"), 1) - 1) * size;
        List<Map<String, Object>> page = from >= hits.size() ? new ArrayList<>() : hits.subList(from, Math.min(hits.size(), from + size));
        return Api.m("status", "1", "info", "OK", "infocode", "10000", "count", String.valueOf(hits.size()),
                "suggestion", Api.m("keywords", new ArrayList<>(), "cities", new ArrayList<>()), "pois", page);
    }

    private String provOf(String city) {
        for (Store.City c : store.cities) if (Store.sameCity(c.name, city)) return c.prov;
        return city;
    }

    private String adcodeOf(String city) {
        for (Store.City c : store.cities) if (Store.sameCity(c.name, city)) return c.adcode;
        return "";
    }
}
