/*
 * Logs an error under the shared thread tag when the pool executor refuses a task; the refused
 * task itself is not run or queued again.
 */
package com.ellaza.ads.base.thread;

import com.ellaza.ads.base.log.Logger;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

final class TaskRejectedHandler implements RejectedExecutionHandler {
    public final void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
        Logger.error(ThreadUtils.TAG, "******Task rejected, too many task!");
    }
}
