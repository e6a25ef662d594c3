/*
 * Dialog hosting a raffle wheel configured from RaffleConfig. Its action button is handled by
 * RaffleButtonClickListener, which starts the spin. When the wheel finishes, RaffleFinishListener
 * waits 500 ms, then DelayedDismissTask dismisses this dialog and calls
 * RaffleListener.onRaffleEnd. show registers the dialog with DelayedTaskUtil and dismiss
 * unregisters it.
 */
package com.evveza.adreader.view.dlg;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.umeng.umzid.ad.bv;
import com.umeng.umzid.ad.BiLogManager;
import com.evveza.adreader.R;
import com.evveza.adreader.bean.app.ReadSettingInfo;
import com.evveza.adreader.bean.newUserRaffle.RaffleConfig;
import com.evveza.adreader.util.DelayedTaskUtil;
import com.evveza.adreader.view.NewUserReffle.NewUserRaffleView;
import com.evveza.adreader.view.NewUserReffle.RaffleButtonView;

import java.util.HashMap;

public class NewUserRaffleDialog extends Dialog {

    /**
     * Package-private so the click listener and DelayedDismissTask can reach the wheel through
     * this dialog.
     */
    NewUserRaffleView raffleView;

    public NewUserRaffleDialog(Activity activity, RaffleConfig raffleConfig, RaffleListener listener) {
        super(activity, R.style.dialog_deep_dim);
        // Reported at construction, before the layout is set and whether or not show goes on to
        // display the dialog.
        BiLogManager.getInstance().reportEvent("25-1-1", "show", new HashMap<>());
        setContentView(getLayoutId());
        raffleView = findViewById(R.id.raffle_view);
        raffleView.setRaffleConfig(raffleConfig, activity);
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BiLogManager.getInstance().reportEvent("25-1-3", "click", new HashMap<>());
                dismiss();
            }
        });

        RaffleButtonView buttonView = findViewById(R.id.btn_action);
        // This listener instance is passed down the finish chain, which reaches the dialog and
        // RaffleListener through it.
        buttonView.setOnClickListener(new RaffleButtonClickListener(this, activity, buttonView, listener));
        try {
            ReadSettingInfo readSettingInfo = bv.getReadSettingInfo(activity);
            if (readSettingInfo != null && readSettingInfo.isNight()) {
                findViewById(R.id.dialog_mask).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.dialog_mask).setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static NewUserRaffleDialog show(Activity activity, RaffleConfig raffleConfig, RaffleListener listener) {
        if (isActivityInvalid(activity)) return null;
        NewUserRaffleDialog dialog = new NewUserRaffleDialog(activity, raffleConfig, listener);
        // Returns null when DelayedTaskUtil refuses, so a non-null result is a dialog on which
        // show was called.
        if (!DelayedTaskUtil.getInstance().addDialog(dialog, activity)) return null;
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        return dialog;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        DelayedTaskUtil.getInstance().removeDialog(this);
    }

    protected int getLayoutId() {
        return R.layout.new_user_raffle_dlg;
    }

    private static boolean isActivityInvalid(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    public interface RaffleListener {
        void onRaffleStart(NewUserRaffleView raffleView, NewUserRaffleDialog dialog);
        void onRaffleEnd(NewUserRaffleView raffleView);
    }
}
