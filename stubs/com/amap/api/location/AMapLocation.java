/*
 * Stand-in for AMap's location result (com.amap.api.location.AMapLocation). The AMap SDK needs
 * AMap's servers and a licensed key, so this app carries a small replacement: an android Location
 * (the device's fix) plus the address parts Android's Geocoder found for it and an error code.
 * Text getters never return null ("" when unknown).
 */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    /** getErrorCode() of a fix. */
    public static final int LOCATION_SUCCESS = 0;
    /** The app may not read the device's location. */
    public static final int ERROR_CODE_NO_PERMISSION = 12;
    /** No enabled location provider has a fix. */
    public static final int ERROR_CODE_NO_FIX = 13;

    private int errorCode;
    private String errorInfo = "success";
    private String province = "";
    private String city = "";
    private String district = "";
    private String street = "";
    private String poiName = "";
    private String address = "";

    public AMapLocation(String provider) {
        super(provider);
    }

    public AMapLocation(Location fix) {
        super(fix);
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = nz(errorInfo);
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = nz(province);
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = nz(city);
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = nz(district);
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = nz(street);
    }

    public String getPoiName() {
        return poiName;
    }

    public void setPoiName(String poiName) {
        this.poiName = nz(poiName);
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = nz(address);
    }

    @Override
    public String toString() {
        return "AMapLocation[" + getLatitude() + "," + getLongitude() + " " + address + " errorCode=" + errorCode
                + (errorCode == LOCATION_SUCCESS ? "" : " " + errorInfo) + "]";
    }
}
