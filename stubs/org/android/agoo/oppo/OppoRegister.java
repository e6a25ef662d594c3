// Stand-in for the OPPO vendor push channel of the Umeng push SDK (not served here; no vendor push service on this host).
package org.android.agoo.oppo;

import android.content.Context;

public class OppoRegister {
    public static void register(Context context, String appKey, String appSecret) {
    }
}
