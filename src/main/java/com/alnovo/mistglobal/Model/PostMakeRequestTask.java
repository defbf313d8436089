package com.alnovo.mistglobal.Model;

import android.content.Context;

import com.alnovo.mistglobal.R;
import com.ixsanix.game.sdk.osapi.IxsanixApi;
import com.ixsanix.game.sdk.osapi.makeRequest.IxsanixMakeResponse;
import com.ixsanix.game.sdk.util.Log;

import java.util.HashMap;

public class PostMakeRequestTask extends ApiTask {

    /**
     * This task's own result, stored on the main thread and read on the caller's.
     */
    private volatile IxsanixMakeResponse result;

    public PostMakeRequestTask(Context context) {
        super(context);
    }

    @Override
    protected IxsanixMakeResponse doInBackground(Void... params) {
        try {
            HashMap<String, String> postData = new HashMap<String, String>();
            postData.put("key1","neko");
            postData.put("key2","inu");
            // Any exception, including a missing string resource, yields null instead of a
            // response.
            return IxsanixApi.getRequestApi().postMakeRequest(getContext().getString(R.string.auth_url), postData).execute();

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(IxsanixMakeResponse result) {
        Log.d("PostMakeRequestTestTask Finish");
        // A null result from a failed request is stored too.
        this.setResult(result);
    }

    private void setResult(IxsanixMakeResponse result) {
        this.result = result;
    }

    public String getResult() {
        // Waits a fixed time for the background request to finish
        try {
            Thread.sleep(15000);
        } catch (InterruptedException e) {

        }

        // Returns null if the request failed, the status was not 2xx, or it has not finished within
        // the wait.
        if (result != null && result.isSuccess()) {
            return result.getMake().getBody();
        }
        return null;
    }
}
