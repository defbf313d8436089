/*
 * Holds a payment in the form Gson posts to the platform, and shows it to the player.
 * openTransactionDialog builds an AlertDialog on the UI thread. OK starts settle() on a new
 * thread, which calls the platform's settle endpoint. Each outcome is dispatched to the
 * IxsanixEventPayment listeners back on the UI thread, with toMap() giving them the payment's
 * fields as a map.
 */
package com.ixsanix.game.sdk.osapi.model;

import android.app.Activity;
import android.app.AlertDialog;

import com.google.gson.Gson;
import com.ixsanix.game.sdk.event.IxsanixEventPayment;
import com.ixsanix.game.sdk.osapi.IxsanixApi;
import com.ixsanix.game.sdk.osapi.payment.IxsanixPaymentResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A payment: what the game asks for, and the id that the platform gives it when it creates it.
 */
public class IxsanixPayment {
    /**
     * Set only by Gson, from the platform's answer. settlePayment builds its URL path from this
     * id.
     */
    private String id;
    private String callbackUrl;
    private String finishPageUrl;
    private String message;
    /**
     * getPaymentItems() returns this live list, so the game adds its items to it directly.
     */
    private List<IxsanixPaymentItem> paymentItems = new ArrayList<IxsanixPaymentItem>();

    public String getId() {
        return id;
    }

    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }

    public void setFinishPageUrl(String finishPageUrl) {
        this.finishPageUrl = finishPageUrl;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<IxsanixPaymentItem> getPaymentItems() {
        return paymentItems;
    }

    /**
     * Shows the transaction on the UI thread. OK has the platform settle it, Cancel (or back) cancels it; the outcome
     * reaches the listeners of {@link IxsanixEventPayment}.
     */
    public void openTransactionDialog(final Activity activity) {
        // All dialog work runs on the UI thread, so this method may be called from any thread.
        activity.runOnUiThread(() -> {
            // The text is the message, then one line per item. For example, item Gem with quantity
            // 2 and unit price 120 adds the line "Gem x 2  120".
            StringBuilder text = new StringBuilder(message);
            for (IxsanixPaymentItem item : paymentItems) {
                text.append('\n').append(item.getItemName()).append(" x ").append(item.getQuantity())
                        .append("  ").append(item.getUnitPrice());
            }
            AlertDialog dialog = new AlertDialog.Builder(activity)
                    .setMessage(text)
                    .setPositiveButton(android.R.string.ok, (d, which) -> settle(activity))
                    .setNegativeButton(android.R.string.cancel, (d, which) -> d.cancel())
                    .setOnCancelListener(d -> IxsanixEventPayment.dispatch(l -> l.onCancelPayment(toMap())))
                    .setOnDismissListener(d -> IxsanixEventPayment.dispatch(l -> l.onDestroyPayment()))
                    .create();
            // onCreatePayment fires when the dialog is actually shown, not when it is built.
            dialog.setOnShowListener(d -> IxsanixEventPayment.dispatch(l -> l.onCreatePayment()));
            dialog.show();
        });
    }

    /**
     * Runs the blocking settle call on a new thread, then posts one outcome to the UI thread. The
     * outcome is onCompletePayment when the answer succeeds. Otherwise it is onErrorPayment, with
     * either the IOException or an IOException carrying the response's error message.
     */
    private void settle(final Activity activity) {
        new Thread(() -> {
            Exception error = null;
            try {
                IxsanixPaymentResponse response = IxsanixApi.getRequestApi().settlePayment(this).execute();
                // An answer that isSuccess() rejects, such as one for an unpaid payment, becomes
                // an error carrying that response's message.
                if (!response.isSuccess()) {
                    error = new IOException(response.getErrorMessage());
                }
            } catch (IOException e) {
                error = e;
            }
            // Copied into a final local so the lambda below can capture it.
            final Exception outcome = error;
            activity.runOnUiThread(() -> IxsanixEventPayment.dispatch(l -> {
                if (outcome == null) {
                    l.onCompletePayment(toMap());
                } else {
                    l.onErrorPayment(outcome);
                }
            }));
        }).start();
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> toMap() {
        Gson gson = new Gson();
        // Round-trips through JSON with a plain Gson, so the map keys stay camelCase, such as
        // callbackUrl. Numbers become Double: unitPrice 120 becomes 120.0, and the items become a
        // list of maps.
        return gson.fromJson(gson.toJson(this), Map.class);
    }
}
