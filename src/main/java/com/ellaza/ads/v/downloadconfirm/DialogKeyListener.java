/*
 * Handles the back key on the download confirm dialog by flagging backKeyPressed, reporting
 * onBackKey and dismissing. This order lets the dismiss listener see the flag.
 */
package com.ellaza.ads.v.downloadconfirm;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class DialogKeyListener implements DialogInterface.OnKeyListener {
    private DownloadConfirmDialog dialog;
    private DownloadConfirmDialog.ConfirmDialogListener listener;

    DialogKeyListener(DownloadConfirmDialog dialog, DownloadConfirmDialog.ConfirmDialogListener listener) {
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Key events with a non-zero repeat count, which arrive while the key is held, are
        // ignored.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            this.dialog.backKeyPressed = true;
            listener.onBackKey();
            this.dialog.dismiss();
        }
        return false;
    }
}
