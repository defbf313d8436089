/*
 * Checks DmmWebViewSdk's static registries without an activity. JavaScript interfaces are kept by
 * name, so adding under a name already used replaces the earlier object, and removal drops the
 * name. A null object, a null or empty name, and the name "android" are refused with
 * IllegalArgumentException and store nothing. Clients passed to the setters are kept, and passing
 * null does not clear them.
 */
package com.alnovo.mistglobal.WebView;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DmmWebViewSdkTest {
    @Test
    public void namedInterfacesAreAddedReplacedAndRemovedAndBadNamesRefused() {
        Object first = new Object();
        Object second = new Object();
        DmmWebViewSdk.addJavascriptInterface(first, "game");
        DmmWebViewSdk.addJavascriptInterface(second, "game");
        assertSame(second, DmmWebViewSdk.getJavascriptInterfaces().get("game"));
        DmmWebViewSdk.removeJavascriptInterface("game");
        assertFalse(DmmWebViewSdk.getJavascriptInterfaces().containsKey("game"));

        // Every refused add uses first, so the containsValue check below shows that none of them
        // stored it.
        assertThrows(IllegalArgumentException.class, () -> DmmWebViewSdk.addJavascriptInterface(null, "game"));
        assertThrows(IllegalArgumentException.class, () -> DmmWebViewSdk.addJavascriptInterface(first, null));
        assertThrows(IllegalArgumentException.class, () -> DmmWebViewSdk.addJavascriptInterface(first, ""));
        assertThrows(IllegalArgumentException.class, () -> DmmWebViewSdk.addJavascriptInterface(first, "android"));
        assertFalse(DmmWebViewSdk.getJavascriptInterfaces().containsValue(first));
    }

    @Test
    public void clientsAreKeptAndNullIsIgnored() {
        WebViewClient viewClient = new WebViewClient();
        WebChromeClient chromeClient = new WebChromeClient();
        DmmWebViewSdk.setWebViewClient(viewClient);
        // A null set after a client leaves that earlier client in place, as the assertSame checks
        // below show.
        DmmWebViewSdk.setWebViewClient(null);
        DmmWebViewSdk.setWebChromeClient(chromeClient);
        DmmWebViewSdk.setWebChromeClient(null);
        assertSame(viewClient, DmmWebViewSdk.getWebViewClient());
        assertSame(chromeClient, DmmWebViewSdk.getWebChromeClient());
    }
}
