// Stand-in for the TalkingData analytics SDK (not served by any registry): only the call the app makes.
package com.tendcloud.tenddata;

import android.content.Context;

import java.util.UUID;

public class TCAgent {
    private static String deviceId;

    /**
     * A device id made once per process.
     */
    public static synchronized String getDeviceId(Context context) {
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString().replace("-", "");
        }
        return deviceId;
    }
}
