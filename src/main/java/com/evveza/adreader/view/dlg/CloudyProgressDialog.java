/*
 * Plain Dialog that shows the cloud chapter name and reports the user's choice through
 * CloudyProgressListener. The static show goes through DelayedTaskUtil, so the dialog appears only
 * when no other dialog is showing. Every way of closing ends in the overridden dismiss, which
 * removes the dialog from DelayedTaskUtil.
 */
package com.evveza.adreader.view.dlg;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.umeng.umzid.ad.bv;
import com.evveza.adreader.R;
import com.evveza.adreader.bean.app.ReadSettingInfo;
import com.evveza.adreader.util.DelayedTaskUtil;

/**
 * Offers to jump to the reading progress kept in the cloud. Back key and cancel call onCancel.
 */
public class CloudyProgressDialog extends Dialog {

    public interface CloudyProgressListener {
        void onCancel();

        void onJump();
    }

    public CloudyProgressDialog(Context context, String chapterName, CloudyProgressListener listener) {
        super(context, R.style.dialog);
        setContentView(R.layout.cloudy_progress_dlg);
        setCanceledOnTouchOutside(false);
        ((TextView) findViewById(R.id.tv_chapter_name)).setText(chapterName);
        ReadSettingInfo readSettingInfo = bv.getReadSettingInfo(context);
        // The dark mask is shown only when a ReadSettingInfo is found and isNight() is true; a
        // null setting leaves the mask gone.
        findViewById(R.id.dialog_mask).setVisibility(readSettingInfo != null && readSettingInfo.isNight() ? View.VISIBLE : View.GONE);
        // Dialog.cancel() runs this listener and then dismisses, so the back key and the cancel
        // button both give onCancel followed by removal from DelayedTaskUtil.
        setOnCancelListener(d -> listener.onCancel());
        findViewById(R.id.cancel).setOnClickListener(v -> cancel());
        findViewById(R.id.ok).setOnClickListener(v -> {
            // OK dismisses rather than cancels, so onCancel is not called, and onJump runs after
            // the removal.
            dismiss();
            listener.onJump();
        });
    }

    /**
     * Shown at once when no other dialog is up; otherwise it is returned unshown, for the reader to
     * show later.
     */
    public static CloudyProgressDialog show(Activity activity, String chapterName, CloudyProgressListener listener) {
        CloudyProgressDialog dialog = new CloudyProgressDialog(activity, chapterName, listener);
        if (DelayedTaskUtil.getInstance().addDialog(dialog, activity)) {
            dialog.show();
        }
        return dialog;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        DelayedTaskUtil.getInstance().removeDialog(this);
    }
}
