/*
 * Extends Base with a list of CaptureLogBean entries, one per captured HTTP error. The setter
 * keeps the list it is given.
 */
package com.evveza.adreader.bean.bi;

import com.evveza.adreader.bean.bi.base.Base;
import com.evveza.adreader.bean.log.CaptureLogBean;

import java.util.List;

/**
 * Captured HTTP errors, sent as plain JSON.
 */
public class HttpErrorInfo extends Base {
    private List<CaptureLogBean> list;

    public void setList(List<CaptureLogBean> list) {
        this.list = list;
    }
}
