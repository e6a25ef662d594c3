/*
 * A single eagerly created instance whose init returns at once; calling it repeatedly changes
 * nothing.
 */
package com.umeng.umzid.ad;

/**
 * A start-up step of the application (init() only). Its one caller shows no work for it to do, so
 * it does none.
 */
public class StartupStep {
    private static final StartupStep INSTANCE = new StartupStep();

    public static StartupStep getInstance() {
        return INSTANCE;
    }

    public void init() {
    }
}
