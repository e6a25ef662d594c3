/*
 * Maps the four ways a DownloadConfirmDialog can end onto the SDK's download confirm callback.
 * Only the download button confirms; closing, the back key and a touch outside all cancel. Each
 * outcome is logged first.
 */
package com.ellaza.ads.v.downloadconfirm;

import com.ellaza.ads.base.log.Logger;
import com.qq.e.comm.compliance.DownloadConfirmCallBack;

final class ConfirmCallbackAdapter implements DownloadConfirmDialog.ConfirmDialogListener {
    private DownloadConfirmCallBack callback;

    ConfirmCallbackAdapter(DownloadConfirmListenerImpl impl, DownloadConfirmCallBack callBack) {
        callback = callBack;
    }

    @Override
    public final void onPerformDownload() {
        Logger.d("GDTDOWNLOADCFM", "onPerformDownload");
        callback.onConfirm();
    }

    @Override
    public final void onTouchOutside() {
        Logger.d("GDTDOWNLOADCFM", "onTouchOutsideClick");
        // Reached from DialogDismissListener when the dialog closes with none of its three flags
        // set.
        callback.onCancel();
    }

    @Override
    public final void onPerformClose() {
        Logger.d("GDTDOWNLOADCFM", "onPerformClose");
        callback.onCancel();
    }

    @Override
    public final void onBackKey() {
        Logger.d("GDTDOWNLOADCFM", "onBackKey");
        callback.onCancel();
    }
}
