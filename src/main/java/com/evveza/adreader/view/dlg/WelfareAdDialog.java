/*
 * Shows a sign-in or watch result with an ad slot, choosing between two layouts by amount. When
 * amount is positive it shows a gold label and an ad container; otherwise it shows a second ad
 * container, a tip and a button that passes a reward request to the listener. The headline text
 * and the logged show event depend on amount, signDay and the H5 flag. Night mode adds a mask and
 * recolours the texts.
 */
package com.evveza.adreader.view.dlg;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.umeng.umzid.ad.bv;
import com.umeng.umzid.ad.DialogAdHelper;
import com.umeng.umzid.ad.BaseDialogFragment;
import com.umeng.umzid.ad.BiLogManager;
import com.evveza.adreader.R;
import com.evveza.adreader.bean.app.ReadSettingInfo;

import java.util.HashMap;

public class WelfareAdDialog extends BaseDialogFragment {

    /**
     * Called only from the button shown when amount is zero or less; the dialog is passed so the
     * listener can dismiss it.
     */
    public interface WelfareAdListener {
        void onRewardRequested(BaseDialogFragment dialog, int amount, String signType, String callback);
    }

    /**
     * Shared by newInstance and onViewCreated; public static and not final.
     */
    public static String SIGN_H5_KEY = "AWG_SIGN_H5",
            DAY_KEY = "AWG_DAY",
            AMOUNT_KEY = "AWG_AMOUNT",
            SIGN_TYPE_KEY = "AWG_SIGN_TYPE",
            CALLBACK_KEY = "AWG_CALLBACK";

    /**
     * Null-checked before use, so the request button only releases the ad and logs when it is
     * unset.
     */
    private WelfareAdListener listener;
    private DialogAdHelper adHelper;
    /**
     * These fields keep their defaults when there are no arguments, and an amount of 0 then
     * selects the no-amount layout.
     */
    private boolean isH5 = false;
    private int signDay = 0;//签到天数
    private int amount = 0;//金额
    private String signType = "";//签到类型
    private String callback = "";

    public void setListener(WelfareAdListener listener) {
        this.listener = listener;
    }

    /**
     * adHelper is not cleared here, so a button tap followed by detach calls onDestroy on the same
     * helper twice.
     */
    private void releaseAd() {
        if (adHelper != null) {
            adHelper.onDestroy();
        }
    }

    /**
     * Every value is stored in the arguments so it is available again to a fragment recreated by
     * the system.
     */
    public static WelfareAdDialog newInstance(boolean isH5, int signDay, int amount, String signType, String callback) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(SIGN_H5_KEY, isH5);
        bundle.putInt(DAY_KEY, signDay);
        bundle.putInt(AMOUNT_KEY, amount);
        bundle.putString(SIGN_TYPE_KEY, signType);
        bundle.putString(CALLBACK_KEY, callback);

        WelfareAdDialog frag = new WelfareAdDialog();
        frag.setArguments(bundle);
        return frag;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.setCancelable(true);
        // Back press and outside touch both close the dialog without calling the listener.
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.module_dialog_app_selfare, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Destroys the ad however the dialog was closed, including back press and outside touch.
        releaseAd();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (adHelper != null) {
            adHelper.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adHelper != null) {
            adHelper.onResume();
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            isH5 = bundle.getBoolean(SIGN_H5_KEY);
            signDay = bundle.getInt(DAY_KEY);
            amount = bundle.getInt(AMOUNT_KEY);
            signType = bundle.getString(SIGN_TYPE_KEY);
            callback = bundle.getString(CALLBACK_KEY);
        }

        if (getActivity() == null) {
            // Returning here leaves adHelper null and the close and request buttons without
            // handlers.
            return;
        }
        adHelper = new DialogAdHelper(41);
        TextView goldView = view.findViewById(R.id.app_welfare_dialog_gold);
        ViewGroup awardAdView = view.findViewById(R.id.app_welfare_dialog_ad_group);
        ViewGroup noAwardAdView = view.findViewById(R.id.app_welfare_dialog_ad_group0);
        TextView noAmountTipView = view.findViewById(R.id.app_welfare_dialog_ad_text0);
        TextView adButton = view.findViewById(R.id.app_welfare_dialog_ad_btn0);
        // For amount 30 the gold label reads "+30金币" and the ad is shown in the award container.
        if (amount > 0) {
            goldView.setVisibility(View.VISIBLE);
            awardAdView.setVisibility(View.VISIBLE);
            // Finds the same view as goldView.
            TextView gold = view.findViewById(R.id.app_welfare_dialog_gold);
            gold.setText("+" + amount + "金币");
            // The callback hides the award container and shows tip 2 on the main thread; it does
            // nothing once the fragment is detached.
            adHelper.show(awardAdView, () -> {
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(() -> {
                    awardAdView.setVisibility(View.GONE);
                    View tipView = view.findViewById(R.id.app_lottery_dialog_tip_2);
                    tipView.setVisibility(View.VISIBLE);
                });

            });
        } else {
            // Amount of zero or less shows the no-amount container, its tip and the request
            // button.
            noAwardAdView.setVisibility(View.VISIBLE);
            noAmountTipView.setVisibility(View.VISIBLE);
            adButton.setVisibility(View.VISIBLE);
            // The same callback pattern as above, but it reveals tip 1 instead.
            adHelper.show(noAwardAdView, () -> {
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(() -> {
                    noAwardAdView.setVisibility(View.GONE);
                    View tipView = view.findViewById(R.id.app_lottery_dialog_tip_1);
                    tipView.setVisibility(View.VISIBLE);
                });
            });

            adButton.setOnClickListener(v -> {
                // The ad is released before the listener runs, and the dialog is not dismissed
                // here.
                releaseAd();
                BiLogManager.getInstance().reportEvent("36-6-2", "click", new HashMap<>());
                if (listener != null) {
                    // The amount passed here is zero or less, since this button is wired only in
                    // that branch.
                    listener.onRewardRequested(WelfareAdDialog.this, amount, signType, callback);
                }
            });
        }

        // The close button releases the ad and dismisses without logging an event.
        view.findViewById(R.id.app_welfare_dialog_close).setOnClickListener(v -> {
            releaseAd();
            dismiss();
        });

        TextView signTipView = view.findViewById(R.id.app_welfare_dialog_sign_tip);
        ViewGroup signTipGroup = view.findViewById(R.id.app_welfare_dialog_sign_tip_group);
        TextView signTipGroupText = view.findViewById(R.id.app_welfare_dialog_sign_tip_group_text);
        // Both headline views are hidden first, and exactly one is shown by the branch below.
        signTipView.setVisibility(View.GONE);
        signTipGroup.setVisibility(View.GONE);
        if (amount > 0) {
            signTipView.setVisibility(View.VISIBLE);
            // With a positive amount, signDay 0 or less shows "观看成功" and logs an event chosen by
            // isH5; for example signDay 2 shows "补签成功".
            if (signDay <= 0) {//签到类型：观看成功
                if (isH5) {
                    BiLogManager.getInstance().reportEvent("36-5-1", "show", new HashMap<>());
                } else {
                    BiLogManager.getInstance().reportEvent("24-2-1", "show", new HashMap<>());
                }
                signTipView.setText("观看成功");
            } else {
                //签到类型：补签成功
                signTipView.setText("补签成功");
                BiLogManager.getInstance().reportEvent("36-7-1", "show", new HashMap<>());
            }
        } else {
            // With amount zero or less, signDay 5 shows the group with "5".
            BiLogManager.getInstance().reportEvent("36-6-1", "show", new HashMap<>());
            signTipGroup.setVisibility(View.VISIBLE);
            // The int is turned into a string so that the CharSequence overload is used;
            // setText(int) would treat the number as a resource id.
            signTipGroupText.setText("" + signDay);
        }

        View mask = view.findViewById(R.id.app_welfare_dialog_mask);
        ImageView tvSignSuccess = view.findViewById(R.id.app_welfare_dialog_sign_success);
        ReadSettingInfo readSettingInfo = bv.getReadSettingInfo(getContext());
        // In night mode four text colours are changed, while the day branch resets only the mask
        // and the image and leaves the texts with their layout colours.
        if (readSettingInfo != null && readSettingInfo.isNight()) {
            mask.setVisibility(View.VISIBLE);
            tvSignSuccess.setBackgroundResource(R.drawable.dialog_top_img_night);
            TextView signTip = view.findViewById(R.id.app_welfare_dialog_sign_tip);
            signTip.setTextColor(getResources().getColor(R.color.color_D5D5D5));
            TextView signTip0 = view.findViewById(R.id.app_welfare_dialog_sign_tip_group_text0);
            signTip0.setTextColor(getResources().getColor(R.color.color_D5D5D5));
            TextView signTip1 = view.findViewById(R.id.app_welfare_dialog_sign_tip_group_text);
            signTip1.setTextColor(getResources().getColor(R.color.color_D5D5D5));
            TextView signTip2 = view.findViewById(R.id.app_welfare_dialog_sign_tip_group_text1);
            signTip2.setTextColor(getResources().getColor(R.color.color_D5D5D5));
        } else {
            mask.setVisibility(View.GONE);
            tvSignSuccess.setBackgroundResource(R.drawable.dialog_top_img_normal);
        }

    }
}
