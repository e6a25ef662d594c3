/*
 * Builds, shows and closes a small remove-ad popup and dims the host Activity window while it is
 * open. createPopup inflates the layout, gives the callback to its AdRemoveCoverView and sets a
 * dismiss listener. showPopup then fills that view with the ad type, style, a readiness flag and a
 * tag object, and anchors the popup. Dimming and restoring are a 200 ms alpha animation on the
 * Activity's window attributes.
 */
package com.evveza.adreader.view;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.blankj.utilcode.util.SizeUtils;
import com.umeng.umzid.ad.AdManager2;
import com.evveza.adreader.R;
import com.evveza.adreader.service.ad.removeDlg.AdRemoveCoverView;

/**
 * Popup 辅助类。
 */
public class AdPopupHelper {

    /**
     * 关闭 Popup
     */
    public static void dismissWithAnimation(PopupWindow popupWindow, Context context) {
        // A null or already hidden popup is ignored, so the call is harmless to repeat.
        if (null != popupWindow && popupWindow.isShowing()) {
            animateWindowDim(false, context);
            popupWindow.dismiss();
        }
    }

    /**
     * 创建 Popup
     */
    public static PopupWindow createPopup(Context context, AdRemoveCoverView.RemoveAdCallback callback) {
        LinearLayout linearLayout = new LinearLayout(context);
        // With a non-null root, inflate attaches the layout to it and returns the root, so the
        // popup content is the wrapping LinearLayout.
        View contentView = LayoutInflater.from(context).inflate(R.layout.read_bottom_banner_pop, linearLayout);
        AdRemoveCoverView adRemoveCoverView = contentView.findViewById(R.id.native_ad_remove);
        adRemoveCoverView.setRemoveAdCallback(callback, 5);
        PopupWindow popupWindow = new PopupWindow(contentView, LinearLayout.LayoutParams.WRAP_CONTENT
                , LinearLayout.LayoutParams.WRAP_CONTENT);

        popupWindow.setAnimationStyle(R.style.timepopwindow_anim_style);
        // The transparent background, together with focusable and outside-touchable, lets a touch
        // outside the popup or the back key close it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // Covers dismissals that bypass dismissWithAnimation, such as an outside touch, so the
        // window alpha is restored after any dismissal.
        popupWindow.setOnDismissListener(() -> animateWindowDim(false, context));

        return popupWindow;
    }

    /**
     * 背景动画
     */
    private static void animateWindowDim(boolean filterOut, Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {//3.0以上才支持
            return;
        }
        // context must be an Activity; any other Context makes this cast throw ClassCastException.
        final Window window = ((Activity) context).getWindow();
        final WindowManager.LayoutParams attributes = window.getAttributes();
        window.setFlags(2, 2);
        //透明度动画
        ValueAnimator animator = null;
        // Dimming runs alpha from 1 down to 0.9 and restoring runs it from 0.9 back to 1, each
        // over 200 ms.
        if (filterOut) {
            animator = ValueAnimator.ofFloat(1, 0.9F);
        } else {
            animator = ValueAnimator.ofFloat(0.9F, 1);
        }
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (float) animation.getAnimatedValue();
                // The same attributes object is changed and reapplied on every frame, so the
                // window alpha follows the animated value.
                attributes.alpha = f;
                window.setAttributes(attributes);
            }
        });
        animator.start();
    }

    public static void showPopup(PopupWindow mPopupWindow, int adType, int adStyle, Object o, Context context) {
        // Only an existing popup that is not yet showing is filled and shown; it must come from
        // createPopup so its content holds native_ad_remove.
        if (null != mPopupWindow && !mPopupWindow.isShowing()) {
            animateWindowDim(true, context);
            // The ready flag is true only when both AdManager2 checks pass.
            boolean adReady = AdManager2.getInstance().canShowAdFreeAd() && AdManager2.getInstance().checkAdFreeActionState();
            AdRemoveCoverView removeView = mPopupWindow.getContentView().findViewById(R.id.native_ad_remove);
            removeView.setTag(R.id.remove_ad_content, o);
            removeView.setRewardInfo(adType, adStyle, adReady);
            // Anchored at the bottom-right of the window; both offsets come from SizeUtils.dp2px.
            mPopupWindow.showAtLocation(mPopupWindow.getContentView(), Gravity.BOTTOM | Gravity.RIGHT, SizeUtils.dp2px(10f), SizeUtils.dp2px(79f));
        }
    }

}
