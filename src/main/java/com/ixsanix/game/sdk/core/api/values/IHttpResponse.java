package com.ixsanix.game.sdk.core.api.values;

/**
 * An HTTP answer of the platform.
 */
public interface IHttpResponse {
    int getStatusCode();

    String getResponseBody();
}
