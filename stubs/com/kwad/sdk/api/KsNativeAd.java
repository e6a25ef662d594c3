// Stand-in for the Kuaishou ad SDK (not served by any registry): a plain picture ad (material type 2). Registered views
// report a click when tapped; the show is reported (posted on the main thread) at registration.
package com.kwad.sdk.api;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.Collections;
import java.util.List;

public class KsNativeAd {
    private static final String IMAGE = "http://127.0.0.1:9/placeholder.png";
    private final String title;

    KsNativeAd(String title) {
        this.title = title;
    }

    public void registerViewForInteraction(ViewGroup root, List<View> views, final AdInteractionListener listener) {
        for (View v : views) {
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onAdClicked(view, KsNativeAd.this);
                }
            });
        }
        // The show is reported once right after registration whether or not the views are on
        // screen, whereas the Kuaishou SDK reports it when the ad is actually exposed.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdShow(KsNativeAd.this);
            }
        });
    }

    public String getAppName() {
        return title;
    }

    public String getAdDescription() {
        return title;
    }

    public String getActionDescription() {
        return "立即下载";
    }

    public String getAppIconUrl() {
        return IMAGE;
    }

    public int getMaterialType() {
        return 2;
    }

    public View getVideoView(Context context, KsAdVideoPlayConfig config) {
        return new FrameLayout(context);
    }

    public KsImage getVideoCoverImage() {
        return null;
    }

    public List<KsImage> getImageList() {
        return Collections.singletonList(new KsImage(IMAGE, 1280, 720));
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, KsNativeAd ad);

        void onAdShow(KsNativeAd ad);

        boolean handleDownloadDialog(DialogInterface.OnClickListener listener);
    }
}
