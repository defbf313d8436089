/*
 * Checks the auth bridge that the page calls. Its queries return fixed values. makeRequest returns
 * the game server's answer to the form, and null when the platform is down or never answers.
 */
package com.alnovo.mistglobal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alnovo.mistglobal.DmmApi.MakeRequestInterface;
import com.ixsanix.game.sdk.IxsanixSdk;

import org.junit.Test;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URI;

public class AuthBridgeTest extends AppTestBase {
    @Test
    public void answersThePagesQueries() {
        MakeRequestInterface auth = auth();
        assertEquals(35, auth.getSdkInt());
        assertEquals(activity.getString(R.string.end_point) + "/api/game", auth.makeUrl("/api/game"));
        // A path without a leading slash gives an empty string rather than a URL.
        assertEquals("", auth.makeUrl("api/game"));
        assertEquals("", auth.getToken());
        assertEquals("mistglobal", auth.getAppId());
        assertEquals("1.0.3", auth.getAppVersion());
        assertEquals(activity.getString(R.string.auth_url), auth.authentication());
        assertTrue(auth.isAdult());
    }

    @Test
    public void makeRequestReturnsTheGameServersAnswerToTheForm() throws Exception {
        // The first call must return the form as the game server answered it.
        assertEquals("key1=neko&key2=inu", onBridgeThread(auth()::makeRequest));
        // A platform that takes the call but does not answer within the wait: null, not the last call's answer.
        server.stop();
        // Takes over the platform's port with a socket that accepts connections but never answers,
        // so makeRequest has to stop waiting by itself.
        int port = URI.create(IxsanixSdk.getSettings().getApiUrl()).getPort();
        try (ServerSocket silent = new ServerSocket(port, 50, InetAddress.getLoopbackAddress())) {
            assertNull(onBridgeThread(auth()::makeRequest));
        }
    }

    @Test
    public void makeRequestGivesThePageNullWhenThePlatformIsUnreachable() throws Exception {
        server.stop();
        assertNull(onBridgeThread(auth()::makeRequest));
    }
}
