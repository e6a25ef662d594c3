/*
 * Gives the supported ad source names, with the debug form adding the source number.
 */
package com.ellaza.ads.sdk;

/**
 * 支持的广告来源名称
 */
public final class AdNames {
    public static String getNames() {
        return "GDT";
    }

    public static String getDebugNames() {
        return "GDT(100)";
    }
}
