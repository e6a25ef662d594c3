/*
 * Dialog whose spinner animation follows both the dialog and its screen: show starts it, onPause
 * stops it, onResume restarts it only while the dialog is showing, and release stops it and closes
 * the dialog.
 */
package com.evveza.adreader.view.dlg;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import com.evveza.adreader.R;

/**
 * A loading indicator whose spinner stops while its screen is paused.
 */
public class LoadingDialog extends Dialog {
    private final View spinner;

    public LoadingDialog(Context context) {
        super(context, R.style.dialog);
        setContentView(R.layout.progress_dlg);
        setCanceledOnTouchOutside(false);
        spinner = findViewById(R.id.progress_dlg_bar);
    }

    @Override
    public void show() {
        super.show();
        onResume();
    }

    public void onPause() {
        spinner.clearAnimation();
    }

    public void onResume() {
        // This guard keeps a screen resume with the dialog hidden from starting any animation.
        if (!isShowing()) {
            return;
        }
        // One turn about the spinner's centre every 1000 ms, repeating forever at constant speed;
        // each call builds a fresh animation that replaces any running one.
        RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(1000);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setInterpolator(new LinearInterpolator());
        spinner.startAnimation(rotate);
    }

    public void release() {
        onPause();
        // On a hidden dialog, release only clears the animation.
        if (isShowing()) {
            dismiss();
        }
    }
}
