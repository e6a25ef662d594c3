/*
 * Test mode is on only when the "test_mode" extra is the Boolean true; a missing value or the
 * string "true" gives false.
 */
package com.ellaza.ads.helper;

import com.ellaza.ads.client.ADLoader;

/**
 * 试玩（测试）模式：请求的附加参数"test_mode"为true
 */
public final class TestModeHelper {
    public static boolean isTestMode(ADLoader loader) {
        return Boolean.TRUE.equals(loader.getExtParameters().getObject("test_mode"));
    }
}
