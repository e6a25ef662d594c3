/*
 * Shows a reward amount, an offer of a further reward, and an ad slot, built from four strings
 * passed through the fragment arguments. newInstance stores them under the key constants;
 * onViewCreated copies them into fields, fills the two labels, creates a DialogAdHelper and shows
 * an ad into a container whose callback hides that container and reveals a tip. The helper is
 * forwarded pause and resume, and is destroyed on detach and before either button's action runs.
 * The reward button hands the dialog and the four values to the listener without dismissing, so
 * closing is left to the listener.
 */
package com.evveza.adreader.view.dlg;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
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

/**
 * @description: 领取金币弹窗
 */
public class SignRewardDialog extends BaseDialogFragment {

    public interface SignRewardListener {
        void onRewardClick(BaseDialogFragment dialog, String amount, String rewardAmount, String signType, String callback);
    }

    /**
     * These keys must match between newInstance and onViewCreated; they are public static and not
     * final, so any reassignment changes both sides.
     */
    public static String AMOUNT_KEY = "ARG_AMOUNT",
            REWARD_AMOUNT_KEY = "ARG_REWARD_AMOUNT",
            SIGN_TYPE_KEY = "ARG_SIGN_TYPE",
            CALLBACK_KEY = "ARG_CALLBACK";

    /**
     * The empty defaults hold only when there are no arguments; a missing key yields null from
     * getString, and the label then shows the text "null".
     */
    private String amountText = "";
    private String rewardText = "";
    /**
     * Null until onViewCreated passes its activity check, which is why each lifecycle forward
     * checks it first.
     */
    private DialogAdHelper adHelper;
    //补签类型
    private String signType = "";
    private String callback = "";

    /**
     * Called without a null check in the reward click handler, so it must be set before that
     * button is tapped.
     */
    public SignRewardListener listener;

    public void setListener(SignRewardListener listener) {
        this.listener = listener;
    }

    /**
     * adHelper is not cleared here, so a button tap followed by detach calls onDestroy on the same
     * helper a second time.
     */
    private void releaseAd() {
        if (adHelper != null) {
            adHelper.onDestroy();
        }
    }

    /**
     * Values are stored as given; null strings are kept and read back as null.
     */
    public static SignRewardDialog newInstance(String amount, String rewardAmount, String signType, String callback) {
        Bundle bundle = new Bundle();
        bundle.putString(AMOUNT_KEY, amount);
        bundle.putString(REWARD_AMOUNT_KEY, rewardAmount);
        bundle.putString(SIGN_TYPE_KEY, signType);
        bundle.putString(CALLBACK_KEY, callback);

        SignRewardDialog frag = new SignRewardDialog();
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
        // Both back press and outside touch close the dialog, and neither path reaches the
        // listener.
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.module_dialog_welfare_sign, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Ensures the ad is destroyed even when the dialog closes by back press or outside touch
        // rather than a button.
        releaseAd();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (adHelper != null) {
            // Forwards the fragment's pause so the helper can pause its ad; skipped if setup
            // returned early.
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
            amountText = bundle.getString(AMOUNT_KEY);
            rewardText = bundle.getString(REWARD_AMOUNT_KEY);
            signType = bundle.getString(SIGN_TYPE_KEY);
            callback = bundle.getString(CALLBACK_KEY);
        }

        // Logged before the activity check, so the show event is recorded even when setup stops
        // early.
        BiLogManager.getInstance().reportEvent("24-1-1", "show", new HashMap<>());
        if (getActivity() == null) {
            // Returning here leaves adHelper null and no click listeners set, so the buttons do
            // nothing.
            return;
        }

        getDialog().getWindow().setGravity(Gravity.TOP);
        View maskView = view.findViewById(R.id.welfare_dialog_mask);
        ReadSettingInfo readSettingInfo = bv.getReadSettingInfo(getContext());
        // Day state is set first (mask hidden, normal top image) and the night branch then
        // overrides the mask, the tip colour and the image.
        maskView.setVisibility(View.GONE);
        ImageView tvSignSuccess = view.findViewById(R.id.welfare_dialog_sign_success);
        tvSignSuccess.setBackgroundResource(R.drawable.dialog_top_img_normal);
        if (readSettingInfo != null && readSettingInfo.isNight()) {
            maskView.setVisibility(View.VISIBLE);
            TextView signTip = view.findViewById(R.id.welfare_dialog_sign_tip);
            signTip.setTextColor(getResources().getColor(R.color.color_D5D5D5));
            tvSignSuccess.setBackgroundResource(R.drawable.dialog_top_img_night);
        }

        TextView goldView = view.findViewById(R.id.welfare_dialog_gold);
        // For an amount of "20" the label reads "+20金币".
        goldView.setText("+" + amountText + "金币");
        TextView reward = view.findViewById(R.id.welfard_dialog_reward);
        // For a reward of "50" the label reads "看小视频再领50金币".
        reward.setText("看小视频再领" + rewardText + "金币");

        adHelper = new DialogAdHelper(41);

        ViewGroup adGroup = view.findViewById(R.id.welfard_dialog_ad_group);
        View adTipView = view.findViewById(R.id.welfard_dialog_ad_tip_0);
        adGroup.setVisibility(View.VISIBLE);
        // The callback's work is wrapped in runOnUiThread so the visibility changes run on the
        // main thread whatever thread the helper calls from; once the fragment is detached the
        // callback does nothing.
        adHelper.show(adGroup, () -> {
            if (getActivity() == null) {
                return;
            }
            getActivity().runOnUiThread(() -> {
                adGroup.setVisibility(View.GONE);
                adTipView.setVisibility(View.VISIBLE);
            });
        });

        View closeView = view.findViewById(R.id.welfard_dialog_close);
        closeView.setOnClickListener(v -> {
            BiLogManager.getInstance().reportEvent("24-1-2", "click", new HashMap<>());
            // The ad is released before dismissing so it is destroyed before the view goes away.
            releaseAd();
            this.dismiss();
        });
        View rewardView = view.findViewById(R.id.welfard_dialog_reward);
        rewardView.setOnClickListener(v -> {
            BiLogManager.getInstance().reportEvent("24-1-3", "click", new HashMap<>());
            releaseAd();
            // The dialog itself is passed so the listener can dismiss it; this handler does not
            // dismiss.
            listener.onRewardClick(SignRewardDialog.this, amountText, rewardText, signType, callback);
        });
    }
}
