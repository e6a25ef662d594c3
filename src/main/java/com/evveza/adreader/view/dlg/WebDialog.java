/*
 * Shows a web page in a dialog: newInstance stores the URL in the arguments, and onViewCreated
 * reads it, makes the CustomWebView transparent, and loads it. The page can close the dialog
 * through the web view's JavaScript action, whose close listener calls dismiss. Back press closes
 * the dialog, outside touches do not.
 */
package com.evveza.adreader.view.dlg;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.umeng.umzid.ad.BaseDialogFragment;
import com.evveza.adreader.R;
import com.evveza.adreader.view.webview.CustomWebView;

public class WebDialog extends BaseDialogFragment {

    //~ Methods

    public static WebDialog newInstance(String url) {
        // The URL is the only argument, and the key literal must match the one read in
        // onViewCreated.
        Bundle bundle = new Bundle();
        bundle.putString("DIALOG_WEB_URL", url);
        WebDialog frag = new WebDialog();
        frag.setArguments(bundle);
        return frag;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.setCancelable(true);
        // Back press cancels, but an outside touch does not, so a tap beside the page is ignored.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.module_dialog_app_web, container, false);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        // Stays empty when there are no arguments, which leads to the dismiss request below.
        String url = "";
        if (bundle != null) {
            url = bundle.getString("DIALOG_WEB_URL");
        }
        if (TextUtils.isEmpty(url)) {
            // An empty or missing URL requests dismissal of the dialog.
            this.dismiss();
        }
        CustomWebView webView = view.findViewById(R.id.dialog_app_web);
//        固定该用法
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
//        固定用法
        webView.setBackgroundColor(Color.TRANSPARENT);
        // After setBackgroundColor the background is a colour drawable, and alpha 0 makes it fully
        // transparent so only the page content is drawn.
        webView.getBackground().setAlpha(0);
        // Both callbacks are empty, so page load and progress events have no effect on the dialog.
        webView.setWebViewListener(new CustomWebView.WebViewListener() {
            @Override
            public void onPageFinished(String url, boolean canGoBack) {

            }

            @Override
            public void onWebViewProgressChanged(int newProgress) {

            }
        });
        //关闭可以处理JS
        webView.getJavascriptAction().setCloseListener(() -> {
            // Lets the loaded page close the dialog through the web view's JavaScript action.
            dismiss();
        });
        webView.loadUrl(url);
    }
}
