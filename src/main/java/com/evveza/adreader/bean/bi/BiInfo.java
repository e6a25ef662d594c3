/*
 * Adds to Base's common fields the identifiers umUtdId, umId, tdDeviceId and userId, plus tid and
 * the log lines it uploads.
 */
package com.evveza.adreader.bean.bi;

import com.evveza.adreader.bean.bi.base.Base;

import java.util.List;

/**
 * One upload of the local event log (its lines under tid).
 */
public class BiInfo extends Base {
    private String umUtdId;
    private String umId;
    private String tdDeviceId;
    private String userId;
    private String tid;
    private List<String> list;

    public void setUmUtdId(String umUtdId) {
        this.umUtdId = umUtdId;
    }

    public void setUmId(String umId) {
        this.umId = umId;
    }

    public void setTdDeviceId(String tdDeviceId) {
        this.tdDeviceId = tdDeviceId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    /**
     * Keeps the caller's list itself, not a copy, so later changes the caller makes to that list
     * show in this report.
     */
    public void setList(List<String> list) {
        this.list = list;
    }
}
