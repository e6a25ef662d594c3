/*
 * Opens a URL in CustomWebView under a title bar, configured entirely from the extras that the two
 * static starters write. onCreate applies an optional status bar colour and night mask. It also
 * passes the JSON params to the page's JavaScript action and lets that action finish the activity.
 * When no title was given, the page's own title is used once the page has loaded. Back steps
 * through the page history before it closes the screen, and onDestroy destroys the WebView.
 */
package com.evveza.adreader.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.evveza.adreader.R;
import com.evveza.adreader.activity.base.BaseActivity;
import com.evveza.adreader.util.AppUtils;
import com.evveza.adreader.view.webview.CustomWebView;

import java.util.Map;

/**
 * A web page with a title bar. The page may close it through the JS bridge; back goes back in the
 * page first.
 */
public class WebViewActivity extends BaseActivity {
    private static final String KEY_URL = "url", KEY_TAG = "tag", KEY_TITLE = "title", KEY_NIGHT = "night",
            KEY_STATUS_COLOR = "statusBarColor", KEY_PARAMS = "params";

    private CustomWebView webView;

    /**
     * Writes no night or params extras, so onCreate hides the mask and skips setParams.
     */
    public static void showAndSetStatusBarColor(Activity activity, String url, String tag, String title, String statusBarColor) {
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra(KEY_URL, url);
        intent.putExtra(KEY_TAG, tag);
        intent.putExtra(KEY_TITLE, title);
        intent.putExtra(KEY_STATUS_COLOR, statusBarColor);
        activity.startActivity(intent);
    }

    /**
     * A null params map is sent as "{}", so the page always gets a JSON object when it is started
     * this way.
     */
    public static void show(Activity activity, String url, String tag, String title, boolean night, String trace, Map<String, Object> params) {
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra(KEY_URL, url);
        intent.putExtra(KEY_TAG, tag);
        intent.putExtra(KEY_TITLE, title);
        intent.putExtra(KEY_NIGHT, night);
        intent.putExtra(KEY_PARAMS, params == null ? "{}" : AppUtils.toJson(params));
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        Intent intent = getIntent();
        String color = intent.getStringExtra(KEY_STATUS_COLOR);
        if (!TextUtils.isEmpty(color)) {
            // The extra is a hex colour without its leading #, for example "FFFFFF" becomes
            // "#FFFFFF"; parseColor throws on a malformed value.
            getWindow().setStatusBarColor(Color.parseColor("#" + color));
        }
        ((TextView) findViewById(R.id.web_title)).setText(intent.getStringExtra(KEY_TITLE));
        findViewById(R.id.web_back).setOnClickListener(v -> onBackPressed());
        // The mask is shown only when the night extra is true, and hidden when the extra is
        // absent.
        findViewById(R.id.web_mask).setVisibility(intent.getBooleanExtra(KEY_NIGHT, false) ? View.VISIBLE : View.GONE);
        webView = findViewById(R.id.web_view);
        if (intent.getStringExtra(KEY_PARAMS) != null) {
            webView.getJavascriptAction().setParams(intent.getStringExtra(KEY_PARAMS));
        }
        webView.getJavascriptAction().setCloseListener(this::finish);
        webView.setWebViewListener(new CustomWebView.WebViewListener() {
            @Override
            public void onPageFinished(String url, boolean canGoBack) {
                // The title extra is checked again when the page finishes, so a title that was
                // passed in is never replaced by the page's title.
                if (TextUtils.isEmpty(intent.getStringExtra(KEY_TITLE))) {
                    ((TextView) findViewById(R.id.web_title)).setText(webView.getTitle());
                }
            }

            @Override
            public void onWebViewProgressChanged(int newProgress) {
            }
        });
        webView.loadUrl(intent.getStringExtra(KEY_URL));
    }

    @Override
    public void onBackPressed() {
        // Steps back in the page history first; back closes the screen only when there is no page
        // history left.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed here, before the activity itself is torn down.
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
