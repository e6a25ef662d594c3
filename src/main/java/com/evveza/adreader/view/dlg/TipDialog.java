/*
 * Shows a general message dialog with cancel and confirm buttons, configured by newInstance
 * through a text, two optional button labels and a rotation. onViewCreated reads these back,
 * applies them, notifies the listener that the view exists, then wires each button to call the
 * listener and dismiss. A dark mask is shown in night mode.
 */
package com.evveza.adreader.view.dlg;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.umeng.umzid.ad.bv;
import com.umeng.umzid.ad.BaseDialogFragment;
import com.evveza.adreader.R;
import com.evveza.adreader.bean.app.ReadSettingInfo;

public class TipDialog extends BaseDialogFragment {

    /**
     * 操作实例
     */
    private TipListener listener;

    //~ Methods =============================================================================================================================================================

    public static TipDialog newInstance(String tip, String cancelText, String confirmText, int rotate) {
        // The literal keys here must match those read in onViewCreated; rotate is stored as an int
        // of degrees.
        Bundle bundle = new Bundle();
        bundle.putString("DIALOG_TIP", tip);
        bundle.putString("DIALOG_CANCEL_VALUE", cancelText);
        bundle.putString("DIALOG_CONFIRM_VALUE", confirmText);
        bundle.putInt("DIALOG_ROTATE", rotate);
        TipDialog frag = new TipDialog();
        frag.setArguments(bundle);
        return frag;
    }

    /**
     * The listener lives only in this field, not in the arguments, so a fragment recreated by the
     * system has none and the buttons only dismiss.
     */
    public void setListener(@NonNull TipListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.setCancelable(true);
        // Back press and outside touch close the dialog without calling onCancel, which only the
        // cancel button triggers.
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.module_dialog_app_tip, container, false);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        String content = "";
        String cancelValue = "";
        String confirmValue = "";
        // Without arguments the dialog shows empty content, keeps the layout's button labels and
        // applies no rotation.
        int rotate = 0;
        if (bundle != null) {
            content = bundle.getString("DIALOG_TIP");
            cancelValue = bundle.getString("DIALOG_CANCEL_VALUE");
            confirmValue = bundle.getString("DIALOG_CONFIRM_VALUE");
            rotate = bundle.getInt("DIALOG_ROTATE");
        }
        // Only positive values rotate; for 90 the root container is rotated 90 degrees clockwise,
        // while 0 or a negative value leaves it unrotated.
        if (rotate > 0) {
            view.findViewById(R.id.module_dialog_app_tip).setRotation(rotate);
        }
        TextView contentText = view.findViewById(R.id.module_dialog_app_tip_notice);
        contentText.setText(content);


        TextView cancelText = view.findViewById(R.id.module_dialog_app_tip_cancel);
        // An empty or null label keeps the text defined in the layout.
        if (!TextUtils.isEmpty(cancelValue)) {
            cancelText.setText(cancelValue);
        }
        TextView confirmText = view.findViewById(R.id.module_dialog_app_tip_sure);
        if (!TextUtils.isEmpty(confirmValue)) {
            confirmText.setText(confirmValue);
        }

        // Runs after the texts are set but before the click listeners are wired, so the listener
        // can adjust the filled views.
        if (listener != null) {
            listener.onViewCreate();
        }

        cancelText.setOnClickListener(v -> {
            if (listener != null) {
                listener.onCancel();
            }
            // Dismisses whether or not a listener is set.
            dismiss();
        });
        confirmText.setOnClickListener(v -> {
            if (listener != null) {
                listener.onConfirm();
            }
            dismiss();
        });

        ReadSettingInfo readSettingInfo = bv.getReadSettingInfo(getContext());
        // Only a non-null setting reporting isNight() shows the mask; otherwise it is hidden.
        if (readSettingInfo != null && readSettingInfo.isNight()) {
            view.findViewById(R.id.module_dialog_app_tip_mask).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.module_dialog_app_tip_mask).setVisibility(View.GONE);
        }
    }

    //~ Inner Interface =============================================================================================================================================================

    public interface TipListener {
        /**
         * Called once per view creation, including recreation.
         */
        void onViewCreate();

        /**
         * Called only from the confirm button, just before dismissal.
         */
        void onConfirm();

        /**
         * Called only from the cancel button, not when the dialog is closed by back press or
         * outside touch.
         */
        void onCancel();
    }
}
