/*
 * Gives each Robolectric app test a running test server at the SDK's API address, plus the
 * launched WebActivity and its WebView. It adds helpers that look up bridges among the WebView's
 * registered JavaScript interfaces and call a bridge from a background thread while the main
 * looper is idled. Another helper checks the last JavaScript the app evaluated. launch() reads
 * IxsanixSdk's settings, so the application must have initialised the SDK before it runs.
 */
package com.alnovo.mistglobal;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.alnovo.mistglobal.DmmApi.MakeRequestInterface;
import com.alnovo.mistglobal.DmmApi.PaymentInterface;
import com.ixsanix.game.sdk.IxsanixSdk;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * Starts the stand-in server and launches the app as Android does: its launcher activity, from the manifest.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected StandInServer server;
    protected WebActivity activity;
    protected WebView webView;
    private ActivityController<? extends Activity> controller;

    @Before
    public void launch() throws Exception {
        // Started before the activity is built, so the server is already listening when the app
        // starts.
        server = new StandInServer(IxsanixSdk.getSettings().getApiUrl());
        server.start();
        Context context = RuntimeEnvironment.getApplication();
        // Takes the activity from the manifest's launcher intent instead of naming it. The cast
        // below then requires that activity to be a WebActivity.
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launched =
                Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start, resume and becoming visible.
        controller = Robolectric.buildActivity(launched, launcher).setup();
        activity = (WebActivity) controller.get();
        webView = activity.findViewById(R.id.webView);
    }

    /** Makes the activity again, as a rotation does. */
    protected void recreate() {
        // recreate() replaces the activity with a new instance, so both the activity and webView
        // fields must be read again.
        activity = (WebActivity) controller.recreate().get();
        webView = activity.findViewById(R.id.webView);
    }

    @After
    public void stopServer() {
        // Runs after each test, so the next test's launch() can start a fresh server.
        server.stop();
    }

    protected MakeRequestInterface auth() {
        return (MakeRequestInterface) shadowOf(webView).getJavascriptInterface("auth");
    }

    protected PaymentInterface payment() {
        return (PaymentInterface) shadowOf(webView).getJavascriptInterface("payment");
    }

    /**
     * If this call opened no dialog, this returns the latest AlertDialog seen earlier in the same
     * test, or null if there was none.
     */
    protected AlertDialog postPayment(String json) throws Exception {
        onBridgeThread(() -> {
            payment().postPayment(json);
            return null;
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    protected void assertPageCallback(String callback) throws InterruptedException {
        // Waits because the callback arrives after background work, then requires the exact script
        // DMM.__callback("name").
        idleUntil(() -> shadowOf(webView).getLastEvaluatedJavascript() != null);
        assertEquals("DMM.__callback(\"" + callback + "\")", shadowOf(webView).getLastEvaluatedJavascript());
    }

    /** Calls a bridge as the page does, off the main thread, while the main thread runs what is posted to it. */
    protected <T> T onBridgeThread(Callable<T> call) throws Exception {
        // The call runs on a new thread while this thread keeps idling the main looper. A bridge
        // that waits on work posted to the main thread would otherwise never finish.
        FutureTask<T> task = new FutureTask<T>(call);
        new Thread(task).start();
        idleUntil(task::isDone);
        // get() rethrows the call's exception wrapped in an ExecutionException.
        return task.get();
    }

    protected void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // Checks every 10 ms for up to 30 s, idling the main looper between checks so that posted
        // work can make the condition true.
        for (long end = System.currentTimeMillis() + 30000; !condition.getAsBoolean(); Thread.sleep(10)) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(getMainLooper()).idle();
        }
        // One last idle runs anything that the final step posted.
        shadowOf(getMainLooper()).idle();
    }
}
