/*
 * Tells whether a setting value from the server means the caller should stop.
 */
package com.ellaza.ads.loader.request;

/**
 * 服务端配置检查
 */
public final class ConfigChecker {
    /**
     * 1 = the server turned the setting off.
     */
    public static boolean shouldAbort(int setting) {
        return setting == 1;
    }
}
