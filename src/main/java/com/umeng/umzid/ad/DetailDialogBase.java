/*
 * Subclasses return a layout resource id, and onCreateView inflates it without attaching it to the
 * container. dismissDialog uses dismissAllowingStateLoss, so closing after the activity has saved
 * its state does not throw.
 */
package com.umeng.umzid.ad;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

/**
 * Base of the app's dialogs: the subclass names its layout, which is inflated as the dialog's view.
 */
public abstract class DetailDialogBase extends DialogFragment {
    public abstract int getResId();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getResId(), container, false);
    }

    public void dismissDialog() {
        dismissAllowingStateLoss();
    }
}
