/*
 * Shows a login prompt as a dialog whose login button calls the listener, records a click event
 * and dismisses, while the close button only records an event and dismisses. The back key is
 * swallowed and outside touches do not cancel, so the two buttons are the user's way out. A show
 * event is recorded each time the view is created. Night mode is read from the returned
 * ReadSettingInfo and swaps in an alternate set of background drawables.
 */
package com.evveza.adreader.view.dlg;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.umeng.umzid.ad.bv;
import com.umeng.umzid.ad.BaseDialogFragment;
import com.umeng.umzid.ad.BiLogManager;
import com.evveza.adreader.R;
import com.evveza.adreader.bean.app.ReadSettingInfo;

import java.util.HashMap;

public class LoginBenefitDialog extends BaseDialogFragment {

    /**
     * Callback for the login button; onLogin runs before the click event is logged and before the
     * dialog is dismissed.
     */
    public interface LoginBenefitListener {
        void onLogin();
    }

    /**
     * Stays null until setListener is called; taps on the login button still log and dismiss when
     * it is unset.
     */
    private LoginBenefitListener listener;

    /**
     * Takes no arguments bundle, so the dialog carries no configuration beyond its layout.
     */
    public static LoginBenefitDialog newInstance() {
        return new LoginBenefitDialog();
    }

    public void setListener(@NonNull LoginBenefitListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        if (dialog.getWindow() != null) {
            // A transparent window background lets the inflated layout's own shapes and corners
            // show instead of the default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.setCancelable(true);
        // Cancelable stays true, but an outside touch does not close the dialog.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes every back key event, both down and up, so the dialog's
                // default back handling never cancels it even though it is cancelable.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                } else {
                    // Other keys are left to the dialog's normal handling.
                    return false;
                }
            }
        });
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the dialog fragment attaches the returned view itself.
        return inflater.inflate(R.layout.module_dialog_benefit_login_tip, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        // 获取屏幕信息
        if (getActivity() != null) {
            // The null check skips the metrics query when the fragment is not attached to an
            // activity, where getActivity() returns null.
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs on every view creation, so a fragment recreated after a configuration change logs
        // the show event again.
        BiLogManager.getInstance().reportEvent("32-1-1", "show", new HashMap<>());
        view.findViewById(R.id.dialog_benefit_login).setOnClickListener(v -> {
            if (listener != null) {
                listener.onLogin();
            }
            BiLogManager.getInstance().reportEvent("32-1-3", "click", new HashMap<>());
            dismiss();
        });

        view.findViewById(R.id.dialog_benefit_close).setOnClickListener(v -> {
            BiLogManager.getInstance().reportEvent("32-1-2", "click", new HashMap<>());
            dismiss();
        });

        // Night is used only when a non-null setting reports isNight(); a null result falls to the
        // day drawables.
        ReadSettingInfo readSettingInfo = bv.getReadSettingInfo(getContext());
        if (readSettingInfo != null && readSettingInfo.isNight()) {
            view.findViewById(R.id.dialog_benefit_tips).setBackgroundResource(R.drawable.benefit_login_tip_wenzi1);
            // The close button gets the same drawable in both branches; only the other three views
            // differ between night and day.
            view.findViewById(R.id.dialog_benefit_close).setBackgroundResource(R.drawable.book_red_packet_close);
            view.findViewById(R.id.dialog_benefit_content).setBackgroundResource(R.drawable.benefit_login_tip_tanchuang1);
            view.findViewById(R.id.dialog_benefit_login).setBackgroundResource(R.drawable.benefit_login_tip_login1);
        } else {
            view.findViewById(R.id.dialog_benefit_tips).setBackgroundResource(R.drawable.benefit_login_tip_wenzi);
            view.findViewById(R.id.dialog_benefit_close).setBackgroundResource(R.drawable.book_red_packet_close);
            view.findViewById(R.id.dialog_benefit_content).setBackgroundResource(R.drawable.benefit_login_tip_tanchuang);
            view.findViewById(R.id.dialog_benefit_login).setBackgroundResource(R.drawable.benefit_login_tip_login);
        }


    }


}
