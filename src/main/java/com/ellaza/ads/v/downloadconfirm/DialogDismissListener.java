/*
 * Runs on every dismissal of the download confirm dialog. If no button or back-key flag was set,
 * the dismissal is reported as a touch outside. The dialog's web view is then emptied and
 * destroyed.
 */
package com.ellaza.ads.v.downloadconfirm;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnDismissListener {
    private DownloadConfirmDialog dialog;
    private DownloadConfirmDialog.ConfirmDialogListener listener;

    DialogDismissListener(DownloadConfirmDialog dialog, DownloadConfirmDialog.ConfirmDialogListener listener) {
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        // 未通过按钮或返回键关闭时，视为点击外部
        if (!this.dialog.backKeyPressed && !this.dialog.closeClicked && !this.dialog.downloadClicked) {
            listener.onTouchOutside();
        }

        // Errors while tearing down the web view are printed and swallowed, so the dismissal
        // itself completes.
        try {
            this.dialog.webView.removeAllViews();
            this.dialog.webView.destroy();
        } catch (Exception thr) {
            thr.printStackTrace();
        }
    }
}
