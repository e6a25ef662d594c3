/*
 * Shows a two-button confirmation dialog with a caller-supplied title and message, and reports the
 * choice through CancelResultCallback: true for the ok button, false for cancel. showNow builds
 * and shows it in one call. Unlike the other dialogs in this package, it is not registered with
 * DelayedTaskUtil.
 */
package com.evveza.adreader.view.dlg;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.evveza.adreader.R;

public class CancelUserDialog extends Dialog {
    public CancelUserDialog(Context context, String title, String message, CancelResultCallback callback) {
        super(context, R.style.dialog);
        setContentView(getLayoutId());
        // Tapping outside does nothing, but a Dialog stays cancelable by default, so the back key
        // closes it without calling the callback.
        setCanceledOnTouchOutside(false);
        ((TextView) findViewById(R.id.toast)).setText(message);
        ((TextView) findViewById(R.id.title)).setText(title);
        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (callback != null) {
                    callback.onResult(false);
                }
            }
        });
        findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (callback != null) {
                    callback.onResult(true);
                }
            }
        });
    }

    /**
     * The callback may be null; both buttons then only dismiss.
     */
    public interface CancelResultCallback {
        void onResult(boolean ok);
    }

    protected int getLayoutId() {
        return R.layout.message_cancel_user_dlg;
    }

    public static void showNow(Context context, String title, String message, CancelResultCallback callback) {
        new CancelUserDialog(context, title, message, callback).show();
    }
}
