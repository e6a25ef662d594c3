// Stand-in for the Tencent GDT ad SDK (not served by any registry): an ad that asks before it downloads an app.
package com.qq.e.comm.compliance;

public interface ApkDownloadComplianceInterface {
    void setDownloadConfirmListener(DownloadConfirmListener listener);
}
