/*
 * Holds static state for the whole process that the web view code shares: the current activity,
 * named JavaScript interface objects, and the web view and chrome clients. Each value lasts until
 * it is replaced and is not tied to any activity's lifetime.
 */
package com.alnovo.mistglobal.WebView;

import android.app.Activity;
import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;

import java.util.HashMap;

public class DmmWebViewSdk {
    public final static String DMM_JS_NAME = "android";

    private static Activity sCurrentActivity;
    private static final HashMap sJavascriptInterfaces = new HashMap();
    private static WebViewClient sWebViewClient;
    private static WebChromeClient sWebChromeClient;

    public static void addJavascriptInterface(Object interfaceImpl, String interfaceName) {
        // Rejects a null object, a null or empty name, and the reserved name in DMM_JS_NAME; a
        // name that is already present has its object overwritten.
        if (interfaceImpl == null) throw new IllegalArgumentException();
        if (interfaceName == null || interfaceName.length() <= 0) throw new IllegalArgumentException();
        if (DMM_JS_NAME.equals(interfaceName)) throw new IllegalArgumentException();

        sJavascriptInterfaces.put(interfaceName, interfaceImpl);
    }

    public static Activity getCurrentActivity() {
        return sCurrentActivity;
    }

    /**
     * Returns the live map itself, so a caller's changes affect later registrations and lookups.
     */
    protected static HashMap getJavascriptInterfaces() {
        return sJavascriptInterfaces;
    }

    public static WebChromeClient getWebChromeClient() {
        return sWebChromeClient;
    }

    public static WebViewClient getWebViewClient() {
        return sWebViewClient;
    }

    public static void removeJavascriptInterface(String interfaceName) {
        sJavascriptInterfaces.remove(interfaceName);
    }

    public static void setCurrentActivity(Activity sCurrentActivity) {
        DmmWebViewSdk.sCurrentActivity = sCurrentActivity;
    }

    public static void setWebChromeClient(WebChromeClient webChromeClient) {
        Log.d("aaaaaaa", "jiohugayry");
        // A null argument is ignored here and in setWebViewClient, so a client that has been set
        // can be replaced but never cleared.
        if (webChromeClient == null) return;

        sWebChromeClient = webChromeClient;
    }

    public static void setWebViewClient(WebViewClient webViewClient) {
        Log.d("aaaaaaa", "huigigihijkj");
        if (webViewClient == null) return;

        sWebViewClient = webViewClient;
    }
}
