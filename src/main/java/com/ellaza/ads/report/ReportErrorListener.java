/*
 * Handles a failed single report in three steps. It prints the error and lets the callback
 * classify it for this event name. It logs the returned error type, then hands the original JSON
 * params to the reporter's startLocalReport.
 */
package com.ellaza.ads.report;

import com.ellaza.ads.base.callback.ResultCallback;
import com.ellaza.ads.base.http.Response;
import com.ellaza.ads.base.http.error.VolleyError;
import com.ellaza.ads.loader.BaseAdLoader;

import org.json.JSONObject;

/**
 * Note 上报错误监听器
 *
 */
final class ReportErrorListener implements Response.ErrorListener {

    private ResultCallback callback;
    private DefaultReporter reporter;
    private JSONObject params;
    private String eventName;

    ReportErrorListener(DefaultReporter reporter, ResultCallback callback, String eventName, JSONObject params) {
        this.reporter = reporter;
        this.callback = callback;
        this.eventName = eventName;
        this.params = params;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        error.printStackTrace();
        // The string returned by the callback's onError is used here only for logging.
        final String errorType = callback.onError(error, eventName);
        BaseAdLoader.log(DefaultReporter.class, "report.onErrorResponse enter , errorType = " + errorType);
        reporter.startLocalReport(params);
    }
}
