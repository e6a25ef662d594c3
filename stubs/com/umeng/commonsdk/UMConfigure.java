// Stand-in for UMConfigure of the Umeng common SDK: the served jar (com.umeng.umsdk:common:9.5.2) fails
// bytecode verification under Robolectric, and the analytics service it reports to can't be reached here.
// It keeps what it was configured with.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    private static String appKey;
    private static String channel;
    private static boolean initialized;

    public static void preInit(Context context, String key, String channelId) {
        appKey = key;
        channel = channelId;
    }

    public static void init(Context context, String key, String channelId, int deviceType, String pushSecret) {
        preInit(context, key, channelId);
        initialized = true;
    }
}
