/*
 * Reads the platform's payment answers, whose entry is either a list or a single object, and
 * returns both shapes as a list of IxsanixPayment.
 */
package com.ixsanix.game.sdk.osapi.payment;

import com.ixsanix.game.sdk.core.api.values.IHttpResponse;
import com.ixsanix.game.sdk.osapi.IxsanixRequest;
import com.ixsanix.game.sdk.osapi.IxsanixResponse;
import com.ixsanix.game.sdk.osapi.model.IxsanixPayment;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

/**
 * The platform's answer about payments: its entry is one payment or a list of them.
 */
public class IxsanixPaymentResponse extends IxsanixResponse<IxsanixRequest<IxsanixPaymentResponse>> {
    private List<IxsanixPayment> mPayments;

    public IxsanixPaymentResponse(IxsanixRequest<IxsanixPaymentResponse> request, IHttpResponse httpResponse)
            throws IOException {
        super(request, httpResponse);
    }

    @Override
    protected void loadJson(String json) {
        // A list entry is kept as it is. A single entry is wrapped in a one-element list. An empty
        // entry leaves mPayments null.
        if (isEntryList(json)) {
            mPayments = getGson().fromJson(json, ListParser.class).entry;
        } else if (!isEntryEmpty(json)) {
            mPayments = Collections.singletonList(getGson().fromJson(json, Parser.class).entry);
        }
    }

    public List<IxsanixPayment> getPayments() {
        // Null becomes an empty list, so callers can iterate without checking. The list returned
        // may be unmodifiable.
        return mPayments == null ? Collections.<IxsanixPayment>emptyList() : mPayments;
    }

    private static class Parser extends JsonParserObject {
        private IxsanixPayment entry;
    }

    private static class ListParser extends JsonParserObject {
        private List<IxsanixPayment> entry;
    }
}
