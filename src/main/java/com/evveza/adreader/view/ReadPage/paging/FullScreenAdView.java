/*
 * Shows the full-screen ad page: a layout holding a "next" button, an ad container and a coins
 * text. init() wires "next" to the listener and passes the ad content list for site 28 to
 * onAdConfig(). startShow() makes the page visible and asks AdManager2 to fill the container once
 * per showing. stopShow(), close() and release() clear the showing flag, and only close() hides
 * the view.
 */
package com.evveza.adreader.view.ReadPage.paging;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.umzid.ad.AdManager2;
import com.umeng.umzid.ad.bv;
import com.evveza.adreader.R;
import com.evveza.adreader.bean.ad.AdContent;
import com.evveza.adreader.bean.ad.AdContentList;

/**
 * The full-screen ad page (ad site 28) put between chapters. Its config (interval, daily cap,
 * first chapter) goes to the page loader; "next" flips on.
 */
public class FullScreenAdView extends RelativeLayout {
    private static final int AD_SITE = 28;
    private FullScreenListener listener;
    private boolean showing;
    private int maxCoins;

    public FullScreenAdView(Context context) {
        super(context);
    }

    public FullScreenAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFullScreenListener(FullScreenListener listener) {
        this.listener = listener;
    }

    /**
     * Call after the child views exist and after setFullScreenListener(): without a listener the
     * ad config is read but never delivered.
     */
    public void init() {
        findViewById(R.id.full_screen_next).setOnClickListener(v -> {
            if (listener != null) {
                listener.onNextPage();
            }
        });
        AdContentList adContentList = bv.getAdContentList(getContext(), AD_SITE);
        if (listener != null) {
            listener.onAdConfig(adContentList);
        }
    }

    public void startShow() {
        // A second startShow() during the same showing does not fetch another ad.
        if (showing) {
            return;
        }
        showing = true;
        setVisibility(View.VISIBLE);
        AdManager2.getInstance().fetchAdForGroup(findViewById(R.id.full_screen_ad_container));
    }

    public void stopShow() {
        showing = false;
    }

    public void close() {
        stopShow();
        setVisibility(View.GONE);
    }

    public void setFullScreenMaxCoins(int coins) {
        maxCoins = coins;
        TextView coinsView = findViewById(R.id.full_screen_coins);
        // A value of 0 or less clears the text instead of offering coins.
        coinsView.setText(coins > 0 ? "看完视频最高得" + coins + "金币" : "");
    }

    public void release() {
        showing = false;
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void setTheme(int textColor, int bgColor, boolean isNight, boolean isParchment) {
        setBackgroundColor(bgColor);
        ((TextView) findViewById(R.id.full_screen_coins)).setTextColor(textColor);
    }

    public boolean isShowing() {
        // Based on visibility, not on the showing flag: after stopShow() alone the view still
        // counts as showing.
        return getVisibility() == View.VISIBLE;
    }

    public interface FullScreenListener {
        void onNextPage();

        void onAdConfig(AdContentList adContentList);

        boolean isCurrentPage();

        void onVideoCompleted(Context context, AdContent adContent);
    }
}
