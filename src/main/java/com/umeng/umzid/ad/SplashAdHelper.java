/*
 * Shows a splash ad through AdViewManager and passes ad events on to an AdCallback.
 * inflateSkipLayout sets adContainer, which onRequestAd and showAdContent use, so it has to run
 * first. bindNativeAd only records the latest AdContent for the countdown to close. Once a message
 * reaches countdownHandler, it redraws the skip label every second and closes the ad when the
 * count hits zero.
 */
package com.umeng.umzid.ad;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evveza.adreader.bean.ad.AdContent;
import com.yymfxsdqcpa.R;

/**
 * 倒计时显示跳过文字并高亮秒数，倒计时结束后关闭广告
 */
public class SplashAdHelper extends AdRender {
   private AdContent adContent;
   private AdCallback listener;
   private ViewGroup adContainer;
   private View splashView;
   private TextView skipText;//跳过广告按钮
   private int countdown = 5;
 
   public SplashAdHelper(AdCallback listener) {
      super(1);
      this.listener = listener;
   }

   /**
    * The no-argument Handler binds to the Looper of the thread that constructs the helper, so the
    * countdown runs on that thread.
    */
   @SuppressLint("HandlerLeak") private Handler countdownHandler = new Handler() {
      @Override
      public void handleMessage(Message msg) {
         super.handleMessage(msg);
         // Starting from 5, five messages show 5 down to 1, then the sixth finds 0 and closes the
         // ad instead of rescheduling.
         if (countdown <= 0) {
            AdManager.getInstance().onAdClosed(adContent);
            return;
         }
         if (skipText != null) {
            String text = countdown + "s | 跳过";
            SpannableString spannableString = new SpannableString(text);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#FFFFFF"));
            // The span covers only index 0, the first digit of the count.
            spannableString.setSpan(colorSpan, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            skipText.setText(spannableString);
         }
         //延时1秒倒计时
         countdown --;
         countdownHandler.sendEmptyMessageDelayed(1, 1000);
      }
   };

   @Override
   public void onAdShow(AdContent ad, ViewGroup container, View adView) {
      listener.showed(ad);
   }

   @Override
   public void onRequestAd(AdContent ad) {
      // Clears the old ad views first; adContainer is null here unless inflateSkipLayout ran.
      adContainer.removeAllViews();
      showAdContent(ad, null);
   }

   @Override
   public void onAdClick() {
      listener.adClick();
   }

   @Override
   public void onAdClose(AdContent ad) {
      listener.closed();
   }

   protected void showAdContent(AdContent ad, View skipView){
      AdViewManager.getInstance().showNativeAd(ad, adContainer, skipView, false);
   }

   public void inflateSkipLayout(ViewGroup skipLayout) {
      this.adContainer = skipLayout;
      splashView = LayoutInflater.from(skipLayout.getContext()).inflate(R.layout.ad_splash_mix, null, false);
   }

   public void showAd(Activity activity, ViewGroup container, View skipView) {
      AdViewManager.getInstance().setActivity(activity);
      AdViewManager.getInstance().showNativeAd(null, container, skipView, false);
   }

   @Override
   public View[] bindNativeAd(AdContent ad, ViewGroup container, AdEcpmLevel ecpmLevel) {
      //新数据保存
      adContent = ad;
      return null;
   }
}
