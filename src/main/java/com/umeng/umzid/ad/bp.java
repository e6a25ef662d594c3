/*
 * Holds one success flag set at construction; a returns it.
 */
package com.umeng.umzid.ad;

/**
 * Event: coins were exchanged for VIP.
 */
public class bp {
    private final boolean success;

    public bp(boolean success) {
        this.success = success;
    }

    public boolean a() {
        return success;
    }
}
