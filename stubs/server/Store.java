/*
 * Stand-in for the app's backend (and AMap's web services), used for running and testing the app
 * here: the in-memory state of the replacement server. It is loaded from the class-path resource
 * /server/seed.json; image fields hold paths relative to the server root (e.g. "img/red.png",
 * "upload/3.png"), made absolute when an answer is written.
 */
package server;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.ToIntFunction;

final class Store {

    static final class User {
        int user_id;
        String mobile = "", areacode = "86", password = "", nickname = "", face = "", back_img = "", desc = "";
        List<Bind> binds = new ArrayList<>();
        List<Integer> favourites = new ArrayList<>();     // shop ids, oldest first
        List<Integer> read_messages = new ArrayList<>();
        transient long oldMobileCheckedAt;                 // Login/editmobile1 passed at (ms)
    }

    static final class Bind { int type; String openid = "", unionid = ""; }

    static final class Cate { int cate_id, fid; String cate_name = "", photo = "", desc = ""; }

    static final class Subway { int subway_id, fid, sort, type; String subway_name = "", city = ""; }

    /** A shop or a merchant application: status 1 approved, 2 rejected, 3 pending. */
    static final class Shop {
        int shop_id, user_id, status = 3, cate_id, line_id, station_id, is_tj, is_zx, views;
        double jd, wd;  // longitude, latitude
        String refuse_content = "", shop_name = "", name = "", shop_tel = "", ts_mobile = "", prov = "", city = "",
                area = "", addr = "", addrs = "", yy_time = "", qq = "", weixin = "", content = "", tongzhi = "",
                yyzz = "", shop_logo = "", create_time = "";
        List<String> imgs1 = new ArrayList<>(), imgs2 = new ArrayList<>(), imgs3 = new ArrayList<>();

        List<String> imgs(int n) { return n == 1 ? imgs1 : n == 2 ? imgs2 : imgs3; }
    }

    static final class Coupon { int card_id, shop_id, card_tj; String card_title = "", syfw = ""; }

    /** A claimed coupon: status 1 to use, 2 used (to review), 3 reviewed. */
    static final class Order {
        int order_id, user_id, shop_id, card_id, order_status = 1;
        String order_sn = "", code = "", create_time = "", use_time = "";
    }

    static final class Comment {
        int id, user_id, shop_id, xing, views;
        String content = "", create_time = "";
        List<String> photos = new ArrayList<>();
        List<Integer> liked_by = new ArrayList<>();
    }

    static final class Reply { int id, comment_id, user_id; String content = "", create_time = ""; }

    static final class Message { int message_id; String title = "", desc = "", photo = "", content = "", create_time = ""; }

    static final class Help { int id, type; String title = "", desc = "", photo = "", details = "", create_time = ""; }

    static final class Notice { int id; String title = "", content = ""; }

    static final class Version { String version_name = ""; int vc_code; String update_log = ""; boolean constraint; }

    static final class Page { String title = ""; List<String> body = new ArrayList<>(); }

    static final class City {
        String name = "", prov = "", adcode = "", citycode = "", center = "";
        List<District> districts = new ArrayList<>();
    }

    static final class District { String name = "", adcode = "", center = ""; }

    static final class Place { String name = "", address = "", location = "", city = "", area = ""; }

    static final class Feedback { int user_id; String mobile = "", content = "", create_time = ""; }

    static final class Sms { String code; long issuedAt; boolean used; }

    static final class Upload { final String type; final byte[] bytes; Upload(String t, byte[] b) { type = t; bytes = b; } }

    // ---- seeded state (field names are the keys of seed.json) ----
    List<Version> versions = new ArrayList<>();
    Map<String, String> about = new LinkedHashMap<>();
    Map<String, Page> pages = new LinkedHashMap<>();
    List<String> banners = new ArrayList<>();
    List<Notice> notices = new ArrayList<>();
    List<City> cities = new ArrayList<>();
    List<Place> places = new ArrayList<>();
    List<User> users = new ArrayList<>();
    List<Cate> categories = new ArrayList<>();
    List<Subway> subways = new ArrayList<>();
    List<Shop> shops = new ArrayList<>();
    List<Coupon> coupons = new ArrayList<>();
    List<Order> orders = new ArrayList<>();
    List<Comment> comments = new ArrayList<>();
    List<Reply> replies = new ArrayList<>();
    List<Message> messages = new ArrayList<>();
    List<Help> help = new ArrayList<>();

    // ---- runtime state ----
    transient Map<String, Integer> tokens = new HashMap<>();   // token -> user_id
    transient Set<String> supersededTokens = new HashSet<>();  // replaced by a later login of the same user
    transient Map<String, Sms> sms = new HashMap<>();          // mobile#type -> last code
    transient List<Upload> uploads = new ArrayList<>();        // served at upload/<index+1>.<ext>
    transient List<Feedback> feedback = new ArrayList<>();

    static Store load() {
        try (Reader in = new InputStreamReader(Store.class.getResourceAsStream("/server/seed.json"), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(in, Store.class);  // runs the constructor, so transient fields start empty
        } catch (Exception e) {
            throw new IllegalStateException("cannot read /server/seed.json from the class path", e);
        }
    }

    // ---- look-ups ----
    User user(int id) { for (User u : users) if (u.user_id == id) return u; return null; }
    User userByMobile(String m) { for (User u : users) if (u.mobile.equals(m)) return u; return null; }
    Shop shop(int id) { for (Shop s : shops) if (s.shop_id == id) return s; return null; }
    Shop shopOfUser(int uid) { for (Shop s : shops) if (s.user_id == uid && uid != 0) return s; return null; }
    Cate cate(int id) { for (Cate c : categories) if (c.cate_id == id) return c; return null; }
    Subway subway(int id) { for (Subway w : subways) if (w.subway_id == id) return w; return null; }
    Coupon couponOf(int shopId) { for (Coupon c : coupons) if (c.shop_id == shopId) return c; return null; }
    Comment comment(int id) { for (Comment c : comments) if (c.id == id) return c; return null; }

    boolean inCate(Shop s, int cateId) {
        for (Cate c = cate(s.cate_id); c != null; c = c.fid == 0 ? null : cate(c.fid)) if (c.cate_id == cateId) return true;
        return false;
    }

    List<Reply> repliesOf(int commentId) {
        List<Reply> out = new ArrayList<>();
        for (Reply r : replies) if (r.comment_id == commentId) out.add(r);
        return out;
    }

    List<Comment> commentsOf(int shopId) {
        List<Comment> out = new ArrayList<>();
        for (Comment c : comments) if (c.shop_id == shopId) out.add(c);
        return out;
    }

    /** Average stars of the shop's reviews, one decimal, "0.0" without reviews. */
    String fen(Shop s) {
        List<Comment> list = commentsOf(s.shop_id);
        double sum = 0;
        for (Comment c : list) sum += c.xing;
        return String.format(java.util.Locale.ROOT, "%.1f", list.isEmpty() ? 0 : sum / list.size());
    }

    int claims(int cardId) { int n = 0; for (Order o : orders) if (o.card_id == cardId) n++; return n; }

    String cateName(int id) { Cate c = cate(id); return c == null ? "" : c.cate_name; }

    String subwayName(int id) { Subway w = subway(id); return w == null ? "" : w.subway_name; }

    static <T> int nextId(List<T> list, ToIntFunction<T> id) {
        int max = 0;
        for (T t : list) max = Math.max(max, id.applyAsInt(t));
        return max + 1;
    }

    static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()); }

    /** "北京" and "北京市" name the same city. */
    static boolean sameCity(String a, String b) { return cityKey(a).equals(cityKey(b)); }

    static String cityKey(String c) {
        c = c == null ? "" : c.trim();
        return c.endsWith("市") ? c.substring(0, c.length() - 1) : c;
    }

    String storeUpload(String type, byte[] bytes) {
        uploads.add(new Upload(type, bytes));
        String ext = type.contains("jpeg") ? "jpg" : type.contains("gif") ? "gif" : type.contains("webp") ? "webp" : "png";
        return "upload/" + uploads.size() + "." + ext;
    }
}
