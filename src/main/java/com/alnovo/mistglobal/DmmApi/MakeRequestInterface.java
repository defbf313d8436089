/*
 * Exposes a JavaScript bridge, registered by WebActivity under the name auth, through which page
 * scripts read the SDK level, app id, version, auth URL and token, open links externally, start a
 * request task and leave for the store. One instance is cached per activity and rebuilt when a
 * different activity asks for it. setBackEvent installs an inner key listener on the WebView that
 * either finishes the activity or first asks through a JavaScript confirm, whose dialog the
 * activity's chrome client draws.
 */
package com.alnovo.mistglobal.DmmApi;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Browser;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.alnovo.mistglobal.BuildConfig;
import com.alnovo.mistglobal.Model.PostMakeRequestTask;
import com.alnovo.mistglobal.R;
import com.alnovo.mistglobal.Util.UrlParser;
import com.alnovo.mistglobal.WebActivity;
import com.alnovo.mistglobal.WebView.DmmWebViewSdk;
import com.google.android.gms.internal.zzip;
import com.ixsanix.game.sdk.IxsanixSdk;

public class MakeRequestInterface {

    private static MakeRequestInterface instance;

    private WebView _webView = null;
    private WebActivity _activity = null;
    private static final String API_AUTHENTICATION = "/api/DMM/auth";
    private static final String DEFAULT_URL = "";

    private String token = DEFAULT_URL;

    /**
     * Starts with an empty back URL, so until setBackEvent stores a non-empty one the back key
     * finishes the activity without asking.
     */
    private CustomOnKeyListener keyListener = new CustomOnKeyListener(DEFAULT_URL);

    private MakeRequestInterface(WebActivity activity, WebView webView) {
        _activity = activity;
        _webView = webView;
    }

    public static MakeRequestInterface getInstance(WebActivity activity, WebView webView) {
        // Only a different activity triggers a rebuild; a call with the same activity but another
        // WebView still returns the old instance bound to the first WebView.
        if (instance == null || instance._activity != activity) {
            instance = new MakeRequestInterface(activity, webView);
        }
        return instance;
    }

    @JavascriptInterface
    public int getSdkInt() {
        return Build.VERSION.SDK_INT; // AndroidのSDK_INTを戻す
    }

    @JavascriptInterface
    public String makeUrl(final String route) {
        return UrlParser.getApiRoute(route);
    }
    
    @JavascriptInterface
    public String getToken() {
        return token;
    }

    @JavascriptInterface
    public String getAppId() {
        return IxsanixSdk.getSettings().getAppId();
    }
    
    @JavascriptInterface
    public String getAppVersion() {
        final String appVersion = BuildConfig.VERSION_NAME;
        Log.d("appVersion", appVersion);

        return appVersion;
    }

    @JavascriptInterface
    public String authentication() {
        return _activity.getResources().getString(R.string.auth_url);
    }

    @JavascriptInterface
    public void setBackEvent(final String backUrl) {
        // Bridge methods run off the thread that owns the WebView, so the listener and settings
        // changes are posted to that thread.
        _webView.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Goes back through getInstance, which returns this same cached bridge while
                    // the activity is unchanged, and replaces the listener's back URL.
                    MakeRequestInterface.getInstance(_activity, _webView).keyListener.setBackUrl(backUrl);
                    _webView.setOnKeyListener(MakeRequestInterface.getInstance(_activity, _webView).keyListener);
                    _webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
                } catch (Exception e) {
                    Log.e("setBackEvent", "back key listener not set", e);
                }
            }
        });
    }

    @JavascriptInterface
    public void launchBrowser(String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // ブラウザに渡すHeader情報
        Bundle headers = new Bundle();
        // Sends the current token as a header named token to browsers that honour
        // Browser.EXTRA_HEADERS.
        headers.putString("token", token);
        intent.putExtra(Browser.EXTRA_HEADERS, headers);
        _activity.startActivity(intent);
    }

    @JavascriptInterface
    public String makeRequest() {
        // Builds the task on the activity held by DmmWebViewSdk, which WebActivity sets in
        // initWebView, and returns whatever getResult yields right after execute is called.
        PostMakeRequestTask makeRequestTask = new PostMakeRequestTask(DmmWebViewSdk.getCurrentActivity());
        makeRequestTask.execute();
        return makeRequestTask.getResult();
    }

    @JavascriptInterface
    public void openStore() {
        zzip.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Opens the download URL externally and then closes this activity, in that order.
                _activity.openPlatformUrl();
                _activity.finish();
            }
        });
    }

    @JavascriptInterface
    public boolean isAdult() {
        return true;
    }

    /**
     * The back URL serves only as a flag: empty means quit at once, any other value means ask
     * first.
     */
    private class CustomOnKeyListener implements View.OnKeyListener {
        private String backUrl = DEFAULT_URL;

        public CustomOnKeyListener(String url) {
            backUrl = url;
        }

        public void setBackUrl(String url) {
            backUrl = url;
        }

        @Override
        public boolean onKey(View piv_View, int pii_KeyCode, KeyEvent piv_KeyEvent) {
            // Only the back key's release is consumed; its press and every other key return false
            // so the WebView handles them normally.
            if (piv_KeyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                if (piv_KeyEvent.getAction() == KeyEvent.ACTION_UP) {
                    if (backUrl.equals(DEFAULT_URL)) {
                        _activity.finish();
                        return true;
                    }
                    // Looks up the focused view by id as a WebView; the confirm runs there and its
                    // dialog comes from WebActivity's onJsConfirm.
                    WebView webView = _activity.findViewById(_activity.getCurrentFocus().getId());
                    webView.evaluateJavascript("confirm('ゲームを終了しますか？')", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            // The result is the JSON text of confirm's return value, so OK gives
                            // "true" and closes the app, while cancel gives "false" and leaves the
                            // game open.
                            if (value.equals("true")) {
                                _activity.finish();
                            }
                        }
                    });
                    return true;
                }
            }

            return false;
        }
    }
}
