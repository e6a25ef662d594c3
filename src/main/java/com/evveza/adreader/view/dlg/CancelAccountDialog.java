/*
 * Fragment dialog made by newInstance and shown by the caller, with the confirm action handed in
 * through setOnConfirmListener before it is shown. onCreateView inflates the layout, and
 * onViewCreated fills in its texts and buttons. However it closes, onDismiss tells DelayedTaskUtil
 * that no dialog is showing.
 */
package com.evveza.adreader.view.dlg;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.umeng.umzid.ad.BaseDialogFragment;
import com.evveza.adreader.R;
import com.evveza.adreader.util.DelayedTaskUtil;

/**
 * Tells a user logging in that the account is in its cancellation period; confirm goes on to give
 * the cancellation up. It frees the dialog gate when it goes.
 */
public class CancelAccountDialog extends BaseDialogFragment {
    public static final String TAG = "CancelAccountDialog";

    public interface OnConfirmListener {
        void onConfirm();
    }

    private OnConfirmListener onConfirmListener;

    public static CancelAccountDialog newInstance() {
        CancelAccountDialog dialog = new CancelAccountDialog();
        // An empty arguments Bundle is set even though the dialog carries no arguments.
        dialog.setArguments(new Bundle());
        return dialog;
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        this.onConfirmListener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = transparentDialog(savedInstanceState);
        // Outside taps do not close it, but the back key still can, and that path also reaches
        // onDismiss.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.message_cancel_user_dlg, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((android.widget.TextView) view.findViewById(R.id.title)).setText("账号注销中");
        ((android.widget.TextView) view.findViewById(R.id.toast)).setText("您的账号正处于注销期内，放弃注销后可继续使用");
        view.findViewById(R.id.cancel).setOnClickListener(v -> dismiss());
        view.findViewById(R.id.ok).setOnClickListener(v -> {
            // Dismiss runs before the listener, so the gate is already being freed when onConfirm
            // starts; if no listener is set, OK only closes the dialog.
            dismiss();
            if (onConfirmListener != null) {
                onConfirmListener.onConfirm();
            }
        });
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // This runs for cancel, OK and back alike, so the flag is cleared on every exit.
        DelayedTaskUtil.getInstance().setDialogShowing(false);
    }
}
