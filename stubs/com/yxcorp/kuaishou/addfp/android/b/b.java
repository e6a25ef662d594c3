// Stand-in for the Kuaishou device-fingerprint SDK's error log (not served by any registry reached here).
package com.yxcorp.kuaishou.addfp.android.b;

import android.util.Log;

public class b {
    public static void c(Throwable throwable) {
        Log.w("addfp", throwable);
    }
}
