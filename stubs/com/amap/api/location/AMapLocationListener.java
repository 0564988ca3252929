/*
 * Stand-in for AMap's location callback (com.amap.api.location.AMapLocationListener). The AMap SDK
 * needs AMap's servers and a licensed key, so this app carries a small replacement; see
 * AMapLocationClient.
 */
package com.amap.api.location;

public interface AMapLocationListener {
    /** A fix (getErrorCode() == 0) or a failure (non-zero code, see getErrorInfo()), on the main thread. */
    void onLocationChanged(AMapLocation location);
}
