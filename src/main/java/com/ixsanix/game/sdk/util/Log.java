package com.ixsanix.game.sdk.util;

/**
 * The SDK's debug log, under one tag.
 */
public class Log {
    private static final String TAG = "IxsanixSdk";

    public static void d(String message) {
        android.util.Log.d(TAG, message);
    }
}
