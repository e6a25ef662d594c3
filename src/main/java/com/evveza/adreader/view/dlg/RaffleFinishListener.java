/*
 * Passes the wheel's finish signal to DelayedDismissTask after a 500 ms delay.
 */
package com.evveza.adreader.view.dlg;

import android.os.Handler;

import com.evveza.adreader.view.NewUserReffle.NewUserRaffleView;

/**
 * 转盘游戏结束监听类
 */
class RaffleFinishListener implements NewUserRaffleView.GameFinishListener {

    final RaffleButtonClickListener clickListener;

    RaffleFinishListener(RaffleButtonClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * 结束游戏
     */
    @Override
    public void gameFinish() {
        // new Handler() binds to the calling thread's Looper, so gameFinish must be called on a
        // thread that has one.
        new Handler().postDelayed(new DelayedDismissTask(this), 500);
    }
}
