/*
 * One native feed ad: text and image fields and a tag, load and load state, binding the ad to a
 * view with its clickable views and a NativeADListener, attach and resume around an Activity, and
 * release and recycled state, added to the video calls of NativeMediaAdData.
 */
package com.ellaza.ads.client;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ellaza.ads.c.AdLoadListener;
import com.ellaza.ads.c.NativeMediaAdData;

import java.util.List;

/**
 * 一条原生信息流广告
 */
public interface NativeADData extends NativeMediaAdData {
    int getDataSource();

    void attach(Activity activity);

    void resume();

    View bindView(View view, ViewGroup.LayoutParams layoutParams, FrameLayout.LayoutParams layoutParams2, List<View> clickableViews, NativeADListener listener);

    View bindView(View view, ViewGroup.LayoutParams layoutParams, FrameLayout.LayoutParams layoutParams2, List<View> clickableViews, View extraView, NativeADListener listener);

    String getDesc();

    String getIconUrl();

    List<String> getImageList();

    String getImageUrl();

    String getTitle();

    <T> T getTag();

    boolean isAppAd();

    boolean isLoaded();

    boolean load(AdLoadListener listener);

    boolean release();

    boolean isRecycled();
}
