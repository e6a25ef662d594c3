/*
 * Records an internal error code and throwable through Logger.e, so nothing is output unless
 * Logger.printLog is on.
 */
package com.ellaza.ads.base.error;

import com.ellaza.ads.base.log.Logger;

/**
 * 内部异常记录
 */
public final class CrashReporter {
    public static void report(int code, Throwable e) {
        Logger.e("CrashReporter", "code = " + code + " , " + e);
    }
}
