package com.alnovo.mistglobal.Model;

import android.content.Context;
import android.os.AsyncTask;

import com.ixsanix.game.sdk.osapi.makeRequest.IxsanixMakeResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Base for background API calls that yield a IxsanixMakeResponse. Subclasses supply doInBackground
 * and keep the context for resource lookups.
 */
public abstract class ApiTask extends AsyncTask<Void, Void, IxsanixMakeResponse> {
    private Context mContext;
    private List<String> logList = new ArrayList<String>();
    protected int mThemeColor = -1;

    public ApiTask(Context context) {
        mContext = context;
    }

    protected String getNextTitle() {
        return null;
    }

    @Override
    protected void onPostExecute(IxsanixMakeResponse result) {
        super.onPostExecute(result);
    }

    protected Context getContext() {
        return mContext;
    }

    protected void log(String s) {
        logList.add(s);
    }

    /**
     * By default there is no follow-up task; getNextTitle likewise returns null.
     */
    public boolean hasNext() {
        return false;
    }
}
