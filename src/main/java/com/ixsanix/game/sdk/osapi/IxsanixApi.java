package com.ixsanix.game.sdk.osapi;

import com.ixsanix.game.sdk.IxsanixSdk;
import com.ixsanix.game.sdk.osapi.makeRequest.IxsanixMakeResponse;
import com.ixsanix.game.sdk.osapi.model.IxsanixPayment;
import com.ixsanix.game.sdk.osapi.payment.IxsanixPaymentResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * The platform's API at the address of the SDK's settings. Each call gives a request that execute() sends.
 */
public class IxsanixApi {
    private final String mBaseUrl;

    private IxsanixApi(String baseUrl) {
        mBaseUrl = baseUrl;
    }

    public static IxsanixApi getRequestApi() {
        return new IxsanixApi(IxsanixSdk.getSettings().getApiUrl());
    }

    /**
     * Has the platform post the params as a form to the url, and answer with that server's body.
     */
    public IxsanixRequest<IxsanixMakeResponse> postMakeRequest(String url, Map<String, String> params) {
        Map<String, Object> body = new HashMap<String, Object>();
        body.put("url", url);
        body.put("params", params);
        return new IxsanixRequest<IxsanixMakeResponse>(this, "/makeRequest", body, IxsanixMakeResponse::new);
    }

    public IxsanixRequest<IxsanixPaymentResponse> postPayment(IxsanixPayment payment) {
        return new IxsanixRequest<IxsanixPaymentResponse>(this, "/payment", payment, IxsanixPaymentResponse::new);
    }

    /**
     * Asks the platform to settle a payment that it created: 2xx when it is paid.
     */
    public IxsanixRequest<IxsanixPaymentResponse> settlePayment(IxsanixPayment payment) {
        return new IxsanixRequest<IxsanixPaymentResponse>(this, "/payment/" + payment.getId() + "/settle", payment,
                IxsanixPaymentResponse::new);
    }

    String getBaseUrl() {
        return mBaseUrl;
    }
}
