// Stand-in for the Xiaomi vendor push channel of the Umeng push SDK (not served here; no vendor push service on this host).
package org.android.agoo.xiaomi;

import android.content.Context;

public class MiPushRegistar {
    public static void register(Context context, String appId, String appKey) {
    }
}
