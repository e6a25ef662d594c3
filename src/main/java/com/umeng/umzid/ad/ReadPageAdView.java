/*
 * renders one native ad inside a reader page and runs the countdown toast shown under it. The host
 * calls attachToContainer first, then requestAdWithSize or onRequestAd; loadAd hands both
 * containers and the page size to AdManager2.showMultiLevelAd. bindNativeAd, an AdRender override,
 * passes the chosen level's fields to bindAdViews, which builds an AdSlot, fills its views by
 * channel and image kind, and makes it the current slot inside adContainer. onAdShow starts the
 * timerHandler tick that rewrites the toast every 300 ms, while onPause and onResume save and
 * restore the milliseconds left in remainingTime. updateStyle and applyStyle repaint the slot and
 * the page views from the stored theme fields, and showAdIfReady, drawToBitmap and the container
 * helpers let the reader show, snapshot or move the page
 */
package com.umeng.umzid.ad;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;
import com.evveza.adreader.activity.ReadActivity;
import com.evveza.adreader.bean.ad.AdContent;
import com.evveza.adreader.bean.read.ChapterAdsCfg;
import com.evveza.adreader.bean.read.CoinVipCfgBean;
import com.evveza.adreader.service.ad.removeDlg.AdRemoveCoverView;
import com.evveza.adreader.util.ReaderUtils;
import com.evveza.adreader.util.ThemeColors;
import com.yymfxsdqcpa.R;

import org.greenrobot.eventbus.EventBus;

/**
 * every view operation goes through container and adContainer, so attachToContainer must run
 * before any method that touches them
 */
public class ReadPageAdView extends AdRender {

    /**
     * page-level view holding the ad area, the toast, the night mask, the head image and the inner
     * background layout; set only by attachToContainer
     */
    private volatile ViewGroup container;
    /**
     * the R.id.ad_container_page child of container; bindAdViews replaces its children with the
     * new slot's root view
     */
    private volatile ViewGroup adContainer;
    private ReadPageAdListener listener;
    /**
     * page size from requestAdWithSize, passed to showMultiLevelAd; stays 0 until that call
     */
    private int pageWidth = 0;
    private int pageHeight = 0;
    /**
     * theme state written by updateStyle and reused by createAdSlot, so a freshly built slot
     * matches the page
     */
    private int pageStyle;
    private boolean nightMode;
    private int pageTheme;
    private int bgColor;
    private int textColor;
    private boolean parchment;

    /**
     * set by the first onAdShow and never cleared in this class, so every later onAdShow returns
     * at once
     */
    private boolean shown;

    /**
     * passed as the autoplay flag to showMultiLevelAd; nothing here changes it
     */
    private boolean autoPlay = false;
    /**
     * current ad, replaced at the end of bindAdViews and dropped in onDestroy; null means no ad is
     * ready, which showAdIfReady, drawToBitmap and the timer all check
     */
    private volatile AdSlot slot;
    /**
     * cached by applyStyle from container and rewritten by each timer tick
     */
    private TextView toast;
    /**
     * wall-clock start of the current countdown segment; every tick measures elapsed time from it
     */
    private long showStartTime;
    /**
     * milliseconds left when the countdown was last paused; 0 or less makes the timer count from
     * the content's full pause time instead
     */
    private long remainingTime = 0;
    /**
     * true once onPause ran with a content-bearing slot, telling the next onPause to subtract from
     * remainingTime rather than recompute it; onAdShow clears it
     */
    private boolean paused;

    public ReadPageAdView() {
        super(42);
    }

    /**
     * hides container and empties adContainer; any exception, such as a null container before
     * attachToContainer, is printed and swallowed so teardown continues
     */
    private void clearAdViews() {
        try {
            if (container.getVisibility() == View.VISIBLE) {
                container.setVisibility(View.GONE);
            }
            adContainer.removeAllViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * removing every message ends the countdown tick and also lifts loadAd's one-second request
     * guard
     */
    @Override
    public void onPause() {
        super.onPause();
        timerHandler.removeCallbacksAndMessages(null);
        if (slot != null && slot.content != null) {
            // example: pause time 5000 ms, shown at t=0, paused at t=2000 gives remainingTime
            // 3000; after a resume at t=10000 and a pause at t=11000 the else branch leaves 3000 -
            // 1000 = 2000
            if (slot.content.getPauseTime() > 0) {
                // keep what is left of the countdown so it can continue on resume
                if (remainingTime <= 0 && !paused)
                    remainingTime = slot.content.getPauseTime() - (System.currentTimeMillis() - showStartTime);
                else
                    remainingTime -= (System.currentTimeMillis() - showStartTime);
                // an overdue countdown is kept as 0 rather than negative, and 0 makes onResume
                // skip restarting the tick
                if (remainingTime < 0)
                    remainingTime = 0;
            }
            paused = true;
        }

    }

    /**
     * resumes the slot's callback, then restarts timing from now. listener.onAdStarted fires on
     * every resume with a content-bearing slot, so attachToContainer must have supplied a listener
     */
    @Override
    public void onResume() {
        super.onResume();
        if (slot != null && slot.callback != null)
            slot.callback.resume();
        showStartTime = System.currentTimeMillis();
        if (slot == null || slot.content == null)
            return;
        final AdContent adContent = slot.content;
        // with time saved, the tick restarts after 300 ms and the content's pause time is
        // overwritten with what is left, so applyStyle's toast and the tick's fallback both count
        // from the shortened value
        if (remainingTime > 0) {
            timerHandler.sendEmptyMessageDelayed(2, 300L);
            showStartTime = System.currentTimeMillis();
            adContent.setPauseTime((int) remainingTime);
        }
        listener.onAdStarted(adContent, showStartTime);
    }

    /**
     * hides and empties the views, stops all messages, then releases the slot's callback; the slot
     * reference is dropped together with its callback
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        clearAdViews();
        timerHandler.removeCallbacksAndMessages(null);
        if (slot != null && slot.callback != null) {
            slot.callback.release();
            slot.callback = null;
            slot = null;
        }
    }

    /**
     * clearing all messages first removes the pending message 1, so an explicit request is never
     * skipped by loadAd's guard, and it also stops any running countdown
     */
    @Override
    public void onRequestAd(AdContent adContent) {
        timerHandler.removeCallbacksAndMessages(null);
        loadAd(adContent);
    }

    /**
     * acts only for site id 14: it hands bv.saveRewardVideoViewTime a timestamp getTime() seconds
     * ahead, e.g. getTime() 30 at time T gives T + 30000 ms, then hides the ad area and tells the
     * listener
     */
    @Override
    public void onAdReward(Context context, AdContent adContent) {
        if (adContent.getSiteId() == 14) {
            bv.saveRewardVideoViewTime(context,
                    adContent.getTime() * 1000 + System.currentTimeMillis());
            clearAdViews();
            listener.onAdHidden();
        }
    }

    /**
     * handles only the first show. With no saved time the tick starts at once; with saved time
     * only the content's pause time is set, leaving the tick to onResume
     */
    @Override
    public void onAdShow(AdContent adContent, ViewGroup container, View adv) {
        if (shown)
            return;
        showStartTime = System.currentTimeMillis();
        if (remainingTime <= 0) {
            timerHandler.sendEmptyMessage(2);
        } else {
            adContent.setPauseTime((int) remainingTime);
        }
        listener.onAdStarted(adContent, showStartTime);
        paused = false;
        shown = true;
    }

    /**
     * unpacks the level's title, description, button text, icon and image URLs, native view and
     * controller into bindAdViews and returns its view array
     */
    @Override
    public View[] bindNativeAd(final AdContent ad, final ViewGroup container,
                    AdEcpmLevel ecpmLevel) {
        return bindAdViews(ad, container, ecpmLevel.title, ecpmLevel.description,
                ecpmLevel.buttonText, ecpmLevel.iconUrl, ecpmLevel.imageUrl,
                ecpmLevel.adView, ecpmLevel.controller);
    }

    /**
     * shared by the four close buttons of every slot; posts a ShowRemoveAdEvent on the default
     * EventBus carrying the clicked view's R.id.remove_ad_content tag
     */
    private View.OnClickListener closeListener = (v) -> {
        EventBus.getDefault().post(
                new ShowRemoveAdEvent(v.getTag(R.id.remove_ad_content), true, "reader_open"));
    };

    /**
     * style 2 and 3 get their own layouts and any other value the normal one. Inflating with a
     * null parent leaves the root without layout params, which is why bindAdViews may create them
     * for full-screen cases
     */
    private View inflateAdLayout(int style) {
        if (style == 2) {
            return LayoutInflater.from(container.getContext()).inflate(
                    R.layout.ad_read_page_screen_gdt, null, false);
        } else if (style == 3) {
            return LayoutInflater.from(container.getContext()).inflate(
                    R.layout.ad_read_page_screen_sogou, null, false);
        } else {
            return LayoutInflater.from(container.getContext()).inflate(
                    R.layout.ad_read_page_screen_normal, null, false);
        }
    }

    /**
     * style comes from the channel: guangdiantong gives 2, sogou 3, anything else 1; getCp() must
     * be non-null or equals throws
     */
    private AdSlot createAdSlot(AdContent content, AdViewController callback) {
        String channel = content.getCp();
        int sizeType = content.getSizeType();
        int flipSwitch = content.getFlipSwitch();
        int style;
        if (channel.equals("guangdiantong"))
            style = 2;
        else if (channel.equals("sogou"))
            style = 3;
        else
            style = 1;
        // each of the three layouts must contain all four close-button ids, since their listeners
        // are set without null checks
        View view = inflateAdLayout(style);

        final View closeBtn = view.findViewById(R.id.img_close);
        closeBtn.setOnClickListener(closeListener);
        final View videoCloseBtn = view.findViewById(R.id.video_img_close);
        videoCloseBtn.setOnClickListener(closeListener);
        final View expressAdClose = view.findViewById(R.id.express_ad_img_close);
        expressAdClose.setOnClickListener(closeListener);
        final View expressBigAdClose = view.findViewById(R.id.express_big_pic_ad_img_close);
        expressBigAdClose.setOnClickListener(closeListener);

        AdSlot slot2 = new AdSlot(content, channel, sizeType, style, view, flipSwitch, callback);
        applyStyle(slot2, pageTheme, bgColor, textColor, pageStyle, nightMode, parchment);
        return slot2;
    }

    /**
     * shows the head image whenever container exists. Given a view holding ll_native_ad, night
     * mode sets a fixed card colour and the night text colour; day mode uses textColor and takes
     * the card colour from ThemeColors.backgroundColors only when bgColor is a key there. A null
     * argument restyles only the head
     */
    private void applyTheme(View adContainer) {
        if (container != null)
            container.findViewById(R.id.iv_ad_read_page_open_head)
                    .setVisibility(View.VISIBLE);
        if (adContainer != null) {
            CardView nativeAd = adContainer.findViewById(R.id.ll_native_ad);
            if (nightMode) {
                nativeAd.setCardBackgroundColor(0xFF494441);
                ((TextView) adContainer.findViewById(R.id.text_desc)).setTextColor
                        (container.getResources().getColor(R.color.night_ad_text));
                ((TextView) adContainer.findViewById(R.id.text_title)).setTextColor
                        (container.getResources().getColor(R.color.night_ad_text));
            } else {
                ((TextView) adContainer.findViewById(R.id.text_desc)).setTextColor(textColor);
                ((TextView) adContainer.findViewById(R.id.text_title)).setTextColor(textColor);
                if (ThemeColors.backgroundColors.containsKey(bgColor))
                    nativeAd.setCardBackgroundColor(ThemeColors.backgroundColors.get(bgColor));
            }
        }
    }

    /**
     * builds a slot and fills it in three passes: channel logos, texts and icon, then one of three
     * layouts chosen by imageUrl. Returns the views for the caller to prepare: the root first,
     * then the media, button and logo views of the branch taken
     */
    private View[] bindAdViews(AdContent content, ViewGroup container,
                               String title, String desc, String buttonText,
                               String iconUrl, String imageUrl, View adView, AdViewController callback) {
        AdSlot slot = createAdSlot(content, callback);
        // all three logos start hidden so only the channel case below turns one back on; channels
        // not listed show none
        slot.view.findViewById(R.id.cp_logo).setVisibility(View.GONE);
        slot.view.findViewById(R.id.cp_sogou_logo).setVisibility(View.GONE);
        slot.view.findViewById(R.id.cp_gdt_logo).setVisibility(View.GONE);

        String channel = content.getCp();
        switch (channel) {
            case "guangdiantong":
                slot.view.findViewById(R.id.cp_gdt_logo).setVisibility(View
                        .VISIBLE);
                break;
            case "sogou":
                slot.view.findViewById(R.id.cp_sogou_logo).setVisibility(View
                        .VISIBLE);
                break;
            case "baidu":
                // baidu and toutiao show only the big logo for size type 2 and only the small one
                // otherwise
                if (content.getSizeType() == 2) {
                    ((ImageView) slot.view.findViewById(R.id.cp_logo_big))
                            .setImageResource(R.drawable.style_1_bd);
                    slot.view.findViewById(R.id.cp_logo)
                            .setVisibility(View.GONE);
                    slot.view.findViewById(R.id.cp_logo_big).setVisibility(View.VISIBLE);
                } else {
                    ((ImageView) slot.view.findViewById(R.id.cp_logo))
                            .setImageResource(R.drawable.style_0_bd);
                    slot.view.findViewById(R.id.cp_logo)
                            .setVisibility(View.VISIBLE);
                    slot.view.findViewById(R.id.cp_logo_big).setVisibility(View.GONE);
                }
                break;
            case "toutiao":
                if (content.getSizeType() == 2) {
                    ((ImageView) slot.view.findViewById(R.id.cp_logo_big))
                            .setImageResource(R.drawable.style_1_tt);
                    slot.view.findViewById(R.id.cp_logo_big).setVisibility(View.VISIBLE);
                    slot.view.findViewById(R.id.cp_logo)
                            .setVisibility(View.GONE);
                } else {
                    ((ImageView) slot.view.findViewById(R.id.cp_logo))
                            .setImageResource(R.drawable.style_0_tt);
                    slot.view.findViewById(R.id.cp_logo)
                            .setVisibility(View.VISIBLE);
                    slot.view.findViewById(R.id.cp_logo_big).setVisibility(View.GONE);
                }
                break;
            case "evveza":
                ((ImageView) slot.view.findViewById(R.id.cp_logo))
                        .setImageResource(R.drawable.style_0_yy);
                slot.view.findViewById(R.id.cp_logo)
                        .setVisibility(View.VISIBLE);
                break;
            // kuaishou always shows the small logo and adds the big one for size type 2
            case "kuaishou":
                ((ImageView) slot.view.findViewById(R.id.cp_logo))
                        .setImageResource(R.drawable.style_0_ks);
                slot.view.findViewById(R.id.cp_logo)
                        .setVisibility(View.VISIBLE);
                if (content.getSizeType() == 2) {
                    ((ImageView) slot.view.findViewById(R.id.cp_logo_big))
                            .setImageResource(R.drawable.style_1_ks);
                    slot.view.findViewById(R.id.cp_logo_big).setVisibility(View.VISIBLE);
                } else {
                    slot.view.findViewById(R.id.cp_logo_big).setVisibility(View.GONE);
                }
                break;
        }

        // the sogou content is kept as the root's tag so showAdIfReady can read it back when the
        // ad is shown
        if ("sogou".equals(content.getCp())) {
            slot.view.setTag(content);
        }

        // an empty title falls back to a fixed text; an empty description is still set but then
        // hidden
        if (TextUtils.isEmpty(title)) {
            title = "支持正版阅读";
        }
        TextView titleV = slot.view.findViewById(R.id.text_title);
        titleV.setText(title);
        TextView descV = slot.view.findViewById(R.id.text_desc);
        descV.setText(desc);
        if (TextUtils.isEmpty(desc))
            descV.setVisibility(View.GONE);

        ImageView iconView = slot.view.findViewById(R.id.ad_insert_screen_icon);
        // a given icon URL wins; otherwise known channels get their bundled logo and any other
        // channel reuses imageUrl as the icon
        if (!TextUtils.isEmpty(iconUrl)) {
            Glide.with(container.getContext()).load(iconUrl).thumbnail(0.1F)
                    .into(iconView);
        } else {
            switch (content.getCp()) {
                case "baidu":
                    iconView.setImageResource(R.drawable.logo_baidu);
                    break;
                case "sogou":
                    iconView.setImageResource(R.drawable.logo_sogou);
                    break;
                case "guangdiantong":
                    iconView.setImageResource(R.drawable.logo_gdt);
                    break;
                case "kuaishou":
                    iconView.setImageResource(R.drawable.logo_kuaishou);
                    break;
                case "toutiao":
                    iconView.setImageResource(R.drawable.logo_csj);
                    break;
                default:
                    Glide.with(container.getContext()).load(imageUrl)
                            .thumbnail(0.1F).into(iconView);
                    break;
            }
        }

        View[] viewToPrepare;
        // a gdt_video# prefix selects the video layout; size type 2 uses the big card stretched to
        // the screen, any other size the small card with its media view
        if (imageUrl != null && imageUrl.startsWith("gdt_video#")) {
            slot.view.findViewById(R.id.express_ad).setVisibility(View.GONE);
            slot.view.findViewById(R.id.express_ad_img_close).setVisibility(View.GONE);
            slot.view.findViewById(R.id.express_big_pic_ad).setVisibility(View.GONE);
            slot.view.findViewById(R.id.express_big_pic_ad_img_close).setVisibility(View.GONE);
            slot.view.findViewById(R.id.video_poster).setVisibility(View.GONE);
            slot.view.findViewById(R.id.img_poster).setVisibility(View.GONE);
            slot.view.findViewById(R.id.cp_logo).setVisibility(View.GONE);
            if (content.getSizeType() == 2) {
                slot.view.findViewById(R.id.gdt_media_view).setVisibility(View
                        .GONE);
                slot.view.findViewById(R.id.ll_native_ad).setVisibility(View.GONE);
                slot.view.findViewById(R.id.video_poster_big).setVisibility(View.GONE);
                slot.view.findViewById(R.id.gdt_media_view_big).setVisibility(View.VISIBLE);
                slot.view.findViewById(R.id.rl_native_big_ad).setVisibility(View.VISIBLE);
                slot.view.findViewById(R.id.cp_gdt_logo_big).setVisibility(View.VISIBLE);

                ((TextView) slot.view.findViewById(R.id.text_title_big)).setText(title);
                ((TextView) slot.view.findViewById(R.id.tv_desc_big)).setText(desc);

                // lp can be null because inflateAdLayout used no parent, so params are created or
                // overwritten with the full screen size from AppEnvironment
                TouchPoint pt = AppEnvironment.getInstance().getScreenSize();
                ViewGroup.LayoutParams lp = slot.view.getLayoutParams();
                if (lp == null) {
                    lp = new ViewGroup.LayoutParams(pt.width, pt.height);
                } else {
                    lp.width = pt.width;
                    lp.height = pt.height;
                }
                slot.view.setLayoutParams(lp);

                viewToPrepare = new View[]{slot.view,
                        slot.view.findViewById(R.id.gdt_media_view_big),
                        slot.view.findViewById(R.id.button_big),
                        slot.view.findViewById(R.id.cp_gdt_logo_big)};
            } else {
                slot.view.findViewById(R.id.gdt_media_view).setVisibility(View
                        .VISIBLE);
                slot.view.findViewById(R.id.ll_native_ad).setVisibility(View.VISIBLE);
                slot.view.findViewById(R.id.gdt_media_view_big).setVisibility(View.GONE);
                slot.view.findViewById(R.id.rl_native_big_ad).setVisibility(View.GONE);
                slot.view.findViewById(R.id.cp_gdt_logo).setVisibility(View.VISIBLE);

                viewToPrepare = new View[]{
                        slot.view,
                        slot.view.findViewById(R.id.gdt_media_view),
                        slot.view.findViewById(R.id.bottom_container),
                        slot.view.findViewById(R.id.button),
                        slot.view.findViewById(R.id.cp_gdt_logo),
                };
            }
        } else if (imageUrl != null && imageUrl.length() > 0) {
            // a plain image uses the big poster only for guangdiantong, toutiao or baidu with size
            // type 2. Example: toutiao with size type 2 gets the big poster and cp_logo; kuaishou
            // with size type 2 still gets the small poster
            if ((content.getCp().equals("guangdiantong")
                    || content.getCp().equals("toutiao")
                    || content.getCp().equals("baidu"))
                    && content.getSizeType() == 2) {
                ImageView imageView = slot.view.findViewById(R.id.img_poster_big);
                imageView.setVisibility(View.VISIBLE);
                slot.view.findViewById(R.id.ll_native_ad).setVisibility(View.GONE);
                slot.view.findViewById(R.id.rl_native_big_ad).setVisibility(View.VISIBLE);
                slot.view.findViewById(R.id.video_poster).setVisibility(View.GONE);
                slot.view.findViewById(R.id.express_ad).setVisibility(View.GONE);
                slot.view.findViewById(R.id.express_ad_img_close).setVisibility(View.GONE);
                slot.view.findViewById(R.id.express_big_pic_ad).setVisibility(View.GONE);
                slot.view.findViewById(R.id.express_big_pic_ad_img_close).setVisibility(View.GONE);
                ((TextView) slot.view.findViewById(R.id.text_title_big)).setText(title);
                ((TextView) slot.view.findViewById(R.id.tv_desc_big)).setText(desc);
                Glide.with(container.getContext()).load(imageUrl)
                        .thumbnail(0.1F)
                        .into(imageView);
                final TextView button = slot.view.findViewById(R.id.button_big);
                // a fixed label is used when no button text is supplied
                button.setText(TextUtils.isEmpty(buttonText) ? "查看详情"
                        : buttonText);
                // only guangdiantong stretches the root to full screen and returns the gdt logo;
                // baidu and toutiao return cp_logo instead
                if (content.getCp().equals("guangdiantong")) {
                    slot.view.findViewById(R.id.cp_logo).setVisibility(View.GONE);
                    slot.view.findViewById(R.id.cp_gdt_logo_big).setVisibility(View.VISIBLE);
                    TouchPoint pt = AppEnvironment.getInstance().getScreenSize();
                    ViewGroup.LayoutParams lp = slot.view.getLayoutParams();
                    if (lp == null) {
                        lp = new ViewGroup.LayoutParams(pt.width, pt.height);
                    } else {
                        lp.width = pt.width;
                        lp.height = pt.height;
                    }
                    slot.view.setLayoutParams(lp);
                    viewToPrepare = new View[]{
                            slot.view,
                            imageView,
                            slot.view.findViewById(R.id.button_big),
                            slot.view.findViewById(R.id.cp_gdt_logo_big),
                    };
                } else {
                    slot.view.findViewById(R.id.cp_logo).setVisibility(View.VISIBLE);
                    slot.view.findViewById(R.id.cp_gdt_logo_big).setVisibility(View.GONE);
                    viewToPrepare = new View[]{
                            slot.view,
                            imageView,
                            slot.view.findViewById(R.id.button_big),
                            slot.view.findViewById(R.id.cp_logo),
                    };
                }
            } else {
                ImageView imageView = slot.view.findViewById(R.id.img_poster);
                imageView.setVisibility(View.VISIBLE);
                slot.view.findViewById(R.id.ll_native_ad).setVisibility(View.VISIBLE);
                slot.view.findViewById(R.id.video_poster).setVisibility(View.GONE);
                slot.view.findViewById(R.id.express_ad).setVisibility(View.GONE);
                slot.view.findViewById(R.id.express_ad_img_close).setVisibility(View.GONE);
                slot.view.findViewById(R.id.express_big_pic_ad).setVisibility(View.GONE);
                slot.view.findViewById(R.id.express_big_pic_ad_img_close).setVisibility(View.GONE);
                Glide.with(container.getContext()).load(imageUrl)
                        .thumbnail(0.1F)
                        .into(imageView);
                final TextView button = slot.view.findViewById(R.id.button);
                button.setText(TextUtils.isEmpty(buttonText) ? "查看详情"
                        : buttonText);
                viewToPrepare = new View[]{
                        slot.view,
                        imageView,
                        slot.view.findViewById(R.id.bottom_container),
                        slot.view.findViewById(R.id.button)
                };
            }
        } else {
            // with no image, content type 2 embeds adView in an express frame; any other type
            // embeds it in a video poster frame
            if (content.getType() == 2) {
                slot.view.findViewById(R.id.video_poster).setVisibility(View.GONE);
                slot.view.findViewById(R.id.ll_native_ad).setVisibility(View.GONE);
                slot.view.findViewById(R.id.img_poster).setVisibility(View.GONE);
                slot.view.findViewById(R.id.cp_logo).setVisibility(View.GONE);
                ViewGroup expressAdLayout = slot.view.findViewById(R.id.express_ad);
                ImageView closeEx = slot.view.findViewById(R.id.express_ad_img_close);
                ViewGroup expressBigAdLayout = slot.view.findViewById(R.id.express_big_pic_ad);
                ImageView closeBigEx = slot.view.findViewById(R.id.express_big_pic_ad_img_close);
                if (content.getSizeType() == 2) {
                    expressAdLayout.setVisibility(View.GONE);
                    closeEx.setVisibility(View.GONE);
                    expressBigAdLayout.setVisibility(View.VISIBLE);
                    closeBigEx.setVisibility(View.VISIBLE);
                    // old children are removed so only this adView shows; adView must not already
                    // have a parent, since addView would then throw
                    expressBigAdLayout.removeAllViews();
                    expressBigAdLayout.addView(adView);
                } else {
                    expressBigAdLayout.setVisibility(View.GONE);
                    closeBigEx.setVisibility(View.GONE);
                    expressAdLayout.setVisibility(View.VISIBLE);
                    closeEx.setVisibility(View.VISIBLE);
                    expressAdLayout.removeAllViews();
                    expressAdLayout.addView(adView);
                }
                // the express case returns the root and the small button whatever the size type
                viewToPrepare = new View[]{
                        slot.view,
                        slot.view.findViewById(R.id.button)
                };
            } else {
                // size type 2 hides the small card and puts adView in the big video frame with the
                // big title and description
                if (content.getSizeType() == 2) {
                    slot.view.findViewById(R.id.ll_native_ad).setVisibility(View.GONE);
                    slot.view.findViewById(R.id.img_poster_big).setVisibility(View.GONE);
                    slot.view.findViewById(R.id.gdt_media_view_big).setVisibility(View.GONE);
                    slot.view.findViewById(R.id.rl_native_big_ad).setVisibility(View.VISIBLE);
                    slot.view.findViewById(R.id.video_poster_big).setVisibility(View.VISIBLE);
                    ((ViewGroup) slot.view.findViewById(R.id.video_poster_big)).removeAllViews();
                    ((ViewGroup) slot.view.findViewById(R.id.video_poster_big)).addView(adView);
                    ((TextView) slot.view.findViewById(R.id.text_title_big)).setText(title);
                    ((TextView) slot.view.findViewById(R.id.tv_desc_big)).setText(desc);
                } else {
                    slot.view.findViewById(R.id.express_ad).setVisibility(View.GONE);
                    slot.view.findViewById(R.id.express_ad_img_close).setVisibility(View.GONE);
                    slot.view.findViewById(R.id.express_big_pic_ad).setVisibility(View.GONE);
                    slot.view.findViewById(R.id.express_big_pic_ad_img_close).setVisibility(View.GONE);
                    slot.view.findViewById(R.id.img_poster).setVisibility(View.GONE);
                    slot.view.findViewById(R.id.video_poster).setVisibility(View.VISIBLE);
                    slot.view.findViewById(R.id.ll_native_ad).setVisibility(View.VISIBLE);
                    ((ViewGroup) slot.view.findViewById(R.id.video_poster)).removeAllViews();
                    ((ViewGroup) slot.view.findViewById(R.id.video_poster)).addView(adView);
                }
                // the button is picked by size type so its label and returned reference match the
                // visible card
                final TextView button = slot.view.findViewById(content.getSizeType() == 2 ? R.id.button_big : R.id.button);
                button.setText(TextUtils.isEmpty(buttonText) ? "查看详情" : buttonText);
                if (content.getSizeType() == 2) {
                    viewToPrepare = new View[]{
                            slot.view,
                            slot.view.findViewById(R.id.button_big)
                    };
                } else {
                    viewToPrepare = new View[]{
                            slot.view,
                            slot.view.findViewById(R.id.button)
                    };
                }
            }
        }
        // the listener hears onAdReady before this slot becomes current and is attached, so code
        // run from that callback still sees the previous slot
        listener.onAdReady();
        onLayoutAd(this.container);

        // from here the slot is the one showAdIfReady, drawToBitmap, the timer and the lifecycle
        // methods act on; removeAllViews keeps at most one ad view in adContainer
        this.slot = slot;
        adContainer.removeAllViews();
        adContainer.addView(this.slot.view);

        // colours are reapplied to the root's texts and card after the branch settings above
        applyTheme(slot.view);
        return viewToPrepare;
    }

    /**
     * paints only the page background onto coverBitmap: the parchment bitmap at the origin, or
     * bgColor. Returns false without drawing when no slot exists, true otherwise; bgBitmap is read
     * only in parchment mode
     */
    public boolean drawToBitmap(Bitmap coverBitmap, int bgColor, Bitmap bgBitmap) {
        boolean drawed = false;
        if (slot != null) {
            drawed = true;
            final Canvas cvs = new Canvas(coverBitmap);
            if (parchment) {
                cvs.drawBitmap(bgBitmap, 0, 0, null);
            } else {
                cvs.drawColor(bgColor);
            }
        }
        return drawed;
    }

    /**
     * needs an attached container; visibility changes only when it is not already GONE
     */
    public void hideContainer() {
        if (container.getVisibility() != View.GONE)
            container.setVisibility(View.GONE);
    }

    /**
     * sets container, looks up adContainer inside it and stores the listener, then starts hidden;
     * must precede every method that uses these fields
     */
    public void attachToContainer(ViewGroup container, ReadPageAdListener listener) {
        this.container = container;
        this.adContainer = this.container.findViewById(R.id.ad_container_page);
        this.listener = listener;
        onLayoutAd(this.container);
        hideContainer();
    }

    /**
     * stores the page size for loadAd and requests with no preset content; unlike onRequestAd it
     * keeps pending messages, so a request within a second of the last is skipped
     */
    public void requestAdWithSize(int w, int h) {
        this.pageWidth = w;
        this.pageHeight = h;
        loadAd(null);
    }

    /**
     * in scroll mode parchment drops the inner layout's background resource and a plain page uses
     * bgColor; in page mode parchment sets the parchment drawable, otherwise bgColor. Unlike
     * applyStyle it has no exception guard and leaves container's own background as is
     */
    public void updateBackground() {
        View layout = container.findViewById(R.id.open_read_ad_inner_container);
        if (listener.isScrollFlipMode()) {
            if (parchment) {
                layout.setAlpha(1);
                layout.setBackgroundResource(0);
            } else {
                layout.setAlpha(1f);
                layout.setBackgroundColor(bgColor);
            }
        } else {
            if (parchment) {
                layout.setBackgroundResource(R.drawable.parchment);
            } else {
                layout.setAlpha(1f);
                layout.setBackgroundColor(bgColor);
            }
        }
    }


    /**
     * acts only for a baidu slot with a callback, handing the slot's root to the callback's
     * attachView; showAdIfReady calls detachView for any channel
     */
    public void reportBaiduExposure() {
        if (slot != null && slot.callback != null && "baidu".equals(slot.channel)) {
            slot.callback.attachView(slot.view);
        }
    }

    /**
     * stores the theme for slots built later, then restyles the current slot, or only the page
     * views when slot is null
     */
    public void updateStyle(int pageTheme, int bgColor, int textColor, int pageStyle,
                            boolean nightMode, boolean parchment) {
        this.pageTheme = pageTheme;
        this.bgColor = bgColor;
        this.textColor = textColor;
        this.pageStyle = pageStyle;
        this.nightMode = nightMode;
        this.parchment = parchment;
        applyStyle(slot, pageTheme, bgColor, textColor, pageStyle, nightMode, parchment);
    }

    /**
     * runs inside a catch-all, so a missing container or view only prints a trace. Rewrites the
     * toast, the head image, the card and text colours, the night mask and the inner layout's
     * background; createAdSlot calls it for a slot that is not yet current
     */
    public void applyStyle(AdSlot slot, int pageTheme, int bgColor, int textColor, int pageStyle,
                           boolean nightMode, boolean parchment) {
        CardView adContainer = null;
        try {
            String msg = "点击或滑动继续阅读";
            toast = container.findViewById(R.id.toast);
            if (slot != null) {
                adContainer = slot.view.findViewById(R.id.ll_native_ad);
                // the seconds prefix appears only when the content asks for a countdown and has a
                // positive pause time; otherwise the toast keeps the plain text
                if (slot.content.getShowCountdown() == 1) {
                    if (slot.content.getPauseTime() > 0) {
                        msg = ReaderUtils.toSeconds(slot.content.getPauseTime()) + "s后，点击或滑动继续阅读";
                    }
                }
            }
            toast.setText(msg);
            if (container != null) {
                ImageView head = container.findViewById(R.id.iv_ad_read_page_open_head);
                if (ThemeColors.pageThemeResIds.containsKey(bgColor)) {
                    head.setImageResource(ThemeColors.pageThemeResIds.get(bgColor));
                }
            }
            applyTheme(adContainer);
            if (nightMode) {
                container.findViewById(R.id.open_read_ad_screen_mask).setVisibility(View.VISIBLE);
                ((TextView) container.findViewById(R.id.toast)).setTextColor
                        (container.getResources().getColor(R.color.night_ad_text));
            } else {
                container.findViewById(R.id.open_read_ad_screen_mask).setVisibility(View.GONE);
                if (ThemeColors.textColors.containsKey(bgColor)) {
                    TextView toast = container.findViewById(R.id.toast);
                    toast.setTextColor(ThemeColors.textColors.get(bgColor));
                }
            }
            View layout = container.findViewById(R.id.open_read_ad_inner_container);
            // parchment in page mode puts the drawable on both the inner layout and container;
            // scroll mode makes the inner layout transparent in either theme, and only page mode
            // without parchment uses bgColor
            if (parchment) {
                if (listener.isScrollFlipMode()) {
                    layout.setBackgroundColor(
                            layout.getResources().getColor(android.R.color.transparent));
                    layout.setAlpha(1f);
                } else {
                    layout.setBackgroundResource(R.drawable.parchment);
                    container.setBackgroundResource(R.drawable.parchment);
                }
            } else {
                if (listener.isScrollFlipMode()) {
                    layout.setAlpha(1f);
                    layout.setBackgroundColor(
                            layout.getResources().getColor(android.R.color.transparent));
                } else {
                    layout.setAlpha(1f);
                    layout.setBackgroundColor(bgColor);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * needs an attached container; visibility changes only when it is not already VISIBLE
     */
    public void showContainer() {
        if (container.getVisibility() != View.VISIBLE)
            container.setVisibility(View.VISIBLE);
    }

    /**
     * returns false and does nothing when no slot is ready. Otherwise shows and raises container,
     * detaches the slot's view from its callback, and reports the show to AdManager: sogou through
     * the tag set in bindAdViews, baidu and kuaishou through the slot content
     */
    public boolean showAdIfReady(boolean scrollFlip, int scrollOff,
                                 ChapterAdsCfg chapterAdsCfg) {
        boolean shown = false;
        if (slot != null) {
            shown = true;
            container.setVisibility(View.VISIBLE);
            container.bringToFront();
            if (slot.callback != null)
                slot.callback.detachView(slot.view);
            // only style 3 slots carry the tag; the cast and getCp run inside the catch
            if (slot.style == 3) {
                try {
                    AdContent adContent = (AdContent) slot.view.getTag();
                    if (adContent != null && adContent.getCp().equals("sogou"))
                        AdManager.getInstance().onSogouContentShown(adContent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if ("baidu".equals(slot.channel) || "kuaishou".equals(slot.channel)) {
                AdManager.getInstance().onBaiduOrKsContentShown(slot.content);
            }
        }
        return shown;
    }

    /**
     * moves the container opposite to the given offsets, truncating each to whole pixels: x 12.7
     * and y -3.4 give translationX -12 and translationY 3
     */
    public void translateContainer(float x, float y) {
        container.setTranslationY(-(int)y);
        container.setTranslationX(-(int)x);
    }

    // message 2 refreshes the countdown shown in the toast
    @SuppressLint("HandlerLeak")
    private Handler timerHandler = new Handler() {
        // the no-argument Handler binds to the Looper of the thread that builds this object, so
        // ticks run there. Every message is ignored once the slot or its content is gone, and
        // message 1 is never acted on at all
        @Override
        public void handleMessage(Message msg) {
            if (slot == null || slot.content == null)
                return;
            if (msg.what == 2) {
                if (toast != null) {
                    int time;
                    if (slot.content.getShowCountdown() == 1) {
                        // while ReadActivity.showRedPacketDlg is set, each tick moves
                        // showStartTime to now and reports it through onAdTick, so that time is
                        // not counted off; when it clears, counting resumes from remainingTime or
                        // the full pause time
                        if (ReadActivity.showRedPacketDlg) {
                            timerHandler.sendEmptyMessageDelayed(2, 300L);
                            showStartTime = System.currentTimeMillis();
                            if (listener != null)
                                listener.onAdTick(showStartTime);
                            return;
                        } else {
                            // elapsed time since showStartTime is subtracted from the saved
                            // remainder when one exists, else from the content's pause time, then
                            // converted with ReaderUtils.toSeconds
                            if (remainingTime > 0) {
                                time = ReaderUtils
                                        .toSeconds(remainingTime - (System.currentTimeMillis() - showStartTime));
                            } else {
                                time = ReaderUtils
                                        .toSeconds(slot.content.getPauseTime() - (System.currentTimeMillis() - showStartTime));
                            }
                            // the tick repeats every 300 ms while 1 to 99 seconds remain; at 0, or
                            // at 100 or more, the plain text is shown, remainingTime is reset and
                            // no further tick is scheduled
                            if (time > 0 && time < 100) {
                                String msg1 = time + "s后，点击或滑动继续阅读";
                                toast.setText(msg1);
                                timerHandler.sendEmptyMessageDelayed(2, 300L);
                            } else {
                                toast.setText("点击或滑动继续阅读");
                                remainingTime = 0;
                            }
                        }
                    }
                }
            }
        }
    };


    /**
     * passes both containers, the page size, autoPlay and the optional preset content to
     * AdManager2.showMultiLevelAd; a failure is reported through listener.onAdLoaded
     */
    private void loadAd(AdContent content) {
        // message 1 only marks a pending request, so requests within a second are skipped
        if (timerHandler.hasMessages(1)) {
            return;
        }
        // the message is never handled; its presence for 1000 ms blocks repeats, and clearing
        // messages in onPause, onDestroy or onRequestAd lifts the block early
        timerHandler.sendEmptyMessageDelayed(1, 1000);
        AdManager2.getInstance().showMultiLevelAd(
                adContainer,
                container,
                pageWidth,
                pageHeight,
                autoPlay,
                null,
                content,
                null,
                new AdFailCallback() {
                    @Override
                    public void onFail() {
                        if (listener != null)
                            listener.onAdLoaded();
                    }
                }
        );
    }

    public void bringContainerToFront() {
        container.bringToFront();
    }

    public void onRemoveCoverShown(AdRemoveCoverView.RemoveAdCallback callback) {
    }

    public void onCoinVipCfg(CoinVipCfgBean cfgBean) {
    }

    @SuppressLint("SetTextI18n")
    private void onLayoutAd(ViewGroup adContainer) {
    }

    /**
     * uses the content's own size when positive, else 690 by 338 per dimension: width 0 and height
     * 400 give 690 x 400
     */
    @Override
    public AdRender.AdSize getAdSize(AdContent content, ViewGroup container) {
        int w = content.getWidth() > 0 ? content.getWidth() : 690;
        int h = content.getHeight() > 0 ? content.getHeight() : 338;
        return new AdRender.AdSize(w, h);
    }

    /**
     * callbacks to the reader: isScrollFlipMode steers background choices, onAdTick fires while
     * the countdown is held, onAdLoaded on load failure, onAdReady after a slot is built,
     * onAdStarted when timing starts, onAdHidden after a reward
     */
    public interface ReadPageAdListener {
        boolean isScrollFlipMode();

        void onAdTick(long startTime);

        void onAdLoaded();

        void onAdReady();

        void onAdStarted(AdContent adContent, long startTime);

        void onAdHidden();
    }

    /**
     * one built ad: its content, channel string, layout style from createAdSlot, inflated root
     * view and the controller passed in, which lifecycle methods check for null before use
     */
    static class AdSlot {
        AdViewController callback;

        View view;

        int style;

        String channel;

        AdContent content;

        AdSlot(AdContent content, String channel, int sizeType, int style, View view, int fullScreenCover, AdViewController callback) {
            this.content = content;
            this.callback = callback;
            this.channel = channel;
            this.style = style;
            this.view = view;
        }
    }
}
