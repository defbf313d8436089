/*
 * Parses the platform's answer to makeRequest. When the JSON entry is not empty, loadJson keeps it
 * as a Make whose body is what the target server answered. Otherwise getMake() stays null.
 */
package com.ixsanix.game.sdk.osapi.makeRequest;

import com.ixsanix.game.sdk.core.api.values.IHttpResponse;
import com.ixsanix.game.sdk.osapi.IxsanixRequest;
import com.ixsanix.game.sdk.osapi.IxsanixResponse;

import java.io.IOException;

/**
 * The platform's answer to makeRequest: its entry holds the status and the body that the target server answered.
 */
public class IxsanixMakeResponse extends IxsanixResponse<IxsanixRequest<IxsanixMakeResponse>> {
    /**
     * Null until loadJson finds a non-empty entry.
     */
    private Make mMake;

    public IxsanixMakeResponse(IxsanixRequest<IxsanixMakeResponse> request, IHttpResponse httpResponse)
            throws IOException {
        super(request, httpResponse);
    }

    @Override
    protected void loadJson(String json) {
        if (!isEntryEmpty(json)) {
            mMake = getGson().fromJson(json, Parser.class).entry;
        }
    }

    public Make getMake() {
        return mMake;
    }

    public static class Make {
        /**
         * Filled by Gson from the entry's body key.
         */
        private String body;

        public String getBody() {
            return body;
        }
    }

    private static class Parser extends JsonParserObject {
        /**
         * Gson fills this private field by name through reflection, so the JSON key must be entry.
         */
        private Make entry;
    }
}
