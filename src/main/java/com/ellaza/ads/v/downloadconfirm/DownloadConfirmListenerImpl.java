/*
 * Answers each SDK download confirm request with a new DownloadConfirmDialog that loads the given
 * URL and relays its outcome to the callback.
 */
package com.ellaza.ads.v.downloadconfirm;

import android.app.Activity;

import com.qq.e.comm.compliance.DownloadConfirmCallBack;
import com.qq.e.comm.compliance.DownloadConfirmListener;

final class DownloadConfirmListenerImpl implements DownloadConfirmListener {

    @Override
    public final void onDownloadConfirm(Activity activity, int confirmType, String url, DownloadConfirmCallBack callBack) {
        new DownloadConfirmDialog(activity, new ConfirmCallbackAdapter(this, callBack)).loadAndShow(url);
    }
}
