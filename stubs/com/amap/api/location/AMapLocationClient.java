/*
 * Stand-in for AMap's location client (com.amap.api.location.AMapLocationClient). The AMap SDK
 * needs AMap's servers and a licensed key, so this app carries a small replacement. Location is a
 * device here: the client reports the fix Android's LocationManager has (getLastKnownLocation over
 * the enabled providers the mode allows, GPS first, then network, then passive), with the address
 * parts from Android's Geocoder when the option asks for them. No fix gives a report with a
 * non-zero error code. Once mode reports once per startLocation(); continuous mode reports at
 * start and then each update of requestLocationUpdates (at most every interval ms). Reports reach
 * the listener on the main thread; none arrive after stopLocation()/onDestroy().
 *
 * Under Robolectric, set the fix with ShadowLocationManager (setLocationEnabled,
 * setProviderEnabled, setLastKnownLocation, simulateLocation) and the address with
 * shadowOf(AMapLocationClient.getGeocoder(context)).setFromLocation(addresses).
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class AMapLocationClient {
    private static Context geocoderContext;
    private static Geocoder geocoder;

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private boolean started;
    private int session;  // reports of an earlier start are dropped

    private final LocationListener updates = new LocationListener() {
        @Override
        public void onLocationChanged(Location fix) {
            if (started) report(session, fix);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * The Geocoder every client of this application uses (one per application context). Not part
     * of AMap's API: it lets a test or the start-up give Robolectric's ShadowGeocoder an address.
     */
    public static synchronized Geocoder getGeocoder(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (geocoder == null || geocoderContext != app) {
            geocoder = new Geocoder(app);
            geocoderContext = app;
        }
        return geocoder;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option == null ? new AMapLocationClientOption() : option.clone();
    }

    /** The one listener (a later call replaces it). */
    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public boolean isStarted() {
        return started;
    }

    /** Reports the current fix (or an error) and, in continuous mode, keeps reporting updates. */
    public void startLocation() {
        stopLocation();
        started = true;
        int s = session;
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = enabledProviders(lm);
        Location fix = null;
        boolean denied = false;
        for (String p : providers) {
            try {
                fix = lm.getLastKnownLocation(p);
            } catch (SecurityException e) {
                denied = true;
            } catch (RuntimeException ignored) {
            }
            if (fix != null) break;
        }
        if (fix != null) {
            report(s, fix);
        } else {
            AMapLocation failure = new AMapLocation(LocationManager.GPS_PROVIDER);
            failure.setErrorCode(denied ? AMapLocation.ERROR_CODE_NO_PERMISSION : AMapLocation.ERROR_CODE_NO_FIX);
            failure.setErrorInfo(denied ? "no location permission"
                    : providers.isEmpty() ? "no location provider enabled" : "no location fix");
            deliver(s, failure);
        }
        if (option.isOnceLocation()) return;
        for (String p : providers) {
            try {
                lm.requestLocationUpdates(p, option.getInterval(), 0f, updates, Looper.getMainLooper());
            } catch (RuntimeException ignored) {  // SecurityException, or no such provider
            }
        }
    }

    public void stopLocation() {
        session++;
        if (started) {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (lm != null) lm.removeUpdates(updates);
        }
        started = false;
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private List<String> enabledProviders(LocationManager lm) {
        List<String> out = new ArrayList<>();
        if (lm == null) return out;
        AMapLocationClientOption.AMapLocationMode mode = option.getLocationMode();
        String[] wanted = mode == AMapLocationClientOption.AMapLocationMode.Device_Sensors
                ? new String[]{LocationManager.GPS_PROVIDER}
                : mode == AMapLocationClientOption.AMapLocationMode.Battery_Saving
                ? new String[]{LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER}
                : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER};
        for (String p : wanted) {
            try {
                if (lm.isProviderEnabled(p)) out.add(p);
            } catch (RuntimeException ignored) {
            }
        }
        return out;
    }

    /** Turns a fix into a report, with its address when asked for, and delivers it. */
    private void report(final int s, Location fix) {
        final AMapLocation loc = new AMapLocation(fix);
        if (!option.isNeedAddress() || !Geocoder.isPresent()) {
            deliver(s, loc);
            return;
        }
        final Geocoder g = getGeocoder(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            try {
                Api33.geocode(g, loc, new Runnable() {
                    @Override
                    public void run() {
                        deliver(s, loc);
                    }
                });
            } catch (RuntimeException e) {  // e.g. a fix out of range: reported without an address
                deliver(s, loc);
            }
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        fill(loc, g.getFromLocation(loc.getLatitude(), loc.getLongitude(), 1));
                    } catch (Exception ignored) {  // no address: the fix is reported without one
                    }
                    deliver(s, loc);
                }
            }, "AMapLocationClient-geocoder").start();
        }
    }

    static void fill(AMapLocation loc, List<Address> found) {
        if (found == null || found.isEmpty()) return;
        Address a = found.get(0);
        String province = a.getAdminArea();
        String city = first(a.getLocality(), a.getSubAdminArea(), province);
        loc.setProvince(province);
        loc.setCity(city);
        loc.setDistrict(a.getSubLocality());
        loc.setStreet(a.getThoroughfare());
        loc.setPoiName(first(a.getFeatureName(), a.getPremises()));
        if (a.getMaxAddressLineIndex() >= 0 && a.getAddressLine(0) != null) {
            loc.setAddress(a.getAddressLine(0));
        } else {
            StringBuilder sb = new StringBuilder(loc.getProvince());
            if (!loc.getCity().equals(loc.getProvince())) sb.append(loc.getCity());
            sb.append(loc.getDistrict()).append(loc.getStreet()).append(loc.getPoiName());
            loc.setAddress(sb.toString());
        }
    }

    private static String first(String... values) {
        for (String v : values) if (v != null && !v.isEmpty()) return v;
        return "";
    }

    private void deliver(final int s, final AMapLocation loc) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (s != session || listener == null) return;
                if (option.isOnceLocation()) started = false;
                listener.onLocationChanged(loc);
            }
        });
    }

    /** Android 13+: the Geocoder answers through a listener (off the main thread on a device). */
    private static final class Api33 {
        static void geocode(Geocoder g, final AMapLocation loc, final Runnable done) {
            g.getFromLocation(loc.getLatitude(), loc.getLongitude(), 1, new Geocoder.GeocodeListener() {
                @Override
                public void onGeocode(List<Address> addresses) {
                    fill(loc, addresses);
                    done.run();
                }

                @Override
                public void onError(String errorMessage) {
                    done.run();
                }
            });
        }
    }
}
