// Stand-in for the vivo vendor push channel of the Umeng push SDK (not served here; no vendor push service on this host).
package org.android.agoo.vivo;

import android.content.Context;

public class VivoRegister {
    public static void register(Context context) {
    }
}
