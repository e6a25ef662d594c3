/*
 * Shows a centred label for the raffle wheel's button; its enabled flag and label both come from
 * one state code, and only STATE_RUNNING disables it.
 */
package com.evveza.adreader.view.NewUserReffle;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The wheel's button: state 5 is spinning (not clickable), any other state ready.
 */
public class RaffleButtonView extends AppCompatTextView {
    public static final int STATE_RUNNING = 5;

    public RaffleButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        // Starts in a ready state, so the button is enabled with the ready label.
        setState(0, 0);
    }

    public void setState(int state, int arg) {
        setEnabled(state != STATE_RUNNING);
        setText(state == STATE_RUNNING ? "抽奖中…" : "立即抽奖");
    }
}
