/*
 * Builds its own views in code, a price line above a buy button on a dark backdrop. It is
 * clickable, so taps do not reach the views underneath. setData decides visibility from the
 * chapter's pay info. buy works only when the context is an Activity that is also a
 * RechargePage.BuyListener.
 */
package com.evveza.adreader.view.ReadPage.paging;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.umzid.ad.RechargePage;
import com.evveza.adreader.service.api.ChapterApi;

/**
 * Paywall of the listening screen: shown for a chapter with pay info, hidden otherwise. The buy
 * button opens the reader's purchase page; the hosting activity (a RechargePage.BuyListener) hears
 * of the purchase.
 */
public class SpeechPayingView extends LinearLayout {
    private final TextView priceText;
    private ReaderChapter chapter;

    public SpeechPayingView(Context context) {
        this(context, null);
    }

    public SpeechPayingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.parseColor("#F03B3B3B"));
        setClickable(true);
        priceText = new TextView(context);
        priceText.setTextColor(Color.WHITE);
        addView(priceText);
        TextView buyButton = new TextView(context);
        buyButton.setText("购买本章");
        buyButton.setTextColor(Color.WHITE);
        buyButton.setPadding(40, 20, 40, 20);
        buyButton.setOnClickListener(v -> buy());
        addView(buyButton);
    }

    public void setData(ReaderChapter chapter) {
        this.chapter = chapter;
        // Passing null hides the paywall and also makes buy do nothing, because the stored chapter
        // is null.
        if (chapter == null || chapter.getPayInfo() == null) {
            setVisibility(View.GONE);
            return;
        }
        priceText.setText("本章需付费：" + chapter.getPayInfo().getPrice() + "，余额：" + chapter.getPayInfo().getBalance());
        setVisibility(View.VISIBLE);
    }

    private void buy() {
        // Both type checks are needed because the context is passed on both as the activity and as
        // the listener that receives the purchase result.
        if (chapter == null || !(getContext() instanceof Activity) || !(getContext() instanceof RechargePage.BuyListener)) {
            return;
        }
        // The request carries the chapter's book id and chapter id, for example book 1000 and
        // chapter 1005, so the opened page refers to that chapter.
        String url = "https://api.bookapp.example/h5/ucenter/privilegeAd?recharge_and_buy=1&YYFullScreen=1&book_id="
                + chapter.getBookId() + "&chapter_id=" + chapter.getChapterId();
        ChapterApi.instance().startRechargeWebView((Activity) getContext(), 2, "购买章节", url, (RechargePage.BuyListener) getContext());
    }
}
