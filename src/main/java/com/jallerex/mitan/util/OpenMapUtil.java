/*
 * Launches an installed navigation app with a route to a given destination, falling back to a
 * toast when that app is missing. Each open method first asks checkMapAppsIsExist about the target
 * package, then builds an app-specific URI from the destination name and coordinates and starts it
 * as an ACTION_VIEW intent. Only the destination name is URI-encoded. Latitude and longitude are
 * appended with Double's default string form.
 */
package com.jallerex.mitan.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.talvetra.basemodel.apublic.util.ToastUtil;
import com.jallerex.mitan.R;

public class OpenMapUtil {


    public static void openGaoDeMap(Activity act, double lat, double lon, String addressName) {
        if (checkMapAppsIsExist(act, "com.autonavi.minimap")) {
            // 起终点方式
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Binding the intent to this package stops any other app that handles the same scheme
            // from receiving it; the other two methods leave the package unset.
            intent.setPackage("com.autonavi.minimap");
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // For lat 39.9 and lon 116.4, this yields "&dlat=39.9&dlon=116.4". Very small
            // coordinates would print in scientific notation, for example 1.0E-4.
            String url = "androidamap://route" + "?sourceApplication=" + act.getString(R.string.app_name) + "&sname=我的位置" + "&dlat=" + lat + "&dlon=" + lon + "&dname=" + Uri.encode(addressName) + "&dev=" + 0 + "&m=0&t=" + 1;
            Uri uri = Uri.parse(url);
            intent.setData(uri);
            act.startActivity(intent);
        } else {
            ToastUtil.showToast("高德地图未安装");
        }
    }


    public static void openTencent(Activity act, double lat, double lon, String addressName) {
        if (checkMapAppsIsExist(act, "com.tencent.map")) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The origin is given as coordinate 0,0 with a label, and the destination coordinate
            // goes latitude first, then longitude.
            String url = "qqmap://map/routeplan?type=bus&from=我的位置&fromcoord=0,0&to=" + Uri.encode(addressName) + "&tocoord=" + lat + "," + lon + "&policy=1&referer=myapp";
            intent.setData(Uri.parse(url));
            act.startActivity(intent);  //启动调用
        } else {
            ToastUtil.showToast("腾讯地图未安装");
        }
    }


    public static void openBaiduMap(Activity act, double lat, double lon, String addressName) {
        if (checkMapAppsIsExist(act, "com.baidu.BaiduMap")) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Inside the destination parameter, "|" separates the encoded name from the latlng
            // pair.
            String Url = "baidumap://map/direction?origin=我的位置&destination=name:" + Uri.encode(addressName) + "|latlng:" + lat + "," + lon + "&mode=transit&sy=3&index=0&target=1";
            intent.setData(Uri.parse(Url));
            act.startActivity(intent); //启动调用
        } else {
            ToastUtil.showToast("百度地图未安装");
        }
    }


    /**
     * Returns true only when getPackageInfo succeeds. An uninstalled package throws, and the stack
     * trace is printed on every miss. Any Context works, not just an Activity.
     */
    public static boolean checkMapAppsIsExist(Context activity, String packageName) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = activity.getPackageManager().getPackageInfo(packageName, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (packageInfo != null) {
            return true;
        } else {
            return false;
        }
    }
}
