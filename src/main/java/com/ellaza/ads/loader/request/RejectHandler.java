/*
 * Rejection policy for the request queue's executor: a refused task is only logged as a warning
 * and is dropped, never run.
 */
package com.ellaza.ads.loader.request;

import com.ellaza.ads.base.log.Logger;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

final class RejectHandler implements RejectedExecutionHandler {
    @Override
    public final void rejectedExecution(Runnable runnable, ThreadPoolExecutor executor) {
        Logger.warn("CMREQQEUE", "******CM Task rejected, too many task!");
    }
}
