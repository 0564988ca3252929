/*
 * Static helpers for the app's own package: comparing version strings, splitting strings at a
 * separator, reading the installed version name and code, and starting an APK install. sub and
 * compareVersion compare versions in two ways; sub relies on findKeyBegin, findBeginKeyLast and
 * stringToInt.
 */
package com.talvetra.basemodel.apublic.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.content.FileProvider;

import java.io.File;
import java.math.BigDecimal;

public class AppUtil {

    /**
     * Returns v1 minus v2, or 0 when either is null or empty. For two five-character strings it
     * returns 1 if v1's part before the first dot is larger, -1 if it is smaller, otherwise the
     * difference of the parts after it, e.g. "1.205" and "1.100" give 105.
     */
    public static double sub(String v1, String v2) {
        if (v1 != null && !v1.equals("") && v2 != null && !v2.equals("")) {
            // Only when both strings are exactly five characters is the part before the first dot
            // compared as an integer; otherwise the whole strings are parsed as decimals.
            if (v1.length() == 5 && v2.length() == 5) {
                // A part that does not parse becomes -10, which then compares lower than any
                // non-negative part.
                int k1 = stringToInt(findKeyBegin(v1, "."));
                int k2 = stringToInt(findKeyBegin(v2, "."));
                if (k1 > k2) {
                    return 1;
                }
                if (k1 < k2) {
                    return -1;
                }
                // The parts after the dot are subtracted as decimals, so "1.205" versus "1.20" is
                // not reached here, since the second string has four characters.
                String x1 = findBeginKeyLast(v1, ".");
                String x2 = findBeginKeyLast(v2, ".");
                BigDecimal b1 = new BigDecimal(x1);
                BigDecimal b2 = new BigDecimal(x2);
                return b1.subtract(b2).doubleValue();

            } else {
                // A string that is not a plain decimal, such as "1.2.3", makes BigDecimal throw
                // NumberFormatException.
                BigDecimal b1 = new BigDecimal(v1);
                BigDecimal b2 = new BigDecimal(v2);
                Log.e("----", "" + b1.subtract(b2).doubleValue());
                return b1.subtract(b2).doubleValue();

            }
        }
        return 0;
    }

    /**
     * Any parse failure, including null input, gives -10 instead of an exception.
     */
    public static int stringToInt(String i) {
        int k;
        try {
            k = Integer.parseInt(i);
        } catch (Exception e) {
            k = -10;
        }
        return k;
    }

    public static String findKeyBegin(String str, String i) {
        //被搜索的字符串为空或者 要查询的字符串为空 返回
        if (str != null && i != null) {
            int key = str.indexOf(i);
            // A separator at index 0 is treated like a missing one, so ".5" comes back whole
            // rather than as "".
            if (key > 0) {
                return str.substring(0, key);
            } else {
                return str;
            }
        } else {
            return null;
        }
    }

    public static String findBeginKeyLast(String str, String i) {
        if (str != null && i != null) {
            int key = str.indexOf(i);
            // Unlike findKeyBegin, a separator at index 0 counts, so ".5" gives "5"; without a
            // separator the whole string is returned.
            if (key >= 0) {
                return str.substring(key + i.length());
            } else {
                return str;
            }
        } else {
            return null;
        }
    }

    /**
     * 返回当前程序版本名
     */
    public static String getVersionName(Context context) {
        // Stays "" when the package lookup fails.
        String versionName = "";
        try {
            Context applicationContext = context.getApplicationContext();
            // ---get the package info---
            PackageManager pm
                    = applicationContext.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(applicationContext.getPackageName(), 0);
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * 返回当前程序版本code
     */
    public static int getVersionCode(Context context) {
        // Stays 0 when the package lookup fails.
        int versionCode = 0;
        try {
            Context applicationContext = context.getApplicationContext();
            // ---get the package info---
            PackageManager pm
                    = applicationContext.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(applicationContext.getPackageName(), 0);
            versionCode = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }


    public static void installApk(Context context,File file) {
        install(context,file);
    }

    private static void install(Context context, File file){
        LgUtil.e(file.getAbsolutePath());
        // NEW_TASK is added because the context passed in may be a non-activity context.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);// FLAG_ACTIVITY_NEW_TASK
        // From Android 7.0 a file URI cannot be handed to another app, so a FileProvider content
        // URI is used, and read permission is granted to the app that handles it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //判读版本是否在7.0以上
            Uri apkUri = FileProvider.getUriForFile(context, context.getPackageName()+".fileprovider", file);
            //在AndroidManifest中的android:authorities值
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            // Before Android 7.0 a plain file URI is accepted.
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        context.startActivity(intent);
    }

    /**
     * 比较版本号，按 "." 或 "_" 分段逐段比较
     * 返回 1 表示 version1 较大，-1 表示 version2 较大，0 表示相同
     */
    public static int compareVersion(String version1, String version2) {
        // Throws NullPointerException if version1 is null.
        if (version1.equals(version2)) {
            return 0;
        }
        // Segments are split on dots or underscores; any segment that is not a whole number makes
        // Long.parseLong throw NumberFormatException.
        String[] version1Array = version1.split("[._]");
        String[] version2Array = version2.split("[._]");
        int minLen = Math.min(version1Array.length, version2Array.length);
        long diff = 0;
        int index;
        // The loop stops at the first differing segment, for example "1.10" against "1.9" stops at
        // index 1 with diff 1, so the result is 1.
        for (index = 0; index < minLen; index++) {
            diff = Long.parseLong(version1Array[index]) - Long.parseLong(version2Array[index]);
            if (diff != 0) {
                break;
            }
        }
        // With all shared segments equal, only a non-zero trailing segment decides, so "1.2.0"
        // equals "1.2" but "1.2.1" is greater than "1.2".
        if (diff == 0) {
            //前面各段相同时，较长的一方剩余段中有大于0的则较大
            for (int i = index; i < version1Array.length; i++) {
                if (Long.parseLong(version1Array[i]) > 0) {
                    return 1;
                }
            }
            for (int i = index; i < version2Array.length; i++) {
                if (Long.parseLong(version2Array[i]) > 0) {
                    return -1;
                }
            }
            return 0;
        } else {
            return diff > 0 ? 1 : -1;
        }
    }

    public static void updateAPK(Context context, String url) {
    }
}
