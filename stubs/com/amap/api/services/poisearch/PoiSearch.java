/*
 * Stand-in for AMap's place search (com.amap.api.services.poisearch.PoiSearch). The AMap SDK needs
 * AMap's servers and a licensed key, so this app carries a small replacement that asks AMap's web
 * API (or stubs/server) at ServiceSettings.apiHost:
 *   GET <apiHost>v3/place/text?keywords=&types=&city=&citylimit=&page=&offset=&key=
 * on a background thread, reads {"status":"1","pois":[{"id","name","address","location":"lon,lat",
 * "pname","cityname","adname"}]} and calls onPoiSearched(result, 1000) on the main thread. On
 * failure the result is null and the code is 1804 (no answer), 1802 (HTTP error status) or 1900
 * (the service said no, or an unreadable answer). The key is the app's
 * "com.amap.api.v2.apikey" meta-data, if any.
 */
package com.amap.api.services.poisearch;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.ServiceSettings;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Runs one keyword search per searchPOIAsyn call. The query, listener and key are read on the
 * calling thread, so a later setQuery or listener change does not touch a search already under
 * way. A new thread then fetches the page over HttpURLConnection, and the outcome is posted to the
 * main looper. A failed search still reaches the listener, with a null result. Nothing in this
 * stub ever calls onPoiItemSearched.
 */
public class PoiSearch {
    public static final int CODE_SUCCESS = 1000;
    public static final int CODE_HTTP_ERROR = 1802;
    public static final int CODE_NO_ANSWER = 1804;
    public static final int CODE_SERVICE_ERROR = 1900;

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    /** A keyword search: keyword, category (may be empty) and city (name or code, may be empty). */
    public static class Query {
        private final String queryString;
        private final String category;
        private final String city;
        private int pageSize = 20;
        private int pageNum = 1;
        private boolean cityLimit;

        public Query(String query, String category, String city) {
            this.queryString = query == null ? "" : query;
            this.category = category == null ? "" : category;
            this.city = city == null ? "" : city;
        }

        public Query(String query, String category) {
            this(query, category, "");
        }

        public String getQueryString() {
            return queryString;
        }

        public String getCategory() {
            return category;
        }

        public String getCity() {
            return city;
        }

        public int getPageSize() {
            return pageSize;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        /** Pages count from 1; 0 asks for the first page too. */
        public int getPageNum() {
            return pageNum;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }

        /** true: only places in the city. */
        public void setCityLimit(boolean cityLimit) {
            this.cityLimit = cityLimit;
        }

        public boolean getCityLimit() {
            return cityLimit;
        }
    }

    private final Context context;
    private Query query;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.context = context == null ? null : context.getApplicationContext();
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void setQuery(Query query) {
        this.query = query;
    }

    public Query getQuery() {
        return query;
    }

    /** Searches off the main thread and answers the listener on the main thread. */
    public void searchPOIAsyn() {
        final Query q = query;
        final OnPoiSearchListener l = listener;
        final String key = apiKey();
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                PoiResult result = null;
                int code;
                try {
                    result = search(q, key);
                    code = CODE_SUCCESS;
                } catch (HttpStatusException e) {
                    code = CODE_HTTP_ERROR;
                } catch (IOException e) {
                    code = CODE_NO_ANSWER;
                } catch (Exception e) {
                    code = CODE_SERVICE_ERROR;
                }
                final PoiResult r = result;
                final int c = code;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (l != null) l.onPoiSearched(r, c);
                    }
                });
            }
        }, "PoiSearch").start();
    }

    private static final class HttpStatusException extends IOException {
        HttpStatusException(int status) {
            super("HTTP " + status);
        }
    }

    private static PoiResult search(Query q, String key) throws Exception {
        String host = ServiceSettings.apiHost.endsWith("/") ? ServiceSettings.apiHost : ServiceSettings.apiHost + "/";
        String url = host + "v3/place/text?keywords=" + enc(q.getQueryString()) + "&types=" + enc(q.getCategory())
                + "&city=" + enc(q.getCity()) + "&citylimit=" + q.getCityLimit()
                + "&page=" + Math.max(q.getPageNum(), 1) + "&offset=" + q.getPageSize() + "&key=" + enc(key);
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        String body;
        try {
            c.setConnectTimeout(10000);
            c.setReadTimeout(15000);
            int status = c.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) throw new HttpStatusException(status);
            InputStream in = c.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            in.close();
            body = new String(out.toByteArray(), "UTF-8");
        } finally {
            c.disconnect();
        }
        JSONObject json = new JSONObject(body);
        if (!"1".equals(json.optString("status"))) throw new IllegalStateException(json.optString("info"));
        ArrayList<PoiItem> items = new ArrayList<>();
        JSONArray pois = json.optJSONArray("pois");
        for (int i = 0; pois != null && i < pois.length(); i++) {
            JSONObject p = pois.getJSONObject(i);
            String[] lonLat = text(p, "location").split(",");
            LatLonPoint point = lonLat.length == 2
                    ? new LatLonPoint(Double.parseDouble(lonLat[1].trim()), Double.parseDouble(lonLat[0].trim()))
                    : null;
            PoiItem item = new PoiItem(text(p, "id"), point, text(p, "name"), text(p, "address"));
            item.setProvinceName(text(p, "pname"));
            item.setCityName(text(p, "cityname"));
            item.setAdName(text(p, "adname"));
            items.add(item);
        }
        return new PoiResult(q, items);
    }

    /** A text field; the web API sends [] for an empty one. */
    private static String text(JSONObject o, String name) {
        Object v = o.opt(name);
        return v instanceof String ? (String) v : "";
    }

    private static String enc(String s) throws IOException {
        return URLEncoder.encode(s == null ? "" : s, "UTF-8");
    }

    private String apiKey() {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            String key = info.metaData == null ? null : info.metaData.getString("com.amap.api.v2.apikey");
            return key == null ? "" : key;
        } catch (Exception e) {
            return "";
        }
    }
}
