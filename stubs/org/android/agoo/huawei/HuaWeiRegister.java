// Stand-in for the Huawei vendor push channel of the Umeng push SDK (not served here; no vendor push service on this host).
package org.android.agoo.huawei;

import android.app.Application;

public class HuaWeiRegister {
    public static void register(Application application) {
    }
}
