/*
 * Turns ad request events into report records. Tick events and events whose extra is Boolean true
 * are skipped. Every other event becomes a ReportData, using the error form when the extra is an
 * ADError. The record is merged with the event's JSON appender and submitted.
 */
package com.ellaza.ads.report;

import com.ellaza.ads.base.thread.event.Event;
import com.ellaza.ads.client.ADError;
import com.ellaza.ads.client.ADLoader;
import com.ellaza.ads.response.AdResponse;
import com.ellaza.ads.loader.report.logging.ReportData;
import com.ellaza.ads.handler.AdRequestListener;

import org.json.JSONObject;

/**
 * Note 广告事件上报工具
 *
 **/
public final class AdEventReporter extends AdRequestListener {
    public AdEventReporter(ADLoader loader) {
        super(loader);
    }

    @Override
    public boolean onRequestEvent(String eventKey, AdResponse response, Object extra, Event event) {
        // Tick events are never reported; the method returns false for them.
        if ("ad_tick".equals(eventKey)) {
            return false;
        }
        // A true Boolean extra suppresses the report the same way.
        if (extra != null && extra instanceof Boolean && (boolean) extra) {
            return false;
        }
        JSONObject jsonObject = event.getJSONAppender();
        if (extra instanceof ADError) {
            ReportData.createError((ADError) extra, eventKey, response).append(jsonObject).submit();
        } else {
            ReportData.create(eventKey, response).append(jsonObject).submit();
        }
        // Returning true signals that a report was submitted for this event.
        return true;
    }

    @Override
    public int getPriority() {
        return 1000;
    }

    @Override
    public boolean release() {
        // Release drops the loader reference and always reports success.
        loader = null;
        return true;
    }
}
