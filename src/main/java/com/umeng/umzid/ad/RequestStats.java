/*
 * A plain mutable holder passed to StatsRecorder.recordStats; both fields start at zero.
 */
package com.umeng.umzid.ad;

/**
 * Timing and size of one request: the one-way time in ms and the bytes sent and received.
 */
public class RequestStats {
    public long oneWayTime;
    public long totalSize;
}
