/*
 * Passes any object to Logger.print under a title; String.valueOf turns null into "null".
 */
package com.ellaza.ads.debug;

import com.ellaza.ads.base.log.Logger;

/**
 * 打印数据（日志开关打开时）
 */
public final class DataPrinter {
    public static void print(Object data, String title) {
        Logger.print(String.valueOf(data), title);
    }
}
