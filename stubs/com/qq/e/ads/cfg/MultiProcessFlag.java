// Stand-in for the GDT (Tencent ad) SDK's multi-process switch (the SDK is served by no registry reached here).
package com.qq.e.ads.cfg;

public class MultiProcessFlag {
    private static boolean multiProcess;

    public static void setMultiProcess(boolean value) {
        multiProcess = value;
    }
}
