/*
 * Click handler for the raffle button. It holds the dialog, activity, button and RaffleListener
 * that RaffleFinishListener and DelayedDismissTask later read through it.
 */
package com.evveza.adreader.view.dlg;

import android.app.Activity;
import android.view.View;

import com.umeng.umzid.ad.bv;
import com.umeng.umzid.ad.BusStringEvent;
import com.umeng.umzid.ad.BiLogManager;
import com.evveza.adreader.view.NewUserReffle.RaffleButtonView;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * 抽奖按钮点击监听
 */
class RaffleButtonClickListener implements View.OnClickListener {
    final NewUserRaffleDialog dialog;
    final Activity activity;
    final RaffleButtonView buttonView;
    final NewUserRaffleDialog.RaffleListener listener;

    RaffleButtonClickListener(NewUserRaffleDialog dialog, Activity activity, RaffleButtonView buttonView,
                              NewUserRaffleDialog.RaffleListener listener) {
        this.dialog = dialog;
        this.activity = activity;
        this.buttonView = buttonView;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        BiLogManager.getInstance().reportEvent("25-1-2", "click", new HashMap<>());
        // When bv.isUserBound is false, no spin starts and a BusStringEvent(10, "") is posted instead.
        if (bv.isUserBound(activity)) {
            // Clicks while the wheel is spinning are ignored, so a spin cannot restart mid-run.
            if (!dialog.raffleView.isRunning()) {
                // The button enters the running state and the listener hears onRaffleStart before
                // the wheel starts. Each spin gets a fresh finish listener.
                buttonView.setState(RaffleButtonView.STATE_RUNNING, 0);
                listener.onRaffleStart(dialog.raffleView, dialog);
                dialog.raffleView.startRaffle(new RaffleFinishListener(this));
            }

        } else {
            EventBus.getDefault().post(new BusStringEvent(10, ""));
        }
    }
}
