/*
 * Bridge object for page scripts: the host fills in params and a CloseListener, and the page reads
 * the params or asks to be closed.
 */
package com.evveza.adreader.view.webview;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

/**
 * What a page's script may call, as window.android.*: close the page, read its parameters.
 */
public class JavascriptAction {

    public interface CloseListener {
        void onClose();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private CloseListener closeListener;
    /**
     * It starts as an empty JSON object, so a page that reads params before setParams still gets
     * valid JSON.
     */
    private String params = "{}";

    public void setCloseListener(CloseListener closeListener) {
        this.closeListener = closeListener;
    }

    public void setParams(String params) {
        this.params = params;
    }

    @JavascriptInterface
    public void close() {
        // Bridge calls arrive off the main thread, so the close is posted to the main looper
        // before the listener runs.
        handler.post(() -> {
            if (closeListener != null) {
                closeListener.onClose();
            }
        });
    }

    @JavascriptInterface
    public String getParams() {
        return params;
    }
}
