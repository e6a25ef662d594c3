/*
 * Base for third-party SDK handlers: the final handleAd records the response and its loader,
 * registers a reporter for the subclass's event chain, then passes the response's SDK config to
 * the subclass; release undoes the registration.
 */
package com.ellaza.ads.handler.basic;

import com.ellaza.ads.base.exception.AdSdkException;
import com.ellaza.ads.base.thread.event.EventChain;
import com.ellaza.ads.base.thread.event.EventHelper;
import com.ellaza.ads.client.ADLoader;
import com.ellaza.ads.client.AdListeneable;
import com.ellaza.ads.handler.AdHandler;
import com.ellaza.ads.report.AdEventReporter;
import com.ellaza.ads.response.AdResponse;
import com.ellaza.ads.response.Sdk3rdConfig;

/**
 * 三方SDK处理器基类：记下请求和应答，为该请求的事件注册上报，再按应答中的SDK配置加载广告
 */
public abstract class BaseAdHandler implements AdHandler {
    protected ADLoader adLoader;
    /**
     * Always the same loader as adLoader.
     */
    protected ADLoader adRequest;
    protected AdResponse adResponse;
    private EventChain reportChain;
    private AdEventReporter reporter;

    @Override
    public final void handleAd(AdResponse response, AdListeneable listener) throws AdSdkException {
        adResponse = response;
        adLoader = response.getClientRequest();
        adRequest = adLoader;
        reportChain = getEventChain();
        reporter = new AdEventReporter(adLoader);
        // Registration comes before the subclass starts the SDK, so events dispatched during
        // loading already reach the reporter.
        EventHelper.register(reportChain, reporter);
        handleAd(response, listener, response.getResponseData().getSdk3rdConfig());
    }

    protected abstract void handleAd(AdResponse response, AdListeneable listener, Sdk3rdConfig config) throws AdSdkException;

    /**
     * 本处理器会派发的事件
     */
    protected EventChain getEventChain() {
        // Subclasses override createEventChain to choose their chain.
        return createEventChain();
    }

    protected EventChain createEventChain() {
        return EventChain.create();
    }

    @Override
    public boolean release() {
        // Nulling the reporter makes a second release a no-op; the result is always true.
        if (reporter != null) {
            EventHelper.unregister(reportChain, reporter);
            reporter.release();
            reporter = null;
        }
        return true;
    }
}
