/*
 * Static helpers that read device facts from a Context. They return the Android id, the screen
 * size in pixels from the display metrics, and the app's version name from the package manager.
 */
package com.bravidor.app.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;

public class AppDeviceUtil {

    /**
     * The device's Android id, sent to the server as deviceCode.
     */
    public static String getDeviceCode(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static int getScreenHeight(Context context) {
        // Pixels, not dp.
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static String getVersionName(Context context) {
        try {
            // Looks up this app's own package. The caught case returns an empty string rather than
            // null.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
