/*
 * Fragment dialog made by newInstance and wired up with setListener; onCreateView inflates its
 * layout and onViewCreated hooks up the two buttons. Each button closes the dialog first and then
 * reports which one was pressed.
 */
package com.evveza.adreader.view.dlg;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.umeng.umzid.ad.BaseDialogFragment;
import com.evveza.adreader.R;

/**
 * The reader's red packet: open it with a reward video, or close it. Back and outside taps are off.
 */
public class RedPacketDialog extends BaseDialogFragment {
    public static final String TAG = "RedPacketDialog";

    public interface RedPacketListener {
        void onCancel();

        void onReward();
    }

    private RedPacketListener listener;

    public static RedPacketDialog newInstance() {
        RedPacketDialog dialog = new RedPacketDialog();
        dialog.setArguments(new Bundle());
        return dialog;
    }

    public void setListener(RedPacketListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = transparentDialog(savedInstanceState);
        // setCancelable(false) on the fragment blocks both the back key and outside taps, so the
        // user has to pick one of the two buttons.
        setCancelable(false);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.red_packet_dlg, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.red_packet_close).setOnClickListener(v -> {
            // Both handlers dismiss before calling back; with no listener set, the button only
            // closes the dialog and nothing is reported.
            dismiss();
            if (listener != null) {
                listener.onCancel();
            }
        });
        view.findViewById(R.id.red_packet_open).setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onReward();
            }
        });
    }
}
