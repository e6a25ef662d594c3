/*
 * TextView whose only added behaviour is setTipInfo, which rebuilds the whole tip text from its
 * two numbers on each call.
 */
package com.evveza.adreader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The reader's bottom tip offering ad-free minutes for watching a video, with the views left today.
 */
public class RewardTipView extends TextView {
    public RewardTipView(Context context) {
        super(context);
    }

    public RewardTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTipInfo(int minutes, int remainingCount) {
        // Example: setTipInfo(5, 3) puts 5 in as the minutes and 3 as the remaining count; nothing
        // is stored between calls.
        setText("看视频免" + minutes + "分钟广告（今日剩余" + remainingCount + "次）");
    }
}
