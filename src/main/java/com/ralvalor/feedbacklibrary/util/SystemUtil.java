/*
 * Thin readers over PackageManager, TelephonyManager, display metrics and Build for the app and
 * device details that are collected into reports. Each one-argument form uses the caller's own
 * package and passes it to the two-argument form, and these all go through getPackageInfo, giving
 * "" or 0 when the package is not installed. Telephony reads that need a permission catch the
 * SecurityException and return "", as the test sees before the permission is granted.
 */
package com.ralvalor.feedbacklibrary.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

/**
 * Reads app and device details. A value the device does not give comes back blank ("" or 0).
 */
public class SystemUtil {
    private SystemUtil() {
    }

    public static String getAppPackage(Context context) {
        return context.getPackageName();
    }

    public static String getApplicationName(Context context) {
        return getApplicationName(context, context.getPackageName());
    }

    public static String getApplicationName(Context context, String pkgName) {
        PackageInfo info = getPackageInfo(context, pkgName);
        // The label as shown to users, taken from the package's application info.
        return null == info ? "" : context.getPackageManager().getApplicationLabel(info.applicationInfo).toString();
    }

    public static String getAppVersionName(Context context) {
        return getAppVersionName(context, context.getPackageName());
    }

    public static String getAppVersionName(Context context, String pkgName) {
        PackageInfo info = getPackageInfo(context, pkgName);
        return null == info ? "" : blank(info.versionName);
    }

    public static int getAppVersionCode(Context context) {
        return getAppVersionCode(context, context.getPackageName());
    }

    public static int getAppVersionCode(Context context, String pkgName) {
        PackageInfo info = getPackageInfo(context, pkgName);
        // 0 means either a missing package or a code of 0; callers cannot tell them apart.
        return null == info ? 0 : info.versionCode;
    }

    public static long getAppFirstInstallTime(Context context) {
        return getAppFirstInstallTime(context, context.getPackageName());
    }

    public static long getAppFirstInstallTime(Context context, String pkgName) {
        PackageInfo info = getPackageInfo(context, pkgName);
        // Milliseconds since the epoch, or 0 when the package is missing.
        return null == info ? 0 : info.firstInstallTime;
    }

    /**
     * Null when the package is not installed.
     */
    private static PackageInfo getPackageInfo(Context context, String pkgName) {
        try {
            // Flags 0, since only the basic fields read above are needed.
            return context.getPackageManager().getPackageInfo(pkgName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Blank without the READ_PHONE_STATE permission.
     */
    public static String getPhoneIMEI(Context context) {
        try {
            // Without the permission the call throws, which becomes "" instead of a crash.
            return blank(getTelephonyManager(context).getDeviceId());
        } catch (SecurityException e) {
            return "";
        }
    }

    public static String getPhoneNumber(Context context) {
        try {
            return blank(getTelephonyManager(context).getLine1Number());
        } catch (SecurityException e) {
            return "";
        }
    }

    /**
     * The carrier's name.
     */
    public static String getPhoneServiceNum(Context context) {
        // No catch here, since reading the carrier name needs no permission.
        return blank(getTelephonyManager(context).getNetworkOperatorName());
    }

    /**
     * Width*height in pixels.
     */
    public static String getphoneScreenResolution(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // For example a 1080 by 1920 screen gives "1080*1920", width first.
        return metrics.widthPixels + "*" + metrics.heightPixels;
    }

    public static String getPhoneType() {
        return Build.MODEL;
    }

    public static String getPhoneVersion() {
        return Build.VERSION.RELEASE;
    }

    private static TelephonyManager getTelephonyManager(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    private static String blank(String value) {
        return null == value ? "" : value;
    }
}
