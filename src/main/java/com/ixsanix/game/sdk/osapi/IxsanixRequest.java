/*
 * Sends one platform call synchronously. Gson turns the body into snake_case JSON, which is posted
 * over HttpURLConnection. The status and text of the answer are wrapped in an IHttpResponse, and
 * the factory that IxsanixApi passed in turns it into a typed response. execute() blocks on the
 * network, so callers such as IxsanixPayment.settle run it on a background thread.
 */
package com.ixsanix.game.sdk.osapi;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ixsanix.game.sdk.core.api.values.IHttpResponse;
import com.ixsanix.game.sdk.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * A call to the platform: execute() posts the body as JSON to the API's address plus the path, on the calling
 * thread, and builds the response from the answer.
 *
 * @param <R> the response type
 */
public class IxsanixRequest<R> {
    /**
     * Filled by constructor references such as IxsanixPaymentResponse::new. Any IOException it
     * throws passes out of execute() unchanged.
     */
    public interface ResponseFactory<R> {
        R create(IxsanixRequest<R> request, IHttpResponse httpResponse) throws IOException;
    }

    /**
     * One shared instance for every request. LOWER_CASE_WITH_UNDERSCORES posts a field such as
     * callbackUrl under the key callback_url.
     */
    private static final Gson GSON = new GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();

    private final IxsanixApi mApi;
    private final String mPath;
    private final Object mBody;
    private final ResponseFactory<R> mResponseFactory;

    IxsanixRequest(IxsanixApi api, String path, Object body, ResponseFactory<R> responseFactory) {
        mApi = api;
        mPath = path;
        mBody = body;
        mResponseFactory = responseFactory;
    }

    public IxsanixApi getApi() {
        return mApi;
    }

    public R execute() throws IOException {
        Log.d("Request: " + mPath);
        HttpURLConnection connection = (HttpURLConnection) new URL(mApi.getBaseUrl() + mPath).openConnection();
        try {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            // try-with-resources closes the output stream, ending the body, before
            // getResponseCode() waits for the answer.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(GSON.toJson(mBody).getBytes(StandardCharsets.UTF_8));
            }
            final int statusCode = connection.getResponseCode();
            // For statuses of 400 and above, getInputStream() throws, so the error stream is read
            // instead. That stream can be null when there is no error data, and the body then
            // becomes "".
            InputStream in = statusCode < 400 ? connection.getInputStream() : connection.getErrorStream();
            final String body = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
            // The body is read in full before disconnect() runs, so the anonymous response still
            // works after the connection is closed.
            return mResponseFactory.create(this, new IHttpResponse() {
                @Override
                public int getStatusCode() {
                    return statusCode;
                }

                @Override
                public String getResponseBody() {
                    return body;
                }
            });
        } finally {
            // Runs on success and on any exception, including one thrown by the response factory.
            connection.disconnect();
        }
    }
}
