// Stand-in for UMUtils of the Umeng common SDK: the served jar (com.umeng.umsdk:common:9.5.2) fails
// bytecode verification under Robolectric (VerifyError: no stackmap frames), so the app calls it makes
// are given here.
package com.umeng.commonsdk.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import java.util.UUID;

public class UMUtils {
    private static String umId;

    /**
     * The analytics id of this install, made once per process.
     */
    public static synchronized String getUMId(Context context) {
        if (umId == null) {
            umId = UUID.randomUUID().toString().replace("-", "");
        }
        return umId;
    }

    /**
     * True in the app's main process (its name is the package name).
     */
    public static boolean isMainProgress(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == Process.myPid()) {
                    return context.getPackageName().equals(info.processName);
                }
            }
        }
        return true;
    }
}
