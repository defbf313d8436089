/*
 * Prefixes the end point string resource to routes that start with a slash; that string is read
 * once, on first use of the class, from the current activity, so one must already be set.
 */
package com.alnovo.mistglobal.Util;

import com.alnovo.mistglobal.R;
import com.alnovo.mistglobal.WebView.DmmWebViewSdk;

public class UrlParser {

    private static final String endPoint = DmmWebViewSdk.getCurrentActivity().getResources().getString(R.string.end_point);

    public static String getApiRoute(String route) {

        String path = "";

        // Example: "/user" gives the end point followed by "/user", while "user" leaves the empty
        // string.
        if (route.indexOf('/') == 0)
            path = endPoint.concat(route);

        return path;
    }
}
