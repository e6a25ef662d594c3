/*
 * Shows a centered toast with a custom layout, using a night background when the stored reading
 * settings are in night mode.
 */
package com.evveza.adreader.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.umzid.ad.bv;
import com.evveza.adreader.R;
import com.evveza.adreader.bean.app.ReadSettingInfo;

public class ToastHelper {
    public static void show(Context context, String message, int duration) {
        // A null context shows nothing.
        if (context == null) {
            return;
        }
        View mToastView = LayoutInflater.from(context).inflate(R.layout.module_view_toast, null);
        ReadSettingInfo readSetInfo = bv.getReadSettingInfo(context);
        if (readSetInfo != null && readSetInfo.isNight()) {
            ViewGroup toastRoot = mToastView.findViewById(R.id.module_view_toast_root);
            // Only night mode changes the background; otherwise the layout's own background stays.
            toastRoot.setBackgroundResource(R.drawable.dlg_bg_shadow_night_10);
        }
        TextView mToastMessage = mToastView.findViewById(R.id.module_view_toast_message);
        mToastMessage.setText(message);
        Toast mToast = new Toast(context);
        mToast.setGravity(Gravity.CENTER, 0, 0);
        // duration goes to Toast unchanged, so callers pass Toast.LENGTH_SHORT or
        // Toast.LENGTH_LONG.
        mToast.setDuration(duration);
        mToast.setView(mToastView);
        mToast.show();
    }
}
