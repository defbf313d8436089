package com.google.android.gms.internal;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for an internal class of Google Play services, which no registry here serves: runOnUiThread runs the
 * Runnable on the main thread.
 */
public class zzip {
    public static void runOnUiThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
