/*
 * Checks how the payment and makeRequest response wrappers read an HTTP status and JSON body,
 * without any network. Each wrapper is built from a request made through
 * IxsanixApi.getRequestApi() and a fixed reply from answer. Statuses 199 and 300 must fail and 204
 * must succeed. A failing body must become the error message. The "entry" field may hold a single
 * object or an array.
 */
package com.ixsanix.game.sdk.osapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixsanix.game.sdk.core.api.values.IHttpResponse;
import com.ixsanix.game.sdk.osapi.makeRequest.IxsanixMakeResponse;
import com.ixsanix.game.sdk.osapi.model.IxsanixPayment;
import com.ixsanix.game.sdk.osapi.payment.IxsanixPaymentResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class IxsanixResponseTest {
    /**
     * Builds an in-memory reply that returns the given status and body unchanged, so the wrappers'
     * parsing can be driven with any input.
     */
    private static IHttpResponse answer(final int status, final String body) {
        return new IHttpResponse() {
            @Override
            public int getStatusCode() {
                return status;
            }

            @Override
            public String getResponseBody() {
                return body;
            }
        };
    }

    /**
     * The request is posted with an empty payment, and only the wrapper's reading of the fixed
     * reply is asserted.
     */
    private static IxsanixPaymentResponse payments(int status, String body) throws IOException {
        return new IxsanixPaymentResponse(IxsanixApi.getRequestApi().postPayment(new IxsanixPayment()),
                answer(status, body));
    }

    /**
     * Uses an empty url and no params, because the request's content plays no part in these
     * assertions.
     */
    private static IxsanixMakeResponse make(int status, String body) throws IOException {
        return new IxsanixMakeResponse(IxsanixApi.getRequestApi().postMakeRequest("", new HashMap<String, String>()),
                answer(status, body));
    }

    @Test
    public void only2xxIsSuccessAndAnErrorBodyBecomesTheMessage() throws IOException {
        assertTrue(payments(204, "").isSuccess());
        assertFalse(payments(199, "").isSuccess());
        assertFalse(payments(300, "").isSuccess());
        // A 502 must report failure, pass its raw body through as the error message, and leave
        // getMake null.
        IxsanixMakeResponse failed = make(502, "target unreachable");
        assertFalse(failed.isSuccess());
        assertEquals("target unreachable", failed.getErrorMessage());
        assertNull(failed.getMake());
        assertNull(make(200, "{\"entry\":{\"body\":\"ok\"}}").getErrorMessage());
    }

    @Test
    public void theEntryIsReadAsAnObjectOrAnArray() throws IOException {
        assertEquals("ok", make(200, "{\"entry\":{\"status\":200,\"body\":\"ok\"}}").getMake().getBody());
        // A single entry object must still yield a one-element list.
        assertEquals("a", payments(201, "{\"entry\":{\"id\":\"a\"}}").getPayments().get(0).getId());
        List<IxsanixPayment> list = payments(200, "{\"entry\":[{\"id\":\"a\"},{\"id\":\"b\"}]}").getPayments();
        assertEquals(2, list.size());
        assertEquals("b", list.get(1).getId());
        // An empty array and a missing entry must both give an empty list, not null.
        assertTrue(payments(200, "{\"entry\":[]}").getPayments().isEmpty());
        assertTrue(payments(200, "{}").getPayments().isEmpty());
    }
}
