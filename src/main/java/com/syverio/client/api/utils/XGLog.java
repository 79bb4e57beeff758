/*
 * Thin wrapper over android.util.Log that writes every message under the single tag XGSDK, the tag
 * the tests filter logs by.
 */
package com.syverio.client.api.utils;

import android.util.Log;

public class XGLog {

    private static final String TAG = "XGSDK";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String msg, Throwable throwable) {
        Log.e(TAG, msg, throwable);
    }
}
