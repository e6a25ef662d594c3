package com.ellaza.ads.report;

import com.ellaza.ads.base.callback.ResultCallback;
import com.ellaza.ads.loader.AdEngine;
import com.ellaza.ads.loader.report.logging.ReportData;

/**
 * 上报数据分发
 *
 */
public interface ReportDispatcher extends AdEngine {

    /**
     * 分发上报数据
     */
    boolean dispatch(ReportData target, ResultCallback<String, String> errorParser);


}
