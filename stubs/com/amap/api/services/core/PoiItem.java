/*
 * Stand-in for AMap's place record (com.amap.api.services.core.PoiItem). The AMap SDK needs AMap's
 * servers and a licensed key, so this app carries a small replacement: a place's id, position,
 * name (title), street address (snippet) and province, city and district names. Text getters never
 * return null.
 */
package com.amap.api.services.core;

public class PoiItem {
    private final String poiId;
    private final LatLonPoint latLonPoint;
    private final String title;
    private final String snippet;
    private String provinceName = "";
    private String cityName = "";
    private String adName = "";

    public PoiItem(String poiId, LatLonPoint latLonPoint, String title, String snippet) {
        this.poiId = nz(poiId);
        this.latLonPoint = latLonPoint;
        this.title = nz(title);
        this.snippet = nz(snippet);
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }

    public String getPoiId() {
        return poiId;
    }

    public LatLonPoint getLatLonPoint() {
        return latLonPoint;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = nz(provinceName);
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = nz(cityName);
    }

    public String getAdName() {
        return adName;
    }

    public void setAdName(String adName) {
        this.adName = nz(adName);
    }

    @Override
    public String toString() {
        return title;
    }
}
