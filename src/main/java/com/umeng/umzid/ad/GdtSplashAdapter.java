/*
 * Maps each ad slot of AdProvider onto the GDT SDK wrappers. init runs the superclass setup, then
 * initializes GDTADManager with the application context and the key. Most slots load a GdtNativeAd
 * into the given root with the inherited activity and false, and the chapter multi slot alone
 * passes true. Splash goes to GdtSplashAd, and full-screen and rewarded video go to GdtVideoAd.
 */
package com.umeng.umzid.ad;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qq.e.comm.managers.GDTADManager;
import com.evveza.adreader.bean.ad.AdContent;

public class GdtSplashAdapter extends AdProvider {
    @Override
    public void init(Context context, Activity activity, String key) {
        super.init(context, activity, key);
        GDTADManager.getInstance().initWith(context.getApplicationContext(), key);
    }

    @Override
    public void loadNativeAd(AdContent ad, ViewGroup root) { GdtNativeAd.load(activity, root, ad, false); }

    @Override
    public void showSplashAdWithSkipView(Activity activity, AdContent ad, ViewGroup root, View view, boolean isLocalCache) { GdtSplashAd.load(activity, root, (TextView) view, ad, isLocalCache); }

    @Override
    public void showBannerAd(AdContent ad, ViewGroup root) { GdtNativeAd.load(activity, root, ad, false); }

    @Override
    public void showInfoFlowAd(AdContent ad, ViewGroup root) {  GdtNativeAd.load(activity, root, ad, false); }

    @Override
    public void showExitAd(AdContent ad, ViewGroup root) { GdtNativeAd.load(activity, root, ad, false); }

    @Override
    public void showDialogAd(AdContent ad, ViewGroup root) { GdtNativeAd.load(activity, root, ad, false); }

    @Override
    public void showChapterMultiAd(AdContent ad, ViewGroup root) { GdtNativeAd.load(activity, root, ad, true); }

    @Override
    public void showPopupAd(AdContent ad, ViewGroup root) { GdtNativeAd.load(activity, root, ad, false); }

    @Override
    public void showVideoAd(AdContent ad, ViewGroup root) {
        // Only video type 2 is loaded, with fixed arguments; for any other type the call has no
        // effect.
        if (ad.getVideoType() == 2) {
            new GdtVideoAd().load(activity, ad, "全屏视频", 1, "{}", true);
        }
    }

    @Override
    public void showDownloadAd(AdContent ad, ViewGroup root) { GdtNativeAd.load(activity, root, ad, false);  }

    @Override
    public void showChapterCoverAd(AdContent ad, ViewGroup root) { GdtNativeAd.load(activity, root, ad, false);  }

    @Override
    public void showChapterEndAd(AdContent ad, ViewGroup root) { GdtNativeAd.load(activity, root, ad, false);  }

    @Override
    public void showChapterInsertAd(AdContent ad, ViewGroup root) { GdtNativeAd.load(activity, root, ad, false);  }

    @Override
    public void showChapterBottomAd(AdContent ad, ViewGroup root) { GdtNativeAd.load(activity, root, ad, false); }

    @Override
    public void showRewardVideo(AdContent ad, ViewGroup root, String sdkAdId, int type, String ext, boolean showOnly) {
        // Unlike showVideoAd, passes the caller's id, type, ext and showOnly through unchanged and
        // does not check the video type.
        new GdtVideoAd().load(activity, ad, sdkAdId, type, ext, showOnly);
    }

    @Override
    public void showChapterTopAd(AdContent ad, ViewGroup root) { GdtNativeAd.load(activity, root, ad, false); }

    @Override
    public void showPageHintAd(AdContent ad, ViewGroup root) { GdtNativeAd.load(activity, root, ad, false); }
}
