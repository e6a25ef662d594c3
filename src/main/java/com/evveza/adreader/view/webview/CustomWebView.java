/*
 * WebView set up once in its constructor: scripts and DOM storage on, its own JavascriptAction
 * registered for page scripts, and page-finish and progress events forwarded to a single
 * WebViewListener. The host sets the listener and uses getJavascriptAction to give the page its
 * close handler and parameters.
 */
package com.evveza.adreader.view.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The app's web view: scripts on, the JS bridge as window.android, page and progress reported to
 * its listener.
 */
public class CustomWebView extends WebView {

    public interface WebViewListener {
        void onPageFinished(String url, boolean canGoBack);

        void onWebViewProgressChanged(int newProgress);
    }

    private final JavascriptAction javascriptAction = new JavascriptAction();
    private WebViewListener webViewListener;

    public CustomWebView(Context context) {
        // Passes null attributes along, so views built in code get the same setup.
        this(context, null);
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Page scripts can reach only the @JavascriptInterface methods of this object.
        addJavascriptInterface(javascriptAction, "android");
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Events that arrive before a listener is set are dropped, not queued.
                if (webViewListener != null) {
                    // canGoBack is read from the view at the moment the page finishes and passed
                    // along with the URL.
                    webViewListener.onPageFinished(url, view.canGoBack());
                }
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (webViewListener != null) {
                    // newProgress runs from 0 to 100, as the WebChromeClient reports it.
                    webViewListener.onWebViewProgressChanged(newProgress);
                }
            }
        });
    }

    public void setWebViewListener(WebViewListener webViewListener) {
        this.webViewListener = webViewListener;
    }

    public JavascriptAction getJavascriptAction() {
        // This is the same instance registered under android, so settings made on it reach the
        // page.
        return javascriptAction;
    }
}
