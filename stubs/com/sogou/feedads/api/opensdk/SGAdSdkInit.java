// Stand-in for the Sogou feed ad SDK (not served by any registry): its start-up, which keeps the settings.
package com.sogou.feedads.api.opensdk;

import android.content.Context;

public class SGAdSdkInit {
    private static SGAdConfig config;

    public static void init(Context context, SGAdConfig adConfig) {
        config = adConfig;
    }
}
