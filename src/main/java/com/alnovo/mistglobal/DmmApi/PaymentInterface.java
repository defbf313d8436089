/*
 * Parses a payment request posted from page script as JSON, builds an SDK payment with one item,
 * sends it through the SDK request API and, on success, stores the page's callback names on the
 * activity before opening the SDK transaction dialog. The instance is cached per activity in the
 * same way as the auth bridge and is registered under the name payment.
 */
package com.alnovo.mistglobal.DmmApi;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.alnovo.mistglobal.WebActivity;
import com.ixsanix.game.sdk.osapi.IxsanixApi;
import com.ixsanix.game.sdk.osapi.model.IxsanixPayment;
import com.ixsanix.game.sdk.osapi.model.IxsanixPaymentItem;
import com.ixsanix.game.sdk.osapi.payment.IxsanixPaymentResponse;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentInterface {

    private static PaymentInterface instance;
    private static final String API_AUTHENTICATION = "/api/DMM/auth";
    private String token = DEFAULT_URL;
    private static final String DEFAULT_URL = "";
    private WebView webView;
    private WebActivity activity;

    private PaymentInterface(WebActivity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    public static PaymentInterface getInstance(WebActivity activity, WebView webView) {
        if (instance == null || instance.activity != activity) {
            instance = new PaymentInterface(activity, webView);
        }
        return instance;
    }

    @JavascriptInterface
    public void postPayment(String strJSON) {
        // The response or null from executePayment is dropped, so the script gets no return value
        // and learns the outcome only through the callbacks.
        executePayment(strJSON);
    }

    /**
     * Expects JSON such as
     * {"payment":{"callbackUrl":..,"finishPageUrl":..,"message":..,"paymentItems":[{..}]},"callbackSuccess":"onOk",..};
     * a missing key, a wrong type or an empty item array raises JSONException and yields null, as
     * does an IOException from the request.
     */
    private IxsanixPaymentResponse executePayment(String strJSON) {
        try {
            IxsanixPayment payment = new IxsanixPayment();
            IxsanixPaymentItem paymentItem = new IxsanixPaymentItem();
            JSONObject jsonOfRequestPayment = new JSONObject(strJSON);
            JSONObject jsonOfPayment = jsonOfRequestPayment.getJSONObject("payment");
            String callbackSuccess = jsonOfRequestPayment.getString("callbackSuccess");
            String callbackCancel = jsonOfRequestPayment.getString("callbackCancel");
            String callbackError = jsonOfRequestPayment.getString("callbackError");
            String callbackComplete = jsonOfRequestPayment.getString("callbackComplete");

            payment.setCallbackUrl(jsonOfPayment.get("callbackUrl").toString());
            payment.setFinishPageUrl(jsonOfPayment.get("finishPageUrl").toString());
            payment.setMessage(jsonOfPayment.get("message").toString());
            JSONArray arrayPaymentItems = jsonOfPayment.getJSONArray("paymentItems");
            // Only the first entry of paymentItems is read; any further items are ignored.
            JSONObject jsonOfPaymentItem = arrayPaymentItems.getJSONObject(0);
            paymentItem.setItemId(jsonOfPaymentItem.get("itemId").toString());
            paymentItem.setItemName(jsonOfPaymentItem.get("itemName").toString());
            // Values pass through toString before parsing, so both 500 and "500" give 500; a value
            // such as 1.5 throws NumberFormatException, which the catch below does not list.
            paymentItem.setUnitPrice(Integer.parseInt(jsonOfPaymentItem.get("unitPrice").toString()));
            paymentItem.setQuantity(Integer.parseInt(jsonOfPaymentItem.get("quantity").toString()));
            paymentItem.setImageUrl(jsonOfPaymentItem.get("imageUrl").toString());
            paymentItem.setDescription(jsonOfPaymentItem.get("description").toString());
            payment.getPaymentItems().add(paymentItem);

            IxsanixPaymentResponse response = IxsanixApi.getRequestApi().postPayment(payment).execute();
            if (response.isSuccess()) {
                // Callbacks are stored before the dialog opens, so the activity's payment event
                // handlers already hold the names to hand to DMM.__callback.
                activity.setCallbacks(callbackSuccess, callbackCancel, callbackError, callbackComplete);
                // The dialog opens for the first payment the server returned, not for the locally
                // built object.
                payment = response.getPayments().get(0);
                payment.openTransactionDialog(activity);
                return response;
            } else {
                return null;
            }
        } catch (JSONException | IOException e) {
            return null;
        }
    }
}
