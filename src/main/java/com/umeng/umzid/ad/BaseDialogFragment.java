/*
 * Dialog base class. show falls back to a state-loss commit once the host has saved its state, so
 * showing late does not throw IllegalStateException. transparentDialog gives subclasses a dialog
 * with a transparent window.
 */
package com.umeng.umzid.ad;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/**
 * Base of the app's dialog fragments: showing one after the screen saved its state is not an error.
 */
public class BaseDialogFragment extends DialogFragment {

    @Override
    public void show(FragmentManager manager, String tag) {
        if (manager.isStateSaved()) {
            // The add goes through commitAllowingStateLoss, so the dialog may be gone if the host
            // is recreated.
            manager.beginTransaction().add(this, tag).commitAllowingStateLoss();
        } else {
            super.show(manager, tag);
        }
    }

    /**
     * The dialog of {@link #onCreateDialog} with a transparent window, for subclasses whose layout draws its own box.
     */
    protected Dialog transparentDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The window can be null, so the background is set only when one exists.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return dialog;
    }
}
