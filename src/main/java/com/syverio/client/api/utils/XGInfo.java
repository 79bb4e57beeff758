package com.syverio.client.api.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The application's package name and the settings in its manifest's meta-data.
 */
public class XGInfo {

    private static Context context;

    public static void setContext(Context context) {
        XGInfo.context = context;
    }

    public static String getPackageName() {
        return context.getPackageName();
    }

    /**
     * Returns the meta-data value under key as a string, or null when it is not set.
     */
    public static String getValue(String key) {
        try {
            Object value = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.get(key);
            // aapt stores a numeric value as a number, so it is not read with getString.
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            XGLog.e("read meta-data " + key + " fail", e);
            return null;
        }
    }
}
