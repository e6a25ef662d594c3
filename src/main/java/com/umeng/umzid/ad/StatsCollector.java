/*
 * Keeps one shared collector that stores a short JSON string per URL, holding the one-way time and
 * total size, in a synchronized map.
 */
package com.umeng.umzid.ad;

import anet.channel.util.StringUtils;

import java.util.Collections;
import java.util.Map;

class StatsCollector implements StatsRecorder {


    private static class SingletonHolder {
        public static StatsCollector instance = new StatsCollector();
    }

    public static StatsCollector getInstance() {
        return SingletonHolder.instance;
    }

    private StatsCollector() {
    }

    private Map<String, String> cache = Collections.synchronizedMap(new StatsCacheMap(this));

    @Override
    public void recordStats(String url, RequestStats metrics) {
        // Blank URLs are dropped and never become map keys.
        if (StringUtils.isBlank(url)) {
            return;
        }
        StringBuilder sb = new StringBuilder(48);
        sb.append("{\"oneWayTime\" : ").append(metrics.oneWayTime).append(", \"totalSize\" : ")
                .append(metrics.totalSize).append("}");
        // A later record for the same URL replaces the earlier one.
        cache.put(url, sb.toString());
    }


}
