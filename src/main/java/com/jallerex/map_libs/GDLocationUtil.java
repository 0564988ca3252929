package com.jallerex.map_libs;

import android.content.Context;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

/**
 * The app's AMap location helper: set the options and the listener, then start. Only successful
 * fixes reach the listener; failures are logged.
 */
public class GDLocationUtil {
    private static final String TAG = "GDLocationUtil";
    private final AMapLocationClient client;
    private final AMapLocationClientOption option = new AMapLocationClientOption();

    public GDLocationUtil(Context context) {
        client = new AMapLocationClient(context.getApplicationContext());
    }

    /**
     * @param interval    milliseconds between fixes, 0 for the SDK's default
     * @param needAddress whether fixes carry city, district, street and address
     * @param continuous  keep locating after the first fix
     */
    public void setLocationOptions(int interval, boolean needAddress, boolean continuous) {
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        if (interval > 0) option.setInterval(interval);
        option.setNeedAddress(needAddress);
        option.setOnceLocation(!continuous);
        client.setLocationOption(option);
    }

    public void setLocationListener(final AMapLocationListener listener) {
        client.setLocationListener(location -> {
            if (location != null && location.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                listener.onLocationChanged(location);
            } else if (location != null) {
                Log.e(TAG, "location failed: " + location.getErrorCode() + " " + location.getErrorInfo());
            }
        });
    }

    public void startLocation() {
        client.startLocation();
    }

    public void stopLocation() {
        client.stopLocation();
    }

    public void destroy() {
        client.stopLocation();
        client.onDestroy();
    }
}
