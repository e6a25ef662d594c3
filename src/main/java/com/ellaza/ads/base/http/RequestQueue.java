/*
 * Singleton that runs each StringRequest on a ThreadUtils background thread with the timeout from
 * AdConfig, then posts either the body or the VolleyError to the request's listener or error
 * listener on the UI thread.
 */
package com.ellaza.ads.base.http;

import com.ellaza.ads.base.http.error.VolleyError;
import com.ellaza.ads.base.thread.ThreadUtils;
import com.ellaza.ads.config.AdConfig;

/**
 * 请求队列：请求在后台线程执行，结果在主线程回调
 */
public final class RequestQueue {
    private static final RequestQueue INSTANCE = new RequestQueue();

    public static RequestQueue getInstance() {
        return INSTANCE;
    }

    public void add(final StringRequest request) {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                // perform wraps every Exception in a VolleyError, so a request ends in exactly one
                // of the two callbacks.
                try {
                    // The timeout is read when the task runs, not when the request is queued.
                    final String body = request.perform(AdConfig.getInstance().getRequestTimeout());
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            request.listener.onResponse(body);
                        }
                    });
                } catch (final VolleyError e) {
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            request.errorListener.onErrorResponse(e);
                        }
                    });
                }
            }
        });
    }
}
