/*
 * Runnable posted by RaffleFinishListener. It closes the raffle dialog and then reports the
 * finished wheel through the RaffleListener held by the click listener.
 */
package com.evveza.adreader.view.dlg;

/**
 * 延时关闭弹框并通知抽奖结束的任务类
 */
class DelayedDismissTask implements Runnable {

    final RaffleFinishListener finishListener;

    DelayedDismissTask(RaffleFinishListener finishListener) {
        this.finishListener = finishListener;
    }

    @Override
    public void run() {
        finishListener.clickListener.dialog.dismiss();
        finishListener.clickListener.listener.onRaffleEnd(finishListener.clickListener.dialog.raffleView);
    }
}
