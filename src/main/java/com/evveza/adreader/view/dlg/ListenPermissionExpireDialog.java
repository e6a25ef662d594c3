/*
 * Shows a dialog saying the listening entitlement has expired. Depending on updateActionButtons,
 * it offers a membership button and a reward-video button, or one large membership button. Each
 * click reports a BiReporter event and, when a listener is given, forwards to
 * ListenExpireListener. Only the close icon dismisses the dialog, so the membership and video
 * paths leave it open, and clickRewardVideo receives the dialog. show displays the dialog only
 * when DelayedTaskUtil.addDialog accepts it, and dismiss unregisters it.
 */
package com.evveza.adreader.view.dlg;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.umzid.ad.bv;
import com.umeng.umzid.ad.BiReporter;
import com.umeng.umzid.ad.BiLogManager;
import com.evveza.adreader.R;
import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.bean.app.ReadSettingInfo;
import com.evveza.adreader.model.BookShelfItem;
import com.evveza.adreader.util.DelayedTaskUtil;

import java.util.HashMap;

public class ListenPermissionExpireDialog extends Dialog {
    private Button openVipButton, rewardVideoButton, bigButton;
    private TextView noticeText;
    private View maskView;

    public ListenPermissionExpireDialog(Context context, BookShelfItem bookShelfItem, int placeId, ListenExpireListener listener) {
        super(context, R.style.dialog);
        setContentView(getLayoutId());
        // The show event is reported at construction, even if show later declines to display the
        // dialog.
        BiReporter.reportTtsButton(context, bookShelfItem.getBookId(), bookShelfItem.getBookType(), 2, "show", placeId + "", bookShelfItem.getSource());
        setCanceledOnTouchOutside(false);
        ImageView closeView = findViewById(R.id.iv_close);
        openVipButton = findViewById(R.id.button);
        rewardVideoButton = findViewById(R.id.bt_reward_video);
        bigButton = findViewById(R.id.big_button);
        noticeText = findViewById(R.id.tv_notice);
        maskView = findViewById(R.id.dialog_mask);
        // Must run after the findViewById lookups above, because both methods write to those
        // fields.
        updateActionButtons(context);
        updateNightMask(context);
        closeView.setOnClickListener(v -> {
            BiReporter.reportTtsButton(context, bookShelfItem.getBookId(), bookShelfItem.getBookType(), 5, "click", placeId + "", bookShelfItem.getSource());
            if (listener != null) {
                listener.onClose();
            }
            BiLogManager.getInstance().reportEvent("12-15-14", "click", new HashMap<>());
            dismiss();
        });
        // bigButton and openVipButton share an identical handler; which one is visible depends on
        // updateActionButtons.
        bigButton.setOnClickListener(v -> {
            BiReporter.reportTtsButton(context, bookShelfItem.getBookId(), bookShelfItem.getBookType(), 3, "click", placeId + "", bookShelfItem.getSource());
            if (listener != null) {
                listener.clickOpenVipButton();
            }
            BiLogManager.getInstance().reportEvent("12-15-13", "click", new HashMap<>());
        });
        openVipButton.setOnClickListener(v -> {
            BiReporter.reportTtsButton(context, bookShelfItem.getBookId(), bookShelfItem.getBookType(), 3, "click", placeId + "", bookShelfItem.getSource());
            if (listener != null) {
                listener.clickOpenVipButton();
            }
            BiLogManager.getInstance().reportEvent("12-15-13", "click", new HashMap<>());
        });
        rewardVideoButton.setOnClickListener(v -> {
            // 两秒内的重复点击不处理
            if (System.currentTimeMillis() > nextRewardClickTime) {
                BiReporter.reportTtsButton(context, bookShelfItem.getBookId(), bookShelfItem.getBookType(), 4, "click", placeId + "", bookShelfItem.getSource());
                if (listener != null) {
                    listener.clickRewardVideo(this);
                }
                // The timestamp is taken after the listener returns, so time spent inside
                // clickRewardVideo does not count toward the two-second window.
                nextRewardClickTime = System.currentTimeMillis() + 2000;
            }
        });
    }

    private void updateNightMask(Context context) {
        ReadSettingInfo readSettingInfo = bv.getReadSettingInfo(context);
        // A null setting counts as day mode.
        if (readSettingInfo != null && readSettingInfo.isNight()) {
            maskView.setVisibility(View.VISIBLE);
        }else {
            maskView.setVisibility(View.GONE);
        }
    }

    /**
     * If bv.getTtsRewardVideoCount is below the unlock count, both options are shown; otherwise only
     * bigButton. On an exception, visibility and text stay as the layout sets them.
     */
    private void updateActionButtons(Context context) {
        try {
            int unlockCount = bv.getTTSSetting(context).getUnlockCount();
            if (bv.getTtsRewardVideoCount(context) < unlockCount) {
                openVipButton.setVisibility(View.VISIBLE);
                rewardVideoButton.setVisibility(View.VISIBLE);
                bigButton.setVisibility(View.GONE);
                noticeText.setText("您的听书权益已到期，可看视频或者开通会员继续听书；");
            }else {
                openVipButton.setVisibility(View.GONE);
                rewardVideoButton.setVisibility(View.GONE);
                bigButton.setVisibility(View.VISIBLE);
                noticeText.setText("您的听书权益已到期，可开通会员继续听书；");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface ListenExpireListener {
        void onClose();
        void clickOpenVipButton();
        void clickRewardVideo(ListenPermissionExpireDialog dialog);
    }

    /**
     * Field initialisers run before the constructor body, so this is 0 until the first handled
     * reward click.
     */
    private long nextRewardClickTime = 0;

    protected int getLayoutId() {
        return R.layout.listen_permission_expire_dlg;
    }

    public static ListenPermissionExpireDialog show(Activity activity, BookShelfItem bookShelfItem, int placeId, ListenExpireListener listener) {
        ListenPermissionExpireDialog dialog = new ListenPermissionExpireDialog(activity, bookShelfItem, placeId, listener);
        // Together with setCanceledOnTouchOutside(false), this leaves the close icon or a dismiss
        // from the caller as the ways to close the dialog.
        dialog.setCancelable(false);
        if (DelayedTaskUtil.getInstance().addDialog(dialog, activity)) {
            dialog.show();
            // These run only when the dialog is actually shown. The returned dialog is non-null
            // even when it was not shown.
            EvveZaApplication.playState = "iflyPause";
            BiLogManager.getInstance().reportEvent("12-15-12", "show", new HashMap<>());
        }
        return dialog;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Runs after super.dismiss, so every dismissal path, including one started by the
        // listener, removes the dialog from DelayedTaskUtil.
        DelayedTaskUtil.getInstance().removeDialog(this);
    }
}
