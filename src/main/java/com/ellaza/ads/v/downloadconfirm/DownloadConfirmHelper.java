/*
 * Decides whether to install a download confirmation listener on an ad object. It checks in turn
 * that the ad exists, that the client request supports the download dialog, that the SDK offers
 * the compliance interface, and that the ad config's download confirm setting does not abort. When
 * all of these pass, the ad is cast to ApkDownloadComplianceInterface, so it must implement that
 * interface. It then receives a new DownloadConfirmListenerImpl.
 */
package com.ellaza.ads.v.downloadconfirm;

import com.ellaza.ads.base.log.Logger;
import com.ellaza.ads.handler.basic.AdConfig;
import com.ellaza.ads.loader.request.ConfigChecker;
import com.ellaza.ads.response.AdResponse;
import com.qq.e.comm.compliance.ApkDownloadComplianceInterface;
import com.qq.e.comm.managers.status.SDKStatus;

import java.util.concurrent.atomic.AtomicBoolean;

public final class DownloadConfirmHelper {
    /**
     * Caches the interface lookup across calls: null until first checked, then true or false for
     * the life of the class.
     */
    private static AtomicBoolean sdkAvailable;

    public static void setConfirmListener(AdResponse request, Object adData) {
        Logger.d("GDTDOWNLOADCFM", "setDownloadConfirmListener dt = " + (adData != null));
        if (adData == null) {
            return;
        }
        boolean supportDownloadDialog = request.getClientRequest().isSupportDownloadDialog();
        Logger.d("GDTDOWNLOADCFM", "supportDownloadDialog dt = " + supportDownloadDialog);
        if (!supportDownloadDialog) {
            return;
        }
        if (sdkAvailable != null && !sdkAvailable.get()) {
            Logger.d("GDTDOWNLOADCFM", "not support");
            return;
        }
        if (sdkAvailable == null) {
            // 检查 GDT SDK 是否提供下载合规接口
            try {
                // When the interface is absent, Class.forName throws ClassNotFoundException, which
                // records false and stops.
                Class.forName("com.qq.e.comm.compliance.ApkDownloadComplianceInterface");
                sdkAvailable = new AtomicBoolean(true);
            } catch (ClassNotFoundException e) {
                Logger.d("GDTDOWNLOADCFM", "low skv = " + SDKStatus.getIntegrationSDKVersion());
                sdkAvailable = new AtomicBoolean(false);
                return;
            }
        }

        AdConfig policy = request.getResponseData().getAdConfig();
        if (ConfigChecker.shouldAbort(policy.getDownloadConfirmSetting())) {
            Logger.d("GDTDOWNLOADCFM", "setDownloadConfirmListener abort(" + policy.getDownloadConfirmSetting() + ")");
            return;
        }

        ((ApkDownloadComplianceInterface) adData).setDownloadConfirmListener(new DownloadConfirmListenerImpl());
    }
}
