/*
 * Copies request and response details into an outgoing ReportData: ad type, code id, requested and
 * returned ad counts, slot fields from the slot config, and a click point when debug recording
 * allows it. It also adds a one-shot expose id and the test-mode state flag.
 */
package com.ellaza.ads.report;

import android.graphics.PointF;

import com.ellaza.ads.base.exception.AdSdkException;
import com.ellaza.ads.common.AdDebugHelper;
import com.ellaza.ads.helper.TestModeHelper;
import com.ellaza.ads.response.AdResponse;
import com.ellaza.ads.loader.report.logging.ReportData;

/**
 *
 * Note 默认的参数填充者
 *
 */
final class DefaultReportParamsFiller implements ReportParamsFiller {
    @Override
    public void fillParams(AdResponse response, ReportData target) {
        String eventKey = target.getEventKey();
        boolean isTestModel = TestModeHelper.isTestMode(response.getClientRequest());
        target.put("adType", response.getClientRequest().getAdType().getStringValue());
        target.put("channel", response.getClientRequest().getCodeId());
        target.put("count", response.getClientRequest().getAdRequestCount());
        target.put("res_count", response.getAdCount());
        // If reading the slot config throws AdSdkException, this field is left out and filling
        // continues.
        try {
            target.put("apiOrSdkAdType", response.getResponseData().getSlotConfig().getApiOrSdkAdType());
        } catch (AdSdkException ignored) {
        }
        if (AdDebugHelper.shouldRecordPoint(response.getClientRequest())) {
            // The point is recorded only for click events, as "x=..,y=.." built from the request's
            // stored PointF.
            if ("click".equals(eventKey)) {
                PointF pointF = (PointF) response.getClientRequest().getExtParameters().getObject("point");
                target.put("point", "x=" + pointF.x + ",y=" + pointF.y);
            }
        }
        // The expose id is moved, not copied. It is removed from the response once written, so
        // only the first report filled from this response carries it.
        if (response.has("expose_id")) {
            target.put("expose_id", response.getString("expose_id", ""));
            response.remove("expose_id");
        }
        try {
            target.put("slot_id", response.getResponseData().getSlotConfig().getSlotId());
        } catch (AdSdkException e) {
            e.printStackTrace();
        }
        //试玩模式为1，非试玩模式为0
        target.put("state", isTestModel ? 1 : 0);
    }

}
