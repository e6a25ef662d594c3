package com.umeng.umzid.ad;

import android.app.Application;

/**
 * A start-up step run right after the GDT multi-process flag. Its callers show no work for it
 * beyond keeping the application, so that is all it does.
 */
public class dv {
    private static final dv INSTANCE = new dv();

    private Application application;

    public static dv f() {
        return INSTANCE;
    }

    public void g(Application application) {
        this.application = application;
    }
}
