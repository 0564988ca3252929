/*
 * Stand-in for AMap's search settings (com.amap.api.services.core.ServiceSettings). The AMap SDK
 * needs AMap's servers and a licensed key, so this app carries a small replacement whose searches
 * ask a web service at apiHost (AMap's web API by default; the start-up and tests point it at
 * stubs/server).
 */
package com.amap.api.services.core;

public final class ServiceSettings {
    /** Root of the web service, ending in "/". */
    public static String apiHost = "https://restapi.amap.com/";

    private ServiceSettings() {
    }
}
