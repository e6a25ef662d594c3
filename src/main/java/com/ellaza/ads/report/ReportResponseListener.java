/*
 * Handles a successful single report by wrapping the event name, the response body and the extra
 * string into a Result for the callback. It then calls the reporter's afterReport.
 */
package com.ellaza.ads.report;

import com.ellaza.ads.base.callback.ResultCallback;
import com.ellaza.ads.base.http.Response;
import com.ellaza.ads.loader.BaseAdLoader;

/**
 * Note 上报成功监听器
 */
final class ReportResponseListener implements Response.Listener {

    private ResultCallback callback;
    private DefaultReporter reporter;
    private String eventName;
    private String extra;

    ReportResponseListener(DefaultReporter reporter, ResultCallback callback, String eventName, String extra) {
        this.reporter = reporter;
        this.callback = callback;
        this.eventName = eventName;
        this.extra = extra;
    }

    @Override
    public void onResponse(Object response) {
        BaseAdLoader.log(DefaultReporter.class, "report.onResponse enter");
        // The response is cast to String, so this listener expects a string body.
        callback.onResult(ResultCallback.Result.of(eventName, (String) response, extra));
        reporter.afterReport();
    }
}
