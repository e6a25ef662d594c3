/*
 * Dialog for a book's listening offer. Each of its three buttons first reports the tap through
 * BiReporter with the book's id, type, source and the minutes, then calls SpeechAdDialogListener.
 * Only the close button dismisses; the VIP and video buttons leave the dialog open for the
 * listener to act on, and the video button hands the listener the dialog itself. The static show
 * goes through DelayedTaskUtil, and dismiss removes the dialog from it again.
 */
package com.evveza.adreader.view.dlg;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.umeng.umzid.ad.bv;
import com.umeng.umzid.ad.BiReporter;
import com.evveza.adreader.R;
import com.evveza.adreader.bean.app.ReadSettingInfo;
import com.evveza.adreader.model.BookShelfItem;
import com.evveza.adreader.util.DelayedTaskUtil;

/**
 * Offers listening for a while after a reward video, or VIP. Only the close button leaves it.
 */
public class SpeechAdDialog extends Dialog {

    public interface SpeechAdDialogListener {
        void clickOpenVipButton();

        void clickRewardVideo(SpeechAdDialog dialog);

        void onClose();
    }

    /**
     * The earliest time, in ms since the epoch, at which a video tap is handled again; the
     * starting value of 0 lets the first tap through.
     */
    private long nextRewardClickTime = 0;

    public SpeechAdDialog(Context context, BookShelfItem bookShelfItem, int minutes, SpeechAdDialogListener listener) {
        super(context, R.style.dialog);
        setContentView(R.layout.speech_ad_dlg);
        setCanceledOnTouchOutside(false);
        ((TextView) findViewById(R.id.tv_notice)).setText("看一段视频即可免费听书" + minutes + "分钟，或开通会员畅听");
        ReadSettingInfo readSettingInfo = bv.getReadSettingInfo(context);
        // The night mask is shown only when settings exist and isNight() holds.
        findViewById(R.id.dialog_mask).setVisibility(readSettingInfo != null && readSettingInfo.isNight() ? View.VISIBLE : View.GONE);
        findViewById(R.id.iv_close).setOnClickListener(v -> {
            BiReporter.reportTtsButton(context, bookShelfItem.getBookId(), bookShelfItem.getBookType(), 5, "click", minutes + "", bookShelfItem.getSource());
            if (listener != null) {
                // onClose runs before dismiss, so the listener still sees the dialog showing.
                listener.onClose();
            }
            dismiss();
        });
        findViewById(R.id.button).setOnClickListener(v -> {
            BiReporter.reportTtsButton(context, bookShelfItem.getBookId(), bookShelfItem.getBookType(), 3, "click", minutes + "", bookShelfItem.getSource());
            if (listener != null) {
                listener.clickOpenVipButton();
            }
        });
        findViewById(R.id.bt_reward_video).setOnClickListener(v -> {
            // 两秒内的重复点击不处理
            if (System.currentTimeMillis() > nextRewardClickTime) {
                BiReporter.reportTtsButton(context, bookShelfItem.getBookId(), bookShelfItem.getBookType(), 4, "click", minutes + "", bookShelfItem.getSource());
                if (listener != null) {
                    // Here this is the dialog, not the click listener, because a lambda has no
                    // this of its own.
                    listener.clickRewardVideo(this);
                }
                // The time is stamped after the listener returns. A tap handled at 10000 sets
                // 12000, so a tap at 11500 is dropped and one at 12001 is handled; a tap at
                // exactly 12000 is also dropped, because the test is strict.
                nextRewardClickTime = System.currentTimeMillis() + 2000;
            }
        });
    }

    /**
     * Returned even when another dialog is up and this one is not shown.
     */
    public static SpeechAdDialog show(Activity activity, BookShelfItem bookShelfItem, int minutes, SpeechAdDialogListener listener) {
        SpeechAdDialog dialog = new SpeechAdDialog(activity, bookShelfItem, minutes, listener);
        // The back key is turned off only for dialogs made through show; since outside taps are
        // already off, the close button is then the user's only way out.
        dialog.setCancelable(false);
        if (DelayedTaskUtil.getInstance().addDialog(dialog, activity)) {
            dialog.show();
        }
        return dialog;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        DelayedTaskUtil.getInstance().removeDialog(this);
    }
}
