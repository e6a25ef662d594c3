/*
 * A WebView that installs its own WebViewClient when it is constructed, and calls the registered
 * PageLoadListener's hideLoading each time a page finishes loading.
 */
package com.ellaza.ads.v.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 加载完成时通知隐藏加载提示的WebView
 */
public class ProgressWebView extends WebView {
    /**
     * Null until setPageLoadListener is called, and onPageFinished does nothing until then.
     */
    private PageLoadListener pageLoadListener;

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Any later setWebViewClient call would replace this client, and hideLoading would then
        // stop being called.
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                if (pageLoadListener != null) {
                    pageLoadListener.hideLoading();
                }
            }
        });
    }

    public void setPageLoadListener(PageLoadListener listener) {
        this.pageLoadListener = listener;
    }

    public interface PageLoadListener {
        void hideLoading();
    }
}
