// Stand-in for the Tencent GDT ad SDK (not served by any registry): asked before an app ad starts a download.
package com.qq.e.comm.compliance;

import android.app.Activity;

public interface DownloadConfirmListener {
    void onDownloadConfirm(Activity activity, int confirmType, String url, DownloadConfirmCallBack callBack);
}
