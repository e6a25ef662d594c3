/*
 * Builds, queues, lays out and times the ads shown between reading pages, inside a root view and
 * container handed over by init. Ad data reaches buildAdView through requestAd, bindNativeAd or
 * buildViewHolder; each call inflates an AdItem and puts it at the front of the pending list.
 * selectAdForPage takes the oldest pending item in state 1, sizes it and makes it the one child of
 * the container as currentAd. A main-thread Handler ticks the "continue reading" countdown, and
 * onPause and onResume carry the unused time across in pauseRemain and showStartTime. init must
 * run first, because rootView and adContainer are used without null checks.
 */
package com.umeng.umzid.ad;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;
import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.bean.ad.AdContent;
import com.evveza.adreader.bean.read.ChapterAdsCfg;
import com.evveza.adreader.bean.read.CoinVipCfgBean;
import com.evveza.adreader.service.ad.removeDlg.AdRemoveCoverView;
import com.evveza.adreader.util.AppUtils;
import com.evveza.adreader.util.ReaderUtils;
import com.evveza.adreader.util.ThemeColors;
import com.evveza.adreader.view.RewardTipView;
import com.yymfxsdqcpa.R;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Ad renderer for the reading page. It caches theme settings so that items built later match the
 * page, and it keeps a pool of ad levels so a cached higher-value ad can be shown in place of an
 * incoming one.
 */
public class ReadPageAdView2 extends AdRender {
    /**
     * Reward settings read by onCloseClick. convertStatus 0 selects the first-time amounts and any
     * other value selects the normal amounts.
     */
    private CoinVipCfgBean coinVipCfg;
    /**
     * Copied from the last content passed to bindNativeAd or buildViewHolder. selectAdForPage
     * treats 1 as a top-anchored layout and any other value as centered.
     */
    private int adPosition;
    /**
     * Callback given to every remove cover that onCloseClick opens, with code 15.
     */
    private AdRemoveCoverView.RemoveAdCallback removeListener;
    private ChapterAdsCfg chapterAdsCfg;
    /**
     * The ad_container_page view inside rootView. It holds at most the current item's view after
     * selectAdForPage.
     */
    private volatile ViewGroup adContainer;
    /**
     * Pending items, newest at index 0, since buildAdView inserts there. clearAds empties the
     * list, and selectAdForPage removes each item it places.
     */
    private volatile List<AdItem> ads;
    /**
     * Holds the earliest time at which the next reward-tip click is accepted, set 2000 ms ahead on
     * each accepted click. It is not the time of the last click.
     */
    private long lastClickTime;
    /**
     * Milliseconds left of the current ad's pause when a pause interrupted it. 0 means nothing
     * saved, and the countdown then uses the content's full pause time.
     */
    private long pauseRemain;
    private View.OnClickListener clickListener;
    /**
     * Set by onPause and cleared when an ad is selected or shown. onPause uses it to tell a first
     * pause from a repeated one.
     */
    private boolean paused;
    /**
     * Looked up by selectAdForPage. Until then it is null, so countdown messages do nothing.
     */
    private TextView countdownText;
    /**
     * Theme values stored by applyPadding and reused by createAdItem, so new items take the
     * current theme.
     */
    private int leftPadding;
    private int bgColor;
    private int textColor;
    private int bottomPadding;
    private boolean nightMode;
    private boolean parchmentMode;
    private volatile ViewGroup rootView;
    /**
     * Time the current countdown period began. Set when an ad is shown or resumed, and reset to 0
     * on selection.
     */
    private long showStartTime;
    private AdTimer adTimer;
    /**
     * Item now placed in adContainer. Its state is 2 after showCurrentAd and 3 after clearAds.
     */
    private volatile AdItem currentAd;
    /**
     * Display time copied from the last built content. It stays -1 until buildAdView runs, and
     * showCurrentAd does nothing unless it is positive.
     */
    private int adTime = -1;
    private AdPool adPool = new AdPool(10);
    /**
     * 1 after clearAds, 2 and 3 set from outside. selectAdForPage places nothing while it is 3.
     */
    private int pageStatus;
    private boolean chapterFlag = false;
    /**
     * Page range passed to loadAd or loadAdWithConfig. requestAd uses the span end - start, and
     * selectAdForPage measures page offsets from start.
     */
    private int startOffset = 0;
    private int endOffset = 0;
    /**
     * Handler bound to the looper of the constructing thread, which also runs every UI update
     * here. What 2 is a countdown tick, what 1 only marks the request throttle window, and what 32
     * asks the current item's controller to attach its view.
     */
    @SuppressLint({"HandlerLeak"}) private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 32) {
                try {
                    // A null currentAd throws here, and the catch below absorbs it.
                    if (ReadPageAdView2.this.currentAd.listener != null) {
                        ReadPageAdView2.this.currentAd.listener.attachView(ReadPageAdView2.this.currentAd.view);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (msg.what == 2 && ReadPageAdView2.this.countdownText != null && ReadPageAdView2.this.currentAd != null && ReadPageAdView2.this.currentAd.content != null && ReadPageAdView2.this.currentAd.content.getShowCountdown() == 1) {
                int seconds;
                // A saved remainder wins over the full pause time. Example: pauseTime 5000 with
                // 1200 ms elapsed leaves 3800 ms, which millisToSeconds then converts.
                if (ReadPageAdView2.this.pauseRemain > 0) {
                    seconds = ReaderUtils.millisToSeconds(ReadPageAdView2.this.pauseRemain - (System.currentTimeMillis() - ReadPageAdView2.this.showStartTime));
                } else {
                    seconds = ReaderUtils.millisToSeconds(ReadPageAdView2.this.currentAd.content.getPauseTime() - (System.currentTimeMillis() - ReadPageAdView2.this.showStartTime));
                }
                // Zero or less means the pause is over. Any result of 100 or more also falls to
                // the plain prompt, and the chain of ticks stops.
                if (seconds <= 0 || seconds >= 100) {
                    ReadPageAdView2.this.countdownText.setText("点击或滑动继续阅读");
                    // Clearing the remainder lets the next showAdItem start a fresh countdown
                    // rather than reuse a spent one.
                    ReadPageAdView2.this.pauseRemain = 0;
                } else {
                    String text = seconds + "s后，点击或滑动继续阅读";
                    ReadPageAdView2.this.countdownText.setText(text);
                    // Posts itself again every 300 ms. Because this is shorter than a second, the
                    // number changes soon after each second passes.
                    ReadPageAdView2.this.countdownHandler.sendEmptyMessageDelayed(2, 300);
                }
            }
        }
    };
    private PageAdListener pageListener;

    public ReadPageAdView2() {
        // 15 goes to the base renderer. The same code is passed to resetAdList in onDestroy and to
        // each remove cover's callback.
        super(15);
        adTimer = new AdTimer();
        ads = new ArrayList<>();
        // One listener serves all four close buttons of every item. onCloseClick tells them apart
        // by view id.
        clickListener = v -> onCloseClick(v);
    }

    /**
     * Ends the current ad and drops all pending ones. State 3 makes isAdShowing false, and
     * pageStatus 1 lifts the block that state 3 puts on selectAdForPage. Exceptions are swallowed,
     * so calling this before init leaves all state unchanged but pageStatus and the item state.
     */
    private void clearAds() {
        try {
            pageStatus = 1;
            if (currentAd != null) {
                currentAd.state = 3;
            }
            if (rootView.getVisibility() == View.VISIBLE) {
                rootView.setVisibility(View.GONE);
            }
            // Only the container's children are removed. currentAd itself stays set, with state 3.
            adContainer.removeAllViews(); // 移除全部view
            ads.clear(); // 移除广告池
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides every remove cover that the item's layout has. The three layouts can differ, so each
     * lookup may return null and is checked.
     */
    private void hideRemoveCovers(AdItem adItem) {
        AdRemoveCoverView adRemoveCoverView = adItem.view.findViewById(R.id.native_ad_remove);
        if (adRemoveCoverView != null) {
            adRemoveCoverView.setVisibility(View.GONE);
        }

        AdRemoveCoverView adRemoveCoverView2 = adItem.view.findViewById(R.id.native_big_ad_remove);
        if (adRemoveCoverView2 != null) {
            adRemoveCoverView2.setVisibility(View.GONE);
        }

        adRemoveCoverView2 = adItem.view.findViewById(R.id.native_express_ad_remove);
        if (adRemoveCoverView2 != null) {
            adRemoveCoverView2.setVisibility(View.GONE);
        }

        adRemoveCoverView2 = adItem.view.findViewById(R.id.native_express_big_ad_remove);
        if (adRemoveCoverView2 != null) {
            adRemoveCoverView2.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the best pooled level if the manager accepts it, using bindListener for "aidichuanyin"
     * and attachViews otherwise. With an empty pool, the manager is called with a null level and
     * its result is ignored. Either way the throttle below limits how often this runs.
     */
    private void requestAd(AdContent content) {
        // message 1 only throttles requests to one per 2 seconds
        if (countdownHandler.hasMessages(1)) {
            return;
        }
        // onRequestAd clears all handler messages before calling here, which drops this marker, so
        // requests that arrive through it skip the 2-second wait.
        countdownHandler.sendEmptyMessageDelayed(1, 2000);
        // Span of the loaded page range. Example: start 3 and end 10 give 7, which shouldSkipAd
        // receives as its offset.
        int offset = endOffset - startOffset;
        if (AdManager2.getInstance().shouldSkipAd(siteId, chapterFlag, offset, chapterAdsCfg)) {
            // A skipped request also wipes the current and pending ads.
            clearAds();
            return;
        }
        AdEcpmLevel level = adPool.pickBest(null);
        // A null result means the pool had nothing to show, so only the manager call in the else
        // branch runs.
        if (level != null) {
            boolean shown = AdManager2.getInstance().showChapterMultiAd(adContainer, rootView, startOffset, endOffset, chapterFlag, chapterAdsCfg, content, level);
            if (shown) {
                // The level is taken out of the pool only after the manager reports it shown, so a
                // refused level stays available.
                adPool.remove(level);
                AdEventType view = buildAdView(level.getContent(), adContainer, level.title, level.description, level.buttonText, level.iconUrl, level.imageUrl, level.adView, level.controller);
                if ("aidichuanyin".equals(level.getContent().getCp())) {
                    AdViewController controller = level.controller;
                    if (controller != null) {
                        controller.bindListener(view);
                    }
                } else {
                    AdViewController controller = level.controller;
                    if (controller != null) {
                        controller.attachViews(view.getViews());
                    }
                }
            }
        } else {
            AdManager2.getInstance().showChapterMultiAd(adContainer, rootView, startOffset, endOffset, chapterFlag, chapterAdsCfg, content, null);
        }
    }

    /**
     * content.getCp() must be non-null, because equals is called on it. viewType selects the
     * layout: 2 and 3 map to two specific cps, and 1 is the default layout. showCurrentAd checks
     * viewType 3 for the sogou show report.
     */
    private AdItem createAdItem(AdContent content, AdViewController listener) {
        String cp = content.getCp();
        int sizeType = content.getSizeType();
        int flipSwitch = content.getFlipSwitch();
        int flipSwitchV = content.getFlipSwitchV();
        int viewType;
        if (cp.equals("guangdiantong")) {
            viewType = 2;
        } else {
            if (cp.equals("sogou")) {
                viewType = 3;
            } else {
                viewType = 1;
            }
        }
        View view = inflateAdLayout(viewType);
        // Hides the reward tip on the shared root, not on the new item, whenever ad-free rewards
        // are unavailable.
        if (!AdManager2.getInstance().canShowAdFreeAd()) {
            rootView.findViewById(R.id.rl_bottom_reward_tip).setVisibility(View.GONE);
        }
        // No null checks here: every one of the three layouts must contain all four close ids, or
        // setOnClickListener throws.
        view.findViewById(R.id.img_close).setOnClickListener(clickListener);
        view.findViewById(R.id.video_img_close).setOnClickListener(clickListener);
        view.findViewById(R.id.express_ad_img_close).setOnClickListener(clickListener);
        view.findViewById(R.id.express_big_pic_ad_img_close).setOnClickListener(clickListener);
        // New items start in state 1 with rendered false, which makes them eligible for
        // selectAdForPage and showAdItem.
        AdItem item = new AdItem(content, cp, sizeType, viewType, view, flipSwitch, flipSwitchV, listener);
        // Colors are applied right away, so an item created after a theme change matches the
        // current theme.
        applyColors(item, leftPadding, bgColor, textColor, bottomPadding, nightMode, parchmentMode);
        return item;
    }

    /**
     * Inflates with no parent and attachToRoot false, so the view has no layout params until
     * selectAdForPage assigns them. viewType 2 and 3 pick the provider layouts, and anything else
     * the normal one.
     */
    private View inflateAdLayout(int viewType) {
        if (viewType == 2) {
            return LayoutInflater.from(rootView.getContext()).inflate(R.layout.ad_read_page_screen_gdt, null, false);
        }
        if (viewType == 3) {
            return LayoutInflater.from(rootView.getContext()).inflate(R.layout.ad_read_page_screen_sogou, null, false);
        }
        return LayoutInflater.from(rootView.getContext()).inflate(R.layout.ad_read_page_screen_normal, null, false);
    }

    /**
     * Recolors only when bgColor is a key in the theme map. Otherwise the card keeps whatever
     * color it had.
     */
    private void applyCardBackground(CardView cardView) {
        if (ThemeColors.backgroundColors.containsKey(bgColor)) {
            cardView.setCardBackgroundColor(ThemeColors.backgroundColors.get(bgColor));
        }
    }

    /**
     * Decides what a close tap does. If the reward check is true, any coin reward is configured,
     * or the content allows a dislike, the remove cover matching the tapped button opens.
     * Otherwise a BuyVipEvent(true) is posted. Example: firstAmount 0, convertStatus 1 and
     * normalAmount 50 give 50 coins, so the cover opens.
     */
    private void onCloseClick(View view) {
        if (currentAd == null || currentAd.view == null) {
            return;
        }

        int earnedCoins = 0;
        int earnedDays = 0;
        if (coinVipCfg != null) {
            earnedCoins = coinVipCfg.firstAmount;
            earnedDays = coinVipCfg.firstDay;
            if (coinVipCfg.convertStatus != 0) {
                earnedCoins = coinVipCfg.normalAmount;
                earnedDays = coinVipCfg.normalDay;
            }
        }

        // Only coins count here. Days alone do not make a reward.
        boolean hasEarnedReward = earnedCoins > 0;
        boolean hasDislikeReason = currentAd.content.showDislike == 1;
        // Uses the same two manager checks that updateRewardTip uses to show the tip, and passes
        // the result on to the cover.
        boolean maxRewardsReached = AdManager2.getInstance().canShowAdFreeAd() && AdManager2.getInstance().checkAdFreeActionState();

        if (!maxRewardsReached && !hasEarnedReward && !hasDislikeReason) {
            EventBus.getDefault().post(new BuyVipEvent(true));
            return;
        }

        AdRemoveCoverView adRemoveCoverView = null;
        // Each close id maps to one cover id. That cover must exist in the current item's layout,
        // because its callback is set without a null check. An unknown id leaves the cover null,
        // and nothing is shown.
        if (view.getId() == R.id.img_close) {
            adRemoveCoverView = currentAd.view.findViewById(R.id.native_ad_remove);
            adRemoveCoverView.setRemoveAdCallback(removeListener, 15);
            adRemoveCoverView.setTag(R.id.remove_ad_content, currentAd.content);
        } else if (view.getId() == R.id.video_img_close) {
            adRemoveCoverView = currentAd.view.findViewById(R.id.native_big_ad_remove);
            adRemoveCoverView.setRemoveAdCallback(removeListener, 15);
            adRemoveCoverView.setTag(R.id.remove_ad_content, currentAd.content);
        } else if (view.getId() == R.id.express_ad_img_close) {
            adRemoveCoverView = currentAd.view.findViewById(R.id.native_express_ad_remove);
            adRemoveCoverView.setRemoveAdCallback(removeListener, 15);
            adRemoveCoverView.setTag(R.id.remove_ad_content, currentAd.content);
        } else if (view.getId() == R.id.express_big_pic_ad_img_close) {
            adRemoveCoverView = currentAd.view.findViewById(R.id.native_express_big_ad_remove);
            adRemoveCoverView.setRemoveAdCallback(removeListener, 15);
            adRemoveCoverView.setTag(R.id.remove_ad_content, currentAd.content);
        }

        if (adRemoveCoverView != null) {
            // Reward info is set after the callback and tag, so the cover already knows its
            // content when it becomes visible.
            adRemoveCoverView.setRewardInfo(earnedCoins, earnedDays, maxRewardsReached);
            adRemoveCoverView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Turns one ad's data into a prepared pending item. The callers pass level.iconUrl as
     * bigImageUrl and level.imageUrl as smallImageUrl. One layout branch is chosen: the
     * "gdt_video#" prefix, a non-empty image URL, content type 2 for express views, or otherwise a
     * native or video view. The returned holder's views are the ones controllers register for
     * clicks, with the item root always first.
     */
    private AdEventType buildAdView(AdContent content,
                                     ViewGroup viewGroup,
                                     String title,
                                     String description,
                                     String buttonText,
                                     String bigImageUrl,
                                     String smallImageUrl,
                                     View adView,
                                     AdViewController listener) {
        // Taken from the latest built content even if an earlier item is still pending.
        // showCurrentAd checks it.
        adTime = content.getTime();
        AdItem adItem = createAdItem(content, listener);
        adItem.state = 1;
        // All items start with the three shared logos hidden, so the switch below turns on at most
        // the provider's own marks.
        adItem.view.findViewById(R.id.cp_logo).setVisibility(View.GONE);
        adItem.view.findViewById(R.id.cp_sogou_logo).setVisibility(View.GONE);
        adItem.view.findViewById(R.id.cp_gdt_logo).setVisibility(View.GONE);

        // A null cp throws here, since a string switch dereferences its value. Providers not
        // listed keep every logo hidden.
        switch (content.getCp()) {
            case "toutiao":
                if (content.getSizeType() == 2) {
                    ((ImageView) adItem.view.findViewById(R.id.cp_logo_big)).setImageResource(R.drawable.style_1_tt);
                    adItem.view.findViewById(R.id.cp_logo_big).setVisibility(View.VISIBLE);
                    adItem.view.findViewById(R.id.cp_logo).setVisibility(View.GONE);
                } else {
                    ((ImageView) adItem.view.findViewById(R.id.cp_logo)).setImageResource(R.drawable.style_0_tt);
                    adItem.view.findViewById(R.id.cp_logo).setVisibility(View.VISIBLE);
                    adItem.view.findViewById(R.id.cp_logo_big).setVisibility(View.GONE);
                }
                break;
            case "evveza":
                ((ImageView) adItem.view.findViewById(R.id.cp_logo)).setImageResource(R.drawable.style_1_yy);
                adItem.view.findViewById(R.id.cp_logo).setVisibility(View.VISIBLE);
                break;
            case "baidu":
                if (content.getSizeType() == 2) {
                    ((ImageView) adItem.view.findViewById(R.id.cp_logo_big)).setImageResource(R.drawable.style_1_bd);
                    adItem.view.findViewById(R.id.cp_logo).setVisibility(View.GONE);
                    adItem.view.findViewById(R.id.cp_logo_big).setVisibility(View.VISIBLE);
                } else {
                    ((ImageView) adItem.view.findViewById(R.id.cp_logo)).setImageResource(R.drawable.style_0_bd);
                    adItem.view.findViewById(R.id.cp_logo).setVisibility(View.VISIBLE);
                    adItem.view.findViewById(R.id.cp_logo_big).setVisibility(View.GONE);
                }
                break;
            case "sogou":
                adItem.view.findViewById(R.id.cp_sogou_logo).setVisibility(View.VISIBLE);
                break;
            case "guangdiantong":
                adItem.view.findViewById(R.id.cp_gdt_logo).setVisibility(View.VISIBLE);
                break;
            case "kuaishou":
                ((ImageView) adItem.view.findViewById(R.id.cp_logo)).setImageResource(R.drawable.style_0_ks);
                adItem.view.findViewById(R.id.cp_logo).setVisibility(View.VISIBLE);
                if (content.getSizeType() == 2) {
                    ((ImageView) adItem.view.findViewById(R.id.cp_logo_big)).setImageResource(R.drawable.style_1_ks);
                    adItem.view.findViewById(R.id.cp_logo_big).setVisibility(View.VISIBLE);
                } else {
                    adItem.view.findViewById(R.id.cp_logo_big).setVisibility(View.GONE);
                }
                break;
            case "jingzhuntong":
                adItem.view.findViewById(R.id.cp_jd_logo).setVisibility(View.VISIBLE);
                break;
            case "aidichuanyin":
                ((ImageView) adItem.view.findViewById(R.id.cp_logo)).setImageResource(R.drawable.style_0_ad);
                adItem.view.findViewById(R.id.cp_logo).setVisibility(View.VISIBLE);
                break;
        }

        if ("sogou".equals(content.getCp())) {
            // showCurrentAd reads this tag back to report the sogou display.
            adItem.view.setTag(content);
        }
        // Inserted at the front, while selectAdForPage searches from the back, so items are shown
        // oldest first.
        ads.add(0, adItem);

        // An empty or null title falls back to a fixed title string. The description is set even
        // when empty and hidden just after.
        if (TextUtils.isEmpty(title)) {
            title = "支持正版阅读";
        }
        ((TextView) adItem.view.findViewById(R.id.text_title)).setText(title);
        ((TextView) adItem.view.findViewById(R.id.text_desc)).setText(description);

        if (TextUtils.isEmpty(description)) {
            ((TextView) adItem.view.findViewById(R.id.text_desc)).setVisibility(View.GONE);
        }

        ImageView icon = adItem.view.findViewById(R.id.ad_insert_screen_icon);
        // The URL from level.iconUrl is loaded first, with a thumbnail at 10% size. Without it,
        // five known providers get a bundled logo, and any other loads the image URL, which may
        // also be empty.
        if (!TextUtils.isEmpty(bigImageUrl)) {
            Glide.with(viewGroup.getContext()).load(bigImageUrl).thumbnail(0.1f).into(icon);
        } else {
            String cp = content.getCp();
            // Maps the provider to an index for the logo switch. -1 sends every other provider to
            // the image load.
            int cpType = -1;
            switch (cp) {
                case "toutiao": cpType = 0; break;
                case "baidu": cpType = 1; break;
                case "sogou": cpType = 2; break;
                case "kuaishou": cpType = 3; break;
                case "guangdiantong": cpType = 4; break;
            }
            switch (cpType) {
                case 0: icon.setImageResource(R.drawable.logo_csj); break;
                case 1: icon.setImageResource(R.drawable.logo_baidu); break;
                case 2: icon.setImageResource(R.drawable.logo_sogou); break;
                case 3: icon.setImageResource(R.drawable.logo_kuaishou); break;
                case 4: icon.setImageResource(R.drawable.logo_gdt); break;
                default: Glide.with(viewGroup.getContext()).load(smallImageUrl).thumbnail(0.1f).into(icon); break;
            }
        }

        View[] views = null;
        // The "gdt_video#" prefix selects the media-view layout. Poster, express views and the
        // generic logo are hidden, and sizeType 2 picks the big media view over the small one.
        if (smallImageUrl != null && smallImageUrl.startsWith("gdt_video#")) {
            adItem.view.findViewById(R.id.express_ad).setVisibility(View.GONE);
            adItem.view.findViewById(R.id.express_ad_img_close).setVisibility(View.GONE);
            adItem.view.findViewById(R.id.express_big_pic_ad).setVisibility(View.GONE);
            adItem.view.findViewById(R.id.express_big_pic_ad_img_close).setVisibility(View.GONE);
            adItem.view.findViewById(R.id.video_poster).setVisibility(View.GONE);
            adItem.view.findViewById(R.id.img_poster).setVisibility(View.GONE);
            adItem.view.findViewById(R.id.cp_logo).setVisibility(View.GONE);
            if (content.getSizeType() == 2) {
                adItem.view.findViewById(R.id.gdt_media_view).setVisibility(View.GONE);
                adItem.view.findViewById(R.id.ll_native_ad).setVisibility(View.GONE);
                adItem.view.findViewById(R.id.video_poster_big).setVisibility(View.GONE);
                adItem.view.findViewById(R.id.gdt_media_view_big).setVisibility(View.VISIBLE);
                adItem.view.findViewById(R.id.rl_native_big_ad).setVisibility(View.VISIBLE);
                adItem.view.findViewById(R.id.cp_gdt_logo_big).setVisibility(View.VISIBLE);
                ((TextView) adItem.view.findViewById(R.id.text_title_big)).setText(title);
                ((TextView) adItem.view.findViewById(R.id.tv_desc_big)).setText(description);
                // Root first, then the media view, button and logo, which the controller registers
                // as click targets.
                views = new View[]{adItem.view, adItem.view.findViewById(R.id.gdt_media_view_big), adItem.view.findViewById(R.id.button_big), adItem.view.findViewById(R.id.cp_gdt_logo_big)};
            } else {
                adItem.view.findViewById(R.id.gdt_media_view).setVisibility(View.VISIBLE);
                adItem.view.findViewById(R.id.ll_native_ad).setVisibility(View.VISIBLE);
                adItem.view.findViewById(R.id.gdt_media_view_big).setVisibility(View.GONE);
                adItem.view.findViewById(R.id.rl_native_big_ad).setVisibility(View.GONE);
                adItem.view.findViewById(R.id.cp_gdt_logo).setVisibility(View.VISIBLE);
                views = new View[]{adItem.view, adItem.view.findViewById(R.id.gdt_media_view), adItem.view.findViewById(R.id.bottom_container), adItem.view.findViewById(R.id.button), adItem.view.findViewById(R.id.cp_gdt_logo)};
            }
        } else {
            if (TextUtils.isEmpty(buttonText)) {
                buttonText = "查看详情";
            }
            // Big posters are used only for three providers with sizeType 2. Every other image ad
            // uses the small poster in the native card.
            if (smallImageUrl != null && smallImageUrl.length() > 0) {
                String cp = content.getCp();
                if ((cp.equals("guangdiantong") || cp.equals("toutiao") || cp.equals("baidu")) && content.getSizeType() == 2) {
                    ImageView imgPosterBig = adItem.view.findViewById(R.id.img_poster_big);
                    imgPosterBig.setVisibility(View.VISIBLE);
                    adItem.view.findViewById(R.id.ll_native_ad).setVisibility(View.GONE);
                    adItem.view.findViewById(R.id.rl_native_big_ad).setVisibility(View.VISIBLE);
                    adItem.view.findViewById(R.id.video_poster).setVisibility(View.GONE);
                    adItem.view.findViewById(R.id.express_ad).setVisibility(View.GONE);
                    adItem.view.findViewById(R.id.express_ad_img_close).setVisibility(View.GONE);
                    adItem.view.findViewById(R.id.express_big_pic_ad).setVisibility(View.GONE);
                    adItem.view.findViewById(R.id.express_big_pic_ad_img_close).setVisibility(View.GONE);
                    ((TextView) adItem.view.findViewById(R.id.text_title_big)).setText(title);
                    ((TextView) adItem.view.findViewById(R.id.tv_desc_big)).setText(description);
                    Glide.with(viewGroup.getContext()).load(smallImageUrl).thumbnail(0.1f).into(imgPosterBig);
                    ((TextView) adItem.view.findViewById(R.id.button_big)).setText(buttonText);
                    // The views list ends with the provider mark that is visible: the big gdt logo
                    // for guangdiantong, cp_logo for the rest.
                    if (content.getCp().equals("guangdiantong")) {
                        adItem.view.findViewById(R.id.cp_logo).setVisibility(View.GONE);
                        adItem.view.findViewById(R.id.cp_gdt_logo_big).setVisibility(View.VISIBLE);
                        views = new View[]{adItem.view, imgPosterBig, adItem.view.findViewById(R.id.button_big), adItem.view.findViewById(R.id.cp_gdt_logo_big)};
                    } else {
                        adItem.view.findViewById(R.id.cp_logo).setVisibility(View.VISIBLE);
                        adItem.view.findViewById(R.id.cp_gdt_logo_big).setVisibility(View.GONE);
                        views = new View[]{adItem.view, imgPosterBig, adItem.view.findViewById(R.id.button_big), adItem.view.findViewById(R.id.cp_logo)};
                    }
                } else {
                    ImageView imgPoster = adItem.view.findViewById(R.id.img_poster);
                    imgPoster.setVisibility(View.VISIBLE);
                    adItem.view.findViewById(R.id.ll_native_ad).setVisibility(View.VISIBLE);
                    adItem.view.findViewById(R.id.video_poster).setVisibility(View.GONE);
                    adItem.view.findViewById(R.id.express_ad).setVisibility(View.GONE);
                    adItem.view.findViewById(R.id.express_ad_img_close).setVisibility(View.GONE);
                    adItem.view.findViewById(R.id.express_big_pic_ad).setVisibility(View.GONE);
                    adItem.view.findViewById(R.id.express_big_pic_ad_img_close).setVisibility(View.GONE);
                    Glide.with(viewGroup.getContext()).load(smallImageUrl).thumbnail(0.1f).into(imgPoster);
                    ((TextView) adItem.view.findViewById(R.id.button)).setText(buttonText);
                    views = new View[]{adItem.view, imgPoster, adItem.view.findViewById(R.id.bottom_container), adItem.view.findViewById(R.id.button)};
                }
            } else if (content.getType() == 2) {
                adItem.view.findViewById(R.id.video_poster).setVisibility(View.GONE);
                adItem.view.findViewById(R.id.ll_native_ad).setVisibility(View.GONE);
                adItem.view.findViewById(R.id.img_poster).setVisibility(View.GONE);
                adItem.view.findViewById(R.id.cp_logo).setVisibility(View.GONE);
                ViewGroup expressAd = adItem.view.findViewById(R.id.express_ad);
                ImageView expressAdClose = adItem.view.findViewById(R.id.express_ad_img_close);
                ViewGroup expressBigPicAd = adItem.view.findViewById(R.id.express_big_pic_ad);
                ImageView expressBigPicAdClose = adItem.view.findViewById(R.id.express_big_pic_ad_img_close);
                if (content.getSizeType() == 2) {
                    expressAd.setVisibility(View.GONE);
                    expressAdClose.setVisibility(View.GONE);
                    expressBigPicAd.setVisibility(View.VISIBLE);
                    expressBigPicAdClose.setVisibility(View.VISIBLE);
                    expressBigPicAd.removeAllViews();
                    expressBigPicAd.addView(adView);
                    TextView buttonBig = adItem.view.findViewById(R.id.button_big);
                    buttonBig.setText(buttonText);
                    // baidu content with the "splash" style hides the big button. getStyle() must
                    // not be null for baidu content here.
                    if (content.getCp().equals("baidu") && content.getStyle().equals("splash")) {
                        buttonBig.setVisibility(View.GONE);
                    } else {
                        buttonBig.setVisibility(View.VISIBLE);
                    }
                } else {
                    expressBigPicAd.setVisibility(View.GONE);
                    expressBigPicAdClose.setVisibility(View.GONE);
                    expressAd.setVisibility(View.VISIBLE);
                    expressAdClose.setVisibility(View.VISIBLE);
                    expressAd.removeAllViews();
                    expressAd.addView(adView);
                }
                // Express items register only the root and the small button as click targets.
                views = new View[]{adItem.view, adItem.view.findViewById(R.id.button)};
            } else {
                // Remaining content puts the given adView into the big or small video container,
                // chosen by sizeType 2, and fills the matching titles.
                if (content.getSizeType() == 2) {
                    adItem.view.findViewById(R.id.ll_native_ad).setVisibility(View.GONE);
                    adItem.view.findViewById(R.id.img_poster_big).setVisibility(View.GONE);
                    adItem.view.findViewById(R.id.gdt_media_view_big).setVisibility(View.GONE);
                    adItem.view.findViewById(R.id.rl_native_big_ad).setVisibility(View.VISIBLE);
                    adItem.view.findViewById(R.id.video_poster_big).setVisibility(View.VISIBLE);
                    ((ViewGroup) adItem.view.findViewById(R.id.video_poster_big)).removeAllViews();
                    ((ViewGroup) adItem.view.findViewById(R.id.video_poster_big)).addView(adView);
                    ((TextView) adItem.view.findViewById(R.id.text_title_big)).setText(title);
                    ((TextView) adItem.view.findViewById(R.id.tv_desc_big)).setText(description);
                    TextView buttonBigVideo = adItem.view.findViewById(R.id.button_big);
                    buttonBigVideo.setText(buttonText);
                    if (content.getCp().equals("baidu") && content.getStyle().equals("splash")) {
                        buttonBigVideo.setVisibility(View.GONE);
                    } else {
                        buttonBigVideo.setVisibility(View.VISIBLE);
                    }
                } else {
                    adItem.view.findViewById(R.id.express_ad).setVisibility(View.GONE);
                    adItem.view.findViewById(R.id.express_ad_img_close).setVisibility(View.GONE);
                    adItem.view.findViewById(R.id.express_big_pic_ad).setVisibility(View.GONE);
                    adItem.view.findViewById(R.id.express_big_pic_ad_img_close).setVisibility(View.GONE);
                    adItem.view.findViewById(R.id.img_poster).setVisibility(View.GONE);
                    adItem.view.findViewById(R.id.video_poster).setVisibility(View.VISIBLE);
                    adItem.view.findViewById(R.id.ll_native_ad).setVisibility(View.VISIBLE);
                    ((ViewGroup) adItem.view.findViewById(R.id.video_poster)).removeAllViews();
                    ((ViewGroup) adItem.view.findViewById(R.id.video_poster)).addView(adView);
                }
                ((TextView) adItem.view.findViewById(R.id.button)).setText(
                        !TextUtils.isEmpty(buttonText) ? buttonText : "查看详情");
                // Big items register their title, description and big button along with adView.
                // Small ones register only the small button.
                if (content.getSizeType() == 2) {
                    views = new View[]{adItem.view, adView, adItem.view.findViewById(R.id.text_title_big),
                            adItem.view.findViewById(R.id.tv_desc_big),
                            adItem.view.findViewById(R.id.button_big)};
                } else {
                    views = new View[]{adItem.view, adView, adItem.view.findViewById(R.id.button)};
                }
            }
        }

        // Card color is set again from the theme map after layout. When bgColor is a key, this
        // replaces the color applyColors set during creation.
        applyCardBackground(adItem.view.findViewById(R.id.ll_native_ad));
        // Tells the page that a new item exists so it can redraw.
        pageListener.onRefresh();
        // Covers are hidden on every new item, so none is open before a close tap.
        hideRemoveCovers(adItem);

        return new AdViewHolder(views, adItem);
    }

    /**
     * Resets translation as a side effect. True only while a current item exists that clearAds has
     * not ended (state 3).
     */
    private boolean isAdShowing() {
        try {
            setTranslation(0.0f, 0.0f);
            return currentAd != null && currentAd.state != 3;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The tip is hidden when bv reports "jl_btn_show" for this context, and no listener is set
     * then. Shown tips log a show event, and clicks are throttled. Example: a click at t=1000 sets
     * the gate to 3000, a click at 2500 is ignored and one at 3001 opens the reward video.
     */
    private void setupRewardTip(View tipView) {
        boolean hidden = bv.isInCtlContent(tipView.getContext(), "jl_btn_show");
        tipView.setVisibility(hidden ? View.GONE : View.VISIBLE);
        if (!hidden) {
            BiLogManager.getInstance().reportEvent("12-16-1", "show", new HashMap<>());
            tipView.setOnClickListener(v -> {
                if (System.currentTimeMillis() > lastClickTime) {
                    BiLogManager.getInstance().reportEvent("12-16-1", "click", new HashMap<>());
                    adTimer.showRewardVideo();
                    lastClickTime = System.currentTimeMillis() + 2000;
                }
            });
        }
    }

    @SuppressLint("SetTextI18n")
    private void updateRewardTip(RewardTipView tipView) {
        // Hidden by default. It becomes visible only under the same two manager checks used by
        // onCloseClick, with the remaining count and the getAdFreeMinutes value.
        tipView.setVisibility(View.GONE);
        if (AdManager2.getInstance().canShowAdFreeAd() && AdManager2.getInstance().checkAdFreeActionState()) {
            tipView.setVisibility(View.VISIBLE);
            int remainingCount = AdManager2.getInstance().getRemainingAdFreeTimes();
            int intervalSeconds = AdManager2.getInstance().getAdFreeMinutes();
            tipView.setTipInfo(intervalSeconds, remainingCount);
        }
    }

    /**
     * Paints the page background into the given bitmap: the parchment image in parchment mode, or
     * else the bgColor argument, which shadows the field. The bitmap must be mutable for the
     * Canvas. It returns false and draws nothing when no ad is current.
     */
    public boolean drawAdBitmap(Bitmap bitmap, int bgColor, Bitmap image) {
        if (currentAd == null) {
            return false;
        }
        Canvas canvas = new Canvas(bitmap);
        if (parchmentMode) {
            canvas.drawBitmap(image, 0.0f, 0.0f, null);
        } else {
            canvas.drawColor(bgColor);
        }
        return true;
    }

    public AdTimer getAdTimer() {
        return adTimer;
    }

    public int getAdTime() {
        return adTime;
    }

    public void hideRoot() {
        if (rootView.getVisibility() != View.GONE) {
            rootView.setVisibility(View.GONE);
        }
    }

    /**
     * Must run before any method that touches rootView or adContainer. The root starts hidden, and
     * the timer is switched on last.
     */
    public void init(ViewGroup rootView, PageAdListener listener) {
        pageListener = listener;
        this.rootView = rootView;
        adContainer = this.rootView.findViewById(R.id.ad_container_page);
        setupRewardTip(this.rootView.findViewById(R.id.rl_bottom_reward_tip));
        updateRewardTip(this.rootView.findViewById(R.id.rl_bottom_reward_tip));
        hideRoot();
        adTimer.setActive(true);
    }

    public void setRemoveListener(AdRemoveCoverView.RemoveAdCallback callback) {
        removeListener = callback;
    }

    /**
     * Reads the item's flip setting. Big items (sizeType 2) use flipSwitchV and others flipSwitch,
     * and only the value 1 counts. Example: sizeType 2, flipSwitchV 1 and flipSwitch 0 give true.
     */
    public boolean isShowingAd() {
        if (currentAd == null) {
            return false;
        }
        if (currentAd.content.getSizeType() == 2) {
            return currentAd.flipSwitchV == 1;
        }
        return currentAd.flipSwitch == 1;
    }

    public boolean isAdVisibleNow() {
        return isAdShowing();
    }

    public boolean isAdListEmpty() {
        return AdManager2.getInstance().isAdListEmpty(siteId);
    }

    /**
     * Returns the manager's cooldown state unchanged.
     */
    public boolean isVipAdReady() {
        return AdManager2.getInstance().isAdInCooldown();
    }

    public boolean isRootVisible() {
        return rootView.getVisibility() == View.VISIBLE;
    }

    /**
     * Unlike loadAdWithConfig, this loads even while items are pending and keeps the previous
     * chapterAdsCfg.
     */
    public void loadAd(int start, int end, boolean chapter) {
        startOffset = start;
        endOffset = end;
        chapterFlag = chapter;
        requestAd(null);
    }

    public void loadAdWithConfig(int start, int end, boolean chapter, ChapterAdsCfg config) {
        // Nothing changes while any item is pending, including the stored offsets and config.
        if (ads.size() >= 1) {
            return;
        }
        startOffset = start;
        endOffset = end;
        chapterFlag = chapter;
        chapterAdsCfg = config;
        requestAd(null);
    }

    /**
     * Scroll mode never shows parchment: parchment clears the background and the plain theme uses
     * bgColor. In page mode parchment uses the drawable and leaves alpha as it was.
     */
    public void updateBackground() {
        View innerContainer = rootView.findViewById(R.id.ad_inner_container);
        if (pageListener.isScrollFlipMode()) {
            if (parchmentMode) {
                innerContainer.setAlpha(1.0f);
                innerContainer.setBackgroundResource(0);
            } else {
                innerContainer.setAlpha(1.0f);
                innerContainer.setBackgroundColor(bgColor);
            }
        } else if (parchmentMode) {
            innerContainer.setBackgroundResource(R.drawable.parchment);
        } else {
            innerContainer.setAlpha(1.0f);
            innerContainer.setBackgroundColor(bgColor);
        }
    }

    public void refreshAd() {
        // baidu items get their view attached again before being shown.
        if (currentAd != null && currentAd.listener != null && "baidu".equals(currentAd.cp)) {
            currentAd.listener.attachView(currentAd.view);
        }
        // currentAd must not be null here, since showAdItem reads its rendered flag.
        showAdItem(currentAd);
    }

    /**
     * Runs once per item, guarded by rendered. With no saved remainder, the countdown starts. With
     * a remainder, the content's pause time is overwritten with it, cut to int.
     */
    public void showAdItem(AdItem adItem) {
        if (adItem.rendered) {
            return;
        }
        AdContent content = adItem.content;
        showStartTime = System.currentTimeMillis();
        if (pauseRemain <= 0) {
            countdownHandler.sendEmptyMessage(2);
        } else {
            content.setPauseTime((int) pauseRemain);
        }
        // Reports the show with the same start time the countdown measures from.
        pageListener.onAdShown(content, showStartTime);
        paused = false;
        adItem.rendered = true;
    }

    public void setCoinVipCfg(CoinVipCfgBean cfg) {
        coinVipCfg = cfg;
    }

    /**
     * The third argument is stored as the text color that applyColors receives. Both the current
     * item and every pending item are recolored.
     */
    public void applyPadding(int leftPadding, int bgColor, int textColor, int bottomPadding,
                              boolean nightMode, boolean parchmentMode) {
        this.leftPadding = leftPadding;
        this.bgColor = bgColor;
        this.textColor = textColor;
        this.bottomPadding = bottomPadding;
        this.nightMode = nightMode;
        this.parchmentMode = parchmentMode;
        // Recolors both the placed item and every pending one, so a theme change reaches items
        // already built.
        if (currentAd != null) {
            applyColors(currentAd, leftPadding, bgColor, textColor, bottomPadding, nightMode, parchmentMode);
        }
        for (int i = 0; i < ads.size(); i++) {
            AdItem item = ads.get(i);
            applyColors(item, leftPadding, bgColor, textColor, bottomPadding, nightMode, parchmentMode);
        }
    }

    /**
     * Sets the shared inner container's background from parchment and scroll mode: transparent in
     * scroll mode, the parchment drawable or bgColor otherwise. Then the item's card and texts get
     * night or theme colors. The padding arguments are not read, and exceptions from missing views
     * are swallowed.
     */
    public void applyColors(AdItem adItem, int padding, int bgColor, int textColor, int bottomPadding,
                             boolean nightMode, boolean parchmentMode) {
        try {
            View root = adItem.view;
            View innerContainer = rootView.findViewById(R.id.ad_inner_container);
            if (parchmentMode) {
                if (pageListener.isScrollFlipMode()) {
                    innerContainer.setBackgroundColor(innerContainer.getResources().getColor(android.R.color.transparent));
                    innerContainer.setAlpha(1.0f);
                } else {
                    innerContainer.setBackgroundResource(R.drawable.parchment);
                }
            } else if (pageListener.isScrollFlipMode()) {
                innerContainer.setAlpha(1.0f);
                innerContainer.setBackgroundColor(innerContainer.getResources().getColor(android.R.color.transparent));
            } else {
                innerContainer.setAlpha(1.0f);
                innerContainer.setBackgroundColor(bgColor);
            }
            CardView nativeAd = root.findViewById(R.id.ll_native_ad);
            if (nightMode) {
                // Night mode uses a fixed card color and the night text color, whatever the theme.
                nativeAd.setCardBackgroundColor(0xFF494441);
                ((TextView) root.findViewById(R.id.text_desc)).setTextColor(
                        rootView.getResources().getColor(R.color.night_ad_text));
                ((TextView) root.findViewById(R.id.text_title)).setTextColor(
                        rootView.getResources().getColor(R.color.night_ad_text));
                ((TextView) rootView.findViewById(R.id.toast)).setTextColor(
                        rootView.getResources().getColor(R.color.night_ad_text));
            } else {
                applyCardBackground(nativeAd);
                ((TextView) root.findViewById(R.id.text_desc)).setTextColor(textColor);
                ((TextView) root.findViewById(R.id.text_title)).setTextColor(textColor);
                // The countdown toast is recolored only when bgColor has an entry in the text
                // color map.
                if (ThemeColors.textColors.containsKey(bgColor)) {
                    ((TextView) rootView.findViewById(R.id.toast)).setTextColor(
                            ThemeColors.textColors.get(bgColor));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAdLoaded(AdContent content) {
        super.onAdLoaded(content);
    }

    public void setPageStatusReady() {
        pageStatus = 2;
    }

    public void setPageStatusDone() {
        pageStatus = 3;
    }

    /**
     * Returns shouldSkipAd's answer unchanged and passes startOffset itself, where requestAd
     * passes the span.
     */
    public boolean canShowAd(boolean chapterFlag, int startOffset, ChapterAdsCfg chapterAdsCfg) {
        return AdManager2.getInstance().shouldSkipAd(siteId, chapterFlag, startOffset, chapterAdsCfg);
    }

    /**
     * A pending countdown tick is posted again after the clear, so the countdown goes on. The
     * clear also drops the throttle marker (what 1) and any what 32.
     */
    @Override
    public void onRequestAd(AdContent content) {
        if (countdownHandler.hasMessages(2)) {
            countdownHandler.removeCallbacksAndMessages(null);
            countdownHandler.sendEmptyMessageDelayed(2, 300);
        } else {
            countdownHandler.removeCallbacksAndMessages(null);
        }
        requestAd(content);
    }

    public void showRoot() {
        if (rootView.getVisibility() != View.VISIBLE) {
            rootView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only site 14 rewards count. The stored time is content.getTime() seconds after now: time 30
     * gives now + 30000 ms. The ads are then cleared and the page dismissed.
     */
    @Override
    public void onAdReward(Context context, AdContent content) {
        if (content.getSiteId() == 14) {
            bv.saveRewardVideoViewTime(context, content.getTime() * 1000 + System.currentTimeMillis());
            clearAds();
            pageListener.onDismiss();
        }
    }

    /**
     * Brings the current item to the front and marks it state 2. It also detaches its controller
     * view and reports provider displays. Returns false, changing nothing but chapterFlag, when
     * adTime is not positive or no ad is current.
     */
    public boolean showCurrentAd(boolean chapterFlag, int chapterId, ChapterAdsCfg chapterAdsCfg) {
        this.chapterFlag = chapterFlag;
        if (adTime > 0 && currentAd != null) {
            rootView.setVisibility(View.VISIBLE);
            rootView.bringToFront();
            if (currentAd.listener != null) {
                currentAd.listener.detachView(currentAd.view);
            }
            // Layout type 3 items carry their content as the view tag, set in buildAdView. A bad
            // cast or null cp is caught.
            if (currentAd.viewType == 3) {
                try {
                    AdContent adContent = (AdContent) currentAd.view.getTag();
                    if (adContent != null && adContent.getCp().equals("sogou")) {
                        AdManager.getInstance().onSogouContentShown(adContent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if ("baidu".equals(currentAd.cp) || "kuaishou".equals(currentAd.cp)) {
                AdManager.getInstance().onBaiduOrKsContentShown(currentAd.content);
            }
            currentAd.state = 2;
            return true;
        }
        return false;
    }

    /**
     * On non-multi-level sites the incoming ad is built and its views are returned. Multi-level
     * guangdiantong content defers to the pool and manager. Other multi-level content is swapped
     * when a pooled level has a higher ecpm, and in both of these paths the controller gets the
     * views here and null is returned. Example: pooled ecpm 5 against content 3 shows the pooled
     * ad and stores the incoming level.
     */
    @Override
    public View[] bindNativeAd(AdContent content, ViewGroup viewGroup, AdEcpmLevel level) {
        adPosition = content.adPosition;
        if (content.isSiteMultiLevel()) {
            if (content.isMultiLevel() && "guangdiantong".equals(content.getCp())) {
                AdEcpmLevel bestLevel = adPool.pickBest(level);
                boolean shown = AdManager2.getInstance().showChapterMultiAd(adContainer,
                        rootView, startOffset, endOffset, chapterFlag, chapterAdsCfg, content, bestLevel);
                // A refused or missing best level builds nothing, and the pool is left as it was.
                if (shown && bestLevel != null) {
                    adPool.remove(bestLevel);
                    AdEventType view = buildAdView(bestLevel.content, viewGroup,
                            bestLevel.title, bestLevel.description, bestLevel.buttonText, bestLevel.iconUrl, bestLevel.imageUrl, bestLevel.adView, bestLevel.controller);
                    View[] views = view.getViews();
                    AdViewController controller = bestLevel.controller;
                    if (controller != null) {
                        controller.attachViews(views);
                    }
                }
            } else {
                AdEcpmLevel bestLevel = adPool.pickBest(null);
                if (bestLevel != null && bestLevel.getEcpmLevel() > content.getEcpmLevel()) {
                    adPool.remove(bestLevel);
                    // The incoming level is pooled in place of the shown one, so it can win a
                    // later comparison.
                    adPool.add(level);
                    AdEventType view = buildAdView(bestLevel.content, viewGroup,
                            bestLevel.title, bestLevel.description, bestLevel.buttonText, bestLevel.iconUrl, bestLevel.imageUrl, bestLevel.adView, bestLevel.controller);
                    View[] views = view.getViews();
                    AdViewController controller = bestLevel.controller;
                    if (controller != null) {
                        controller.attachViews(views);
                    }
                } else {
                    // An equal or lower pooled ecpm leaves the pool alone and shows the incoming
                    // ad.
                    return buildAdView(content, viewGroup, level.title, level.description, level.buttonText, level.iconUrl, level.imageUrl, level.adView, level.controller).getViews();
                }
            }
            return null;
        }
        return buildAdView(content, viewGroup, level.title, level.description, level.buttonText, level.iconUrl, level.imageUrl, level.adView, level.controller).getViews();
    }

    public void releaseAdTimer() {
        if (adTimer != null) {
            adTimer.onDestroy();
        }
    }

    /**
     * Same choice as bindNativeAd, but the holder is returned, and on the pooled paths the
     * controller is bound with bindListener rather than given the views.
     */
    @Override
    public AdEventType buildViewHolder(AdContent content, ViewGroup viewGroup, AdEcpmLevel level) {
        adPosition = content.adPosition;
        if (content.isSiteMultiLevel()) {
            if (content.isMultiLevel() && "guangdiantong".equals(content.getCp())) {
                AdEcpmLevel bestLevel = adPool.pickBest(level);
                boolean shown = AdManager2.getInstance().showChapterMultiAd(adContainer,
                        rootView, startOffset, endOffset, chapterFlag, chapterAdsCfg, content, bestLevel);
                if (shown && bestLevel != null) {
                    adPool.remove(bestLevel);
                    AdEventType view = buildAdView(bestLevel.content, viewGroup,
                            bestLevel.title, bestLevel.description, bestLevel.buttonText, bestLevel.iconUrl, bestLevel.imageUrl, bestLevel.adView, bestLevel.controller);
                    AdViewController controller = bestLevel.controller;
                    if (controller != null) {
                        controller.bindListener(view);
                    }
                }
            } else {
                AdEcpmLevel bestLevel = adPool.pickBest(null);
                if (bestLevel != null && bestLevel.getEcpmLevel() > content.getEcpmLevel()) {
                    adPool.remove(bestLevel);
                    adPool.add(level);
                    AdEventType view = buildAdView(bestLevel.content, viewGroup,
                            bestLevel.title, bestLevel.description, bestLevel.buttonText, bestLevel.iconUrl, bestLevel.imageUrl, bestLevel.adView, bestLevel.controller);
                    AdViewController controller = bestLevel.controller;
                    if (controller != null) {
                        controller.bindListener(view);
                    }
                } else {
                    return buildAdView(content, viewGroup, level.title, level.description, level.buttonText, level.iconUrl, level.imageUrl, level.adView, level.controller);
                }
            }
            return null;
        }
        return buildAdView(content, viewGroup, level.title, level.description, level.buttonText, level.iconUrl, level.imageUrl, level.adView, level.controller);
    }

    /**
     * Places the oldest pending state 1 item when no current item is in state 1. It returns
     * without change when the manager skips the page, when pageStatus is 3, or when no item
     * qualifies. Resetting the countdown, sizing the view and swapping the current item all happen
     * here. Any exception is absorbed by the catch at the end.
     */
    public void selectAdForPage(int pageOffset) {
        try {
            setTranslation(0.0f, 0.0f);
            if (currentAd == null || currentAd.state != 1) {
                // Page offset measured from the loaded start. Example: page 12 with start 10 gives
                // 2.
                int absolutePage = pageOffset - startOffset;
                if (AdManager2.getInstance().shouldSkipAd(siteId, chapterFlag,
                        absolutePage, pageListener.getChapterAdsCfg())) {
                    return;
                }
                if (pageStatus == 3) {
                    return;
                }
                int adIndex = 0;
                AdItem selectedAd = null;
                // Scans from the back, so the earliest inserted eligible item wins. adIndex
                // records its slot for removal below.
                for (int i = ads.size() - 1; i >= 0; i--) {
                    AdItem item = ads.get(i);
                    if (item.state == 1) {
                        selectedAd = item;
                        adIndex = i;
                        break;
                    }
                }
                if (selectedAd == null) {
                    return;
                }
                countdownText = rootView.findViewById(R.id.toast);
                if (selectedAd.content != null && selectedAd.content.getShowCountdown() == 1
                        && selectedAd.content.getPauseTime() > 0) {
                    // Shows the initial whole-second text before the first tick, from the
                    // content's full pause time.
                    int seconds = ReaderUtils.millisToSeconds(selectedAd.content.getPauseTime());
                    String text = seconds + "s后，点击或滑动继续阅读";
                    countdownText.setVisibility(View.VISIBLE);
                    countdownText.setText(text);
                } else {
                    countdownText.setVisibility(View.GONE);
                }
                // A fresh selection drops any saved remainder from the previous ad.
                pauseRemain = 0;
                showStartTime = 0;
                paused = false;
                RewardTipView tipView = rootView.findViewById(R.id.rl_bottom_reward_tip);
                // Big items from these four providers hide the reward tip and are sized as a card.
                // Every other item gets the tip refreshed by updateRewardTip.
                if ((selectedAd.cp.equals("toutiao") || selectedAd.cp.equals("guangdiantong") ||
                        selectedAd.cp.equals("kuaishou") || selectedAd.cp.equals("baidu")) &&
                        selectedAd.sizeType == 2) {
                    tipView.setVisibility(View.GONE);
                    CardView cardView = selectedAd.view.findViewById(R.id.rl_native_big_ad);
                    ViewGroup.LayoutParams bigAdLayoutParams = cardView.getLayoutParams();
                    FrameLayout.LayoutParams adLayoutParams =
                            (FrameLayout.LayoutParams) selectedAd.view.getLayoutParams();
                    // Top-anchored card: fixed 255 x 453 dp, 75 dp below the top, centered
                    // horizontally.
                    if (adPosition == 1) {
                        int width = AppUtils.dpToPx(EvveZaApplication.getContext(), 255.0f);
                        int height = AppUtils.dpToPx(EvveZaApplication.getContext(), 453.0f);
                        bigAdLayoutParams.width = width;
                        bigAdLayoutParams.height = height;
                        cardView.setLayoutParams(bigAdLayoutParams);
                        adLayoutParams = new FrameLayout.LayoutParams(width, height);
                        adLayoutParams.topMargin = AppUtils.dpToPx(EvveZaApplication.getContext(), 75.0f);
                        adLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                    } else {
                        // Otherwise the card fills the reported screen size and the container is
                        // centered vertically in its RelativeLayout parent.
                        TouchPoint screenSize = AppEnvironment.getInstance().getScreenSize();
                        bigAdLayoutParams.width = screenSize.width;
                        bigAdLayoutParams.height = screenSize.height;
                        cardView.setLayoutParams(bigAdLayoutParams);
                        // A view not yet added to a parent has no layout params, so new ones are
                        // made at screen size.
                        if (adLayoutParams == null) {
                            adLayoutParams = new FrameLayout.LayoutParams(
                                    screenSize.width, screenSize.height);
                        } else {
                            adLayoutParams.width = screenSize.width;
                            adLayoutParams.height = screenSize.height;
                        }
                        adLayoutParams.gravity = Gravity.CENTER;
                        RelativeLayout.LayoutParams containerParams =
                                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        containerParams.addRule(RelativeLayout.CENTER_VERTICAL);
                        adContainer.setLayoutParams(containerParams);
                    }
                    selectedAd.view.setLayoutParams(adLayoutParams);
                } else {
                    // Non-big items span the width at their own height. Position 1 sits 110 dp
                    // from the top, and the rest are centered, with the container centered as
                    // well.
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    if (adPosition == 1) {
                        params.topMargin = AppUtils.dpToPx(EvveZaApplication.getContext(), 110.0f);
                    } else {
                        params.gravity = Gravity.CENTER;
                        RelativeLayout.LayoutParams contParams =
                                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        contParams.addRule(RelativeLayout.CENTER_VERTICAL);
                        adContainer.setLayoutParams(contParams);
                    }
                    selectedAd.view.setLayoutParams(params);
                    updateRewardTip(tipView);
                }
                // The previous item's controller is released before being replaced, so only the
                // placed item keeps one.
                if (currentAd != null) {
                    if (currentAd.listener != null) {
                        currentAd.listener.release();
                        currentAd.listener = null;
                    }
                    currentAd = null;
                }
                currentAd = selectedAd;
                // The container holds only the current item.
                adContainer.removeAllViews();
                adContainer.addView(currentAd.view);
                // Removal by the index found above. The list is not changed between the scan and
                // here.
                ads.remove(adIndex);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves the root opposite to the given offsets, cutting off fractions. Example: x 12.7 gives
     * translationX -12.
     */
    public void setTranslation(float x, float y) {
        rootView.setTranslationY(-(int) y);
        rootView.setTranslationX(-(int) x);
    }

    @Override
    public AdRender.AdSize getAdSize(AdContent content, ViewGroup viewGroup) {
        // Width and height fall back to 690 and 338 when the content gives no positive size.
        int width = content.getWidth() > 0 ? content.getWidth() : 690;
        int height = content.getHeight() > 0 ? content.getHeight() : 338;
        return new AdRender.AdSize(width, height);
    }

    /**
     * Stops the timer and every handler message, then stores how much pause time is left. Example:
     * pauseTime 5000 with a pause 2000 ms after showing saves 3000. A later pause 1000 ms after
     * resuming leaves 2000. The value never goes below 0.
     */
    @Override
    public void onPause() {
        super.onPause();
        adTimer.onPause();
        countdownHandler.removeCallbacksAndMessages(null);
        if (currentAd != null && currentAd.content != null) {
            if (currentAd.content.getPauseTime() > 0) {
                // The full pause time is the base only on the first pause of a show. After that
                // the saved remainder is reduced.
                if (pauseRemain <= 0 && !paused) {
                    pauseRemain = currentAd.content.getPauseTime() -
                            (System.currentTimeMillis() - showStartTime);
                } else {
                    pauseRemain -= (System.currentTimeMillis() - showStartTime);
                }
                if (pauseRemain < 0) {
                    pauseRemain = 0;
                }
            }
            paused = true;
        }
    }

    /**
     * Ads are cleared while rootView is still usable, then the timer, the list for site 15 and the
     * handler are shut down. currentAd is nulled only when it had a controller to release.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        clearAds();
        adTimer.onDestroy();
        AdManager2.getInstance().resetAdList(15);
        countdownHandler.removeCallbacksAndMessages(null);
        if (currentAd != null && currentAd.listener != null) {
            currentAd.listener.release();
            currentAd.listener = null;
            currentAd = null;
        }
    }

    /**
     * Resumes the controller and, when pause time was saved, restarts the countdown from now. The
     * saved time becomes the content's pause time, and the show is reported again.
     */
    @Override
    public void onResume() {
        super.onResume();
        adTimer.onResume();
        if (currentAd != null && currentAd.listener != null) {
            currentAd.listener.resume();
        }
        if (currentAd != null) {
            AdContent content = currentAd.content;
            if (content != null) {
                showStartTime = System.currentTimeMillis();
                if (pauseRemain > 0) {
                    content.setPauseTime((int) pauseRemain);
                    countdownHandler.sendEmptyMessageDelayed(2, 300);
                    pageListener.onAdShown(content, showStartTime);
                }
            }
        }
    }

    public void bringToFront() {
        rootView.bringToFront();
    }

    /**
     * Callbacks from the page hosting the ads. They report shows and dismissal, ask for redraws,
     * and provide the chapter config and flip mode.
     */
    public interface PageAdListener {
        void onAdShown(AdContent content, long time);
        void onDismiss();
        void onRefresh();
        ChapterAdsCfg getChapterAdsCfg();
        boolean isScrollFlipMode();
    }

    /**
     * One inflated ad. state is 1 when built, 2 after showCurrentAd and 3 after clearAds. rendered
     * makes showAdItem run once, and listener is released when the item is replaced or destroyed.
     */
    static class AdItem {
        AdContent content;
        String cp;
        int sizeType;
        int state;
        int viewType;
        View view;
        AdViewController listener;
        boolean rendered;
        int flipSwitch;
        int flipSwitchV;

        AdItem(AdContent content, String cp, int sizeType, int viewType,
                View view, int flipSwitch, int flipSwitchV, AdViewController listener) {
            this.content = content;
            this.listener = listener;
            this.cp = cp;
            this.sizeType = sizeType;
            this.viewType = viewType;
            this.view = view;
            this.state = 1;
            this.flipSwitch = flipSwitch;
            this.flipSwitchV = flipSwitchV;
            this.rendered = false;
        }
    }

    /**
     * Pairs the click-target views from buildAdView with their item, so a controller can replace
     * the item's root through setView. The views array stays as built.
     */
    static class AdViewHolder implements AdEventType {
        private View[] views;
        private AdItem adItem;

        public AdViewHolder(View[] views, AdItem adItem) {
            this.views = views;
            this.adItem = adItem;
        }

        @Override
        public void setView(View view) {
            adItem.view = view;
        }

        @Override
        public View[] getViews() {
            return views;
        }
    }
}
