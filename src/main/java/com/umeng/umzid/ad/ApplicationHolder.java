/*
 * Eager singleton that keeps the Application passed to init.
 */
package com.umeng.umzid.ad;

import android.app.Application;

/**
 * A start-up step run right after the GDT multi-process flag. Its callers show no work for it
 * beyond keeping the application, so that is all it does.
 */
public class ApplicationHolder {
    private static final ApplicationHolder INSTANCE = new ApplicationHolder();

    /**
     * Null until init runs.
     */
    private Application application;

    public static ApplicationHolder getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        this.application = application;
    }
}
