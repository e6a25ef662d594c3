/*
 * Builds one report event as a JSON object of parameters, starting with the event key under
 * "event". Callers add values by chaining put and append, then call submit. submit fills default
 * parameters from the response, if there is one, and hands the event to the shared
 * ReportDispatcher with the callback from createCallback.
 */
package com.ellaza.ads.loader.report.logging;

import com.ellaza.ads.base.callback.ResultCallback;
import com.ellaza.ads.client.ADError;
import com.ellaza.ads.loader.ServiceLocator;
import com.ellaza.ads.report.ReportDispatcher;
import com.ellaza.ads.report.ReportParamsFiller;
import com.ellaza.ads.response.AdResponse;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * 一条上报事件：事件名、请求参数与附加参数，submit时补全默认参数并交给ReportDispatcher
 */
public class ReportData {
    private final String eventKey;
    private final AdResponse response;
    /**
     * Every put, putError and append writes into this one object, and getParams exposes it
     * directly.
     */
    private final JSONObject params = new JSONObject();

    protected ReportData(String eventKey, AdResponse response) {
        this.eventKey = eventKey;
        this.response = response;
        // Set first, so an appended JSON object with an "event" key overwrites it.
        put("event", eventKey);
    }

    public static ReportData create(String eventKey, AdResponse response) {
        return new ReportData(eventKey, response);
    }

    /**
     * Error events carry the error's code and message under "code" and "message" on top of the
     * event key.
     */
    public static ReportData createError(ADError error, String eventKey, AdResponse response) {
        ReportData data = new ReportData(eventKey, response);
        data.putError(error);
        return data;
    }

    protected final void putError(ADError error) {
        put("code", error.getErrorCode());
        put("message", error.getErrorMessage());
    }

    /**
     * A JSONException is printed and dropped, so the key is simply missing and the chain goes on.
     */
    public final ReportData put(String key, String value) {
        try {
            params.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    public final ReportData put(String key, int value) {
        try {
            params.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * Copies every key of json over the current ones, later values winning; a null json adds
     * nothing.
     */
    public final ReportData append(JSONObject json) {
        if (json != null) {
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                try {
                    params.put(key, json.get(key));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return this;
    }

    public final String getEventKey() {
        return eventKey;
    }

    /**
     * Returns the live object, not a copy, so changes made through it show up in the submitted
     * report.
     */
    public final JSONObject getParams() {
        return params;
    }

    /**
     * Defaults are filled before dispatch so that they are part of the parameters the dispatcher
     * sends; without a response none are added.
     */
    public final void submit() {
        if (response != null) {
            ReportParamsFiller.DEFAULT.fillParams(response, this);
        }
        ServiceLocator.get(ReportDispatcher.class).dispatch(this, createCallback());
    }

    /**
     * Subclasses override this to get the dispatch result; the default callback is a plain
     * ResultCallback.
     */
    protected ResultCallback<String, String> createCallback() {
        return new ResultCallback<>();
    }
}
