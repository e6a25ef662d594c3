/*
 * Hides the dialog's loading view once its ProgressWebView signals through hideLoading that the
 * indicator is no longer needed.
 */
package com.ellaza.ads.v.downloadconfirm;

import android.view.View;

import com.ellaza.ads.v.widget.ProgressWebView;

final class WebPageLoadListener implements ProgressWebView.PageLoadListener {
    private DownloadConfirmDialog dialog;

    WebPageLoadListener(DownloadConfirmDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void hideLoading() {
        dialog.loadingView.setVisibility(View.GONE);
    }
}
