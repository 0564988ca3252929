/*
 * Stand-in for the app's backend (and AMap's web services), used for running and testing the app
 * here: the 44 API endpoints under /api/. Each answer is computed from the Store and the request
 * and wrapped as {status, msg, data}; business errors get a non-200 status with a Chinese msg.
 * The user is named by the Token header, falling back to user_id from the request data.
 */
package server;

import server.BackendServer.Part;
import server.BackendServer.Req;
import server.Store.Bind;
import server.Store.Cate;
import server.Store.Comment;
import server.Store.Coupon;
import server.Store.Help;
import server.Store.Message;
import server.Store.Order;
import server.Store.Reply;
import server.Store.Shop;
import server.Store.Sms;
import server.Store.User;
import server.Store.Version;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Holds the Store and the base URL that relative file paths are joined to. answer() is the entry
 * point: it routes a path to one handler, and that handler reads the Req, reads or changes the
 * Store's lists in place, and returns an envelope map. A Fail thrown at any depth unwinds to
 * answer(), which turns it into a failure envelope.
 */
final class Api {

    /**
     * page() slices by this, so page p covers indices (p-1)*20 to p*20-1; for example, p = 3 gives
     * items 40 to 59.
     */
    static final int PAGE_SIZE = 20;
    /**
     * 600000 ms. It bounds both the life of an SMS code (verifyCode) and the gap allowed between
     * the two steps of a phone change (changeMobile).
     */
    static final long CODE_TTL_MS = 10 * 60 * 1000L;

    /** A business error: answered as {status, msg} with HTTP 200. */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        /**
         * Copied into the envelope's status field by answer().
         */
        final int status;

        Fail(int status, String msg) { super(msg); this.status = status; }
    }

    private final Store st;
    private final String base;
    /**
     * The single source of randomness for SMS codes, coupon codes, order_sn suffixes and login
     * tokens.
     */
    private final SecureRandom rnd = new SecureRandom();
    /**
     * APK bytes cached by canonical file name; apk() fills it lazily, one entry per published
     * version.
     */
    private final Map<String, byte[]> apks = new HashMap<>();

    Api(Store st, String base) { this.st = st; this.base = base; }

    // ---------------------------------------------------------------- envelope and helpers

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /**
     * A null data becomes an empty map, so every successful envelope carries an object under data.
     */
    static Map<String, Object> ok(String msg, Object data) {
        return m("status", 200, "msg", msg, "data", data == null ? new LinkedHashMap<>() : data);
    }

    /**
     * Failure envelopes also carry an empty data object, so clients can always read data.
     */
    static Map<String, Object> fail(int status, String msg) { return m("status", status, "msg", msg, "data", new LinkedHashMap<>()); }

    private static Fail bad(String msg) { return new Fail(400, msg); }

    /**
     * Used for every validation: the first false condition ends the request with status 400 and
     * that message.
     */
    private static void check(boolean ok, String msg) { if (!ok) throw bad(msg); }

    private static Map<String, Object> list(String key, List<?> items) { return m(key, items); }

    /** Page p (from 1) of a list; past the end an empty list. */
    private static <T, R> List<R> page(List<T> all, Req r, Function<T, R> f) {
        int from = (Math.max(r.i("p"), 1) - 1) * PAGE_SIZE;
        List<R> out = new ArrayList<>();
        for (int i = from; i < Math.min(all.size(), from + PAGE_SIZE); i++) out.add(f.apply(all.get(i)));
        return out;
    }

    private String url(String rel) {
        if (rel == null || rel.isEmpty()) return "";
        return rel.startsWith("http://") || rel.startsWith("https://") ? rel : base + (rel.startsWith("/") ? rel.substring(1) : rel);
    }

    /**
     * Comma-joined absolute URLs; an empty list gives "".
     */
    private String urls(List<String> rels) { return rels.stream().map(this::url).collect(Collectors.joining(",")); }

    /**
     * The reverse of url() for values under base. modifyPhotos uses it so the full URLs the client
     * sends can match the stored relative paths.
     */
    private String rel(String url) { return url.startsWith(base) ? url.substring(base.length()) : url; }

    /**
     * Whatever Store.storeUpload returns is what records keep and what url() later expands.
     */
    private String upload(Part p) { return st.storeUpload(p.type, p.bytes); }

    /**
     * Double's own text form, so 116.4 gives "116.4" and 0 gives "0.0".
     */
    private static String str(double d) { return String.valueOf(d); }

    /**
     * A known Token wins. The request's user_id is consulted only when the token maps to no user.
     * The result is null when neither names a user.
     */
    private User me(Req r) {
        Integer id = st.tokens.get(r.header("Token"));
        if (id == null && !r.p("user_id").isEmpty()) id = r.i("user_id");
        return id == null ? null : st.user(id);
    }

    /**
     * For endpoints that need a user; unlike needToken, it also accepts user_id.
     */
    private User needUser(Req r) {
        User u = me(r);
        if (u == null) throw bad("请先登录");
        return u;
    }

    /** For the account endpoints that send no user_id: only the Token header names the user. */
    private User needToken(Req r) {
        Integer id = st.tokens.get(r.header("Token"));
        User u = id == null ? null : st.user(id);
        if (u == null) throw bad("请先登录");
        return u;
    }

    // ---------------------------------------------------------------- routing

    Map<String, Object> answer(String route, Req r) {
        try {
            // One device per account: a token replaced by a later login is told to log in again.
            if (st.supersededTokens.contains(r.header("Token"))) throw new Fail(401, "账号在其他设备登录，请重新登录");
            return route(route, r);
        } catch (Fail f) {
            return fail(f.status, f.getMessage());
        }
    }

    /**
     * Each path maps to one handler. "user/about" is answered inline, and any other path ends in a
     * 404 Fail.
     */
    private Map<String, Object> route(String route, Req r) {
        switch (route) {
            case "api/newcheck": return newcheck(r);
            case "index/home": return home(r);
            case "index/get_cate": return categories(r);
            case "index/get_subway": return subways(r);
            case "shop/shop_list": return shopList(r);
            case "shop/search_list": return searchList(r);
            case "shop/search": return search(r);
            case "shop/shop_details": return shopDetails(r);
            case "shop/collection": return collect(r);
            case "comment/comment_list": return commentList(r);
            case "comment/commentdetails": return replies(r);
            case "comment/likecomments": return like(r);
            case "comment/reply": return reply(r);
            case "comment/postcomments": return postComment(r);
            case "user/receive": return receive(r);
            case "user/card_list": return cardList(r);
            case "user/order_details": return orderDetails(r);
            case "user/mycollection": return myCollection(r);
            case "user/my": return my(r);
            case "user/homepage": return homepage(r);
            case "user/update_user": return updateUser(r);
            case "user/feedbacklist": return helpList(r);
            case "user/feedbackquestions": return feedback(r);
            case "user/systemmessage": return messages(r);
            case "user/about": return ok("获取成功", m("info", aboutInfo()));
            case "shop/storeentry": return storeEntry(r);
            case "shop/shop_info": return shopInfo(r);
            case "shop/businesscenter": return businessCenter(r);
            case "shop/modify": return modifyShop(r);
            case "shop/order_list": return shopOrders(r);
            case "shop/writeoff": return writeoff(r);
            case "shop/get_imgs": return shopPhotos(r);
            case "shop/modify_photos": return modifyPhotos(r);
            case "login/yzm": return sendCode(r);
            case "login/yzmlogin": return codeLogin(r);
            case "login/login": return passwordLogin(r);
            case "login/editpassword": return editPassword(r);
            case "login/qtlogin": return thirdLogin(r);
            case "login/bdaccount": return bindAccount(r);
            case "login/bdshow": return bindings(r);
            case "login/bind": return bind(r);
            case "login/unbind": return unbind(r);
            case "login/editmobile1": return checkOldMobile(r);
            case "login/editmobile2": return changeMobile(r);
            default: throw new Fail(404, "接口不存在");
        }
    }

    // ---------------------------------------------------------------- update check

    private Version latest() {
        return Collections.max(st.versions, Comparator.comparingInt((Version v) -> v.vc_code));
    }

    /** Compares dotted version names numerically ("1.0.10" > "1.0.9"). */
    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? num(x[i]) : 0, q = i < y.length ? num(y[i]) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }

    /**
     * Keeps only the leading digits: "10-beta" gives 10, and "rc1" strips to "" and gives 0.
     */
    private static int num(String s) {
        String d = s.replaceAll("\\D.*", "");
        return d.isEmpty() ? 0 : Integer.parseInt(d);
    }

    /**
     * For example, version_name "1.2.0" gives "app-1.2.0.apk"; apk() and newcheck both key on this
     * name.
     */
    private static String apkName(Version v) { return "app-" + v.version_name + ".apk"; }

    /**
     * The client's version comes from the ver parameter, or else the Banben header. update is "1"
     * only when the latest name is strictly greater, and constraint is reported true only in that
     * case. new_md5 and target_size are taken from the same bytes apk() returns for that name, so
     * a download of those bytes matches the digest.
     */
    private Map<String, Object> newcheck(Req r) {
        Version v = latest();
        String ver = r.has("ver") ? r.p("ver") : r.header("Banben");
        boolean newer = compareVersions(v.version_name, ver) > 0;
        byte[] apk = apk(apkName(v));
        return ok(newer ? "发现新版本" : "已是最新版本", m("update", newer ? "1" : "0", "update_log", v.update_log,
                "apk_file_url", base + "apk/" + apkName(v), "constraint", newer && v.constraint, "vc_code", v.vc_code,
                "new_md5", md5(apk), "target_size", String.valueOf(apk.length)));
    }

    /** The APK file of a published version: a small generated archive naming that version. */
    byte[] apk(String file) {
        for (Version v : st.versions) {
            if (!apkName(v).equalsIgnoreCase(file)) continue;
            return apks.computeIfAbsent(apkName(v), k -> {
                try {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    try (ZipOutputStream zip = new ZipOutputStream(out)) {
                        ZipEntry e = new ZipEntry("assets/version.txt");
                        e.setTime(0L);  // the same bytes (and MD5) on every run
                        zip.putNextEntry(e);
                        zip.write(("versionName=" + v.version_name + "\nversionCode=" + v.vc_code + "\n" + v.update_log + "\n")
                                .getBytes(StandardCharsets.UTF_8));
                        zip.closeEntry();
                    }
                    return out.toByteArray();
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
            });
        }
        return null;
    }

    /**
     * Lowercase hex, 32 characters. %02x formats a byte as unsigned, so byte -1 gives "ff" and
     * byte 5 gives "05".
     */
    private static String md5(byte[] b) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(b)) sb.append(String.format("%02x", x));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- catalogue

    private Map<String, Object> categories(Req r) {
        int fid = r.i("fid");
        List<Object> out = new ArrayList<>();
        for (Cate c : st.categories)
            if (c.fid == fid) out.add(m("photo", url(c.photo), "desc", c.desc, "cate_id", c.cate_id, "cate_name", c.cate_name));
        return ok("获取成功", list("list", out));
    }

    /** Lines of a city (fid 0), or with subway_id the stations of that line. */
    private Map<String, Object> subways(Req r) {
        int line = r.i("subway_id");
        List<Object> out = st.subways.stream()
                .filter(w -> w.fid == line && (line != 0 || Store.sameCity(w.city, r.p("city"))))
                .sorted(Comparator.comparingInt((Store.Subway w) -> w.sort))
                .map(w -> m("fid", w.fid, "sort", w.sort, "subway_id", w.subway_id, "subway_name", w.subway_name, "type", w.type))
                .collect(Collectors.toList());
        return ok("获取成功", list("list", out));
    }

    /**
     * Status 1 is approved. review() sets 2 for rejected, and applications wait as 3.
     */
    private Stream<Shop> approved() { return st.shops.stream().filter(s -> s.status == 1); }

    /** The request's position as {lon, lat}, or null before the app has a fix (0,0). */
    private static double[] loc(Req r) {
        double jd = r.d("jd"), wd = r.d("wd");
        return jd == 0 && wd == 0 ? null : new double[]{jd, wd};
    }

    /** Great-circle distance in km (haversine). */
    static double km(double lon1, double lat1, double lon2, double lat2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371.0088 * 2 * Math.asin(Math.sqrt(a));
    }

    /**
     * Without a position, listings fall back to shop_id order, so paging stays stable between
     * requests.
     */
    private static Comparator<Shop> byDistance(double[] loc) {
        return loc == null ? Comparator.comparingInt((Shop s) -> s.shop_id)
                : Comparator.comparingDouble((Shop s) -> km(loc[0], loc[1], s.jd, s.wd));
    }

    /**
     * When the shop has no coupon, card_id is 0 and card_title is "". km is "" when the request
     * has no position.
     */
    private Map<String, Object> shopItem(Shop s, double[] loc) {
        Coupon c = st.couponOf(s.shop_id);
        return m("shop_id", s.shop_id, "shop_logo", url(s.shop_logo), "shop_name", s.shop_name, "addr", s.addr,
                "jd", str(s.jd), "wd", str(s.wd), "fen", st.fen(s), "km", kmText(s, loc), "pl_count", st.commentsOf(s.shop_id).size(),
                "card_id", c == null ? 0 : c.card_id, "card_title", c == null ? "" : c.card_title, "is_tj", s.is_tj, "is_zx", s.is_zx);
    }

    private static String kmText(Shop s, double[] loc) {
        // Locale.ROOT keeps a '.' decimal point whatever the server's locale, so 1.23456 km gives
        // "1.23".
        return loc == null ? "" : String.format(Locale.ROOT, "%.2f", km(loc[0], loc[1], s.jd, s.wd));
    }

    /**
     * Without cate_id it fills banners, notices and the featured (is_zx) shops, the last unpaged
     * and nearest first. With cate_id it fills only a paged shop list, where 0 means every
     * approved shop. All four keys are always present, and the lists not filled stay empty.
     */
    private Map<String, Object> home(Req r) {
        int cate = r.has("cate_id") ? r.i("cate_id") : -1;
        double[] loc = loc(r);
        List<Object> banners = new ArrayList<>(), notices = new ArrayList<>(), zx = new ArrayList<>(), shops = new ArrayList<>();
        if (cate == -1) {
            for (String b : st.banners) banners.add(m("banner_img", url(b)));
            for (Store.Notice n : st.notices) notices.add(m("title", n.title, "url", base + "mobile/notice/" + n.id, "id", n.id));
            approved().filter(s -> s.is_zx == 1).sorted(byDistance(loc)).forEach(s ->
                    zx.add(m("fen", st.fen(s), "shop_id", s.shop_id, "shop_logo", url(s.shop_logo), "shop_name", s.shop_name)));
        } else {
            List<Shop> all = approved().filter(s -> cate == 0 || st.inCate(s, cate)).sorted(byDistance(loc)).collect(Collectors.toList());
            shops.addAll(page(all, r, s -> shopItem(s, loc)));
        }
        return ok("获取成功", m("banner_list", banners, "notice_list", notices, "shop_list", shops, "zx_shop", zx));
    }

    /**
     * The general shop query. cate_id: that category and its children; no cate_id with is_all=1:
     * the recommended shops; area: district name; station_id (matched by station name, so a
     * transfer station matches on every line) or else line_id. sort: 1 nearest, 2 most reviewed,
     * 3 newest, 4 best rated.
     */
    private Map<String, Object> shopList(Req r) {
        int cate = r.i("cate_id"), line = r.i("line_id"), station = r.i("station_id");
        boolean all = r.i("is_all") == 1;
        String area = r.p("area"), stationName = st.subwayName(station);
        double[] loc = loc(r);
        // A category filter makes is_all irrelevant. A station takes precedence over a line. With
        // station and line both 0 there is no subway filter, and an empty area means any district.
        Predicate<Shop> keep = s -> (cate != 0 ? st.inCate(s, cate) : !all || s.is_zx == 1 || s.is_tj == 1)
                && (area.isEmpty() || s.area.equals(area))
                && (station != 0 ? st.subwayName(s.station_id).equals(stationName) : line == 0 || s.line_id == line);
        Comparator<Shop> order;
        // Sort 2 negates the review count so more-reviewed shops come first, with ties broken by
        // distance. Sort 4 parses fen as a number, so "4.5" ranks before "4.0", again with
        // distance breaking ties. Sort 3 orders by create_time descending. Any other value,
        // including none, is nearest first.
        switch (r.i("sort")) {
            case 2: order = Comparator.comparingInt((Shop s) -> -st.commentsOf(s.shop_id).size()).thenComparing(byDistance(loc)); break;
            case 3: order = Comparator.comparing((Shop s) -> s.create_time).reversed(); break;
            case 4: order = Comparator.comparingDouble((Shop s) -> -Double.parseDouble(st.fen(s))).thenComparing(byDistance(loc)); break;
            default: order = byDistance(loc);
        }
        List<Shop> found = approved().filter(keep).sorted(order).collect(Collectors.toList());
        return ok("获取成功", list("shop_list", page(found, r, s -> shopItem(s, loc))));
    }

    /** Approved shops whose name, address or category holds the keyword, within the city if given. */
    private List<Shop> matching(Req r, double[] loc) {
        String kw = r.p("title").toLowerCase(Locale.ROOT), city = r.p("city");
        // An empty keyword finds nothing rather than every shop.
        if (kw.isEmpty()) return new ArrayList<>();
        // Only the shop name is lowercased before matching. The address and category name are
        // searched as stored, with the lowercased keyword.
        return approved().filter(s -> (city.isEmpty() || Store.sameCity(s.city, city))
                        && (s.shop_name.toLowerCase(Locale.ROOT).contains(kw) || s.addr.contains(kw)
                            || st.cateName(s.cate_id).contains(kw)))
                .sorted(byDistance(loc)).collect(Collectors.toList());
    }

    private Map<String, Object> searchList(Req r) {
        double[] loc = loc(r);
        return ok("获取成功", list("shop_list", page(matching(r, loc), r, s -> shopItem(s, loc))));
    }

    private Map<String, Object> search(Req r) {
        // Passing no position makes matching() order by shop_id, and each item carries just four
        // fields.
        return ok("获取成功", list("shop_list", page(matching(r, null), r,
                s -> m("shop_id", s.shop_id, "shop_logo", url(s.shop_logo), "shop_name", s.shop_name, "addr", s.addr))));
    }

    /**
     * Unknown and not-yet-approved shops give the same 400 error.
     */
    private Shop approvedShop(int id) {
        Shop s = st.shop(id);
        if (s == null || s.status != 1) throw bad("商家不存在或已下线");
        return s;
    }

    /**
     * True while the user has an unused (status 1) coupon order at that shop; false for a null
     * user.
     */
    private boolean holdsCoupon(User u, int shopId) {
        return u != null && st.orders.stream().anyMatch(o -> o.user_id == u.user_id && o.shop_id == shopId && o.order_status == 1);
    }

    private Map<String, Object> shopDetails(Req r) {
        Shop s = approvedShop(r.i("shop_id"));
        User u = me(r);
        // Views count only on the first page, so paging through the reviews does not add extra
        // views.
        if (r.i("p") <= 1) s.views++;
        Coupon c = st.couponOf(s.shop_id);
        Map<String, Object> info = m("shop_id", s.shop_id, "shop_tel", s.shop_tel, "yy_time", s.yy_time, "fen", st.fen(s),
                "wd", str(s.wd), "addrs", s.addrs, "tongzhi", s.tongzhi, "qq", s.qq, "weixin", s.weixin, "addr", s.addr,
                "shop_name", s.shop_name, "pl_count", st.commentsOf(s.shop_id).size(), "jd", str(s.jd), "ts_mobile", s.ts_mobile,
                "shop_logo", url(s.shop_logo), "card_id", c == null ? 0 : c.card_id,
                "imgs1", urls(s.imgs1), "imgs2", urls(s.imgs2), "imgs3", urls(s.imgs3),
                "card_num", c == null ? 0 : st.claims(c.card_id), "is_get", holdsCoupon(u, s.shop_id) ? 1 : 0,
                "prov", s.prov, "city", s.city, "area", s.area, "km", kmText(s, loc(r)),
                "card_title", c == null ? "" : c.card_title, "card_tj", c == null ? 0 : c.card_tj,
                "img_count", s.imgs1.size() + s.imgs2.size() + s.imgs3.size(), "cate_id", s.cate_id, "cate_name", st.cateName(s.cate_id),
                "syfw", c == null ? "" : c.syfw, "photo", url(s.shop_logo), "is_tj", s.is_tj, "is_zx", s.is_zx,
                "is_sc", u != null && u.favourites.contains(s.shop_id) ? 1 : 0);
        // Reviews come newest first, paged by the same p; each item's is_zan is judged for the
        // caller, who may be null.
        return ok("获取成功", m("shop_info", info, "list", page(newest(st.commentsOf(s.shop_id)), r, x -> commentItem(x, u))));
    }

    private Map<String, Object> collect(Req r) {
        User u = needUser(r);
        Shop s = approvedShop(r.i("shop_id"));
        // Integer.valueOf selects List.remove(Object). A plain int would remove by index. A
        // removal toggles the favourite off; otherwise the shop is appended, which myCollection
        // relies on to show newest favourites first.
        if (u.favourites.remove(Integer.valueOf(s.shop_id))) return ok("已取消收藏", null);
        u.favourites.add(s.shop_id);
        return ok("收藏成功", null);
    }

    // ---------------------------------------------------------------- reviews

    private static List<Comment> newest(List<Comment> list) {
        // Sorts the given list in place and returns it. Newest create_time comes first, and among
        // equal times the higher id comes first.
        list.sort(Comparator.comparing((Comment c) -> c.create_time).thenComparingInt(c -> c.id).reversed());
        return list;
    }

    /**
     * Expects the review's shop to exist. A missing author gives face "" and the nickname 已注销用户.
     * zan is the number of users in liked_by.
     */
    private Map<String, Object> commentItem(Comment c, User viewer) {
        Shop s = st.shop(c.shop_id);
        User a = st.user(c.user_id);
        return m("id", c.id, "content", c.content, "create_time", c.create_time, "addr", s.addr, "photos", urls(c.photos),
                "shop_name", s.shop_name, "xing", (float) c.xing, "zan", c.liked_by.size(), "pl_count", st.repliesOf(c.id).size(),
                "views", c.views, "face", a == null ? "" : url(a.face), "nickname", a == null ? "已注销用户" : a.nickname,
                "shop_id", c.shop_id, "is_zan", viewer != null && c.liked_by.contains(viewer.user_id) ? 1 : 0,
                "shop_logo", url(s.shop_logo));
    }

    /** The review feed: cate_id 0 is every review, otherwise the reviews of shops in that category. */
    private Map<String, Object> commentList(Req r) {
        int cate = r.i("cate_id");
        User u = me(r);
        // Reviews of shops that are gone or not approved are dropped before paging, so page sizes
        // stay full.
        List<Comment> found = st.comments.stream().filter(c -> {
            Shop s = st.shop(c.shop_id);
            return s != null && s.status == 1 && (cate == 0 || st.inCate(s, cate));
        }).collect(Collectors.toList());
        return ok("获取成功", list("list", page(newest(found), r, c -> commentItem(c, u))));
    }

    private Comment comment(Req r) {
        Comment c = st.comment(r.i("id"));
        // The review is looked up by the id parameter; a missing one ends the request with 400.
        if (c == null) throw bad("点评不存在或已删除");
        return c;
    }

    /** The replies to review id, newest first. */
    private Map<String, Object> replies(Req r) {
        Comment c = comment(r);
        // As in shopDetails, only the first page counts a view.
        if (r.i("p") <= 1) c.views++;
        List<Reply> all = st.repliesOf(c.id);
        all.sort(Comparator.comparing((Reply x) -> x.create_time).thenComparingInt(x -> x.id).reversed());
        return ok("获取成功", list("list", page(all, r, x -> {
            User a = st.user(x.user_id);
            return m("id", x.id, "content", x.content, "create_time", x.create_time, "face", a == null ? "" : url(a.face),
                    "nickname", a == null ? "已注销用户" : a.nickname, "user_id", x.user_id);
        })));
    }

    private Map<String, Object> like(Req r) {
        User u = needUser(r);
        Comment c = comment(r);
        // A toggle, with Integer.valueOf selecting remove(Object) over remove(index). Each user
        // appears at most once in liked_by.
        if (c.liked_by.remove(Integer.valueOf(u.user_id))) return ok("已取消点赞", null);
        c.liked_by.add(u.user_id);
        return ok("点赞成功", null);
    }

    private Map<String, Object> reply(Req r) {
        User u = needUser(r);
        Comment c = comment(r);
        String text = r.p("content");
        // Content must be 1 to 500 chars, counted as UTF-16 units by String.length.
        check(!text.isEmpty(), "请输入回复内容");
        check(text.length() <= 500, "回复内容不能超过500字");
        Reply x = new Reply();
        // Store.nextId picks the new id from the existing replies.
        x.id = Store.nextId(st.replies, y -> y.id);
        x.comment_id = c.id;
        x.user_id = u.user_id;
        x.content = text;
        x.create_time = Store.now();
        st.replies.add(x);
        return ok("回复成功", null);
    }

    /** A new review with stars and photos; the user's used coupons at that shop become reviewed (3). */
    private Map<String, Object> postComment(Req r) {
        User u = needUser(r);
        Shop s = approvedShop(r.i("shop_id"));
        int xing = r.i("xing");
        // Validation runs before any upload, so a rejected review stores no photos.
        check(xing >= 1 && xing <= 5, "请选择评分");
        check(!r.p("content").isEmpty(), "请输入点评内容");
        // Files may arrive under either "photos[]" or "photos"; more than 9 in total is rejected.
        List<Part> photos = r.files("photos[]", "photos");
        check(photos.size() <= 9, "最多上传9张图片");
        Comment c = new Comment();
        c.id = Store.nextId(st.comments, x -> x.id);
        c.user_id = u.user_id;
        c.shop_id = s.shop_id;
        c.xing = xing;
        c.content = r.p("content");
        c.create_time = Store.now();
        for (Part p : photos) c.photos.add(upload(p));
        st.comments.add(c);
        // Every used (2) coupon order of this user at this shop moves to reviewed (3), not only
        // the most recent one.
        for (Order o : st.orders) if (o.user_id == u.user_id && o.shop_id == s.shop_id && o.order_status == 2) o.order_status = 3;
        return ok("发表成功", null);
    }

    // ---------------------------------------------------------------- coupons and orders

    private String uniqueCode() {
        while (true) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 12; i++) sb.append(rnd.nextInt(10));
            String code = sb.toString();
            if (st.orders.stream().noneMatch(o -> o.code.equals(code))) return code;
        }
    }

    private Map<String, Object> receive(Req r) {
        User u = needUser(r);
        Shop s = approvedShop(r.i("shop_id"));
        Coupon c = st.couponOf(s.shop_id);
        // card_id must name the shop's current coupon, so a stale coupon id from an earlier
        // listing is refused.
        check(c != null && c.card_id == r.i("card_id"), "该优惠券不存在或已下架");
        // One unused coupon per shop per user; it can be claimed again once writeoff has moved the
        // old one past status 1.
        check(!holdsCoupon(u, s.shop_id), "您已领取过该店铺的抵扣券，使用后才能再次领取");
        Order o = new Order();
        o.order_id = Store.nextId(st.orders, x -> x.order_id);
        // A 14-digit timestamp to the second, followed by 4 random zero-padded digits, for 18
        // characters in all.
        o.order_sn = new SimpleDateFormat("yyyyMMddHHmmss").format(new java.util.Date()) + String.format("%04d", rnd.nextInt(10000));
        o.user_id = u.user_id;
        o.shop_id = s.shop_id;
        o.card_id = c.card_id;
        o.code = uniqueCode();
        o.create_time = Store.now();
        st.orders.add(o);
        return ok("领取成功", m("order_id", o.order_id));
    }

    /**
     * Newest first; orders with the same create_time put the higher order_id first.
     */
    private static List<Order> newestOrders(Stream<Order> orders) {
        return orders.sorted(Comparator.comparing((Order o) -> o.create_time).thenComparingInt(o -> o.order_id).reversed())
                .collect(Collectors.toList());
    }

    /** The user's coupon orders; type 1, 2 or 3 is the order status (0: all). */
    private Map<String, Object> cardList(Req r) {
        User u = needUser(r);
        int type = r.i("type");
        // type 0 keeps every status; 1, 2 and 3 each keep only that status.
        List<Order> found = newestOrders(st.orders.stream().filter(o -> o.user_id == u.user_id && (type == 0 || o.order_status == type)));
        return ok("获取成功", list("list", page(found, r, o -> {
            Shop s = st.shop(o.shop_id);
            return m("order_status", o.order_status, "order_id", o.order_id, "create_time", o.create_time, "order_sn", o.order_sn,
                    "card_title", cardTitle(o), "shop_name", s.shop_name, "shop_logo", url(s.shop_logo), "code", o.code,
                    "shop_tel", s.shop_tel);
        })));
    }

    /**
     * Searches every coupon, not just a shop's current one, so older orders keep their title; ""
     * once no coupon has that id.
     */
    private String cardTitle(Order o) {
        for (Coupon c : st.coupons) if (c.card_id == o.card_id) return c.card_title;
        return "";
    }

    private Map<String, Object> orderDetails(Req r) {
        User u = needUser(r);
        // Someone else's order gives the same 订单不存在 error as a missing one.
        Order o = st.orders.stream().filter(x -> x.order_id == r.i("order_id") && x.user_id == u.user_id).findFirst()
                .orElseThrow(() -> bad("订单不存在"));
        return ok("获取成功", m("order_info", m("create_time", o.create_time, "shop_tel", st.shop(o.shop_id).shop_tel,
                "use_time", o.use_time, "code", o.code, "order_sn", o.order_sn, "order_status", o.order_status,
                "shop_id", o.shop_id, "order_id", o.order_id)));
    }

    // ---------------------------------------------------------------- the user

    private Map<String, Object> myCollection(Req r) {
        User u = needUser(r);
        double[] loc = loc(r);
        List<Shop> found = new ArrayList<>();
        // Walks favourites backwards, so the most recently added shop comes first. Shops that are
        // gone or not approved are skipped but stay in the list.
        for (int i = u.favourites.size() - 1; i >= 0; i--) {
            Shop s = st.shop(u.favourites.get(i));
            if (s != null && s.status == 1) found.add(s);
        }
        return ok("获取成功", list("list", page(found, r, s -> shopItem(s, loc))));
    }

    /**
     * Counts across all orders, so callers put the user or shop in the predicate.
     */
    private int orderCount(Predicate<Order> p) { return (int) st.orders.stream().filter(p).count(); }

    private Map<String, Object> my(Req r) {
        User u = needUser(r);
        Shop shop = st.shopOfUser(u.user_id);
        // Unread messages are those whose id is not in the user's read_messages.
        long unread = st.messages.stream().filter(x -> !u.read_messages.contains(x.message_id)).count();
        return ok("获取成功", m("user_info", m("face", url(u.face), "nickname", u.nickname, "mobile", u.mobile, "desc", u.desc,
                "count1", orderCount(o -> o.user_id == u.user_id && o.order_status == 1),
                "count2", orderCount(o -> o.user_id == u.user_id && o.order_status == 2),
                "count3", orderCount(o -> o.user_id == u.user_id && o.order_status == 3),
                "back_img", url(u.back_img), "shop_status", shop == null ? 0 : shop.status, "message_num", (int) unread)));
    }

    /** The public page of uid (or of the caller) and that user's reviews. */
    private Map<String, Object> homepage(Req r) {
        User viewer = me(r);
        // A visitor with no login may still view a page by uid; uid, when given, overrides the
        // caller.
        check(viewer != null || !r.p("uid").isEmpty(), "请先登录");
        User u = r.p("uid").isEmpty() ? viewer : st.user(r.i("uid"));
        check(u != null, "用户不存在");
        // Reviews of shops that are not approved are hidden from the page; the review's shop must
        // exist.
        List<Comment> mine = st.comments.stream().filter(c -> c.user_id == u.user_id && st.shop(c.shop_id).status == 1)
                .collect(Collectors.toList());
        return ok("获取成功", m("user_info", m("back_img", url(u.back_img), "desc", u.desc, "nickname", u.nickname,
                        "face", url(u.face)),
                "list", page(newest(mine), r, c -> commentItem(c, viewer))));
    }

    /** Updates only what was sent: nickname, desc, and the face / back_img files. */
    private Map<String, Object> updateUser(Req r) {
        User u = needUser(r);
        String nick = r.p("nickname");
        // Both length checks run before anything changes, so a rejected request leaves the user
        // untouched.
        check(nick.length() <= 20, "昵称不能超过20个字");
        check(r.p("desc").length() <= 100, "简介不能超过100个字");
        // An empty nickname keeps the old one. desc is applied whenever it is sent, so an empty
        // desc clears it.
        if (!nick.isEmpty()) u.nickname = nick;
        if (r.has("desc")) u.desc = r.p("desc");
        // With several files under one name, the last one uploaded is kept.
        for (Part p : r.files("face")) u.face = upload(p);
        for (Part p : r.files("back_img")) u.back_img = upload(p);
        return ok("修改成功", m("face", url(u.face), "back_img", url(u.back_img)));
    }

    private Map<String, Object> helpList(Req r) {
        // Help entries are paged in store order.
        return ok("获取成功", list("list", page(st.help, r, (Help h) -> m("desc", h.desc, "title", h.title, "photo", url(h.photo),
                "details", h.details, "url", base + "mobile/help/" + h.id, "create_time", h.create_time, "id", h.id, "type", h.type))));
    }

    private Map<String, Object> feedback(Req r) {
        User u = needUser(r);
        check(!r.p("content").isEmpty(), "请输入反馈内容");
        check(r.p("content").length() <= 500, "反馈内容不能超过500字");
        Store.Feedback f = new Store.Feedback();
        f.user_id = u.user_id;
        // An empty mobile field falls back to the account's phone.
        f.mobile = r.p("mobile").isEmpty() ? u.mobile : r.p("mobile");
        f.content = r.p("content");
        f.create_time = Store.now();
        st.feedback.add(f);
        return ok("提交成功，感谢您的反馈", null);
    }

    /**
     * System messages, newest first; is_look tells whether the user has opened the message's page
     * (its url names the user), since the app lists them twice on opening the list.
     */
    private Map<String, Object> messages(Req r) {
        User u = needUser(r);
        List<Message> all = new ArrayList<>(st.messages);
        // Copies st.messages before sorting, so the store's own order is left alone.
        all.sort(Comparator.comparing((Message x) -> x.create_time).reversed());
        return ok("获取成功", list("list", page(all, r, x -> m("create_time", x.create_time, "desc", x.desc, "title", x.title,
                "photo", url(x.photo), "url", base + "mobile/message/" + x.message_id + "?user_id=" + u.user_id,
                "is_look", u.read_messages.contains(x.message_id) ? 1 : 0, "message_id", x.message_id))));
    }

    private Map<String, Object> aboutInfo() {
        Map<String, Object> info = new LinkedHashMap<>();
        // Always the same six keys in this order; a missing one becomes "".
        for (String k : new String[]{"logo", "desc", "tel", "weixin", "email", "address"}) info.put(k, st.about.getOrDefault(k, ""));
        info.put("logo", url((String) info.get("logo")));
        return info;
    }

    // ---------------------------------------------------------------- merchants

    /** The admin's audit of a pending application (also reachable at /admin/review). */
    boolean review(int shopId, boolean approve, String reason) {
        Shop s = st.shop(shopId);
        if (s == null || s.status != 3) return false;
        s.status = approve ? 1 : 2;
        s.refuse_content = approve ? "" : (reason == null || reason.isEmpty() ? "资料不完整，请补充后重新提交" : reason);
        return true;
    }

    private Shop ownShop(User u) {
        // The shop record in any state; no record gives 400.
        Shop s = st.shopOfUser(u.user_id);
        if (s == null) throw bad("您还没有申请商家入驻");
        return s;
    }

    private Shop ownApprovedShop(User u, Req r) {
        Shop s = ownShop(u);
        // Pending applications get the 3 message; every other non-approved status, rejected
        // included, gets the "not approved" one.
        if (s.status != 1) throw bad(s.status == 3 ? "入驻申请正在审核中" : "入驻申请未通过审核");
        // A shop_id is optional, but when sent it must be the caller's own shop.
        if (r.has("shop_id") && r.i("shop_id") != s.shop_id) throw bad("无权操作该店铺");
        return s;
    }

    private static void setPosition(Shop s, double jd, double wd) {
        s.jd = jd;
        s.wd = wd;
    }

    /** A merchant application (pending, status 3); a rejected one may be sent again. */
    private Map<String, Object> storeEntry(Req r) {
        User u = needUser(r);
        Shop s = st.shopOfUser(u.user_id);
        // Only users with no shop or a rejected one may apply; approved and pending ones are
        // refused.
        check(s == null || s.status != 1, "您已是入驻商家");
        check(s == null || s.status != 3, "入驻申请正在审核中，请耐心等待");
        check(!r.p("shop_name").isEmpty(), "请填写商户名称");
        check(!r.p("name").isEmpty(), "请填写营业人姓名");
        check(!r.p("shop_tel").isEmpty(), "请填写联系电话");
        // cate_id must name an existing category.
        check(st.cate(r.i("cate_id")) != null, "请选择经营类型");
        check(!r.p("prov").isEmpty(), "请选择地区");
        check(!r.p("addr").isEmpty(), "请填写详细地址");
        List<Part> licence = r.files("yyzz", "yyzz[]");
        check(!licence.isEmpty(), "请上传商家营业执照");
        // A rejected applicant's record is reused, so its shop_id, and any logo or albums it had,
        // carry over.
        if (s == null) {
            s = new Shop();
            s.shop_id = Store.nextId(st.shops, x -> x.shop_id);
            s.user_id = u.user_id;
            st.shops.add(s);
        }
        // Resubmitting puts the record back to pending and clears the previous rejection reason.
        s.status = 3;
        s.refuse_content = "";
        s.shop_name = r.p("shop_name");
        s.name = r.p("name");
        // The contact phone also becomes the shop's ts_mobile.
        s.shop_tel = s.ts_mobile = r.p("shop_tel");
        s.cate_id = r.i("cate_id");
        s.prov = r.p("prov");
        s.city = r.p("city");
        s.area = r.p("area");
        s.addr = r.p("addr");
        setPosition(s, r.d("jd"), r.d("wd"));
        s.qq = r.p("qq");
        s.weixin = r.p("weixin");
        s.content = r.p("content");
        s.line_id = r.i("line_id");
        s.station_id = r.i("station_id");
        // Only the first licence file is kept.
        s.yyzz = upload(licence.get(0));
        s.create_time = Store.now();
        return ok("提交成功，请等待平台审核", null);
    }

    /**
     * Unlike the customer listings, fen here is a float and the counts are strings. count2
     * includes reviewed (3) orders.
     */
    private Map<String, Object> merchantInfo(Shop s) {
        return m("shop_info", m("station_id", s.station_id, "shop_id", s.shop_id, "line_id", s.line_id, "shop_logo", url(s.shop_logo),
                "name", s.name, "shop_name", s.shop_name, "shop_tel", s.shop_tel, "station_name", st.subwayName(s.station_id),
                "line_name", st.subwayName(s.line_id), "addr", s.addr, "addrs", s.addrs, "fen", Float.parseFloat(st.fen(s)),
                "pl_count", st.commentsOf(s.shop_id).size(), "area", s.area, "yy_time", s.yy_time, "content", s.content,
                "jd", str(s.jd), "wd", str(s.wd), "qq", s.qq, "weixin", s.weixin, "refuse_content", s.refuse_content,
                "yyzz", url(s.yyzz), "imgs1", urls(s.imgs1), "imgs2", urls(s.imgs2), "imgs3", urls(s.imgs3),
                "prov", s.prov, "city", s.city,
                "count1", String.valueOf(orderCount(o -> o.shop_id == s.shop_id && o.order_status == 1)),
                "count2", String.valueOf(orderCount(o -> o.shop_id == s.shop_id && o.order_status >= 2)),
                "cate_id", s.cate_id, "cate_name", st.cateName(s.cate_id)));
    }

    /** The caller's shop or application in any state (a rejected one carries refuse_content). */
    private Map<String, Object> shopInfo(Req r) { return ok("获取成功", merchantInfo(ownShop(needUser(r)))); }

    /** The caller's approved shop; count1 = coupons to verify, count2 = coupons verified. */
    private Map<String, Object> businessCenter(Req r) { return ok("获取成功", merchantInfo(ownApprovedShop(needUser(r), r))); }

    private Map<String, Object> modifyShop(Req r) {
        Shop s = ownApprovedShop(needUser(r), r);
        // shop_name may be left out but not sent empty. Every other field changes only when
        // present, and the category cannot be changed here.
        check(!r.has("shop_name") || !r.p("shop_name").isEmpty(), "请填写商家名称");
        s.shop_name = r.has("shop_name") ? r.p("shop_name") : s.shop_name;
        s.prov = r.has("prov") ? r.p("prov") : s.prov;
        s.city = r.has("city") ? r.p("city") : s.city;
        s.area = r.has("area") ? r.p("area") : s.area;
        s.addr = r.has("addr") ? r.p("addr") : s.addr;
        s.addrs = r.has("addrs") ? r.p("addrs") : s.addrs;
        s.yy_time = r.has("yy_time") ? r.p("yy_time") : s.yy_time;
        s.shop_tel = r.has("shop_tel") ? r.p("shop_tel") : s.shop_tel;
        s.qq = r.has("qq") ? r.p("qq") : s.qq;
        s.weixin = r.has("weixin") ? r.p("weixin") : s.weixin;
        if (r.has("line_id")) s.line_id = r.i("line_id");
        if (r.has("station_id")) s.station_id = r.i("station_id");
        // A 0,0 position is taken as "not sent", so the stored location is kept.
        if (r.d("jd") != 0 || r.d("wd") != 0) setPosition(s, r.d("jd"), r.d("wd"));
        for (Part p : r.files("shop_logo")) s.shop_logo = upload(p);
        return ok("保存成功", null);
    }

    /** The shop's coupon orders: order_status 1 to verify, 2 verified (reviewed ones included). */
    private Map<String, Object> shopOrders(Req r) {
        Shop s = ownApprovedShop(needUser(r), r);
        int status = r.i("order_status");
        List<Order> found = newestOrders(st.orders.stream().filter(o -> o.shop_id == s.shop_id
                && (status == 0 || (status == 1 ? o.order_status == 1 : o.order_status >= 2))));
        return ok("获取成功", m("order_list", page(found, r, o -> {
            User c = st.user(o.user_id);
            return m("code", o.code, "create_time", o.create_time, "mobile", c == null ? "" : c.mobile, "order_id", o.order_id,
                    "order_sn", o.order_sn, "order_status", Math.min(o.order_status, 2));
        })));
    }

    /** Verifies a customer's coupon by its 12-digit code: the order becomes used (2). */
    private Map<String, Object> writeoff(Req r) {
        Shop s = ownApprovedShop(needUser(r), r);
        // Whitespace is stripped first, so "1234 5678 9012" is accepted as its 12 digits.
        String code = r.p("code").replaceAll("\\s", "");
        check(code.matches("\\d{12}"), "请输入12位核销码");
        // Only the caller's own shop's orders are searched, so another shop's code reads as
        // invalid.
        Order o = st.orders.stream().filter(x -> x.shop_id == s.shop_id && x.code.equals(code)).findFirst()
                .orElseThrow(() -> bad("核销码无效"));
        // order_id is an optional cross-check; 0 skips it.
        check(r.i("order_id") == 0 || r.i("order_id") == o.order_id, "核销码与订单不匹配");
        check(o.order_status == 1, "该抵扣券已核销，请勿重复操作");
        o.order_status = 2;
        o.use_time = Store.now();
        return ok("核销成功", null);
    }

    private Map<String, Object> shopPhotos(Req r) {
        Shop s = ownApprovedShop(needUser(r), r);
        return ok("获取成功", m("info", m("imgs1", urls(s.imgs1), "imgs2", urls(s.imgs2), "imgs3", urls(s.imgs3))));
    }

    /** Adds the uploaded imgsN[] files to album N, or removes the URLs listed in del_imgsN. */
    private Map<String, Object> modifyPhotos(Req r) {
        Shop s = ownApprovedShop(needUser(r), r);
        int added = 0, removed = 0;
        for (int n = 1; n <= 3; n++) {
            // Files may come as "imgsN[]" or "imgsN", and adds and deletes may be mixed in one
            // request across all three albums.
            for (Part p : r.files("imgs" + n + "[]", "imgs" + n)) { s.imgs(n).add(upload(p)); added++; }
            // Each listed URL is converted back to its stored form before removal; blank entries,
            // such as the "" from splitting an empty field, are skipped.
            for (String u : r.p("del_imgs" + n).split(",")) if (!u.trim().isEmpty() && s.imgs(n).remove(rel(u.trim()))) removed++;
        }
        // Nothing changed is an error. If any del_imgsN was sent, the message says the images to
        // delete do not exist; otherwise it asks the user to choose images.
        check(added + removed > 0, hasDeletes(r) ? "要删除的图片不存在" : "请选择图片");
        return ok(added > 0 ? "上传成功" : "删除成功", null);
    }

    private static boolean hasDeletes(Req r) { return r.has("del_imgs1") || r.has("del_imgs2") || r.has("del_imgs3"); }

    // ---------------------------------------------------------------- account

    private static void checkMobile(String mobile, String areacode) {
        check(!mobile.isEmpty(), "手机号码不能为空");
        boolean china = areacode.isEmpty() || areacode.equals("86");
        check(mobile.matches(china ? "1\\d{10}" : "\\d{5,15}"), "请输入正确的手机号码");
    }

    /** types: 1 a registered phone (password, old phone), 2 a new phone, 3 login or binding. */
    private Map<String, Object> sendCode(Req r) {
        String mobile = r.p("mobile"), type = r.p("types");
        checkMobile(mobile, r.p("areacode"));
        check(type.matches("[123]"), "验证码类型错误");
        User owner = st.userByMobile(mobile);
        check(!type.equals("1") || owner != null, "该手机号未注册");
        check(!type.equals("2") || owner == null, "该手机号已被其他账号使用");
        Sms s = new Sms();
        s.code = String.format("%06d", rnd.nextInt(1000000));
        s.issuedAt = System.currentTimeMillis();
        // Codes are keyed by mobile plus "#" plus type, so a new code replaces the previous one
        // for the same phone and purpose only. The code is six zero-padded digits and is logged,
        // not sent.
        st.sms.put(mobile + "#" + type, s);
        BackendServer.LOG.info("短信验证码（未发送） 手机 " + mobile + " 类型 " + type + "：" + s.code);
        return ok("验证码已发送", null);
    }

    /** Checks and uses up the last code sent to this phone for this purpose. */
    private void verifyCode(String mobile, String type, String code) {
        // The checks run in order: wrong code, then already used, then expired. The code is marked
        // used only after all three pass.
        check(!code.isEmpty(), "请输入验证码");
        Sms s = st.sms.get(mobile + "#" + type);
        check(s != null && s.code.equals(code), "验证码错误");
        check(!s.used, "验证码已使用，请重新获取");
        check(System.currentTimeMillis() - s.issuedAt <= CODE_TTL_MS, "验证码已过期，请重新获取");
        s.used = true;
    }

    private User createUser(String mobile, String areacode, String nickname, String face) {
        User u = new User();
        u.user_id = Store.nextId(st.users, x -> x.user_id);
        u.mobile = mobile;
        // An empty areacode is stored as 86. The default nickname is 用户 followed by the phone's
        // last four digits, and the default face is img/grey.png.
        u.areacode = areacode.isEmpty() ? "86" : areacode;
        u.nickname = nickname.isEmpty() ? "用户" + mobile.substring(mobile.length() - 4) : nickname;
        u.face = face.isEmpty() ? "img/grey.png" : face;
        st.users.add(u);
        return u;
    }

    /** Issues a new token for the user, replacing the ones it had, and answers the login data. */
    private Map<String, Object> loggedIn(User u, String msg) {
        // Each token of this user is added to supersededTokens. That add's true result is what
        // makes removeIf drop the token, so the old device gets 401 on its next request.
        st.tokens.entrySet().removeIf(e -> e.getValue() == u.user_id && st.supersededTokens.add(e.getKey()));
        // 16 random bytes, written as 32 lowercase hex characters.
        byte[] b = new byte[16];
        rnd.nextBytes(b);
        StringBuilder token = new StringBuilder();
        for (byte x : b) token.append(String.format("%02x", x));
        st.tokens.put(token.toString(), u.user_id);
        return ok(msg, m("user_id", String.valueOf(u.user_id), "nickname", u.nickname, "face", url(u.face), "mobile", u.mobile,
                "token", token.toString(), "areacode", u.areacode, "is_login", "1"));
    }

    private Map<String, Object> codeLogin(Req r) {
        String mobile = r.p("mobile");
        checkMobile(mobile, r.p("areacode"));
        // A type 3 code is required; a phone with no account is registered on the spot.
        verifyCode(mobile, "3", r.p("yzm"));
        User u = st.userByMobile(mobile);
        return loggedIn(u != null ? u : createUser(mobile, r.p("areacode"), "", ""), "登录成功");
    }

    private Map<String, Object> passwordLogin(Req r) {
        check(!r.p("mobile").isEmpty() && !r.p("password").isEmpty(), "请输入手机号和密码");
        User u = st.userByMobile(r.p("mobile"));
        check(u != null, "该手机号未注册");
        // Accounts created by code login have an empty password and are told to use a code.
        check(!u.password.isEmpty(), "该账号未设置密码，请使用验证码登录");
        check(u.password.equals(r.p("password")), "密码错误");
        return loggedIn(u, "登录成功");
    }

    private Map<String, Object> editPassword(Req r) {
        String mobile = r.p("mobile"), pass = r.p("password");
        User u = st.userByMobile(mobile);
        check(u != null, "该手机号未注册");
        // The length check runs before verifyCode, so a rejected password does not use up the
        // code.
        check(pass.length() >= 6 && pass.length() <= 20, "密码长度为6-20位");
        verifyCode(mobile, "1", r.p("yzm"));
        u.password = pass;
        return ok("密码设置成功", null);
    }

    private static int bindType(Req r) {
        // 1, 2 and 3 are the weixin, qq and weibo flags reported by bindings().
        int type = r.i("type");
        check(type >= 1 && type <= 3, "不支持的第三方账号类型");
        return type;
    }

    private User boundUser(int type, String openid) {
        // The first user holding this type and openid, or null.
        for (User u : st.users) for (Bind b : u.binds) if (b.type == type && b.openid.equals(openid)) return u;
        return null;
    }

    private static Bind bindOf(User u, int type) {
        // The user's binding of one type, or null.
        for (Bind b : u.binds) if (b.type == type) return b;
        return null;
    }

    /** Third-party login: a bound openid logs in (is_login "1"), an unknown one asks for a phone (is_login "0"). */
    private Map<String, Object> thirdLogin(Req r) {
        int type = bindType(r);
        check(!r.p("openid").isEmpty(), "授权信息无效，请重新授权");
        User u = boundUser(type, r.p("openid"));
        // An unknown openid only asks for a phone; nothing is stored until bindAccount.
        return u != null ? loggedIn(u, "登录成功") : ok("请绑定手机号", m("is_login", "0"));
    }

    /** Binds a third-party account to a phone (found or created) after checking its code, then logs in. */
    private Map<String, Object> bindAccount(Req r) {
        int type = bindType(r);
        String openid = r.p("openid"), mobile = r.p("mobile");
        check(!openid.isEmpty(), "授权信息无效，请重新授权");
        checkMobile(mobile, r.p("areacode"));
        User owner = boundUser(type, openid), u = st.userByMobile(mobile);
        // An openid bound to no one, or already to this phone's user, passes. All checks run
        // before verifyCode, so a refused request keeps its code.
        check(owner == null || owner == u, "该第三方账号已绑定其他手机号");
        verifyCode(mobile, "3", r.p("yzm"));
        if (u == null) u = createUser(mobile, r.p("areacode"), r.p("nickname"), r.p("head_pic"));
        Bind b = bindOf(u, type);
        // An existing binding of the same type is overwritten rather than duplicated.
        if (b == null) u.binds.add(b = new Bind());
        b.type = type;
        b.openid = openid;
        b.unionid = r.p("unionid");
        return loggedIn(u, "绑定成功");
    }

    private Map<String, Object> bindings(Req r) {
        User u = needToken(r);
        return ok("获取成功", m("weixin", bindOf(u, 1) == null ? 0 : 1, "qq", bindOf(u, 2) == null ? 0 : 1,
                "weibo", bindOf(u, 3) == null ? 0 : 1));
    }

    /**
     * Binding an openid the caller already owns succeeds without adding anything. A different
     * openid of a type the caller already has is refused until unbind.
     */
    private Map<String, Object> bind(Req r) {
        User u = needToken(r);
        int type = bindType(r);
        check(!r.p("openid").isEmpty(), "授权信息无效，请重新授权");
        User owner = boundUser(type, r.p("openid"));
        check(owner == null || owner == u, "该第三方账号已绑定其他用户");
        check(bindOf(u, type) == null || owner == u, "已绑定该类型账号，请先解除绑定");
        if (owner == null) {
            Bind b = new Bind();
            b.type = type;
            b.openid = r.p("openid");
            b.unionid = r.p("unionid");
            u.binds.add(b);
        }
        return ok("绑定成功", null);
    }

    private Map<String, Object> unbind(Req r) {
        User u = needToken(r);
        Bind b = bindOf(u, bindType(r));
        check(b != null, "尚未绑定该账号");
        u.binds.remove(b);
        return ok("解绑成功", null);
    }

    /** Step 1 of a phone change: the code sent to the current phone. */
    private Map<String, Object> checkOldMobile(Req r) {
        User u = needToken(r);
        // The phone sent must be the account's current one, and its code must have been sent as
        // type 1.
        check(r.p("mobile").equals(u.mobile), "手机号与当前账号不一致");
        verifyCode(u.mobile, "1", r.p("yzm"));
        // Marks the start of the window that changeMobile checks.
        u.oldMobileCheckedAt = System.currentTimeMillis();
        return ok("验证成功", null);
    }

    /** Step 2: the code sent to the new phone, within 10 minutes of step 1. */
    private Map<String, Object> changeMobile(Req r) {
        User u = needToken(r);
        // With oldMobileCheckedAt at 0 the elapsed time exceeds the window, so step 1 must come
        // first.
        check(System.currentTimeMillis() - u.oldMobileCheckedAt <= CODE_TTL_MS, "请先验证原手机号");
        String mobile = r.p("mobile");
        checkMobile(mobile, r.p("areacode"));
        check(!mobile.equals(u.mobile), "新手机号不能与原手机号相同");
        check(st.userByMobile(mobile) == null, "该手机号已被其他账号使用");
        // All checks on the new phone run before its type 2 code is used.
        verifyCode(mobile, "2", r.p("yzm"));
        u.mobile = mobile;
        if (!r.p("areacode").isEmpty()) u.areacode = r.p("areacode");
        // Clearing the mark makes any further change start again from step 1.
        u.oldMobileCheckedAt = 0;
        return ok("手机号修改成功", null);
    }
}
