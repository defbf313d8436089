/*
 * Base for parsed API responses: the constructor captures the source request, its API object, the
 * HTTP status and the body, then passes the body to the subclass's loadJson. A body with a status
 * outside 2xx is also kept as the error message. Subclasses parse with the shared Gson and can use
 * the entry checks to tell a single entry object from a list or none.
 */
package com.ixsanix.game.sdk.osapi;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.ixsanix.game.sdk.core.api.values.IHttpResponse;
import com.ixsanix.game.sdk.util.Log;

import java.io.IOException;

/**
 * Base response object passed back from our API
 *
 * @param <T> {@link IxsanixRequest} class that created this response
 */
public abstract class IxsanixResponse<T extends IxsanixRequest<?>> {
    /**
     * Gson target for paging fields, which are matched by the exact keys in their SerializedName
     * annotations and not by the naming policy.
     */
    protected static abstract class JsonParserObject {
        @SerializedName("totalResults")
        private int mTotalResults;
        @SerializedName("itemsPerPage")
        private int mItemsPerPage;
        @SerializedName("startIndex")
        private int mStartIndex;

        public int getTotalResults() {
            return mTotalResults;
        }

        public int getItemsPerPage() {
            return mItemsPerPage;
        }

        public int getStartIndex() {
            return mStartIndex;
        }
    }

    private T mSourceRequest;
    private int mResponseCode;
    private String mErrorMessage;
    private IxsanixApi mApi;
    /**
     * Fields without SerializedName map to underscore keys, so a field mItemCount would read
     * "m_item_count"; dates parse in year-month-day form.
     */
    private final Gson mGson = new GsonBuilder().setDateFormat("yyyy-MM-dd")
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();

    public IxsanixResponse(T request, IHttpResponse httpResponse) throws IOException {
        mApi = request.getApi();
        mSourceRequest = request;

        mResponseCode = httpResponse.getStatusCode();
        Log.d("Response Code: " + mResponseCode);

        String json = httpResponse.getResponseBody();
        Log.d("json : " + json);

        // The status is stored before this check because isSuccess reads it, and the error message
        // is set before parsing begins.
        if (!isSuccess()) {
            mErrorMessage = json;
        }

        // loadJson runs inside this constructor, before any subclass field initializers or
        // constructor body run, so it cannot rely on them.
        loadJson(json);
    }

    public boolean isSuccess() {
        // Integer division keeps the hundreds digit: 204 gives 2 and succeeds, while 302 gives 3
        // and 199 gives 1, and both fail.
        return mResponseCode / 100 == 2;
    }

    public T getSourceRequest() {
        return mSourceRequest;
    }

    /* package */IxsanixApi getApi() {
        return mApi;
    }

    /**
     * Get the object's HTTP response code.
     *
     * @return The response code of the request.
     */
    public int getResponseCode() {
        return mResponseCode;
    }

    /**
     * Get the object's error message.
     *
     * @return The error message of a bad request, or <code>null</code> if the request was a success.
     */
    public String getErrorMessage() {
        return mErrorMessage;
    }

    protected void setErrorMessage(String errorMesage) {
        mErrorMessage = errorMesage;
    }

    protected abstract void loadJson(String json);

    protected Gson getGson() {
        return mGson;
    }

    protected boolean isEntryEmpty(String json) {
        // Matches the exact text with no spaces, so a key written as "entry" : [ with spaces
        // counts as empty.
        return !json.contains("\"entry\":[") && !json.contains("\"entry\":{");
    }

    protected boolean isEntryList(String json) {
        // True only for the array form; a single entry object or no entry both give false.
        if (json.contains("\"entry\":[")) {
            return true;
        } else {
            return false;
        }
    }
}
