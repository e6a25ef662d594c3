/*
 * One unit of work that may throw any checked exception.
 */
package com.umeng.umzid.ad;

/**
 * Work run off the main thread; ExceptionSafeRunnable reports what it throws.
 */
public interface BackgroundTask {
    void execute() throws Exception;
}
