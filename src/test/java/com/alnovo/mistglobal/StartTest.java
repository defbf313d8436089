/*
 * Checks the app's start-up. MainApplication has configured the SDK, and the WebView has
 * JavaScript enabled, both clients set, the auth and payment bridges registered and the startup
 * URL loaded. After a rotation, the payment and store bridges must act on the new activity.
 */
package com.alnovo.mistglobal;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;

import com.alnovo.mistglobal.DmmApi.MakeRequestInterface;
import com.alnovo.mistglobal.DmmApi.PaymentInterface;
import com.alnovo.mistglobal.WebView.DmmWebViewSdk;
import com.ixsanix.game.sdk.IxsanixSdk;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

public class StartTest extends AppTestBase {
    @Test
    public void startsWithTheSdkConfiguredAndTheGameLoaded() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MainApplication);
        assertEquals("mistglobal", IxsanixSdk.getSettings().getAppId());
        // The SDK must hold the activity that the test launched, and the rotation test relies on
        // this being updated.
        assertSame(activity, DmmWebViewSdk.getCurrentActivity());

        ShadowWebView page = shadowOf(webView);
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertNotNull(page.getWebChromeClient());
        assertNotNull(page.getWebViewClient());
        assertTrue(page.getJavascriptInterface("auth") instanceof MakeRequestInterface);
        assertTrue(page.getJavascriptInterface("payment") instanceof PaymentInterface);
        assertEquals(activity.getString(R.string.startup_url), page.getLastLoadedUrl());
    }

    @Test
    public void afterARotationTheBridgesActOnTheNewActivity() throws Exception {
        // After recreate(), the bridges are looked up again from the new WebView, and a cancelled
        // payment must still reach its page callback.
        recreate();
        postPayment(PaymentTest.PAGE_JSON).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertPageCallback("cancelled");

        auth().openStore();
        // Idling runs whatever openStore posted to the main thread, so the new activity can be
        // seen finishing.
        shadowOf(getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
