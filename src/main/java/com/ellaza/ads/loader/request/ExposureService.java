/*
 * Counts exposures per code id in memory; the first record of an id sets its count to 1.
 */
package com.ellaza.ads.loader.request;

import java.util.HashMap;
import java.util.Map;

/**
 * 按广告位记录曝光次数
 */
public final class ExposureService {
    private final Map<String, Integer> counts = new HashMap<>();

    public synchronized void recordExposure(String codeId) {
        Integer count = counts.get(codeId);
        counts.put(codeId, count == null ? 1 : count + 1);
    }
}
