/*
 * Static logging facade over android.util.Log that drops every message unless printLog is true.
 * The long-named methods forward to the short ones, and print swaps its arguments so that the
 * title becomes the tag.
 */
package com.ellaza.ads.base.log;

import android.util.Log;

/**
 * 日志输出，仅在printLog打开时输出
 */
public final class Logger {
    /**
     * Public and checked on every call, so switching it takes effect from the next message.
     */
    public static boolean printLog = false;
    public static boolean writeLog2File = false;

    private Logger() {
    }

    public static void d(String tag, String msg) {
        if (printLog) {
            Log.d(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (printLog) {
            Log.i(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (printLog) {
            Log.e(tag, msg);
        }
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void info(String tag, String msg) {
        i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        if (printLog) {
            Log.w(tag, msg);
        }
    }

    public static void error(String tag, String msg) {
        e(tag, msg);
    }

    public static void print(String content, String title) {
        d(title, content);
    }
}
