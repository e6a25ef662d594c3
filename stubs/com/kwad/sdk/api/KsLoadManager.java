// Stand-in for the Kuaishou ad SDK (not served by any registry): loads plain draw / native ads (an app name, a
// description and a placeholder image URL), or answers no ad for pos id 0. Results arrive on the main thread.
package com.kwad.sdk.api;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class KsLoadManager {
    public void loadDrawAd(final KsScene scene, final DrawAdListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (scene.posId == 0) {
                    listener.onError(40003, "no ad");
                    return;
                }
                List<KsDrawAd> list = new ArrayList<>();
                // Always fills adNum ads with no server request, where the Kuaishou SDK asks its
                // server and may return fewer.
                for (int i = 0; i < scene.adNum; i++) {
                    list.add(new KsDrawAd(scene.posId + " draw ad"));
                }
                listener.onDrawAdLoad(list);
            }
        });
    }

    public void loadNativeAd(final KsScene scene, final NativeAdListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (scene.posId == 0) {
                    listener.onError(40003, "no ad");
                    return;
                }
                List<KsNativeAd> list = new ArrayList<>();
                for (int i = 0; i < scene.adNum; i++) {
                    list.add(new KsNativeAd(scene.posId + " ad"));
                }
                listener.onNativeAdLoad(list);
            }
        });
    }

    public interface DrawAdListener {
        void onError(int code, String msg);

        void onDrawAdLoad(List<KsDrawAd> list);
    }

    public interface NativeAdListener {
        void onError(int code, String msg);

        void onNativeAdLoad(List<KsNativeAd> list);
    }
}
