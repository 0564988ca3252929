/*
 * Stand-in for AMap's place-search result (com.amap.api.services.poisearch.PoiResult). The AMap
 * SDK needs AMap's servers and a licensed key, so this app carries a small replacement: the query
 * asked and the places of the page it asked for.
 */
package com.amap.api.services.poisearch;

import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;

public class PoiResult {
    private final PoiSearch.Query query;
    private final ArrayList<PoiItem> pois;

    public PoiResult(PoiSearch.Query query, ArrayList<PoiItem> pois) {
        this.query = query;
        this.pois = pois == null ? new ArrayList<PoiItem>() : pois;
    }

    public PoiSearch.Query getQuery() {
        return query;
    }

    public ArrayList<PoiItem> getPois() {
        return pois;
    }
}
