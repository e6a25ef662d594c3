// Stand-in for the Alibaba UTDID device-id SDK (not served by any registry): only the call the app makes.
package com.ut.device;

import android.content.Context;

import java.util.UUID;

public class UTDevice {
    private static String utdid;

    /**
     * A device id made once per process.
     */
    public static synchronized String getUtdid(Context context) {
        if (utdid == null) {
            utdid = UUID.randomUUID().toString().replace("-", "");
        }
        return utdid;
    }
}
