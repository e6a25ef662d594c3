// Stand-in for the Baidu ad SDK (not served by any registry): a plain picture ad. A registered view reports its exposure
// (posted on the main thread) and a click on it; handleClick reports the click, and for an app-download ad asked
// with the download dialog it shows the SDK's download confirm (nothing is downloaded on this host).
package com.baidu.mobads.sdk.api;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.Arrays;
import java.util.List;

public class XAdNativeResponse implements NativeResponse {
    private static final String IMAGE = "http://127.0.0.1:9/placeholder.png";
    private final String title;
    private final boolean appAd;
    private AdInteractionListener listener;

    XAdNativeResponse(String title, boolean appAd) {
        this.title = title;
        this.appAd = appAd;
    }

    @Override
    public void registerViewForInteraction(View view, final AdInteractionListener listener) {
        this.listener = listener;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleClick(v, false);
            }
        });
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onADExposed();
            }
        });
    }

    @Override
    public void recordImpression(View view) {
    }

    @Override
    public boolean isNeedDownloadApp() {
        return appAd;
    }

    @Override
    public void handleClick(View view, boolean useDownloadDialog) {
        if (listener != null) {
            listener.onAdClick();
        }
        if (appAd && useDownloadDialog) {
            new AlertDialog.Builder(view.getContext()).setTitle(title).setMessage("下载应用？")
                    .setPositiveButton("下载", null).setNegativeButton("取消", null).show();
        }
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getDesc() {
        return title;
    }

    @Override
    public String getBrandName() {
        return "";
    }

    @Override
    public String getIconUrl() {
        return IMAGE;
    }

    @Override
    public String getImageUrl() {
        return IMAGE;
    }

    @Override
    public List<String> getMultiPicUrls() {
        return Arrays.asList(IMAGE, IMAGE, IMAGE);
    }

    @Override
    public MaterialType getMaterialType() {
        return MaterialType.NORMAL;
    }

    @Override
    public int getMainPicWidth() {
        return 1280;
    }

    @Override
    public int getMainPicHeight() {
        return 720;
    }
}
