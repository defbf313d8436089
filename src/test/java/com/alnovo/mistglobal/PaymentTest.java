/*
 * Drives the payment bridge from a page JSON through the SDK's dialog to the page callback. OK on
 * a payment the test server marks as paid calls the success callback. OK on an unpaid payment
 * calls the error callback, and Cancel calls the cancel callback. Bad input opens no dialog.
 */
package com.alnovo.mistglobal;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import org.junit.Test;

public class PaymentTest extends AppTestBase {
    /**
     * Quantity and unit price arrive as strings, and the dialog must still show them as 2 and 120.
     */
    static final String PAGE_JSON = "{\"callbackSuccess\":\"paid\",\"callbackCancel\":\"cancelled\","
            + "\"callbackError\":\"failed\",\"callbackComplete\":\"done\",\"payment\":{\"callbackUrl\":\"cb\","
            + "\"finishPageUrl\":\"finish\",\"message\":\"購入しますか？\",\"paymentItems\":[{\"itemId\":\"gem\","
            + "\"itemName\":\"Gem\",\"unitPrice\":\"120\",\"quantity\":\"2\",\"imageUrl\":\"img\",\"description\":\"d\"}]}}";

    @Test
    public void okOnAPaidPaymentCallsTheSuccessCallback() throws Exception {
        // Without this, the payment stays unpaid, which is the case the next test checks.
        server.setPaid(true);
        AlertDialog dialog = postPayment(PAGE_JSON);
        assertTrue(shadowOf(dialog).getMessage().toString().contains("購入しますか？\nGem x 2  120"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertPageCallback("paid");
    }

    @Test
    public void okOnAnUnpaidPaymentCallsTheErrorCallback() throws Exception {
        postPayment(PAGE_JSON).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertPageCallback("failed");
    }

    @Test
    public void cancelCallsTheCancelCallback() throws Exception {
        postPayment(PAGE_JSON).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertPageCallback("cancelled");
    }

    @Test
    public void badJsonOrARefusedPaymentOpensNoDialog() throws Exception {
        // Each call must return null: unparsable JSON, a missing message and a zero quantity all
        // stop before any dialog is built.
        assertNull(postPayment("{"));
        assertNull(postPayment(PAGE_JSON.replace("\"message\":\"購入しますか？\",", "")));
        assertNull(postPayment(PAGE_JSON.replace("\"quantity\":\"2\"", "\"quantity\":\"0\"")));
    }
}
