/*
 * Exercises how WebActivity handles the back key, links outside the game, the store link, page
 * confirm dialogs and full-screen video. A shadow makes the WebView pass keys on to View, so a
 * back key reaches the activity's key listener as it does on a device. Back with an empty URL
 * finishes at once. Back with a URL first asks the page to confirm. A custom view is taken only
 * while the page has the focus.
 */
package com.alnovo.mistglobal;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Browser;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.util.ArrayList;
import java.util.List;

/**
 * Installs the DeviceWebView shadow for every test in this class.
 */
@Config(shadows = WebActivityTest.DeviceWebView.class)
public class WebActivityTest extends AppTestBase {
    /** A device's WebView hands keys on to View, and so its key listener; Robolectric's WebView drops them. */
    @Implements(WebView.class)
    public static class DeviceWebView extends ShadowWebView {
        /**
         * The real WebView behind this shadow, needed to call View's own dispatchKeyEvent on it.
         */
        @RealObject
        private WebView real;

        @ForType(View.class)
        interface AsView {
            @Direct
            boolean dispatchKeyEvent(KeyEvent event);
        }

        @Implementation
        protected boolean dispatchKeyEvent(KeyEvent event) {
            return reflector(AsView.class, real).dispatchKeyEvent(event);
        }
    }

    /** A touched page has the focus. */
    private void touchPage() {
        // Sets focus directly, as a real touch would, because the back and video tests depend on
        // the WebView having focus.
        shadowOf(activity).setCurrentFocus(webView);
    }

    private void setBackEventAndPressBack(String url) {
        touchPage();
        auth().setBackEvent(url);
        // Idles so that any work setBackEvent posted to the main thread is done before the key is
        // sent.
        shadowOf(getMainLooper()).idle();
        webView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void backWithNoUrlFinishes() {
        setBackEventAndPressBack("");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backWithAUrlFinishesOnlyWhenThePageConfirms() {
        setBackEventAndPressBack(activity.getString(R.string.startup_url));
        // Back with a URL evaluates a confirm() in the page instead of finishing. The page's
        // answer comes back through the evaluation callback.
        assertEquals("confirm('ゲームを終了しますか？')", shadowOf(webView).getLastEvaluatedJavascript());
        // The string "false" keeps the activity running; "true" then finishes it.
        shadowOf(webView).getLastEvaluatedJavascriptCallback().onReceiveValue("false");
        assertFalse(activity.isFinishing());
        shadowOf(webView).getLastEvaluatedJavascriptCallback().onReceiveValue("true");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aBackEventSetBeforeThePageHasTheFocusHoldsOnceItHasIt() {
        // Set while the page has no focus, but it must still take effect once the page is touched.
        auth().setBackEvent(activity.getString(R.string.startup_url));
        shadowOf(getMainLooper()).idle();
        touchPage();
        webView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals("confirm('ゲームを終了しますか？')", shadowOf(webView).getLastEvaluatedJavascript());
    }

    @Test
    public void urlsOutsideTheGameOpenInTheBrowserWithTheToken() {
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // A URL that begins with the startup URL stays in the WebView: it is not overridden and no
        // activity is started.
        assertFalse(client.shouldOverrideUrlLoading(webView, activity.getString(R.string.startup_url) + "next"));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Any other URL is overridden and opened with ACTION_VIEW. The headers bundle carries the
        // token, which is the empty string here, as getToken() returns in AuthBridgeTest.
        assertTrue(client.shouldOverrideUrlLoading(webView, "http://localhost:38517/news"));
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://localhost:38517/news", browser.getDataString());
        assertEquals("", browser.getBundleExtra(Browser.EXTRA_HEADERS).getString("token"));
    }

    @Test
    public void openStoreOpensTheDownloadPageAndFinishes() {
        auth().openStore();
        shadowOf(getMainLooper()).idle();
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(activity.getString(R.string.app_download_url), browser.getDataString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void confirmAnswersThePageFromANativeDialog() {
        WebChromeClient chrome = shadowOf(webView).getWebChromeClient();
        List<JsResult> results = new ArrayList<JsResult>();
        List<JsResult> confirmed = new ArrayList<JsResult>();
        // Three rounds: OK, Cancel, and 0, which stands for back and is done as dialog.cancel().
        for (int button : new int[] {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, 0}) {
            // The receiver adds a result to confirmed only when confirm() is called on it.
            JsResult result = new JsResult(confirmed::add);
            results.add(result);
            // Returning true means the app shows its own dialog and will answer the result itself.
            assertTrue(chrome.onJsConfirm(webView, "", "終了しますか？", result));
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("終了しますか？", shadowOf(dialog).getMessage().toString());
            if (button == 0) {
                dialog.cancel();
            } else {
                dialog.getButton(button).performClick();
            }
            // Runs the dialog's click and cancel work before the next round.
            shadowOf(getMainLooper()).idle();
        }
        // OK confirms; Cancel and back cancel, which Robolectric records instead of answering the receiver.
        assertEquals(List.of(results.get(0)), confirmed);
        assertFalse(shadowOf(results.get(0)).wasCancelled());
        assertTrue(shadowOf(results.get(1)).wasCancelled());
        assertTrue(shadowOf(results.get(2)).wasCancelled());
    }

    @Test
    public void fullScreenVideoTakesThePagesPlaceUntilHidden() {
        WebChromeClient chrome = shadowOf(webView).getWebChromeClient();
        List<View> hidden = new ArrayList<View>();
        View video = new View(activity);
        View second = new View(activity);

        // Before the page has focus, the custom view is refused and its hide callback runs at
        // once.
        chrome.onShowCustomView(video, () -> hidden.add(video));
        assertEquals(List.of(video), hidden);

        touchPage();
        // With focus, the video takes the WebView's place in the window.
        chrome.onShowCustomView(video, () -> hidden.add(video));
        assertTrue(video.isAttachedToWindow());
        assertFalse(webView.isAttachedToWindow());
        // A second custom view while one is showing is refused at once, and the first stays in
        // place.
        chrome.onShowCustomView(second, () -> hidden.add(second));
        assertEquals(List.of(video, second), hidden);

        // Hiding calls the first view's callback, detaches it, and reattaches the WebView as
        // visible.
        chrome.onHideCustomView();
        assertEquals(List.of(video, second, video), hidden);
        assertFalse(video.isAttachedToWindow());
        assertTrue(webView.isAttachedToWindow());
        assertEquals(View.VISIBLE, webView.getVisibility());
    }
}
