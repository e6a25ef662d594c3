/*
 * Report event built in steps on top of ReportData: a create overload sets the event key and
 * response, the error overloads also store the error and optionally a source, append calls add
 * fields, and send or report submits.
 */
package com.ellaza.ads.e.c.logging;

import com.ellaza.ads.base.callback.ResultCallback;
import com.ellaza.ads.client.ADError;
import com.ellaza.ads.loader.report.logging.ReportData;
import com.ellaza.ads.response.AdResponse;

/**
 * 上报事件的构建：create…append…send()/report()，结果在打印日志时输出
 */
public final class EventBuilder extends ReportData {

    private EventBuilder(String eventKey, AdResponse response) {
        super(eventKey, response);
    }

    public static EventBuilder create(String eventKey, AdResponse response) {
        return new EventBuilder(eventKey, response);
    }

    /**
     * No response is attached on this path.
     */
    public static EventBuilder create(ADError error, String eventKey) {
        return create(error, eventKey, null);
    }

    public static EventBuilder create(ADError error, String eventKey, AdResponse response) {
        EventBuilder builder = new EventBuilder(eventKey, response);
        builder.putError(error);
        return builder;
    }

    /**
     * Same as the three-argument form, then stores the source under the key "source".
     */
    public static EventBuilder create(ADError error, String eventKey, String source, AdResponse response) {
        EventBuilder builder = create(error, eventKey, response);
        builder.put("source", source);
        return builder;
    }

    public EventBuilder append(String key, String value) {
        put(key, value);
        return this;
    }

    public EventBuilder append(String key, int value) {
        put(key, value);
        return this;
    }

    /**
     * Same effect as append(String, String).
     */
    public EventBuilder appendString(String key, String value) {
        put(key, value);
        return this;
    }

    public void send() {
        submit();
    }

    /**
     * Does exactly what send does.
     */
    public void report() {
        submit();
    }

    @Override
    protected ResultCallback<String, String> createCallback() {
        // Submission results go to a DebugEventLogger bound to this builder.
        return new DebugEventLogger(this);
    }
}
