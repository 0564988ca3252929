/*
 * Stand-in for AMap's location options (com.amap.api.location.AMapLocationClientOption). The AMap
 * SDK needs AMap's servers and a licensed key, so this app carries a small replacement; see
 * AMapLocationClient for how each option is used.
 */
package com.amap.api.location;

public class AMapLocationClientOption implements Cloneable {
    /** Which providers are asked: all (GPS, network, passive), network and passive, or GPS only. */
    public enum AMapLocationMode {
        Hight_Accuracy, Battery_Saving, Device_Sensors
    }

    private AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;
    private long interval = 2000;
    private boolean needAddress = true;
    private boolean onceLocation;

    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        locationMode = mode == null ? AMapLocationMode.Hight_Accuracy : mode;
        return this;
    }

    public AMapLocationMode getLocationMode() {
        return locationMode;
    }

    /** In continuous mode, the shortest time between updates, in milliseconds. */
    public AMapLocationClientOption setInterval(long interval) {
        this.interval = Math.max(0, interval);
        return this;
    }

    public long getInterval() {
        return interval;
    }

    /** Whether each fix gets its address parts from Android's Geocoder. */
    public AMapLocationClientOption setNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
        return this;
    }

    public boolean isNeedAddress() {
        return needAddress;
    }

    /** true: one report per startLocation(); false: a report at start, then one per update. */
    public AMapLocationClientOption setOnceLocation(boolean onceLocation) {
        this.onceLocation = onceLocation;
        return this;
    }

    public boolean isOnceLocation() {
        return onceLocation;
    }

    @Override
    public AMapLocationClientOption clone() {
        try {
            return (AMapLocationClientOption) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
