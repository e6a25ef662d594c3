/*
 * Extends UserBase with the seconds read and listened plus three device identifiers. One report
 * thus carries Base's fields, the user id and both times.
 */
package com.evveza.adreader.bean.bi;

import com.evveza.adreader.bean.bi.base.UserBase;

/**
 * The valid-time report: seconds read and listened.
 */
public class Valid extends UserBase {
    /**
     * Both times are whole seconds as int; a time left unset stays 0.
     */
    private int readSeconds;
    private int listenSeconds;
    private String umUtdId;
    private String umId;
    private String tdDeviceId;

    public void setReadSeconds(int readSeconds) {
        this.readSeconds = readSeconds;
    }

    public void setListenSeconds(int listenSeconds) {
        this.listenSeconds = listenSeconds;
    }

    public void setUmUtdId(String umUtdId) {
        this.umUtdId = umUtdId;
    }

    public void setUmId(String umId) {
        this.umId = umId;
    }

    public void setTdDeviceId(String tdDeviceId) {
        this.tdDeviceId = tdDeviceId;
    }
}
