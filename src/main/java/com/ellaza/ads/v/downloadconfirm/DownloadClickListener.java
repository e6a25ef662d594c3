/*
 * Handles the download button by flagging downloadClicked, reporting onPerformDownload and
 * dismissing. The flag is set first so DialogDismissListener does not treat the dismissal as a
 * touch outside.
 */
package com.ellaza.ads.v.downloadconfirm;

import android.view.View;

final class DownloadClickListener implements View.OnClickListener {
    private DownloadConfirmDialog dialog;
    private DownloadConfirmDialog.ConfirmDialogListener listener;

    DownloadClickListener(DownloadConfirmDialog dialog, DownloadConfirmDialog.ConfirmDialogListener listener) {
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public final void onClick(View v) {
        dialog.downloadClicked = true;
        listener.onPerformDownload();
        dialog.dismiss();
    }
}
