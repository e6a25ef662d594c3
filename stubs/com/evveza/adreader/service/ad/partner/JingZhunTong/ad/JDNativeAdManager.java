// Stand-in for the JD (jingzhuntong) ad exchange client (not served by any registry): loads a plain feed ad (a title and a
// placeholder image URL) for a place id, or answers no ad when the place id is empty; counts shows and clicks.
// Results arrive on the main thread.
package com.evveza.adreader.service.ad.partner.JingZhunTong.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class JDNativeAdManager {
    private final String placeId;
    public int shows;
    public int clicks;

    public JDNativeAdManager(Context context, String appKey, String placeId) {
        this.placeId = placeId;
    }

    public void loadFeedAd(int width, int height, final FeedAdListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(placeId)) {
                    listener.onAdFail(204, "no ad");
                    return;
                }
                NativeResponseBean.SeatbidBean.BidBean.AdmBean.ItemsBean item = new NativeResponseBean.SeatbidBean.BidBean.AdmBean.ItemsBean();
                item.title = placeId + " ad";
                item.desc = placeId + " ad";
                item.mediaStyle = "1";
                item.img = "http://127.0.0.1:9/placeholder.png";
                listener.onNativeAdLoad(item);
            }
        });
    }

    public void adShow(NativeResponseBean.SeatbidBean.BidBean.AdmBean.ItemsBean item) {
        shows++;
    }

    public void adClick(NativeResponseBean.SeatbidBean.BidBean.AdmBean.ItemsBean item) {
        clicks++;
    }

    public interface FeedAdListener {
        void onAdFail(int code, String msg);

        void onNativeAdLoad(NativeResponseBean.SeatbidBean.BidBean.AdmBean.ItemsBean item);
    }
}
