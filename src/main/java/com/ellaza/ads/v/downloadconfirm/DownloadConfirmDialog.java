/*
 * Builds the download confirm dialog and wires its close button, download button, back key, page
 * load and dismissal to small listener classes. Those listeners share state with the dialog
 * through its package-private flags and views. The button and key handlers set a flag before
 * dismissing, and the dismiss handler reads the flags to decide whether to report a touch outside.
 * loadAndShow is the entry point, and onStart sizes the window.
 */
package com.ellaza.ads.v.downloadconfirm;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.analytics.R;
import com.ellaza.ads.client.AdClientContext;
import com.ellaza.ads.v.widget.ProgressWebView;

/**
 * Dialog that shows a web page and asks the user to confirm or cancel a download. Every way of
 * closing it is reported through its listener.
 */
public final class DownloadConfirmDialog extends Dialog {
    /**
     * Read from the context once, in the constructor; later rotation does not change it.
     */
    private int orientation;
    private View downloadButton;
    TextView loadingView;
    ProgressWebView webView;
    /**
     * Set by the close, download and back-key handlers just before they dismiss, so
     * DialogDismissListener can tell those closes from an outside touch.
     */
    boolean closeClicked;
    boolean downloadClicked;
    boolean backKeyPressed;
    private ConfirmDialogListener listener;

    public DownloadConfirmDialog(Context context, ConfirmDialogListener listener) {
        super(context, R.style.kdsdk_fullscreendiog);
        this.listener = listener;
        orientation = context.getResources().getConfiguration().orientation;

        // 无标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // An outside touch dismisses the dialog with none of the flags set, and the dismiss
        // listener reports that as onTouchOutside.
        setCanceledOnTouchOutside(true);
        View root = LayoutInflater.from(getContext()).inflate(R.layout.kdsdk_dl_dialog, null);
        setContentView(root);

        View close = root.findViewById(R.id.stt_sdk_close_view);
        downloadButton = root.findViewById(R.id.stt_sdkbtn_down);
        webView = root.findViewById(R.id.stt_sdk_apk_webview);
        loadingView = root.findViewById(R.id.stt_sdkwebview_loading);

        close.setOnClickListener(new CloseClickListener(this, listener));
        downloadButton.setOnClickListener(new DownloadClickListener(this, listener));

        webView.setPageLoadListener(new WebPageLoadListener(this));

        setOnKeyListener(new DialogKeyListener(this, listener));

        setOnDismissListener(new DialogDismissListener(this, listener));
    }

    @Override
    protected final void onStart() {
        int h = AdClientContext.displayHeight;
        int w = AdClientContext.displayWidth;
        Window win = getWindow();
        win.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams wmlp = win.getAttributes();
        // In portrait, the dialog fills the width and takes 60% of the app-wide display height at
        // the bottom, for example 1200 px of 2000. In landscape, it takes half the width on the
        // right, for example 1200 px of 2400, at full height. Any other orientation keeps the
        // default size, though the dim below still applies.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
            wmlp.height = (int) (0.6D * h);
            wmlp.gravity = Gravity.BOTTOM;
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            wmlp.width = (int) (0.5D * w);
            wmlp.height = WindowManager.LayoutParams.MATCH_PARENT;
            wmlp.gravity = Gravity.RIGHT;
        }

        wmlp.dimAmount = 0.5F;
        win.setAttributes(wmlp);
    }

    public final void loadAndShow(String url) {
        try {
            // The page starts loading before show(). If either call throws, the web view is
            // destroyed, the field is cleared and the request is closed through the listener.
            webView.loadUrl(url);
            show();
        } catch (Exception thr) {
            thr.printStackTrace();
            if (webView != null) {
                webView.removeAllViews();
                webView.destroy();
                webView = null;
            }
            listener.onPerformClose();
        }
    }

    public interface ConfirmDialogListener {
        void onPerformDownload();
        void onTouchOutside();

        void onPerformClose();
        void onBackKey();
    }
}
