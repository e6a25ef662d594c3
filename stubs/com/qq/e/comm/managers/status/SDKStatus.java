// Stand-in for the Tencent GDT ad SDK (not served by any registry): the version of the integrated SDK.
package com.qq.e.comm.managers.status;

public class SDKStatus {
    /**
     * Both values are fixed here, while the SDK reports the version it actually has.
     */
    public static int getSDKVersionCode() {
        return 490;
    }

    public static String getIntegrationSDKVersion() {
        return "4.490.960";
    }
}
