/*
 * Keeps at most one dialog up, through a single instance whose delayed work runs on the main
 * looper. Callers ask addDialog or canShowDialog before showing, and call removeDialog when their
 * dialog closes so the slot frees. Dialogs shown outside the gate report through setDialogShowing.
 * canShowDialog parks one refused dialog with its activity, and runDelayed or showReadTip later
 * shows it if that same activity is alive and nothing else is up.
 */
package com.evveza.adreader.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;

/**
 * The one-dialog-at-a-time gate. A dialog is let through only while no other is up; one refused by
 * canShowDialog waits and is shown by runDelayed when its screen comes back.
 */
public class DelayedTaskUtil {

    private static DelayedTaskUtil instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Dialog currentDialog;
    /**
     * Set only through setDialogShowing; while true it blocks the gate even when currentDialog is
     * null.
     */
    private boolean dialogShowing;
    /**
     * Only one dialog waits at a time; a newer refusal overwrites the older one and its activity.
     */
    private Dialog pendingDialog;
    private Activity pendingActivity;

    public static synchronized DelayedTaskUtil getInstance() {
        if (instance == null) {
            instance = new DelayedTaskUtil();
        }
        return instance;
    }

    private static boolean isAlive(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    /**
     * Checking isShowing() means a currentDialog that was dismissed without removeDialog no longer
     * blocks new dialogs.
     */
    private boolean isFree() {
        return !dialogShowing && (currentDialog == null || !currentDialog.isShowing());
    }

    /**
     * False when the screen is going away or another dialog is up: the caller must not show it.
     */
    public synchronized boolean addDialog(Dialog dialog, Activity activity) {
        // Success only records the dialog as current; showing it is left to the caller.
        if (!isAlive(activity) || !isFree()) {
            return false;
        }
        currentDialog = dialog;
        return true;
    }

    public synchronized void removeDialog(Dialog dialog) {
        if (currentDialog == dialog) {
            currentDialog = null;
        }
        if (pendingDialog == dialog) {
            pendingDialog = null;
            pendingActivity = null;
        }
    }

    /**
     * For dialogs shown outside this gate (fragments): true while one is up.
     */
    public synchronized void setDialogShowing(boolean showing) {
        dialogShowing = showing;
    }

    /**
     * Like addDialog, but a refused dialog is kept and shown later by runDelayed.
     */
    public synchronized boolean canShowDialog(Dialog dialog, Activity activity) {
        if (addDialog(dialog, activity)) {
            return true;
        }
        // A refusal because the activity is finishing or destroyed parks nothing.
        if (isAlive(activity)) {
            pendingDialog = dialog;
            pendingActivity = activity;
        }
        return false;
    }

    /**
     * After delayMs, shows the dialog that waited for this screen, if the gate is free then.
     */
    public void runDelayed(Activity activity, int delayMs) {
        handler.postDelayed(() -> {
            Dialog dialog;
            synchronized (DelayedTaskUtil.this) {
                // Only the activity that parked the dialog can release it; a call from another
                // screen leaves it waiting.
                if (pendingDialog == null || pendingActivity != activity || !isAlive(activity) || !isFree()) {
                    return;
                }
                dialog = pendingDialog;
                pendingDialog = null;
                pendingActivity = null;
                // currentDialog is claimed inside the lock, before show(), so an addDialog racing
                // with this post is already refused.
                currentDialog = dialog;
            }
            dialog.show();
        }, delayMs);
    }

    /**
     * A reading page is up and free of covers: what waited for this screen may show now.
     */
    public void showReadTip(Activity activity) {
        runDelayed(activity, 0);
    }

    public void vibrate(Activity activity, long millis) {
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        // Devices without a vibrator are skipped silently.
        if (vibrator != null && vibrator.hasVibrator()) {
            vibrator.vibrate(millis);
        }
    }
}
