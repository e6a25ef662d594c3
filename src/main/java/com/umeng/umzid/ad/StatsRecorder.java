/*
 * Has one callback per request, given the URL and its RequestStats.
 */
package com.umeng.umzid.ad;

/**
 * Receives the timing and size of one finished request.
 */
public interface StatsRecorder {
    void recordStats(String url, RequestStats stats);
}
