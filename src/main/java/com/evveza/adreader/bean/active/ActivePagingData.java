/*
 * A plain holder of three public fields with no logic; they are set and read directly.
 */
package com.evveza.adreader.bean.active;

/**
 * The new-user activation record: when it started, the pages turned and whether it was reported.
 */
public class ActivePagingData {
    public long activeTime;
    public int recordPageNum;
    public boolean isReported;
}
