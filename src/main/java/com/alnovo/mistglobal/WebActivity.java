/*
 * Hosts the game in a single WebView: it loads a start-up URL, sends links outside that URL to an
 * external browser, draws JavaScript confirm dialogs natively and exposes the auth and payment
 * bridges to page script. It also listens for SDK payment events and passes each outcome to the
 * page by calling DMM.__callback with the name that PaymentInterface stored through setCallbacks.
 * Start-up order matters: onCreate binds the view and the activity field before initWebView
 * configures the view and loads the page.
 */
package com.alnovo.mistglobal;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.alnovo.mistglobal.DmmApi.MakeRequestInterface;
import com.alnovo.mistglobal.DmmApi.PaymentInterface;
import com.alnovo.mistglobal.WebClient.PreWebChromeClient;
import com.alnovo.mistglobal.WebView.DmmWebViewSdk;
import com.ixsanix.game.sdk.event.IxsanixEventPayment;

import java.util.Map;

import org.json.JSONObject;

public class WebActivity extends AppCompatActivity implements IxsanixEventPayment.PaymentEventListener {

    private WebView webView = null;
    private WebActivity activity = null;
    /**
     * Callback names given by the page for the latest payment; they stay null until setCallbacks
     * runs.
     */
    private String callbackSuccess = null;
    private String callbackCancel = null;
    private String callbackError = null;
    private String callbackComplete = null;

    private String startUpUrl = null;

    /**
     * Replaces the default confirm handling with a native dialog, which is what answers the quit
     * prompt raised by the back-key listener.
     */
    private PreWebChromeClient preWebChromeClient = new PreWebChromeClient(this) {
        @Override
        public boolean onJsConfirm(WebView view, String url, final String message, final JsResult result) {
            new AlertDialog.Builder(WebActivity.this.activity)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    result.confirm();
                }
            })
            .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    result.cancel();
                }
            })
            .setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // Dismissing the dialog counts as cancel, so the JsResult is answered on every
                    // path and the page's confirm call returns.
                    result.cancel();
                }
            })
            .setCancelable(true)
            .create()
            .show();

            // Returning true tells the WebView the dialog is handled here, so it shows none of its
            // own.
            return true;
        }
    };

    private WebViewClient webViewClient = new WebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A prefix test: with start-up URL S, the link S + "/play" stays in the WebView, while
            // any link not beginning with S opens in the browser.
            if (!url.startsWith(startUpUrl)) {
                MakeRequestInterface.getInstance(activity, webView).launchBrowser(url);
                view.stopLoading();
                return true;
            } else {
                return super.shouldOverrideUrlLoading(view, url);
            }
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_webview_drawer);
        webView = findViewById(R.id.webView);
        // Set before initWebView, because the bridges' getInstance and the confirm dialog read
        // this field.
        activity = this;

        initWebView();
    }

    private void initWebView() {
        // Registered first so that MakeRequestInterface.makeRequest can reach this activity
        // through DmmWebViewSdk.
        DmmWebViewSdk.setCurrentActivity(this);

        // Read before any navigation, because the URL filter compares against it.
        startUpUrl = getResources().getString(R.string.startup_url);

        webView.setWebChromeClient(preWebChromeClient);
        webView.setWebViewClient(webViewClient);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        // Bridges are attached before loadUrl so the first page already sees them as window.auth
        // and window.payment.
        webView.addJavascriptInterface(MakeRequestInterface.getInstance(this, webView), "auth");
        webView.addJavascriptInterface(PaymentInterface.getInstance(this, webView), "payment");
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        // SDK Event
        // 購入完了時のコールバックイベントを追加
        IxsanixEventPayment.addEventListener(this);

        webView.loadUrl(startUpUrl);
    }

    @JavascriptInterface
    public void nekoCache() {
        Log.d("hogehogehoge","hogehogehogehogehogehoge");
        Log.d("activity",activity.toString());
        Log.d("webView",activity.findViewById(R.id.webView).toString());
    }
    @Override
    public void onCreatePayment() {

    }

    @Override
    public void onDestroyPayment() {

    }

    @Override
    public void onCompletePayment(Map<String, Object> map) {
        // For a stored name onOk this runs DmmWebViewSdk-free script DMM.__callback("onOk"); the
        // null result callback means the return value is ignored.
        webView.evaluateJavascript("DMM.__callback(" + toJsString(callbackSuccess) + ")", null);
    }

    @Override
    public void onCancelPayment(Map<String, Object> map) {
        webView.evaluateJavascript("DMM.__callback(" + toJsString(callbackCancel) + ")", null);
    }

    @Override
    public void onErrorPayment(Exception e) {
        webView.evaluateJavascript("DMM.__callback(" + toJsString(callbackError) + ")", null);
    }

    /**
     * String.valueOf turns a null name into the text null, and JSONObject.quote wraps and escapes
     * it, so the page receives a string literal rather than raw code.
     */
    private static String toJsString(String value) {
        return JSONObject.quote(String.valueOf(value));
    }

    /**
     * Left empty so the system back press does not close the activity; quitting goes through the
     * WebView key listener instead.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Called by PaymentInterface after a successful request; each new payment overwrites the
     * previous names.
     */
    public void setCallbacks(String onSuccess, String onCancel, String onError, String onAllways) {
        callbackSuccess = onSuccess;
        callbackCancel = onCancel;
        callbackError = onError;
        callbackComplete = onAllways;
    }

    /**
     * Opens the download URL from resources in an external viewer; MakeRequestInterface.openStore
     * calls it and then finishes this activity.
     */
    public void openPlatformUrl() {
        // ブラウザでプラットホームURLを開く
        String platformUrl = getResources().getString(R.string.app_download_url);
        Uri uri = Uri.parse(platformUrl);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        activity.startActivity(intent);
    }
}
