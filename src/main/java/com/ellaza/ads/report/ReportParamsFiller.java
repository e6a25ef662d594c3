/*
 * Contract for writing report fields from an ad response into a ReportData; DEFAULT is one shared
 * instance.
 */
package com.ellaza.ads.report;

import com.ellaza.ads.response.AdResponse;
import com.ellaza.ads.loader.report.logging.ReportData;

/**
 *
 * Note 上报填充参数接口
 *
 */
public interface ReportParamsFiller {

    ReportParamsFiller DEFAULT = new DefaultReportParamsFiller();

    void fillParams(AdResponse response, ReportData target);
}
