/*
 * Shows a page's full-screen view by replacing the activity's whole content with a black,
 * full-size container, then restores the earlier layout when the page leaves full screen.
 * onShowCustomView saves the focused view and the layout root before the swap, and
 * onHideCustomView uses those saved views, so the two calls must alternate.
 */
package com.alnovo.mistglobal.WebClient;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;

import com.alnovo.mistglobal.WebActivity;

public class PreWebChromeClient extends WebChromeClient {
    private View customView;
    private FrameLayout customViewContainer;
    private WebChromeClient.CustomViewCallback customViewCallback;
    private View contentView;
    private View layoutView;
    private WebActivity _activity = null;

    public PreWebChromeClient(WebActivity activity) {
        _activity = activity;
    }

    @Override
    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {

        // A non-null customView means a full-screen view is already showing, so a second request
        // is declined at once by reporting it hidden.
        if (customView != null) {
            callback.onCustomViewHidden();
            return;
        }

        if (_activity != null) {
            // With no activity or no focused view there is nothing to hide and later restore, so
            // the request falls through and is declined below.
            if (_activity.getCurrentFocus() != null) {
                // デフォルト状態のViewを取得
                contentView = _activity.getCurrentFocus();
                contentView.setVisibility(View.GONE);

                // フルスクリーンViewの親View生成
                customViewContainer = new FrameLayout(_activity);
                FrameLayout.LayoutParams layoutParameters = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                customViewContainer.setLayoutParams(layoutParameters);
                customViewContainer.setBackgroundResource(android.R.color.black);

                // フルスクリーンView
                view.setLayoutParams(layoutParameters);
                customViewContainer.addView(view);

                // Set only after the container is built, so customView also serves as the showing
                // flag checked above and in onHideCustomView.
                customView = view;
                customViewCallback = callback;

                customViewContainer.setVisibility(View.VISIBLE);

                // This replaces the whole activity content, so the layout stays off screen until
                // onHideCustomView puts it back.
                layoutView = ((ViewGroup) _activity.findViewById(android.R.id.content)).getChildAt(0);
                _activity.setContentView(customViewContainer);

                return;
            }
        }

        callback.onCustomViewHidden();
    }

    @Override
    public void onHideCustomView() {
        if (customView == null)
            return;

        customView.setVisibility(View.GONE);
        customViewContainer.removeView(customView);
        customView = null;
        customViewContainer.setVisibility(View.GONE);
        customViewCallback.onCustomViewHidden();

        contentView.setVisibility(View.VISIBLE);
        // A view can have only one parent, so the saved layout root is detached before it becomes
        // the content again.
        ViewGroup contentParent = (ViewGroup) layoutView.getParent();
        if (contentParent != null)
            contentParent.removeView(layoutView);

        _activity.setContentView(layoutView);
    }
}
