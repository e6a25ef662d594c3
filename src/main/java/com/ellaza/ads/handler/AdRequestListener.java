/*
 * Event filter that hands a subclass only the events of its own request; release, ad type and
 * priority have neutral defaults of true, 0 and 0.
 */
package com.ellaza.ads.handler;

import com.ellaza.ads.base.thread.event.Event;
import com.ellaza.ads.base.thread.event.EventFilter;
import com.ellaza.ads.client.ADLoader;
import com.ellaza.ads.response.AdResponse;

/**
 * 只接收自己请求（loader）的事件
 */
public abstract class AdRequestListener implements EventFilter {
    protected ADLoader loader;

    public AdRequestListener(ADLoader loader) {
        this.loader = loader;
    }

    @Override
    public boolean accept(Event event) {
        Object arg1 = event.getArg1();
        // Matches by reference: arg1 must be an AdResponse whose client request is this exact
        // loader, and a null loader matches nothing.
        if (!(arg1 instanceof AdResponse) || loader == null || ((AdResponse) arg1).getClientRequest() != loader) {
            return false;
        }
        // The subclass result becomes accept's result.
        return onRequestEvent(event.getAction(), (AdResponse) arg1, event.getArg2(), event);
    }

    public abstract boolean onRequestEvent(String action, AdResponse response, Object extra, Event event);

    public boolean release() {
        return true;
    }

    public int getAdType() {
        return 0;
    }

    public int getPriority() {
        return 0;
    }
}
