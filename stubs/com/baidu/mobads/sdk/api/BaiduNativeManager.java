// Stand-in for the Baidu ad SDK (not served by any registry): loads plain feed / portrait ads (a title and a placeholder
// image URL) for a place id, or answers no ad when the place id is empty. A place id starting with "app" serves
// app-download ads. Results arrive on the main thread.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.Collections;
import java.util.List;

public class BaiduNativeManager {
    private final String placeId;

    public BaiduNativeManager(Context context, String placeId, boolean isCacheVideo, int timeout) {
        this.placeId = placeId;
    }

    public void setCacheVideoOnlyWifi(boolean onlyWifi) {
    }

    public void loadFeedAd(RequestParameters parameters, final FeedAdListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(placeId)) {
                    listener.onNoAd(3040, "no ad");
                    return;
                }
                List<NativeResponse> list = Collections.<NativeResponse>singletonList(new XAdNativeResponse(placeId + " ad", placeId.startsWith("app")));
                listener.onNativeLoad(list);
            }
        });
    }

    public void loadPortraitVideoAd(RequestParameters parameters, PortraitVideoAdListener listener) {
        loadFeedAd(parameters, listener);
    }

    public interface FeedAdListener {
        void onNativeLoad(List<NativeResponse> list);

        void onNativeFail(int code, String msg);

        void onNoAd(int code, String msg);

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();

        void onLpClosed();
    }

    public interface PortraitVideoAdListener extends FeedAdListener {
        void onAdClick();
    }
}
