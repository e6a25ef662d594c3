/*
 * Builds four stacked text rows in code and sends each tap to a RemoveAdCallback with the caller's
 * from value and the view's remove_ad_content tag. The caller must call setRemoveAdCallback and
 * setRewardInfo, and tag the view, before showing it. The video row starts the ad-free video
 * itself. The not-interested row hides the view itself. The other two rows only report the tap.
 */
package com.evveza.adreader.service.ad.removeDlg;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.umzid.ad.AdManager2;
import com.yymfxsdqcpa.R;

/**
 * The cover shown over an ad when its close button is tapped: exchange coins for VIP days, open
 * VIP, watch a video for ad-free time, or "not interested". Each choice tells the callback, with
 * the caller's id (from) and the ad content kept under the remove_ad_content tag.
 */
public class AdRemoveCoverView extends LinearLayout {
    private final TextView exchangeView;
    private final TextView openVipView;
    private final TextView rewardVideoView;
    private final TextView unInterestedView;
    /**
     * Null until setRemoveAdCallback; while null, taps still start the video or hide the cover,
     * but nobody is told.
     */
    private RemoveAdCallback callback;
    private int from;

    public AdRemoveCoverView(Context context) {
        this(context, null);
    }

    /**
     * Rows are added in the order exchange, open VIP, video, not interested; the exchange row has
     * no text until setRewardInfo runs.
     */
    public AdRemoveCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        exchangeView = addItem(context);
        openVipView = addItem(context);
        openVipView.setText("开通VIP免广告");
        rewardVideoView = addItem(context);
        rewardVideoView.setText("看视频免广告");
        unInterestedView = addItem(context);
        unInterestedView.setText("不感兴趣");
        // The tag is read at tap time, not at creation, so a reused cover reports whichever ad
        // content it was last tagged with.
        exchangeView.setOnClickListener(v -> {
            if (callback != null) {
                callback.clickExchangeVip(from, getTag(R.id.remove_ad_content));
            }
        });
        openVipView.setOnClickListener(v -> {
            if (callback != null) {
                callback.clickOpenVipButton(from, getTag(R.id.remove_ad_content));
            }
        });
        rewardVideoView.setOnClickListener(v -> {
            // The video starts through AdManager2 before the callback runs, and it starts even
            // when no callback is set.
            AdManager2.getInstance().showAdFreeVideo(null, true, false);
            if (callback != null) {
                callback.clickRewardVideo(from, getTag(R.id.remove_ad_content));
            }
        });
        unInterestedView.setOnClickListener(v -> {
            // The cover hides itself before notifying, so it disappears even when no callback is
            // set.
            setVisibility(View.GONE);
            if (callback != null) {
                callback.clickUnInterested(from, getTag(R.id.remove_ad_content));
            }
        });
    }

    private TextView addItem(Context context) {
        TextView item = new TextView(context);
        item.setGravity(Gravity.CENTER);
        // setPadding takes pixels, so the 16 above and below does not scale with screen density.
        item.setPadding(0, 16, 0, 16);
        addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return item;
    }

    public void setRemoveAdCallback(RemoveAdCallback callback, int from) {
        // from is stored and handed back unchanged in every callback, so one callback can tell
        // several callers apart.
        this.callback = callback;
        this.from = from;
    }

    /**
     * The exchange is offered only for a positive coin price; the video only when one can be watched.
     */
    public void setRewardInfo(int coins, int days, boolean canWatchVideo) {
        // With 200 coins and 7 days the row reads "200金币兑换7天VIP"; with 0 coins the text is still
        // set but the row is hidden.
        exchangeView.setText(coins + "金币兑换" + days + "天VIP");
        exchangeView.setVisibility(coins > 0 ? View.VISIBLE : View.GONE);
        rewardVideoView.setVisibility(canWatchVideo ? View.VISIBLE : View.GONE);
    }

    public interface RemoveAdCallback {
        /**
         * object is the view's remove_ad_content tag, null if the caller never set it.
         */
        void clickExchangeVip(int from, Object object);

        void clickOpenVipButton(int from, Object object);

        void clickUnInterested(int from, Object object);

        void clickRewardVideo(int from, Object object);
    }
}
