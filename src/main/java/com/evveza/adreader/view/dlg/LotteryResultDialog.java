/*
 * Dialog fragment showing a raffle result: a won amount passed through the arguments, or a no-win
 * message. Each case has an ad placed by DialogAdHelper and a button that closes the dialog. A
 * five-second countdown on a Handler updates the button text each second and closes the dialog at
 * zero. onPause stops the ticks and sets paused, so a close reached while paused is deferred
 * through pendingClose to onResume. closeDialog releases the ad before dismissing, and onDetach
 * cancels the ticks and releases the ad again. Create it through newInstance so the amount
 * argument is set.
 */
package com.evveza.adreader.view.dlg;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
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

public class LotteryResultDialog extends BaseDialogFragment {
    /**
     * Key for the amount string in the fragment arguments; an empty or missing value means no
     * prize.
     */
    public static String AMOUNT_ARG_KEY = "AWG_AMOUNT";

    private DialogAdHelper adHelper;

    private TextView adButton;

    // 弹框关闭倒计时
    private int countdownSeconds = 5;

    /**
     * Created lazily by startCountdown and nulled in onDetach. A null handler makes the next
     * startCountdown reset the counter to 5.
     */
    private Handler countdownHandler;

    /**
     * True between onPause and onResume; it suppresses the automatic close.
     */
    private boolean paused = false;

    /**
     * Set once the countdown reaches zero, so onResume can finish a close that was skipped while
     * paused.
     */
    private boolean pendingClose = false;

    private void closeDialog() {
        releaseAd();
        dismiss();
    }

    private void releaseAd() {
        if (adHelper != null)
            adHelper.onDestroy();
    }

    public static LotteryResultDialog newInstance(final String amount) {
        Bundle bundle = new Bundle();
        bundle.putString(AMOUNT_ARG_KEY, amount);
        LotteryResultDialog dialog = new LotteryResultDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    @SuppressLint("SetTextI18n")
    private void startCountdown() {
        // Each call shows the current count and schedules the next call one second later. From 5
        // the text runs 5s, 4s, down to 0s, and the close comes about five seconds after the first
        // call. The counter resets only when the handler is new, so a resume continues from the
        // seconds left.
        if (countdownHandler == null) {
            countdownHandler = new Handler();
            countdownSeconds = 5;
        }
        // Clears any pending tick, so calls from both onViewCreated and onResume never run two
        // countdowns at once.
        countdownHandler.removeCallbacksAndMessages(null);
        adButton.setText("知道了（" + countdownSeconds + "s自动关闭）");
        if (countdownSeconds > 0) {
            countdownHandler.postDelayed(() -> {
                countdownSeconds--;
                startCountdown();
            }, 1000);
        } else {
            pendingClose = true;
            if (!paused) {
                closeDialog();
            }
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Colour 0 is fully transparent, so only the inflated layout is visible.
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        if (dialog.getWindow() != null) {
            dialog.getWindow()
                    .setBackgroundDrawable(new ColorDrawable(0));
        }
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState
    ) {
        return inflater.inflate(R.layout.module_dialog_lottery_result, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (countdownHandler != null) {
            countdownHandler.removeCallbacksAndMessages(null);
        }
        countdownHandler = null;
        releaseAd();
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
        countdownHandler.removeCallbacksAndMessages(null);
        if (adHelper != null)
            adHelper.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        paused = false;
        // A countdown that ended during the pause closes the dialog as soon as it resumes.
        if (pendingClose) {
            closeDialog();
        }
        if (adHelper != null)
            adHelper.onResume();
        startCountdown();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final Bundle args = getArguments();
        // Missing arguments count as no prize and take the else branches below.
        final String amount = args != null ? args.getString(AMOUNT_ARG_KEY) : "";

        final Activity activity = getActivity();
        if (activity == null)
            return;

        BiLogManager.getInstance().reportEvent("37-4-1", "show", new HashMap<>());

        adHelper = new DialogAdHelper(46);

        final TextView goldView = view.findViewById(R.id.app_lottery_dialog_gold);
        final ViewGroup awardAdView = view.findViewById(R.id.app_lottery_dialog_ad_group);
        final ViewGroup noAwardAdView = view.findViewById(R.id.app_lottery_dialog_ad_group0);
        final TextView noAmountTipView = view.findViewById(R.id.app_lottery_dialog_ad_text0);
        adButton = view.findViewById(R.id.app_lottery_dialog_ad_btn0);

        if (!TextUtils.isEmpty(amount)) {
            goldView.setVisibility(View.VISIBLE);
            awardAdView.setVisibility(View.VISIBLE);
            goldView.setText(amount);
            // The view changes go through runOnUiThread and are skipped when the fragment has no
            // activity by the time the callback runs.
            adHelper.show(awardAdView, () -> {
                if (getActivity() == null) return;
                getActivity().runOnUiThread(() -> {
                    awardAdView.setVisibility(View.GONE);
                    view.findViewById(R.id.app_lottery_dialog_tip_2)
                            .setVisibility(View.VISIBLE);
                });
            });
        } else {
            noAwardAdView.setVisibility(View.VISIBLE);
            noAmountTipView.setVisibility(View.VISIBLE);
            adHelper.show(noAwardAdView, () -> {
                if (getActivity() == null) return;
                getActivity().runOnUiThread(() -> {
                    noAwardAdView.setVisibility(View.GONE);
                    noAmountTipView.setVisibility(View.GONE);
                    view.findViewById(R.id.app_lottery_dialog_tip_0)
                            .setVisibility(View.VISIBLE);
                    view.findViewById(R.id.app_lottery_dialog_tip_1)
                            .setVisibility(View.VISIBLE);
                });
            });
        }

        // The button closes at once instead of waiting for the countdown.
        adButton.setOnClickListener((v) -> closeDialog());

        TextView signTip = view.findViewById(R.id.app_lottery_dialog_sign_tip);
        if (!TextUtils.isEmpty(amount)) {
            signTip.setText("恭喜您中奖啦");
        } else {
            signTip.setText("很遗憾您未中奖");
        }

        View maskView = view.findViewById(R.id.app_lottery_dialog_mask);
        ImageView signSuccess = view.findViewById(R.id.app_lottery_dialog_sign_success);
        ReadSettingInfo readSettingInfo = bv.getReadSettingInfo(getContext());
        // Night mode shows the mask, swaps the header image and lightens the tip text; a null
        // setting counts as day.
        if (readSettingInfo != null && readSettingInfo.isNight()) {
            maskView.setVisibility(View.VISIBLE);
            signSuccess.setBackgroundResource(R.drawable.dialog_top_img_night);
            signTip.setTextColor(getResources().getColor(R.color.color_D5D5D5));
        } else {
            maskView.setVisibility(View.GONE);
            signSuccess.setBackgroundResource(R.drawable.dialog_top_img_normal);
        }

        // Started only after adButton is assigned, because every tick writes its text.
        startCountdown();
    }

}
