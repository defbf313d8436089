package com.alnovo.mistglobal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alnovo.mistglobal.DmmApi.MakeRequestInterface;

import org.junit.Test;

public class AuthBridgeTest extends AppTestBase {
    @Test
    public void answersThePagesQueries() {
        MakeRequestInterface auth = auth();
        assertEquals(35, auth.getSdkInt());
        assertEquals(activity.getString(R.string.end_point) + "/api/game", auth.makeUrl("/api/game"));
        assertEquals("", auth.makeUrl("api/game"));
        assertEquals("", auth.getToken());
        assertEquals("mistglobal", auth.getAppId());
        assertEquals("1.0.3", auth.getAppVersion());
        assertEquals(activity.getString(R.string.auth_url), auth.authentication());
        assertTrue(auth.isAdult());
    }

    @Test
    public void makeRequestReturnsTheGameServersAnswerToTheForm() throws Exception {
        assertEquals("key1=neko&key2=inu", onBridgeThread(auth()::makeRequest));
    }

    @Test
    public void makeRequestGivesThePageNullWhenThePlatformIsUnreachable() throws Exception {
        server.stop();
        assertNull(onBridgeThread(auth()::makeRequest));
    }
}
